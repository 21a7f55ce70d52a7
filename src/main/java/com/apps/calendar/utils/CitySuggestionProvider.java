/*
 * Serves search suggestions drawn from the home fragment's holiday names. query builds a static
 * list the first time, or when the fragment's country changes. The list holds the holidayMap2023
 * values whose month is not before the fragment's current month, then every holidayMap2022 value.
 * query returns up to seven case-insensitive substring matches as a MatrixCursor with the
 * SearchManager suggestion columns. Insert, delete, update and getType change nothing.
 */
package com.apps.calendar.utils;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.apps.calendar.MainActivity;
import com.apps.calendar.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CitySuggestionProvider extends ContentProvider {

	/**
	 * Static, so every provider instance shares one list. A holiday's index in this list is the
	 * _ID and the intent data id of its suggestion row.
	 */
	public static List<String> holidays;
	public static String lastCountry;
	
	/**
	 * The list is replaced before anything else. If the fragment or its map is null, the list
	 * stays empty and lastCountry keeps its old value, so the next query tries again.
	 */
	private void initializeHolidays() {
		holidays = new ArrayList<>();
		HomeFragment f = MainActivity.homeFragment;
		if(f!=null && f.holidayMap2023!=null) {
			Iterator it = f.holidayMap2023.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> pair = (Map.Entry<String, String>)it.next();
				// The month is the first word of the key. Constants.getMonthInt turns it into a
				// numeric string, which is compared with the Calendar.MONTH field of f.month.
				int monthInt = Integer.parseInt(Constants.getMonthInt(pair.getKey().split(" ")[0]));
				// skip holidays in months before the currently shown one
				if(f.month.get(Calendar.MONTH)>monthInt)
					continue;
				holidays.add(pair.getValue());
	    	}
			holidays.addAll(f.holidayMap2022.values());
			lastCountry = f._country;
		}
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
	String[] selectionArgs, String sortOrder) {
		
		// lastCountry is read only when the list is non-empty. That happens only after a build
		// that also set it.
		if(holidays==null || holidays.isEmpty() || !lastCountry.equals(MainActivity.homeFragment._country)) {
			initializeHolidays();
		}
		MatrixCursor cursor = new MatrixCursor(new String[]
			{BaseColumns._ID,
			SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID });
		if(holidays!=null) {
			String query = uri.getLastPathSegment().toUpperCase();
			int limit = 7;
			// The loop stops after seven matches or at the end of the list. With no match it
			// returns an empty cursor.
			for (int i = 0, n = holidays.size(); i < n && cursor.getCount()<limit; i++) {
				String holiday = holidays.get(i);
				if (holiday.toUpperCase().contains(query))
				cursor.addRow(new Object[] { i, holiday, i });
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
	                  String[] selectionArgs) {
	                  return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
