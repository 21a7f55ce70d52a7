/*
 * Builds a settings screen with font-size and theme spinners above a list of entries from the
 * host's 2022 and 2023 maps. The colours come from the static HomeFragment.theme. initializeView
 * builds everything. Each spinner listener saves a changed value through dbHandler, updates the
 * static field and calls initializeView again to redraw. getAllHolidays flattens the maps into
 * "dd-MM-yyyy:::value" strings, which are then parsed into date order and split on "#" into one
 * list row per part. A click or long click on a row acts only after the swipe detector reports a
 * swipe. It opens a confirm dialog; on Yes the part is removed from the list, the map and the
 * database, then the host is refreshed and its first tab selected.
 */
package com.apps.calendar.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.calendar.R;
import com.apps.calendar.custom_views.SwipeViewDetector;
import com.apps.calendar.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

public class Manage extends Fragment implements ScreenShotable {
	private View rootView;
	/**
	 * Captured once, from the static HomeFragment.activity, when the fragment is constructed.
	 */
	final HomeFragment inst = HomeFragment.activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.manage, container, false);
		try {
			// Exceptions are swallowed, so the view is returned even if it was only partly set up.
			initializeView();
		} catch (Exception e) {
		}
		return rootView;
	}

	public Bitmap getBitmap() {
		return null;
	}

	public void takeScreenShot() {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void initializeView() {
		TextView textBoxHeading = rootView
				.findViewById(R.id.manage_text);
		TextView textBoxHeading1 = rootView
				.findViewById(R.id.favs_id);
		Spinner fontSpinner = rootView
				.findViewById(R.id.planets_spinner);
		TextView tvFont = rootView
				.findViewById(R.id.planets_text);

		Spinner themeSpinner = rootView
				.findViewById(R.id.theme_spinner);
		TextView themeTv = rootView.findViewById(R.id.theme_text);
		List<String> themeList = Constants.getListOfThemes("#000000");
		List<String> fontList= Constants.getListOfFonts("#000000");
		fontSpinner.setBackgroundColor(Color.parseColor("#FFFFFF"));
		themeSpinner.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// Dark gets a drawable background and white text. Green gets a light green background. Any
		// other value, null included, gets the try2 drawable and black text.
		if (HomeFragment.THEME.Dark.name().equals(HomeFragment.theme)) {
			rootView.setBackgroundResource(R.drawable.try3);
			textBoxHeading.setTextColor(Color.parseColor("#FFFFFF"));
			textBoxHeading1.setTextColor(Color.parseColor("#FFFFFF"));
			tvFont.setTextColor(Color.parseColor("#FFFFFF"));
			themeTv.setTextColor(Color.parseColor("#FFFFFF"));
			
		} else if (HomeFragment.THEME.Green.name().equals(HomeFragment.theme)) {
			rootView
			.setBackgroundColor(Color.parseColor("#CCFF99"));
			textBoxHeading.setTextColor(Color.parseColor("#000000"));
			textBoxHeading1.setTextColor(Color.parseColor("#000000"));
			tvFont.setTextColor(Color.parseColor("#000000"));
			themeTv.setTextColor(Color.parseColor("#000000"));
		} else {
			rootView
			.setBackgroundResource(R.drawable.try2);
			textBoxHeading.setTextColor(Color.parseColor("#000000"));
			textBoxHeading1.setTextColor(Color.parseColor("#000000"));
			tvFont.setTextColor(Color.parseColor("#000000"));
			themeTv.setTextColor(Color.parseColor("#000000"));
		}
		// false means every entry is returned, not only those carrying the "^!" or "^~" markers.
		ArrayList<String> allHolidays = getAllHolidays(false);
		Map<Date, String> allHolidaysSorted = new TreeMap<Date, String>();

		ArrayAdapter spinnerAdapter;

		tvFont.setTextSize(inst.getTextSize());
		textBoxHeading.setTextSize(inst.getTextSize()  + 2);

		tvFont.setText("Font Size");
		tvFont.setTypeface(HomeFragment.typeface);
		spinnerAdapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, fontList);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fontSpinner.setAdapter(spinnerAdapter);
		fontSpinner.setOnItemSelectedListener(
				new MyFontSelectedListener(this));
		// The listener is attached before this call, so it sees this selection; its inequality
		// check stops the rebuild from repeating. The index is fontSize minus 8, so a fontSize of
		// 12 selects position 4.
		fontSpinner
		.setSelection(HomeFragment.fontSize - 8, false);

		themeTv.setTextSize(inst.getTextSize());

		themeTv.setText("Theme");
		themeTv.setTypeface(HomeFragment.typeface);
		spinnerAdapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, themeList);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		themeSpinner.setAdapter(spinnerAdapter);
		themeSpinner.setOnItemSelectedListener(
				new MyThemeSelectedListener(this));
		// getIndex gives the position for the current theme: Dark is 2, Green is 1 and anything
		// else is 0.
		themeSpinner
		.setSelection(getIndex(HomeFragment.theme), false);
		ListView holiListView = rootView
				.findViewById(R.id.holiday_content);
		ArrayList<String> listToAdd = new ArrayList<String>();
		SwipeViewDetector swipeDetector = new SwipeViewDetector();
		holiListView.setOnTouchListener(swipeDetector);
		// Each item is "date<:>text". getView splits the item on the separator and shows the date
		// and text on two lines in the theme colour. The row text read back later is therefore
		// "date\ntext", the form deleteHolidayFromList parses.
		final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
				this.getActivity(), R.layout.simplerow, listToAdd) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView tv = view.findViewById(R.id.rowTextView);
				String str = tv.getText().toString();
				// Every item added in initializeView contains "<:>", so index 1 exists.
				String date = str.split("<:>")[0];
				String holi = str.split("<:>")[1];

				if (HomeFragment.THEME.Dark.name().equals(HomeFragment.theme)) {
					tv.setText(Html.fromHtml("<font color='#FFFFFF'>" + date
							+ "<br/></font><font color='#FFFFFF'>" + holi
							+ "</font>"));
				} else {
					tv.setText(Html.fromHtml("<font color='#000000'>" + date
							+ "<br/></font><font color='#000000'>" + holi
							+ "</font>"));
				}
				// Follows HomeFragment.fontSize directly rather than inst.getTextSize.
				tv.setTextSize(HomeFragment.fontSize + 4);
				return view;

			}

		};
		holiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain tap does nothing; only a swipe gesture reaching the row leads to
				// deletion.
				if (!swipeDetector.swipeDetected())
					return;
				// The row view is cast as a whole, so the root of R.layout.simplerow must be the
				// TextView itself.
				TextView tv = (TextView) view;
				String str = tv.getText().toString();
				deleteHolidayFromList(listAdapter, position, str);
			}
		});
		holiListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!swipeDetector.swipeDetected())
					return true;
				TextView tv = (TextView) view;
				String str = tv.getText().toString();
				deleteHolidayFromList(listAdapter, position, str);
				return true;
			}});
		// Matches the "dd-MM-yyyy" keys written by getAllHolidays.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		for (String listElement : allHolidays) {
			String[] holi = listElement.split(":::");
			// Skips the single empty string that getAllHolidays returns when nothing matched.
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
		for (Map.Entry<Date, String> entry : allHolidaysSorted.entrySet()) {
			try {
				// Each "#"-separated part becomes its own row. A value "A#B^!" on 5 November 2023
				// gives two rows, both dated "5" plus the month name plus "2023", one for A and
				// one for B.
				String holi[] = entry.getValue().replace("^!", "").replace("^~", "")
						.split("#");
				int year;
				String month = null;
				Calendar cal = Calendar.getInstance();
				cal.setTime(entry.getKey());
				year = cal.get(Calendar.YEAR);
				month = Constants.getMonthName(cal.get(Calendar.MONTH) + 1);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				for (String info : holi) {
					// Empty parts, from "##" or a leading "#", are not listed.
					if (info.length() > 0) {
						listAdapter.add(day + " " + month + " " + year + "<:>" + info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		holiListView.setAdapter(listAdapter);

	}

	/**
	 * Keys are "Mon dd". Each is rewritten as "dd-MM-yyyy:::value" followed by "###". For key "Nov
	 * 05" and value "X", the piece is "05-", then the getMonthInt result for "Nov", then
	 * "-2023:::X###". From the 2023 map only October, November and December keys are taken; every
	 * 2022 key is taken. With onlyFav set, only values containing "^!" or "^~" are kept.
	 */
	private ArrayList<String> getAllHolidays(boolean onlyFav) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : inst.holidayMap2023
				.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// A key without a space throws at index 1, so every key must hold a month word and a
			// day separated by a space.
			String m = key.split(" ")[0];
			if ("Dec".equals(m) || "Nov".equals(m) || "Oct".equals(m)) {
				if (onlyFav) {
					if (value.contains("^!") || value.contains("^~")) {
						sb.append(key.split(" ")[1]);
						sb.append("-");
						String monthInt = Constants.getMonthInt(key
								.split(" ")[0]);
						sb.append(monthInt);
						sb.append("-");
						sb.append("2023");
						sb.append(":::");
						sb.append(entry.getValue());
						sb.append("###");

					}
				} else {
					sb.append(key.split(" ")[1]);
					sb.append("-");
					String monthInt = Constants.getMonthInt(key.split(" ")[0]);
					sb.append(monthInt);
					sb.append("-");
					sb.append("2023");
					sb.append(":::");
					sb.append(entry.getValue());
					sb.append("###");
				}
			}
		}

		// Unlike the 2023 map, this map has no month filter.
		for (Map.Entry<String, String> entry : inst.holidayMap2022
				.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (onlyFav) {
				if (value.contains("^!") || value.contains("^~")) {
					sb.append(key.split(" ")[1]);
					sb.append("-");
					String monthInt = Constants.getMonthInt(key.split(" ")[0]);
					sb.append(monthInt);
					sb.append("-");
					sb.append("2022");
					sb.append(":::");
					sb.append(entry.getValue());
					sb.append("###");
				}
			} else {
				sb.append(key.split(" ")[1]);
				sb.append("-");
				String monthInt = Constants.getMonthInt(key.split(" ")[0]);
				sb.append(monthInt);
				sb.append("-");
				sb.append("2022");
				sb.append(":::");
				sb.append(entry.getValue());
				sb.append("###");
			}

		}

		// When nothing was appended, this yields a single empty string, which the length check in
		// initializeView skips. A value containing "###" would be split across entries.
		String[] entries = sb.toString().split("###");
		return new ArrayList<String>(Arrays.asList(entries));

	}

	/**
	 * holi is the row text, "d Month yyyy\nentry". The day is padded to two digits to rebuild the
	 * map key, so "5 Nov 2023\nX" gives key "Nov 05" and value "X".
	 */
	private void deleteHolidayFromList(final ArrayAdapter<String> listAdapter, final int position, final String holi) {
		// The row text must be "d Month yyyy" on its first line and the entry text on its second.
		String day = holi.split(" ")[0];
		if (day.length() == 1)
			day = "0" + day;
		String key = holi.split(" ")[1] + " " + day;
		String value = holi.split("\\r?\\n")[1];
		//SHOW DIALOG BOX TO DELETE ENTRY
		final String year = holi.split("\\r?\\n")[0].split(" ")[2].trim();
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					//Yes button clicked
					try {
						String country = inst._country;
						// Re-reads the item at the clicked position when Yes is pressed, and
						// removes it from the list before the maps and the database change.
						String holi= listAdapter.getItem(position);
						listAdapter.remove(holi);
						String _year = inst._year;
						if(year != null && year.length() == 4) {
							_year = year;
						}
						if (_year.equals("2023")) {
							String h = inst.holidayMap2023.get(key);
							// Removes the value only where it stands as a whole part: after the
							// start or a "#", and before the end, a "#" or a "^". Deleting "A"
							// from "A#AB" removes the first "A" only, giving "#AB". Pattern.quote
							// makes regex characters in the value literal.
							h = h.replaceAll("(?<![^#])" + Pattern.quote(value) + "(?![^#^])", "");
							// If no marker or "#" is left, the whole key is removed; deleting "A"
							// from "A" leaves "", so the key goes. A remainder of three characters
							// or fewer also drops the whole key from the map and the database.
							if (h.contains("^!") || h.contains("^~") || h.contains("#")) {
								if (h.length() <= 3) {
									inst.holidayMap2023.remove(key);
									inst.dbHandler.deleteDbEntry(country, key, "holiday2023");
								} else {
									// Tidies the separators: "A#B#C" minus "B" becomes "A##C", and
									// the "##" collapse turns that into "A#C". A leading or
									// trailing "#" is then trimmed.
									h = h.replace("# ^!", "").replace("#^!", "")
											.replace("##", "#").replace("# #", "#")
											.replace("^!^!", "^!");
									if (h.startsWith("#")) {
										h = h.replaceFirst("#", "");
									}
									if (h.endsWith("#")) {
										h = h.substring(0, h.length() - 1);
									}
									// When the four-argument delete returns 0, a second delete is
									// tried with "^!" appended to the value. In that case every
									// "^!" and "^~" marker is also stripped from the stored
									// string.
									if (inst.dbHandler.deleteDbEntry(country, key,
											"holiday2023", value) == 0) {
										inst.dbHandler
												.deleteDbEntry(country, key,
														"holiday2023",
														value + "^!");
										h = h.replace("^!", "").replace("^~", "");
									}

									inst.holidayMap2023.put(key, h);

								}
							} else {
								inst.holidayMap2023.remove(key);
								inst.dbHandler.deleteDbEntry(country, key, "holiday2023");
							}
						} else if (_year.equals("2022")) {
							String h = inst.holidayMap2022.get(key);
							h = h.replaceAll("(?<![^#])" + Pattern.quote(value) + "(?![^#^])", "");
							if (h.contains("^!") || h.contains("^~") || h.contains("#")) {
								if (h.length() <= 3) {
									inst.holidayMap2022.remove(key);
									inst.dbHandler.deleteDbEntry(country, key, "holiday2022");
								} else {
									h = h.replace("# ^!", "").replace("#^!", "")
											.replace("##", "#").replace("# #", "#")
											.replace("^!^!", "^!");
									if (h.startsWith("#")) {
										h = h.replaceFirst("#", "");
									}
									if (h.endsWith("#")) {
										h = h.substring(0, h.length() - 1);
									}
									if (inst.dbHandler.deleteDbEntry(country, key,
											"holiday2022", value) == 0) {
										inst.dbHandler
												.deleteDbEntry(country, key,
														"holiday2022",
														value + "^!");
										h = h.replace("^!", "").replace("^~", "");
									}

									inst.holidayMap2022.put(key, h);

								}
							} else {
								inst.holidayMap2022.remove(key);
								inst.dbHandler.deleteDbEntry(country, key, "holiday2022");
							}
						}
						// Runs after any Yes that reaches this point without an exception. A
						// failure anywhere above is caught and ignored, leaving the list row
						// already removed.
						inst.refreshCalendar();
						if (inst.tabLayout != null
								&& inst.tabLayout.getTabAt(0) != null) {
							inst.tabLayout.getTabAt(0).select();
						}
					} catch (Exception e) {

					}

					break;

				case DialogInterface.BUTTON_NEGATIVE:
					//No button clicked
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		// The prompt shows the rebuilt key, such as "Nov 05", not the entry text.
		builder.setMessage("Ar" + "e you sure to " + "delete entry" + " on " + key + "?").setPositiveButton("Yes", dialogClickListener)
		.setNegativeButton("No", dialogClickListener).show();

	}

	/**
	 * The match ignores case, and an unknown or null theme gives 0.
	 */
	public int getIndex(String givenTheme) {
		if (HomeFragment.THEME.Dark.name().equalsIgnoreCase(givenTheme))
			return 2;
		if (HomeFragment.THEME.Green.name().equalsIgnoreCase(givenTheme))
			return 1;
		return 0;
	}

	class MyFontSelectedListener implements AdapterView.OnItemSelectedListener {
		Manage instance;

		public MyFontSelectedListener(Manage manage) {
			instance = manage;
		}

		/**
		 * The item text must parse as an integer. Parsing happens before the try, so a non-number
		 * is not caught here.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			String str = parent.getItemAtPosition(pos).toString().trim();
			int newFontSize = Integer.parseInt(str);
			try {
				// Only a real change is saved and redrawn. initializeView sets the selection again,
				// and without this check that would repeat endlessly.
				if (HomeFragment.fontSize != newFontSize) {
					
						// The value is saved before the static field changes, so a failed save
						// leaves fontSize as it was.
						inst.dbHandler.updateMetaValue("font", str);
						HomeFragment.fontSize = newFontSize;
					
					initializeView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
	}

	class MyThemeSelectedListener implements AdapterView.OnItemSelectedListener {
		Manage instance;

		public MyThemeSelectedListener(Manage manage) {
			instance = manage;
		}

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			String str = parent.getItemAtPosition(pos).toString().trim();
			try {
				// Same guard as for font size: initializeView sets the theme selection again.
				if (!HomeFragment.theme.equalsIgnoreCase(str)) {
					
						inst.dbHandler.updateMetaValue("theme", str);
						HomeFragment.theme = str;
					
					initializeView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
	}
}
