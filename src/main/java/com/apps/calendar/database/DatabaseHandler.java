/*
 * Manages a SQLite database with a key/value meta table for settings and two holiday tables, one
 * for 2023 and one for 2022. The same upgradeTask runs on create and on upgrade: it creates the
 * tables and fills each holiday table from an asset text file. The meta table holds plain strings;
 * the DEL and FAV lists are stored as one string each, joined with "~~~" and "##". Most public
 * methods get the helper's writable database and close it when done. getMetaValue also closes it,
 * so methods that call it midway rely on the next getWritableDatabase call to reopen it. Most
 * errors are swallowed.
 */
package com.apps.calendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.apps.calendar.fragment.HomeFragment;
import com.apps.calendar.utils.Constants;
import com.apps.calendar.widget.LoremViewsFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.text.StringEscapeUtils;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 24;
    // Database Name
    private static final String DATABASE_NAME = "holidaysManager";

    // Holidays table name
    public static final String TABLE_HOLIDAYS23 = "holiday2023";

    public static final String TABLE_HOLIDAYS22 = "holiday2022";

    private static final String META_TABLE = "meta_table";

    // Holidays table column names
    private static final String COUNTRY = "country";
    private static final String CODE = "code";
    private static final String DAY = "day";
    private static final String HOLIDAY = "holiday";


    private static final String KEY = "metakey";
    private static final String VALUE = "metavalue";

    /**
     * Needed only to open asset files in populateDBWithFile.
     */
    private Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            upgradeTask(db);
        } catch (Exception e) {
        }

    }

    /**
     * Returns true only when parseInt succeeds. "42" gives true, while "4a", null and "3000000000"
     * (out of int range) give false.
     */
    private boolean isInteger(String number) {
        try {
            Integer.parseInt(number);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Reads the asset line by line. A line starting "###" sets the current country to the text
     * after "###" up to the first colon, so "###India:x" gives "India". Every other line becomes
     * one row for that country. A line that fails to parse is printed and skipped. If the file
     * cannot be opened, nothing is inserted and no error surfaces.
     */
    private void populateDBWithFile(String s, SQLiteDatabase db, String db_table) {

        String country = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(s)));
            String line = reader.readLine();
            while (line != null) {
                try {
                    String arr[] = line.split(" ");
                    if (line.startsWith("###")) {
                        country = line.substring(3).split(":")[0];
                    } else {
                        // Builds the day from the first three letters of token 0 and token 1
                        // padded to two digits. For example, "January 5 ..." becomes "Jan 05",
                        // which is the format that the month filters and deletes later match on.
                        String day = arr[0].substring(0, 3) + " " + (arr[1].trim().length() == 1 ? "0" + arr[1].trim() : arr[1].trim());// we pass day and month
                        // Token 2 is stored as the code only when it contains "holidays";
                        // otherwise the code is empty. Either way, the name starts at token 3.
                        String code = arr[2].contains("holidays") ? arr[2] : "";
                        String holiday = "";
                        // Each name token is HTML-unescaped and stripped of every character
                        // outside printable ASCII (0x20 to 0x7e), then joined with single spaces.
                        for (int i = 3; i < arr.length; i++)
                            holiday += " " + StringEscapeUtils.unescapeHtml4(arr[i]).replaceAll("[^\\x20-\\x7e]", "");
                        DbEntry entry = new DbEntry();
                        entry.setCountry(country);
                        entry.setCode(code);
                        entry.setDay(day);
                        entry.setHoliday(holiday.trim());
                        // A row that repeats an existing country, day and name breaks the table's
                        // unique constraint. insert reports this through its return value instead
                        // of throwing, so running the population again adds no duplicates.
                        addEntry(db, entry, db_table);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                line = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
        }
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {

            upgradeTask(db);
            // Puts the shared theme setting back to "Wood" after each upgrade.
            HomeFragment.theme = "Wood";

        } catch (Exception e) {
            Log.d("<Calendar>", e.getMessage());
        }
    }

    private void upgradeTask(SQLiteDatabase db) {
        try {
            // There is no IF NOT EXISTS, so on an upgrade this throws because the table already
            // exists. The catch then skips insertMetaValues, and saved settings keep their values.
            db.execSQL("CREATE TABLE " + META_TABLE + "("
                    + KEY + " TEXT,"
                    + VALUE + " TEXT"
                    + ", CONSTRAINT uc_metadata_key UNIQUE (" + KEY + "," + VALUE + "))");
            insertMetaValues(db);
        } catch (Exception e) {
        }

        try {
            // If this table already exists, the swallowed error still lets the population below
            // run, and the unique constraint drops the rows that are already there.
            db.execSQL("CREATE TABLE " + TABLE_HOLIDAYS23 + "("
                    + COUNTRY + " TEXT,"
                    + CODE + " TEXT,"
                    + DAY + " TEXT,"
                    + HOLIDAY + " TEXT"
                    + ", CONSTRAINT uc_country_day UNIQUE (" + COUNTRY + "," + DAY + "," + HOLIDAY + "))");

        } catch (Exception e) {
        }
        try {
            populateDBWithFile("h2023.txt", db, TABLE_HOLIDAYS23);
        } catch (Exception e) {
        }

        try {
            db.execSQL("CREATE TABLE " + TABLE_HOLIDAYS22 + "("
                    + COUNTRY + " TEXT,"
                    + CODE + " TEXT,"
                    + DAY + " TEXT,"
                    + HOLIDAY + " TEXT"
                    + ", CONSTRAINT uc_country_day UNIQUE (" + COUNTRY + "," + DAY + "," + HOLIDAY + "))");

        } catch (Exception e) {
        }
        try {
            populateDBWithFile("h2022.txt", db, TABLE_HOLIDAYS22);
        } catch (Exception e) {
        }
    }

    /**
     * The unique constraint covers the key and value together, not the key alone. Two rows with
     * the same key and different values can therefore exist, and readers take the first one.
     */
    private void insertMetaValues(SQLiteDatabase db) {
        // insert default values in meta table, through the database being created
        db.execSQL("INSERT INTO " + META_TABLE + " VALUES (?, ?)", new Object[]{"country", "USA"});
        db.execSQL("INSERT INTO " + META_TABLE + " VALUES (?, ?)", new Object[]{"theme", "Wood"});
        db.execSQL("INSERT INTO " + META_TABLE + " VALUES (?, ?)", new Object[]{"font", "13"});
        db.execSQL("INSERT INTO " + META_TABLE + " VALUES (?, ?)", new Object[]{"DEL", ""});
        db.execSQL("INSERT INTO " + META_TABLE + " VALUES (?, ?)", new Object[]{"OPEN", "0"});
    }

    /**
     * Inserts when the key has no row; otherwise updates every row with that key, even when its
     * value is blank. All errors are swallowed.
     */
    public void updateMetaValue(String key, String value) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (!db.isOpen())
                SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            ContentValues values = new ContentValues();
            values.put(VALUE, value);
            String ret = null;
            try {
                String selectQuery = "SELECT  * FROM " + META_TABLE + " where " + KEY + " = ?;";
                Cursor cursor = db.rawQuery(selectQuery, new String[]{key});
                // Column 1 is metavalue, since the table's columns are metakey and metavalue in
                // that order.
                if (cursor.moveToFirst()) {
                    ret = cursor.getString(1);
                }
                cursor.close();
            } catch (Exception e) {
            }
            if (ret == null) {
                ContentValues keyAndValue = new ContentValues();
                keyAndValue.put(KEY, key);
                keyAndValue.put(VALUE, value);
                db.insert(META_TABLE, null, keyAndValue);
            } else {
                // updating row
                db.update(META_TABLE, values, KEY + " = ?",
                        new String[]{key});
            }

        } catch (Exception e) {
        }

    }


    /**
     * Returns the value of the first row with this key. When there is none, country, theme and
     * font fall back to "USA", "Wood" and "13", and any other key gives null. Two stored values
     * are then replaced, ignoring case: "light" becomes "Wood" and "red" becomes "Green".
     */
    public String getMetaValue(String key) {
        String ret = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (!db.isOpen())
                SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            String selectQuery = "SELECT  * FROM " + META_TABLE + " where " + KEY + " = ?;";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{key});
            if (cursor.moveToFirst()) {
                ret = cursor.getString(1);
            }
            cursor.close();
            // Closes the database it read from. Callers such as deleteDbEntry and
            // insertFavInMetaIfNot keep working only because the following getWritableDatabase
            // call reopens it.
            db.close();
        } catch (Exception e) {
        }
        if (ret == null) {
            if (key.equals("country")) {
                ret = "USA";
            } else if (key.equals("theme")) {
                ret = "Wood";
            } else if (key.equals("font")) {
                ret = "13";
            }
        }
        ret = "LIGHT".equalsIgnoreCase(ret) ? "Wood" : ret;
        ret = "Red".equalsIgnoreCase(ret) ? "Green" : ret;
        return ret;
    }


    // Adding new entry
    void addEntry(SQLiteDatabase db, DbEntry dbEntry, String db_table) {
        try {

            ContentValues values = new ContentValues();
            values.put(COUNTRY, dbEntry.getCountry());
            values.put(CODE, dbEntry.getCode());
            values.put(DAY, dbEntry.getDay());
            values.put(HOLIDAY, dbEntry.getHoliday());
            // Inserting Row
            db.insert(db_table, null, values);
        } catch (Exception e) {
        }

    }


    // Getting All Entry
    public List<DbEntry> getAllDbEntrysForCountry(String db_table, String country) {
        // For the 2023 table this returns every row of the country. For the 2022 table it returns
        // only days in Sep to Dec; "Oct 02" is kept and "Jan 01" is dropped. Any other table name
        // gives an empty list.
        SQLiteDatabase db = this.getWritableDatabase();
        if (!db.isOpen())
            SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        List<DbEntry> entries = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + db_table + " where " + COUNTRY + " = ?;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(country)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DbEntry entry = new DbEntry();
                entry.setCountry(cursor.getString(0));
                entry.setCode(cursor.getString(1));
                entry.setDay(cursor.getString(2));
                entry.setHoliday(cursor.getString(3));
                if (TABLE_HOLIDAYS22.equals(db_table) && ((entry.getDay().contains("Sep") || entry.getDay().contains("Oct") || entry.getDay().contains("Nov") || entry.getDay().contains("Dec")))) {
                    entries.add(entry);
                }
                if (TABLE_HOLIDAYS23.equals(db_table)) {
                    entries.add(entry);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return entries;
    }


    /**
     * Finds favourite days, meaning rows whose name contains the literal "^!", in both tables. It
     * collects their day strings into a set, so a day that is a favourite in both years appears
     * once. It then fills the FAV meta key if that key is still empty.
     */
    public Set<String> getFavDbEntrysYear() {
        Set<String> favDays = new HashSet<>();
        String selectQuery;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (!db.isOpen())
                SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            try {
                selectQuery = "SELECT  * FROM " + TABLE_HOLIDAYS22 + " where " + HOLIDAY + " like '%^!%'";
                populateFavList(db.rawQuery(selectQuery, null), favDays);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            try {
                selectQuery = "SELECT  * FROM " + TABLE_HOLIDAYS23 + " where " + HOLIDAY + " like '%^!%'";
                populateFavList(db.rawQuery(selectQuery, null), favDays);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            try {
                insertFavInMetaIfNot(favDays);
            } catch (Exception e) {
            }

            db.close();
        } catch (Exception e) {
        }
        return favDays;
    }

    /**
     * Joins the days with "##"; for example, {"Jan 05", "Dec 25"} gives "Jan 05##Dec 25", in
     * HashSet order. A day that already occurs as a substring of the joined string is skipped.
     */
    private void insertFavInMetaIfNot(Set<String> favDays) {
        String fav = getMetaValue("FAV");
        if (fav == null || fav.isEmpty()) {
            String favFromList = "";
            for (String s : favDays) {
                if (!favFromList.contains(s)) {
                    favFromList = favFromList.equals("") ? s : favFromList + "##" + s;
                }
            }

            updateMetaValue("FAV", favFromList);
        }
    }

    /**
     * Appends with "##". A missing FAV key gives null, so the result is just s. A FAV stored as ""
     * gives "##s".
     */
    private void updateFavInMeta(String s) {
        String fav = getMetaValue("FAV");

        fav = fav == null ? s : fav + "##" + s;

        updateMetaValue("FAV", fav);
    }

    private void populateFavList(Cursor cursor, Set<String> favDays) {
        if (cursor == null)
            return;
        // looping through all rows and adding to the set
        if (cursor.moveToFirst()) {
            do {
                // Column 2 is the day, for example "Dec 25".
                String dt = cursor.getString(2);
                favDays.add(dt);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Reads only the 2022 table and compares country names after trimming both sides. The first
     * pass keeps rows whose month number is greater than Calendar.MONTH, which is zero-based
     * (January is 0), and sorts them by day. A day whose month cannot be parsed throws
     * NumberFormatException out of the method.
     */
    public List<DbEntry> selectDbEntries(String country) throws ParseException {

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_HOLIDAYS22 + " where TRIM(" + COUNTRY + ") = ?";

        GregorianCalendar now = new GregorianCalendar();
        int curr_month = now.get(GregorianCalendar.MONTH);
        if (!db.isOpen())
            SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{country.trim()});
        List<DbEntry> entries = new ArrayList<>();

        int min_entries = 0;
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                int date_month = Integer.parseInt(Constants.getMonthInt(cursor.getString(2).split(" ")[0]));
                if (date_month > curr_month) {
                    DbEntry entry = new DbEntry();
                    entry.setCountry(cursor.getString(0));
                    entry.setCode(cursor.getString(1));
                    entry.setDay(cursor.getString(2));
                    entry.setHoliday(cursor.getString(3));
                    entries.add(entry);
                    min_entries++;

                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // sort by date
        Collections.sort(entries, LoremViewsFactory.dayComparator);

        boolean allDatesInPresentYearSelected = false;
        // When no row passed the first filter, this flag makes the second pass take every row.
        if (min_entries == 0) {
            allDatesInPresentYearSelected = true;
        }

        // The second pass reads the same table again from its first row and appends the rows the
        // first pass left out after the sorted list, unsorted. It stops once the running count
        // passes 100: with 40 rows from the first pass, at most 61 more are added.
        if (min_entries < 60) {
            cursor = db.rawQuery(selectQuery, new String[]{country.trim()});
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    int date_month = Integer.parseInt(Constants.getMonthInt(cursor.getString(2).split(" ")[0]));
                    // Normally this takes the rows the first pass skipped; with the flag set,
                    // every row qualifies.
                    if (date_month <= curr_month || allDatesInPresentYearSelected) {
                        DbEntry entry = new DbEntry();
                        entry.setCountry(cursor.getString(0));
                        entry.setCode(cursor.getString(1));
                        entry.setDay(cursor.getString(2));
                        entry.setHoliday(cursor.getString(3));
                        entries.add(entry);
                        min_entries++;

                    }
                } while (min_entries <= 100 && cursor.moveToNext());
            }
            cursor.close();
        }

        db.close();
        return entries;
    }


    // Updating single entry
    public int updateDbEntry(DbEntry entry, String old_holiday, String db_table) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (!db.isOpen())
            SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues values = new ContentValues();
        values.put(COUNTRY, entry.getCountry());
        values.put(CODE, entry.getCode());
        values.put(DAY, entry.getDay());
        values.put(HOLIDAY, entry.getHoliday());

        // updating row
        return db.update(db_table, values, COUNTRY + " = ? and " + CODE + " = ? and " + DAY + " = ? and " + HOLIDAY + " = ?",
                new String[]{entry.getCountry(), entry.getCode(), entry.getDay(), old_holiday});

    }

    /**
     * Runs on the caller's open database and leaves it open. It removes every name on that day for
     * the country, does not touch the DEL list, and returns 0 on error.
     */
    public int deleteDbEntryWithOpenDB(String country, String day, String db_table, SQLiteDatabase sqLiteDatabase) {
        // Deleting Row
        try {
            return sqLiteDatabase.delete(db_table, COUNTRY + " = ? and " + DAY + " = ?",
                    new String[]{country, day});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Removes all names on that day for the country, then appends the day to DEL with "~~~". For
     * example, an empty DEL and "Dec 25" give "Dec 25", and then "Jan 01" gives "Dec 25~~~Jan 01".
     * Returns the rows removed, or 0 on failure.
     */
    public int deleteDbEntry(String country, String day, String db_table) {
        // Deleting Row
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (!db.isOpen())
                SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            int ret = db.delete(db_table, COUNTRY + " = ? and " + DAY + " = ?",
                    new String[]{country, day});
            // updating DEL list
            try {
                String del = getMetaValue("DEL");
                del = (del == null || del.length() == 0) ? day : del + "~~~" + day;
                updateMetaValue("DEL", del);
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.close();
            return ret;
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * Removes only the row with this exact name, yet still records the whole day in DEL as the
     * other overload does.
     */
    public int deleteDbEntry(String country, String day, String db_table, String holi) {
        // Deleting Row
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (!db.isOpen())
                SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            int ret = db.delete(db_table, COUNTRY + " = ? and " + DAY + " = ? and " +
                            HOLIDAY + " = ?",
                    new String[]{country, day, holi});
            // updating DEL list
            try {
                String del = getMetaValue("DEL");
                del = (del == null || del.length() == 0) ? day : del + "~~~" + day;
                updateMetaValue("DEL", del);
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.close();
            return ret;
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * Opens and closes its own database. A duplicate row is rejected by the unique constraint
     * through insert's return value, and nothing is thrown.
     */
    public void addEntry(DbEntry dbEntry, String db_table) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (!db.isOpen())
            SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues values = new ContentValues();
        values.put(COUNTRY, dbEntry.getCountry());
        values.put(CODE, dbEntry.getCode());
        values.put(DAY, dbEntry.getDay());
        values.put(HOLIDAY, dbEntry.getHoliday());
        // Inserting Row
        db.insert(db_table, null, values);
        db.close();
    }
}
