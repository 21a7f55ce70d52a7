/*
 * Runs DatabaseHandler on Robolectric's SQLite with a new handler per test. It checks the holiday
 * tables seeded from assets on first open, the meta key-value store, the favourites, row add,
 * update and delete with the DEL log they keep, and the sorted list of upcoming days. One more
 * test checks Constants' month mapping.
 */
package com.apps.calendar.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.apps.calendar.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    private static final String Y22 = DatabaseHandler.TABLE_HOLIDAYS22;
    private static final String Y23 = DatabaseHandler.TABLE_HOLIDAYS23;
    /**
     * Reopened before each test; the exact DEL text and row counts asserted below rely on every
     * test starting from a freshly seeded database.
     */
    private DatabaseHandler db;

    @Before
    public void open() {
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a USA row with an empty code, like the seeded USA rows, so lookups and deletes by
     * country reach it.
     */
    private static DbEntry entry(String day, String holiday) {
        DbEntry entry = new DbEntry();
        entry.setCountry("USA");
        entry.setCode("");
        entry.setDay(day);
        entry.setHoliday(holiday);
        return entry;
    }

    /**
     * Flattens entries to 'day holiday' text, e.g. 'Nov 23 Thanksgiving Day^!', keeping the ^!
     * mark, so lists compare as plain strings.
     */
    private static List<String> days(List<DbEntry> entries) {
        List<String> days = new ArrayList<>();
        for (DbEntry entry : entries) {
            days.add(entry.getDay() + " " + entry.getHoliday());
        }
        return days;
    }

    @Test
    public void firstOpenBuildsBothYearsFromTheAssets() {
        List<String> usa = days(db.getAllDbEntrysForCountry(Y23, "USA"));
        // Two holidays on Jan 16 are both kept, so one day can hold several rows.
        assertTrue(usa.containsAll(Arrays.asList("Nov 23 Thanksgiving Day^!", "Jan 16 Martin Luther King Jr. Day",
                "Jan 16 Religious Freedom Day", "Jul 04 Independence Day^!")));
        assertFalse(usa.contains("Nov 12 Diwali^!"));
        assertTrue(days(db.getAllDbEntrysForCountry(Y23, "India")).contains("Nov 12 Diwali^!"));
        assertEquals("", db.getAllDbEntrysForCountry(Y23, "USA").get(0).getCode());

        // Only September to December of 2022 is read back.
        db.addEntry(entry("Mar 08", "Spring fair"), Y22);
        List<String> usa2022 = days(db.getAllDbEntrysForCountry(Y22, "USA"));
        assertTrue(usa2022.contains("Nov 24 Thanksgiving Day^!"));
        assertFalse(usa2022.contains("Mar 08 Spring fair"));
    }

    @Test
    public void metaValuesHaveDefaultsAndOldThemeNames() {
        assertEquals("USA", db.getMetaValue("country"));
        assertEquals("Wood", db.getMetaValue("theme"));
        assertEquals("13", db.getMetaValue("font"));
        db.updateMetaValue("country", "India");
        db.updateMetaValue("country", "USA");
        assertEquals("USA", db.getMetaValue("country"));
        // Theme names are mapped: LIGHT reads back as Wood and Red as Green, so the stored theme
        // is not always the string last written.
        db.updateMetaValue("theme", "LIGHT");
        assertEquals("Wood", db.getMetaValue("theme"));
        db.updateMetaValue("theme", "Red");
        assertEquals("Green", db.getMetaValue("theme"));
    }

    @Test
    public void favouritesAreTheMarkedDaysOfBothYears() {
        // FAV seeded empty, as when no favourite existed yet, is filled when the seeding runs again.
        db.updateMetaValue("FAV", "");
        Set<String> favourites = db.getFavDbEntrysYear();
        // Nov 23 is 2023's Thanksgiving, Nov 24 is 2022's and Nov 12 is India's Diwali, so the set
        // spans both years and every country, not just the current one.
        assertTrue(favourites.containsAll(Arrays.asList("Jan 01", "Nov 23", "Nov 24", "Dec 25", "Nov 12")));
        assertFalse(favourites.contains("Nov 11"));
        // FAV holds the same days joined by ##; because the sizes are equal and every favourite is
        // present, it has no duplicates or extras.
        List<String> seeded = Arrays.asList(db.getMetaValue("FAV").split("##"));
        assertEquals(favourites.size(), seeded.size());
        assertTrue(seeded.containsAll(favourites));
    }

    @Test
    public void addUpdateAndDeletesKeepTheDelList() {
        db.addEntry(entry("Dec 05", "Team dinner^!"), Y23);
        db.addEntry(entry("Dec 05", "Team dinner^!"), Y23);
        assertEquals(1, Collections.frequency(days(db.getAllDbEntrysForCountry(Y23, "USA")), "Dec 05 Team dinner^!"));
        // The row is found by its day and old holiday text, and the return is the number of rows
        // changed.
        assertEquals(1, db.updateDbEntry(entry("Dec 05", "Team lunch^!"), "Team dinner^!", Y23));
        assertTrue(days(db.getAllDbEntrysForCountry(Y23, "USA")).contains("Dec 05 Team lunch^!"));

        // A holiday that no longer exists removes nothing and returns 0.
        assertEquals(0, db.deleteDbEntry("USA", "Dec 05", Y23, "Team dinner^!"));
        assertEquals(1, db.deleteDbEntry("USA", "Dec 05", Y23, "Team lunch^!"));
        // Without a holiday, every USA row of the day goes: both Jan 16 holidays.
        assertEquals(2, db.deleteDbEntry("USA", "Jan 16", Y23));
        // Each delete call appends one day, joined by ~~~, whatever it removed: the call that
        // removed nothing and the one that removed two rows each add one.
        assertEquals("Dec 05~~~Dec 05~~~Jan 16", db.getMetaValue("DEL"));

        SQLiteDatabase open = db.getWritableDatabase();
        // Works on the caller's database and leaves it open, so closing it stays with the caller;
        // a table name of neither year returns 0 rather than throwing.
        assertEquals(1, db.deleteDbEntryWithOpenDB("USA", "Dec 25", Y23, open));
        assertTrue(open.isOpen());
        assertEquals(0, db.deleteDbEntryWithOpenDB("USA", "Dec 25", "holiday2024", open));
        assertFalse(days(db.getAllDbEntrysForCountry(Y23, "USA")).contains("Dec 25 Christmas Day^!"));
    }

    @Test
    public void upcomingEntriesComeSortedByDate() throws Exception {
        // Added out of order, Dec 05 before Dec 01, so the order checked below comes from sorting,
        // not from insertion.
        db.addEntry(entry("Dec 05", "Late add"), Y22);
        db.addEntry(entry("Dec 01", "Later add"), Y22);
        List<String> upcoming = new ArrayList<>();
        for (DbEntry entry : db.selectDbEntries("USA")) {
            upcoming.add(entry.getDay());
            assertEquals("USA", entry.getCountry());
        }
        // December always lies after the current month, so the first, sorted pass holds it.
        assertTrue(upcoming.indexOf("Dec 01") < upcoming.indexOf("Dec 05"));
        assertTrue(upcoming.indexOf("Dec 05") < upcoming.indexOf("Dec 24"));
        // The second pass adds the other rows of the year once each: 10 from the asset and 2 added.
        assertEquals(12, upcoming.size());
        assertEquals(1, Collections.frequency(upcoming, "Dec 24"));
    }

    @Test
    public void monthNumbersAndNamesRoundTrip() {
        // Each name is three letters and maps back to its number as a string; Months holds the
        // same names from index 0.
        for (int month = 1; month <= 12; month++) {
            String name = Constants.getMonthName(month);
            assertEquals(3, name.length());
            assertEquals(String.valueOf(month), Constants.getMonthInt(name));
            assertEquals(String.valueOf(month), Constants.getMonthInt(Constants.Months.get(month - 1)));
        }
        assertEquals("Nov", Constants.getMonthName(11));
        // An unknown name gives null rather than throwing.
        assertNull(Constants.getMonthInt("Nonth"));
    }
}
