/*
 * Tests Utility against three inputs: a calendar content provider registered by the test, a month
 * list of holiday lines, and an ArrayAdapter backed by a plain list. readCalendarEvent returns the
 * titles and leaves the start dates, end dates and descriptions in static Utility lists, which the
 * first test reads after the call.
 */
package com.apps.calendar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ArrayAdapter;

import com.apps.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /**
     * The device calendar, as the test registers it.
     */
    public static class EventsProvider extends ContentProvider {
        /**
         * Static so the test can check after the call that the cursor handed out was closed; each
         * query replaces it.
         */
        static MatrixCursor events;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor rejects a row whose length differs from the projection, so
            // readCalendarEvent must ask for exactly six columns, with title, description, start
            // and end at positions 1 to 4.
            events = new MatrixCursor(projection);
            events.addRow(new Object[]{1, "Dentist", "Check-up", "1700000000000", "1700086400000", "Clinic"});
            events.addRow(new Object[]{1, "Trip", null, "1702000000000", "1702300000000", null});
            // A recurring event stores a duration, not an end.
            events.addRow(new Object[]{1, "Yoga", "Weekly", "1703000000000", null, null});
            return events;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void deviceCalendarEventsFillTheFourLists() {
        // Registers the provider under the calendar authority, so queries made there reach query
        // above.
        Robolectric.setupContentProvider(EventsProvider.class, "com.android.calendar");
        assertEquals(Arrays.asList("Dentist", "Trip", "Yoga"), Utility.readCalendarEvent(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList(Utility.getDate(1700000000000L), Utility.getDate(1702000000000L), Utility.getDate(1703000000000L)), Utility.startDates);
        // A missing end stays null in the list rather than being formatted.
        assertEquals(Arrays.asList(Utility.getDate(1700086400000L), Utility.getDate(1702300000000L), null), Utility.endDates);
        assertEquals(Arrays.asList("Check-up", null, "Weekly"), Utility.descriptions);
        assertTrue(EventsProvider.events.isClosed());
    }

    @Test
    public void holidayOfADayTakesTheLastMatchWithoutEdgeMarks() {
        ArrayList<String> month = new ArrayList<>(Arrays.asList("Nov 23:#Thanksgiving Day^!#Feast#",
                "Nov 24 : Day after Thanksgiving", "Nov 24 : Black Friday"));
        // The leading ':#' and the trailing '#' go, and the ^! mark becomes a space, giving
        // 'Thanksgiving Day #Feast'.
        assertEquals("Thanksgiving Day #Feast", Utility.getHolidayForDay("Nov 23", month));
        // Both Nov 24 lines match and the last one wins; the ':' after the day goes but the space
        // after it stays.
        assertEquals(" Black Friday", Utility.getHolidayForDay("Nov 24 ", month));
        assertEquals("", Utility.getHolidayForDay("Nov 25", month));
    }

    @Test
    public void holidayRowsAreSortedByDateAndSplitOnHash() {
        List<String> rows = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), R.layout.simplerow, rows);
        // Lines read dd-MM-yyyy:::text; the dateless line and the unparsable line are dropped
        // without throwing.
        Utility.fillListAdapterWithHolidays(new ArrayList<>(Arrays.asList("25-12-2023:::Christmas Day^!",
                "01-11-2022:::Feast#Parade", "no date here", "xx-11-2022:::Broken")), adapter);
        // Rows are sorted oldest first. A '#' splits one line into two rows that share its date.
        // The day loses its leading zero, the ^! mark is dropped, and <:> joins date and text.
        assertEquals(Arrays.asList("1 Nov 2022<:>Feast", "1 Nov 2022<:>Parade", "25 Dec 2023<:>Christmas Day"), rows);
    }
}
