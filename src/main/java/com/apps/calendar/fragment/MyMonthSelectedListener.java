/*
 * Handles a pick from a spinner whose items read "Month yyyy". The year is parsed from the second
 * word, and the month from the first three letters of the first word through
 * Constants.getMonthInt, minus one for Calendar's zero-based months. The HomeFragment is then told
 * to go to that month and redraw.
 */
package com.apps.calendar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.apps.calendar.utils.Constants;

class MyMonthSelectedListener implements AdapterView.OnItemSelectedListener {
	HomeFragment instance;

	public MyMonthSelectedListener(HomeFragment homeFragment) {
		instance = homeFragment;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		String selection = parent.getItemAtPosition(pos).toString().trim();
		int yearSelect = Integer.parseInt(selection.split(" ")[1]);
		// "November 2023" passes "Nov", and the result is reduced by one. A first word shorter
		// than three letters throws.
		int monthSelect = Integer.parseInt(Constants.getMonthInt(selection
				.split(" ")[0].substring(0, 3))) - 1;
		this.instance.setGoToMonth(yearSelect, monthSelect);
		this.instance.refreshCalendar();

	}

	public void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}

}
