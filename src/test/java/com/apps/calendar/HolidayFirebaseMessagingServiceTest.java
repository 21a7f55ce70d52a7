/*
 * Robolectric tests that feed data-only push messages to HolidayFirebaseMessagingService and
 * inspect the notification it posts. Before each test, a loopback HTTP server serves one small PNG
 * at a single path, so an image URL either loads or gets a not-found reply. receive builds the
 * standard message, and send delivers it and reads back the posted notification. Tests call them
 * one after another, and each later push is read from the same notification slot.
 */
package com.apps.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HolidayFirebaseMessagingServiceTest {
    private HttpServer server;
    private String base;

    @Before
    public void serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 ARGB bitmap compressed to PNG gives real image bytes that the service can decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] image = png.toByteArray();
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is registered, so any other path, such as the missing picture, gets the
        // server's not-found reply.
        server.createContext("/image.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * image1 always points at the served PNG, while image2 and click_action vary per test; a null
     * clickAction leaves that key out.
     */
    private Notification receive(String image2, String clickAction) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("holidays@gcm.googleapis.com")
                .addData("title", "Diwali")
                .addData("body1", "The festival of lights")
                .addData("image1", base + "/image.png")
                .addData("image2", image2);
        if (clickAction != null) {
            message.addData("click_action", clickAction);
        }
        return send(message);
    }

    private Notification send(RemoteMessage.Builder message) {
        // setupService creates the service before the message is handed to it directly.
        Robolectric.setupService(HolidayFirebaseMessagingService.class).onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads notification id 0, so every push is expected to post under that id and replace the
        // previous one.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void messageBecomesANotificationThatOpensTheApp() {
        Notification notification = receive(base + "/image.png", null);
        assertEquals("Diwali", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The festival of lights", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        // The served image2 becomes the big picture, and the large icon is present as well.
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void missingPictureAndClickActionChangeTheNotification() {
        Notification notification = receive(base + "/missing.png", "OPEN_HOLIDAY");
        assertNotNull(notification.getLargeIcon());
        // A not-found image2 leaves out the big picture, but the large icon still appears.
        assertFalse(notification.extras.containsKey(Notification.EXTRA_PICTURE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("OPEN_HOLIDAY", open.getAction());
        // With click_action the intent is implicit: it carries the action and the title extra
        // instead of a component.
        assertNull(open.getComponent());
        assertEquals("Diwali", open.getStringExtra("title"));

        // A second push before the first is tapped opens with its own extras.
        notification = send(new RemoteMessage.Builder("holidays@gcm.googleapis.com")
                .addData("title", "Holi").addData("click_action", "OPEN_HOLIDAY"));
        assertEquals("Holi", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("title"));
        // A push without title and body1 still gives a notification.
        notification = send(new RemoteMessage.Builder("holidays@gcm.googleapis.com"));
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
