/*
 * Robolectric tests of MainActivity's shell: the toolbar, the side drawer with its six screen
 * rows, the home screen shown at start and the options menu. tapMenu is static and
 * package-visible, so the other test classes open screens the same way by passing the activity and
 * one of MainActivity's title constants. Each test builds a fresh activity and drains the main
 * looper before inspecting it.
 */
package com.apps.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.apps.calendar.fragment.HomeFragment;
import com.apps.calendar.fragment.Manage;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks already due on the main looper without advancing its clock.
        ShadowLooper.idleMainLooper();
    }

    private Fragment shownScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Opens the drawer past 60 % and taps the row of the given title.
     */
    static void tapMenu(MainActivity activity, String title) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer at once, with no animation to wait for.
        drawer.openDrawer(GravityCompat.START, false);
        LinearLayout menu = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < menu.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) menu.getChildAt(i);
            // Child 1 of each drawer row is its title; every row whose title matches is clicked,
            // since the loop does not stop at the first match.
            if (((TextView) row.getChildAt(1)).getText().toString().equals(title)) {
                row.performClick();
            }
        }
        // Drains the main looper, so the screen switch the click starts is finished before the
        // caller checks it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsToolbarDrawerAndHomeScreen() {
        assertEquals("Holiday Calendar", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(shownScreen() instanceof HomeFragment);
        View home = MainActivity.homeFragment.calendarView;
        Calendar today = Calendar.getInstance();
        GridView grid = home.findViewById(R.id.gridview);
        // A count divisible by 7 means the grid always shows whole weeks.
        assertEquals(0, grid.getCount() % 7);
        // %tF formats the date as yyyy-MM-dd, the same form dayString uses.
        assertTrue(CalendarAdapter.dayString.contains(String.format("%tF", today)));
        // %tB %<tY gives the full month name and the year of the same argument in the default
        // locale, matching the spinner's item text.
        assertEquals(String.format("%tB %<tY", today), ((Spinner) home.findViewById(R.id.month_spinner)).getSelectedItem());
        // With an empty database the theme is Wood and the country is USA.
        assertEquals("Wood", ((Spinner) home.findViewById(R.id.home_theme_spinner)).getSelectedItem());
        assertEquals("USA", ((Spinner) home.findViewById(R.id.country_spinner)).getSelectedItem());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("Holidays", tabs.getTabAt(0).getText());
        assertEquals("Favorites", tabs.getTabAt(1).getText());
        assertEquals("News", tabs.getTabAt(2).getText());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sideMenuListsSixScreensAndSwitches() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        LinearLayout menu = activity.findViewById(R.id.left_drawer);
        String[] titles = {"Calendar", "The Day Today", "Holiday Details", "Trending News", "Add New Event", "Calendar Settings"};
        assertEquals(titles.length, menu.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) ((LinearLayout) menu.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        Spinner month = MainActivity.homeFragment.calendarView.findViewById(R.id.month_spinner);
        // Picking a different month first lets the later check show that returning to Calendar
        // resets the month.
        month.setSelection(((ArrayAdapter<String>) month.getAdapter()).getPosition("March 2023"));
        ShadowLooper.idleMainLooper();
        tapMenu(activity, MainActivity.DEL);
        assertTrue(shownScreen() instanceof Manage);
        tapMenu(activity, MainActivity.HOME);
        assertTrue(shownScreen() instanceof HomeFragment);
        // Back on Calendar, the home screen shows today's month, not the one picked before.
        Calendar today = Calendar.getInstance();
        assertTrue(CalendarAdapter.dayString.contains(String.format("%tF", today)));
        // Looked up again through MainActivity.homeFragment, so the check reads the screen now
        // shown.
        month = MainActivity.homeFragment.calendarView.findViewById(R.id.month_spinner);
        assertEquals(String.format("%tB %<tY", today), month.getSelectedItem());
    }

    @Test
    public void optionsMenuOpensAboutMarketShareAndExits() throws Exception {
        // clickMenuItem fires the options item, and the shadow records the started intent instead
        // of launching it, so About is built separately from that intent.
        shadowOf(activity).clickMenuItem(R.id.about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        About aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
        assertTrue(((TextView) aboutScreen.findViewById(R.id.about_text)).getText().toString().contains("Version 6.0"));

        shadowOf(activity).clickMenuItem(R.id.like);
        // The two store items start VIEW intents whose data are the market details links of two
        // package ids.
        assertEquals("market://details?id=com.apps.calendar", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.ad_free);
        assertEquals("market://details?id=com.apps.calendarnew", shadowOf(activity).getNextStartedActivity().getDataString());

        // The share intent lives in the provider's history model.
        ShareActionProvider share = (ShareActionProvider) MenuItemCompat.getActionProvider(
                shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_share));
        assertTrue(share != null);
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Method getIntent = model.getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        Intent shared = (Intent) getIntent.invoke(get.invoke(null, activity, "share_history.xml"));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey, check this nice and simple holiday calendar app"));

        shadowOf(activity).clickMenuItem(R.id.exit);
        // Exit finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
