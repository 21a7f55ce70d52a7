/*
 * Robolectric tests of the home calendar screen inside MainActivity: the month grid, the month,
 * theme and country spinners, the Holidays and Favorites tabs, the day popup, adding an event and
 * the search suggestion provider. Helpers reach the views through static fields such as
 * MainActivity.homeFragment, CalendarAdapter.dayString and PageFragment.calendarView, so they read
 * whatever the most recently built screen published. Every change is followed by settle, which
 * runs queued main-thread work before any view is inspected. Several tests also read back values
 * saved in the database.
 */
package com.apps.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.apps.calendar.database.DatabaseHandler;
import com.apps.calendar.database.DbEntry;
import com.apps.calendar.fragment.Favorite;
import com.apps.calendar.fragment.HomeFragment;
import com.apps.calendar.utils.PageFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Content URI prefix of the suggestion provider; the query text is appended as the last path
     * segment.
     */
    private static final String SUGGEST = "content://com.apps.calendar.utils.CitySuggestionProvider/search_suggest_query/";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its views exist.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        // Read after settle, so the fragment reference comes from the finished startup.
        home = MainActivity.homeFragment;
    }

    private static void settle() {
        // Advances the paused main looper's clock by one second and runs every task due by then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @SuppressWarnings("unchecked")
    private void select(int spinnerId, String item) {
        Spinner spinner = home.calendarView.findViewById(spinnerId);
        // getPosition matches by equals on the item text, so the string must be spelled exactly as
        // the adapter holds it.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
        settle();
    }

    private View cell(String date) {
        GridView grid = home.calendarView.findViewById(R.id.gridview);
        // dayString holds the grid's dates as yyyy-MM-dd in adapter order, while the GridView only
        // has children for visible cells. Subtracting the first visible position maps an adapter
        // index to a child index: index 30 with first visible 7 gives child 23. A date outside the
        // grid yields null.
        return grid.getChildAt(CalendarAdapter.dayString.indexOf(date) - grid.getFirstVisiblePosition());
    }

    private TextView day(String date) {
        return cell(date).findViewById(R.id.date);
    }

    /**
     * Every child must be a TableRow whose cell at the given column is a TextView; otherwise the
     * cast fails.
     */
    private List<String> texts(TableLayout table, int column) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            texts.add(((TextView) row.getChildAt(column)).getText().toString());
        }
        return texts;
    }

    private TableLayout holidaysTab() {
        return PageFragment.calendarView.findViewById(R.id.holiholi);
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private Cursor suggest(String query) {
        return activity.getContentResolver().query(Uri.parse(SUGGEST + query), null, null, null, null);
    }

    @Test
    public void monthGridShowsNovember2023() {
        select(R.id.month_spinner, "November 2023");
        // Nov 23 shows the label Thanks, and in the default theme its number is green while a
        // plain day stays black.
        assertEquals("Thanks", ((TextView) cell("2023-11-23").findViewById(R.id.holi)).getText().toString());
        assertEquals(Color.parseColor("#037d50"), day("2023-11-23").getCurrentTextColor());
        assertEquals(Color.parseColor("#000000"), day("2023-11-22").getCurrentTextColor());
        // Thanksgiving carries the favourite mark; the day after it (a 2022 favourite day) not.
        assertNotNull(day("2023-11-23").getCompoundDrawables()[2]);
        assertNull(day("2023-11-24").getCompoundDrawables()[2]);
        // Column 0 holds each holiday's day of month and column 1 its name; row 2 is the one for
        // the 23rd, and its name is trimmed before comparing.
        assertEquals(Arrays.asList("07", "11", "23", "24"), texts(holidaysTab(), 0));
        assertEquals("Thanksgiving Day", texts(holidaysTab(), 1).get(2).trim());

        // A six-row month greys all of the next month's days; July 2022 needs six rows for its 31st.
        select(R.id.month_spinner, "January 2023");
        // Feb 7 is a trailing cell of the January grid and must be grey.
        assertEquals(Color.GRAY, day("2023-02-07").getCurrentTextColor());
        select(R.id.month_spinner, "July 2022");
        // The 31st being in dayString proves the grid grew to a sixth row.
        assertTrue(CalendarAdapter.dayString.contains("2022-07-31"));
    }

    @Test
    public void darkThemeIsSavedAndRedraws() {
        select(R.id.month_spinner, "November 2023");
        select(R.id.home_theme_spinner, "Dark");
        // The choice is kept both in the static theme field and in the metadata table under theme.
        assertEquals("Dark", HomeFragment.theme);
        assertEquals("Dark", new DatabaseHandler(activity).getMetaValue("theme"));
        assertEquals(Color.WHITE, day("2023-11-22").getCurrentTextColor());
        assertEquals(Color.parseColor("#00FF7F"), day("2023-11-23").getCurrentTextColor());
        // The first Holidays row's text turns white as well, so the tab is redrawn and not just
        // the grid.
        assertEquals(Color.WHITE, ((TextView) ((TableRow) holidaysTab().getChildAt(0)).getChildAt(0)).getCurrentTextColor());

        // A theme picked in Settings stays the theme after the side menu's Calendar.
        MainActivityTest.tapMenu(activity, MainActivity.DEL);
        ((Spinner) activity.findViewById(R.id.theme_spinner)).setSelection(1);
        settle();
        MainActivityTest.tapMenu(activity, MainActivity.HOME);
        settle();
        assertEquals("Green", HomeFragment.theme);
        assertEquals("Green", new DatabaseHandler(activity).getMetaValue("theme"));
        select(R.id.home_theme_spinner, "Dark");

        // Destroying the activity and putting another value in the static field means the new
        // activity can only get Dark back from the database.
        controller.pause().stop().destroy();
        HomeFragment.theme = "Wood";
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals("Dark", HomeFragment.theme);
        assertEquals("Dark", ((Spinner) MainActivity.homeFragment.calendarView.findViewById(R.id.home_theme_spinner)).getSelectedItem());
    }

    @Test
    public void countryReloadsMapsAndSearchList() {
        // The provider answers from the current country's holidays, so Diwali is absent while the
        // default USA list is active.
        assertEquals(0, suggest("diwali").getCount());
        select(R.id.country_spinner, "India");
        assertEquals("India", new DatabaseHandler(activity).getMetaValue("country"));
        // Keys are "Mon dd" day strings; the India list replaces the USA one, so Thanksgiving's
        // Nov 23 is gone.
        assertEquals("Diwali^!", home.holidayMap2023.get("Nov 12"));
        assertNull(home.holidayMap2023.get("Nov 23"));
        select(R.id.month_spinner, "November 2023");
        assertEquals(Arrays.asList("12", "14", "27"), texts(holidaysTab(), 0));
        Cursor found = suggest("diwali");
        assertTrue(found.moveToFirst());
        // Column 1 of a suggestion row holds the stored holiday text, including its trailing
        // marker.
        assertEquals("Diwali^!", found.getString(1));
    }

    @Test
    public void tappingADayOpensItsPopupAndMarksItsRow() {
        select(R.id.month_spinner, "November 2023");
        GridView grid = home.calendarView.findViewById(R.id.gridview);
        int position = CalendarAdapter.dayString.indexOf("2023-11-23");
        // Passing the cell's position in dayString lets the grid's item-click listener resolve the
        // tapped date.
        grid.performItemClick(cell("2023-11-23"), position, 0);
        assertTrue(popup().isShowing());
        assertEquals("Thursday, Nov 23 2023", ((TextView) popup().getContentView().findViewById(R.id.popup_day)).getText().toString());
        assertEquals("Thanksgiving Day", ((TextView) popup().getContentView().findViewById(R.id.popup_holidays)).getText().toString());
        TableLayout rows = holidaysTab();
        // Only the row for the tapped day, index 2, gets a background highlight.
        assertNotNull(((TableRow) rows.getChildAt(2)).getChildAt(0).getBackground());
        assertNull(((TableRow) rows.getChildAt(1)).getChildAt(0).getBackground());
        popup().getContentView().findViewById(R.id.popup_close).performClick();
        assertFalse(popup().isShowing());

        // A row's day number opens the popup at that day's cell.
        ((TableRow) rows.getChildAt(2)).getChildAt(0).performClick();
        int[] at = new int[2];
        cell("2023-11-23").getLocationOnScreen(at);
        // The popup window's layout parameters carry its screen position, which must equal the
        // cell's top-left corner.
        WindowManager.LayoutParams shown = (WindowManager.LayoutParams) popup().getContentView().getRootView().getLayoutParams();
        assertEquals(at[0], shown.x);
        assertEquals(at[1], shown.y);
    }

    @Test
    public void addNewEventSavesAFavourite() {
        MainActivityTest.tapMenu(activity, MainActivity.ADD);
        // The Add New Event menu row opens a date picker; confirming it moves the grid to that
        // month and opens the day's popup.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2023, Calendar.JANUARY, 16);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2023, home.month.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, home.month.get(Calendar.MONTH));
        View content = popup().getContentView();
        assertEquals("Monday, Jan 16 2023", ((TextView) content.findViewById(R.id.popup_day)).getText().toString());

        String before = home.holidayMap2023.get("Jan 16");
        content.findViewById(R.id.popup_add).performClick();
        assertEquals("Type the event to add", ShadowToast.getTextOfLatestToast());
        // An empty event field only shows a toast and leaves the day's value untouched.
        assertEquals(before, home.holidayMap2023.get("Jan 16"));

        ((EditText) content.findViewById(R.id.popup_event)).setText("Team dinner");
        content.findViewById(R.id.popup_add).performClick();
        settle();
        boolean saved = false;
        for (DbEntry entry : new DatabaseHandler(activity).getAllDbEntrysForCountry(DatabaseHandler.TABLE_HOLIDAYS23, "USA")) {
            // The row is stored in the 2023 table for USA, with the ^! marker appended to the
            // typed text.
            saved |= entry.getDay().equals("Jan 16") && entry.getHoliday().equals("Team dinner^!");
        }
        assertTrue(saved);
        // The new entry is joined to the day's existing value with #, and the day joins favList,
        // so its cell gets the mark.
        assertEquals(before + "#Team dinner^!", home.holidayMap2023.get("Jan 16"));
        assertTrue(home.favList.contains("Jan 16"));
        assertNotNull(day("2023-01-16").getCompoundDrawables()[2]);
    }

    @Test
    public void favouritesTabListsFavouriteDaysInOrder() {
        ((TabLayout) home.calendarView.findViewById(R.id.tabs)).getTabAt(1).select();
        settle();
        TableLayout favourites = Favorite.favoriteView.findViewById(R.id.fav_content);
        List<String> rows = texts(favourites, 0);
        assertEquals(Arrays.asList("1 Jan", "New Year's Day", "4 Jul", "Independence Day", "23 Nov", "Thanksgiving Day",
                "24 Nov", "Thanksgiving Day", "25 Dec", "Christmas Day"), rows);

        // Entries in a day's value are separated by #; the favourites row shows them on separate
        // lines without the ^! marker.
        home.holidayMap2023.put("Jan 01", "New Year's Day^!#Brunch");
        home.refreshCalendar();
        assertEquals("New Year's Day\nBrunch", texts(favourites, 0).get(1));

        home.favList.clear();
        home.refreshCalendar();
        // With no favourites, the table falls back to two placeholder rows.
        assertEquals(Arrays.asList("No events/holiday to show", "See the instruction listed below"), texts(favourites, 0));
    }

    @Test
    public void searchSuggestsAndJumpsToTheHoliday() {
        // A one-letter query already matches seven suggestions, and matching ignores case.
        assertEquals(7, suggest("a").getCount());
        Cursor found = suggest("THANKSGIVING DAY");
        assertTrue(found.moveToFirst());
        assertEquals("Thanksgiving Day^!", found.getString(1));

        // Column 2 of the suggestion is the id segment of the holidays URI, which a chosen
        // suggestion sends back as a VIEW intent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://com.apps.calendar.utils.CitySuggestionProvider/holidays/" + found.getString(2))));
        settle();
        assertEquals(2023, home.month.get(Calendar.YEAR));
        assertEquals(Calendar.NOVEMBER, home.month.get(Calendar.MONTH));
        assertTrue(popup().isShowing());
        assertEquals("Thursday, Nov 23 2023", ((TextView) popup().getContentView().findViewById(R.id.popup_day)).getText().toString());

        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "xmas"));
        // A typed ACTION_SEARCH query is not looked up; it only shows a toast pointing to the
        // suggestion list.
        assertEquals("Check suggestion list while searching: xmas", ShadowToast.getTextOfLatestToast());
    }
}
