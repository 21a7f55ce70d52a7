/*
 * Robolectric tests for the side-menu screens, each opened through MainActivityTest.tapMenu and
 * read from the fragment placed in the content frame. Setup replaces the AsyncTask executor with
 * one that runs work on the calling thread, so background fetches complete inside the call that
 * starts them, and settle delivers their results. The news test makes a loopback HTTP server act
 * as the proxy for plain http, and the After method clears those proxy properties so they do not
 * reach later tests in the same JVM. Thread counts taken before a fetch are compared with those
 * after it.
 */
package com.apps.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.calendar.database.DatabaseHandler;
import com.apps.calendar.database.DbEntry;
import com.apps.calendar.fragment.HomeFragment;
import com.apps.calendar.fragment.WikiFetchDetailsTask;
import com.apps.calendar.utils.NewsFragment;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The side menu's screens: Holiday Details, The Day Today, Trending News and Calendar Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Three items, one with a short title; the news screen is expected to show only the two longer
     * headlines from each feed.
     */
    private static final String RSS = "<rss><channel><title>Feed</title>"
            + "<item><title>Snow closes mountain roads for the weekend</title><link>http://127.0.0.1/snow</link></item>"
            + "<item><title>Short one</title><link>http://127.0.0.1/short</link></item>"
            + "<item><title>Harbour festival draws record crowds</title><link>http://127.0.0.1/harbour</link></item>"
            + "</channel></rss>";
    private MainActivity activity;

    @Before
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View open(String title) {
        MainActivityTest.tapMenu(activity, title);
        settle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The view of whatever fragment sits in the content frame after the tap.
        return screen.getView();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static long poolThreads() {
        // Threads named with the pool- prefix are those made by the default thread factory of
        // java.util.concurrent.Executors.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    /** A finished fetch leaves none of its pool threads behind. */
    private static void assertPoolThreadsEnd(long before) throws InterruptedException {
        // Polls every 100 ms for up to 50 rounds, about five seconds, until the count drops back
        // to the earlier figure.
        for (int i = 0; i < 50 && poolThreads() > before; i++) {
            Thread.sleep(100);
        }
        assertTrue(poolThreads() <= before);
    }

    @Test
    public void holidayDetailsFetchesOnTapAndFoldsBack() throws Exception {
        ListView list = open(MainActivity.HOLIDAYDETAIL).findViewById(R.id.all_holidays_content);
        long threads = poolThreads();
        // Adapter items join date and name with <:>, while the row shows them on two lines.
        assertEquals("5 Sep 2022<:>Labor Day", list.getAdapter().getItem(0));
        View row = list.getChildAt(0);
        assertEquals("5 Sep 2022\nLabor Day", text(row));
        list.performItemClick(row, 0, 0);
        settle();
        // After a tap the row appends :-: and then either the fetched details or, when the fetch
        // fails, a sorry message under the holiday's name.
        assertTrue(text(row).startsWith("5 Sep 2022\nLabor Day:-:"));
        assertTrue(text(row).contains("Labor Day:\nSorry! Not able to fetch the details"));
        list.performItemClick(row, 0, 0);
        // A second tap on an expanded row folds it back to date and name.
        assertEquals("5 Sep 2022\nLabor Day", text(row));
        assertPoolThreadsEnd(threads);

        // The row is recycled for another holiday before the fetch ends: no details land in it.
        list.performItemClick(row, 0, 0);
        // Rebinds the row to position 1 while its fetch is pending; afterwards it must match a
        // freshly built view for position 1, so a late result cannot overwrite it.
        list.getAdapter().getView(1, row, list);
        settle();
        assertEquals(text(list.getAdapter().getView(1, null, list)), text(row));
    }

    @Test
    public void theDayTodayShowsTheWeekdayDetails() {
        View screen = open(MainActivity.TODAY);
        Calendar today = Calendar.getInstance();
        // %tA is the weekday, %te the day of month without padding, %tB the month name and %tY the
        // year, all from the same Calendar.
        assertEquals(String.format("%tA, %<te %<tB %<tY", today), text(screen.findViewById(R.id.today_top)));
        assertEquals("No holiday today", text(screen.findViewById(R.id.today_holidays)));
        String details = text(screen.findViewById(R.id.today_details));
        assertTrue(details.startsWith(String.format("%tA : ", today)));
        assertTrue(details.contains(String.format("%tA is the day of the week", today)));
        assertTrue(details.contains("History of the week days"));
    }

    @Test
    public void wikiDetailsAreReadUnderTheTranslatedQuery() throws Exception {
        long threads = poolThreads();
        TextView details = new TextView(activity);
        // A comma list without a whole-title article falls back to its items.
        new WikiFetchDetailsTask(Arrays.asList("Christmas Day^!", "Diwali, Holi"), details, 13, true, true).execute();
        settle();
        assertTrue(text(details).contains("celebrates the birth of Jesus"));
        assertTrue(text(details).contains("Diwali:Diwali is the Hindu festival of lights"));
        assertTrue(text(details).contains("Holi:Holi is the Hindu festival of colours"));
        assertFalse(text(details).contains("Sorry!"));
        assertPoolThreadsEnd(threads);
    }

    @Test
    public void newsRowsComeFromTheFeedsAndOpenTheirLink() throws Exception {
        // Port 0 picks a free port, and the single root context answers every request path with
        // the RSS body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/rss+xml");
            byte[] body = RSS.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // With these properties, plain-http connections go to the local server as a proxy, so each
        // such feed fetch gets the same RSS; https feeds are not affected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            TableLayout news = open(MainActivity.NEWS).findViewById(R.id.vrat_katha_detail);
            // Two long headlines from each of the two plain-http feeds.
            assertEquals(4, news.getChildCount());
            TextView first = (TextView) ((TableRow) news.getChildAt(0)).getChildAt(0);
            // Rows prefix each headline with a section sign, and surrounding spaces are trimmed
            // before comparing.
            assertEquals("\u00a7 Snow closes mountain roads for the weekend", text(first).trim());
            first.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            WebView page = (WebView) shadowOf(dialog).getView();
            // Tapping a headline shows an alert dialog whose view is a WebView loaded with that
            // item's link.
            assertEquals("http://127.0.0.1/snow", shadowOf(page).getLastLoadedUrl());

            open(MainActivity.HOME);
            ((TabLayout) MainActivity.homeFragment.calendarView.findViewById(R.id.tabs)).getTabAt(2).select();
            settle();
            for (Fragment tab : MainActivity.homeFragment.getChildFragmentManager().getFragments()) {
                if (tab instanceof NewsFragment) {
                    assertEquals(4, ((TableLayout) ((NewsFragment) tab).calendarView.findViewById(R.id.holiholi)).getChildCount());
                }
            }
        } finally {
            server.stop(0);
        }
        // The port now belongs to a stopped server, so every feed connection fails and the screen
        // shows a single error row.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        TableLayout none = open(MainActivity.NEWS).findViewById(R.id.vrat_katha_detail);
        assertEquals(1, none.getChildCount());
        assertTrue(text(((TableRow) none.getChildAt(0)).getChildAt(0)).contains("Not able to connect to news server..."));
    }

    @Test
    public void settingsSaveFontAndThemeAndDeleteASwipedHoliday() {
        View screen = open(MainActivity.DEL);
        Spinner font = screen.findViewById(R.id.planets_spinner);
        // Spinner positions start at font size 8, so position 7 selects 15.
        font.setSelection(15 - 8);
        settle();
        assertEquals(15, HomeFragment.fontSize);
        DatabaseHandler db = new DatabaseHandler(activity);
        assertEquals("15", db.getMetaValue("font"));
        // The size is checked in pixels, as getTextSize reports it.
        assertEquals(22f, ((TextView) screen.findViewById(R.id.planets_text)).getTextSize(), 0.1f);

        Spinner theme = screen.findViewById(R.id.theme_spinner);
        // Position 2 of the theme spinner is Dark, and the Settings text turns white with it.
        theme.setSelection(2);
        settle();
        assertEquals("Dark", HomeFragment.theme);
        assertEquals("Dark", db.getMetaValue("theme"));
        assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.manage_text)).getCurrentTextColor());

        ListView list = screen.findViewById(R.id.holiday_content);
        assertEquals("5 Sep 2022<:>Labor Day", list.getAdapter().getItem(0));
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, 0);
        // A plain tap without a swipe first opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        swipe(list);
        list.performItemClick(row, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete entry on Sep 05?", shadowOf(confirm).getMessage().toString());
        // The negative button cancels, and the Sep 05 holiday is still in the 2022 map.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("Labor Day", MainActivity.homeFragment.holidayMap2022.get("Sep 05"));

        swipe(list);
        list.performItemClick(row, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming removes the day from the in-memory 2022 map and from the USA rows of the 2022
        // table, and records the deleted day under the DEL metadata key.
        assertNull(MainActivity.homeFragment.holidayMap2022.get("Sep 05"));
        for (DbEntry entry : db.getAllDbEntrysForCountry(DatabaseHandler.TABLE_HOLIDAYS22, "USA")) {
            assertFalse(entry.getDay().equals("Sep 05"));
        }
        assertEquals("Sep 05", db.getMetaValue("DEL"));
    }

    private static void swipe(ListView list) {
        // Calls the list's touch listener directly with a down and an up event 100 ms apart,
        // moving 240 px right and 2 px down, which the screen treats as a swipe.
        View.OnTouchListener detector = shadowOf(list).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        detector.onTouch(list, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        detector.onTouch(list, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 250, 12, 0));
    }
}
