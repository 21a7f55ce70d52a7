/*
 * Supplies a comparator that sorts holiday rows by their "Mon dd" day text, turning each day into
 * one sortable number.
 */
package com.apps.calendar.widget;

import com.apps.calendar.database.DbEntry;
import com.apps.calendar.utils.Constants;

import java.util.Comparator;

public class LoremViewsFactory {

    /**
     * Orders rows by their day, "Mon dd": month first, then day of month, so "Jan 26" comes before
     * "Oct 02".
     */
    public static Comparator<DbEntry> dayComparator = new Comparator<DbEntry>() {
        @Override
        public int compare(DbEntry e1, DbEntry e2) {
            return Integer.compare(dayOfYear(e1.getDay()), dayOfYear(e2.getDay()));
        }

        private int dayOfYear(String day) {
            String[] parts = day.trim().split(" ");
            // Month times 100 plus day keeps the months apart for any day up to 99; day text
            // without a space, or with a non-numeric day, throws.
            return Integer.parseInt(Constants.getMonthInt(parts[0])) * 100 + Integer.parseInt(parts[1]);
        }
    };
}
