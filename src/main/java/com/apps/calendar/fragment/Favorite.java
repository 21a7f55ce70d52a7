/*
 * Builds a date-ordered table of the entries named in the host fragment's favList. Each name is
 * looked up first in the host's 2022 map and then in its 2023 map, and paired with its value. The
 * name is parsed as a "MMM dd" date into a TreeMap, so the rows come out in month and day order.
 * Each date then gets two TableRows: one for the date and one for the text. When nothing parses,
 * two message rows appear instead. The host is read from the static HomeFragment.activity when the
 * fragment is constructed, and the inflated view is kept in the static favoriteView.
 */
package com.apps.calendar.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.calendar.R;
import com.apps.calendar.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

public class Favorite extends Fragment implements ScreenShotable {

	/**
	 * Reassigned on every onCreateView. showFavorateTabHolidays finds its table through this
	 * field, so the inflate must happen before initializeFav runs.
	 */
	public static View favoriteView;
	final HomeFragment inst = HomeFragment.activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		favoriteView = inflater.inflate(R.layout.favorite, container, false);
		// Runs only after favoriteView is set, because the table lookup depends on it.
		initializeFav();
		return favoriteView;
	}

	public Bitmap getBitmap() {
		return null;
	}

	public void takeScreenShot() {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void initializeFav() {
		// Any exception while building the table is caught and dropped. onCreateView still returns
		// the view, and the table may be empty or only partly filled.
		try {

			showFavorateTabHolidays();

		} catch (Exception ex) {

		}

	}

	private Set<String> getAllFavHolidays() {
		Set<String> allHolidays = new HashSet<String>();
		// A name found in both maps takes only its 2022 value, and a name in neither map is
		// skipped. The HashSet merges duplicate names that resolve to the same string.
		for (String holi : inst.favList) {
			if (inst.holidayMap2022.containsKey(holi)) {
				allHolidays.add(holi + ":::"
						+ inst.holidayMap2022.get(holi));
			} else if (inst.holidayMap2023.containsKey(holi)) {
				allHolidays.add(holi + ":::"
						+ inst.holidayMap2023.get(holi));
			}
		}
		return allHolidays;

	}

	private void showFavorateTabHolidays() {
		TableLayout holidays = favoriteView
				.findViewById(R.id.fav_content);
		holidays.removeAllViews();
		// The pattern has no year, so every parsed Date falls in 1970 and sorting uses month and
		// day only. For example, "Mar 05" parses to 5 March 1970.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
		// Keys that parse to the same day, such as "Mar 5" and "Mar 05", share one key, and the
		// later put replaces the earlier value.
		Map<Date, String> allHolidaysSorted = new TreeMap<Date, String>();
		for (String listElement : getAllFavHolidays()) {
			String[] holi = listElement.split(":::");
			// A value that itself contains ":::" splits into more than two parts and is dropped.
			// "X:::" also gives one part because trailing empty strings are removed, so an empty
			// value is skipped too.
			if (holi.length == 2) {
				Date d;
				try {
					d = sdf.parse(holi[0]);
					allHolidaysSorted.put(d, holi[1]);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}
		if(allHolidaysSorted.size() == 0) {
			TableRow r1 = new TableRow(this.getActivity());
			TableRow r2 = new TableRow(this.getActivity());

			TextView date = new TextView(this.getActivity());
			TextView tvDay = new TextView(this.getActivity());
			String message = "<b><font color='#00FF00'>No events/holiday to show</font></b>";
			date.setText(Html.fromHtml(message));
			message = "<b><font color='#FFFFFF'>See the instruction listed below</font></b>";
			tvDay.setText(Html.fromHtml(message));
			tvDay.setPadding(10, 0, 0, 0);
			r1.addView(date);
			r2.addView(tvDay);
			holidays.addView(r1, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.MATCH_PARENT));
			holidays.addView(r2, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.MATCH_PARENT));
		}

		for (Map.Entry<Date, String> entry : allHolidaysSorted.entrySet()) {

			TableRow r1 = new TableRow(this.getActivity());
			TableRow r2 = new TableRow(this.getActivity());

			TextView date = new TextView(this.getActivity());
			TextView tvDay = new TextView(this.getActivity());
			String message;
			String month = null;
			int day = 0;
			Calendar cal = Calendar.getInstance();
			cal.setTime(entry.getKey());
			// Calendar.MONTH counts from zero, so March gives 2 and 3 is passed on.
			month = Constants.getMonthName(cal.get(Calendar.MONTH) + 1);
			day = cal.get(Calendar.DAY_OF_MONTH);
			date.setTextSize(inst.getTextSize() + 2);
			tvDay.setTextSize(inst.getTextSize() + 2);

			date.setTypeface(HomeFragment.typeface);
			tvDay.setTypeface(HomeFragment.typeface);

			message = "<font color='#00FF00'>" + day + " " + month
					+ "</font>";
			date.setText(Html.fromHtml(message));
			// Removes the "^!" and "^~" markers and turns each "#" into a line break, so "A#B^!"
			// shows as "A" and "B" on two lines.
			message = "<font color='#FFFFFF'>" +  entry.getValue().replace("^!", "").replace("^~", "").replace("#", "<br />") + "</font>";
			tvDay.setText(Html.fromHtml(message));
			tvDay.setPadding(10, 0, 0, 0);
			r1.addView(date);
			r2.addView(tvDay);

			holidays.addView(r1, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.MATCH_PARENT));
			holidays.addView(r2, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.MATCH_PARENT));

		}
	}

}
