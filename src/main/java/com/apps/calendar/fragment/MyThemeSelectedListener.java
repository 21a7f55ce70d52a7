/*
 * Saves a theme picked in a HomeFragment spinner only when it differs, ignoring case, from the
 * static HomeFragment.theme. It writes the value through dbHandler, updates the static field and
 * redraws the calendar. Errors are printed and otherwise ignored.
 */
package com.apps.calendar.fragment;

import android.view.View;
import android.widget.AdapterView;

public class MyThemeSelectedListener implements AdapterView.OnItemSelectedListener {
	private HomeFragment inst;

	public MyThemeSelectedListener(HomeFragment homeFragment) {
		inst = homeFragment;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

		String str = parent.getItemAtPosition(pos).toString().trim();
		try {
			// The equality check keeps a reselection of the current theme from triggering a
			// database write and a redraw.
			if (!HomeFragment.theme.equalsIgnoreCase(str)) {
				inst.dbHandler.updateMetaValue("theme",str);
				HomeFragment.theme = str;
				inst.refreshCalendar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onNothingSelected(AdapterView parent) {
		// Do nothing.
	}
}
