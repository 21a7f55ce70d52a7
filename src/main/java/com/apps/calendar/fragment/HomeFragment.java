/*
 * Drives the month view. onCreate opens the database, reads the stored theme, font size and
 * country, and builds each year's day-to-holidays map and the shown month's holiday list.
 * onCreateView wires the grid, the three spinners, the tab pager and the ad, then calls
 * refreshCalendar. refreshCalendar is the one place that rebuilds the grid adapter from month,
 * holidayOfTheMonth and the favourite days, so every change of month, country, theme or events
 * ends with it. The maps are live and shared: yearMap hands them out, and showPopup adds new
 * events to both the database and the map.
 */
package com.apps.calendar.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.apps.calendar.CalendarAdapter;
import com.apps.calendar.R;
import com.apps.calendar.custom_views.MyPopupWindow;
import com.apps.calendar.database.DatabaseHandler;
import com.apps.calendar.database.DbEntry;
import com.apps.calendar.utils.Constants;
import com.apps.calendar.utils.PageAdapter;
import com.apps.calendar.utils.PageFragment;
import com.apps.calendar.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

/**
 * The Calendar home screen: the month grid, the month, theme and country spinners and the
 * Holidays, Favorites and News tabs. Every other screen reads its maps, month and country.
 */
public class HomeFragment extends Fragment implements ScreenShotable {
    /**
     * Theme names are stored and compared as text, so these names must match the items of
     * Constants.getListOfThemes.
     */
    public enum THEME {Wood, Green, Dark}

    /**
     * The live instance, the shared typeface, and the theme and font size from the meta table.
     */
    public static HomeFragment activity;
    public static Typeface typeface;
    /**
     * Wood only until onCreate replaces it with the meta value.
     */
    public static String theme = THEME.Wood.name();
    public static int fontSize = 13;
    /**
     * Hidden by its listener when an ad fails to load, so no empty area is left.
     */
    public static AdView adView;

    public DatabaseHandler dbHandler;
    /**
     * Replaced in onCreate by the stored country; every holiday lookup and every added event uses
     * it.
     */
    public String _country = "USA";
    /**
     * The shown month's year as text, "2022" or "2023" for the bundled data; refreshCalendar
     * re-derives it from month.
     */
    public String _year;
    /**
     * The month on screen, starting at the current date.
     */
    public GregorianCalendar month = new GregorianCalendar();
    /**
     * Day "Mon dd" -> that day's holidays for the country, joined with "#", markers kept.
     */
    public Map<String, String> holidayMap2023 = new HashMap<String, String>();
    public Map<String, String> holidayMap2022 = new HashMap<String, String>();
    /**
     * Day keys ("Mon dd") of favourite days, with no year attached; favouriteDays checks them
     * against the shown year's map.
     */
    public Set<String> favList = new HashSet<String>();
    /**
     * "Mon dd : holidays" for each holiday day of the shown month, in day order.
     */
    public ArrayList<String> holidayOfTheMonth = new ArrayList<String>();
    public View calendarView;
    public TabLayout tabLayout;

    private GridView gridView;
    private CalendarAdapter adapter;
    private Spinner monthSpinner;
    private Spinner themeSpinner;
    private ArrayAdapter<String> monthAdapter;
    private Bitmap bitmap;

    /**
     * The order matters: dbHandler must exist before the meta reads, and _country and _year must
     * be set before loadHolidays and getHolidaysOfMonth. A non-numeric font value makes parseInt
     * throw here. No view exists yet, so only data is prepared.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        dbHandler = new DatabaseHandler(getContext());
        theme = dbHandler.getMetaValue("theme");
        fontSize = Integer.parseInt(dbHandler.getMetaValue("font"));
        _country = dbHandler.getMetaValue("country");
        _year = String.valueOf(month.get(Calendar.YEAR));
        loadHolidays();
        holidayOfTheMonth = getHolidaysOfMonth();
    }

    /**
     * An exception during setup is only printed, and the possibly half-wired view is still
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calendarView = inflater.inflate(R.layout.home, container, false);
        try {
            initializeHome();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendarView;
    }

    private void initializeHome() {
        gridView = calendarView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each grid cell's date string splits into year, month and day, so "2023-12-05"
                // gives "2023", "12" and "05". The day part is used as-is in the key, so "Dec 05"
                // matches the zero-padded map keys.
                String[] date = CalendarAdapter.dayString.get(position).split("-");
                // Cells of the previous and next month only fill the grid.
                if (Integer.parseInt(date[1]) != month.get(Calendar.MONTH) + 1) {
                    return;
                }
                String dayKey = Constants.getMonthName(Integer.parseInt(date[1])) + " " + date[2];
                // GregorianCalendar months are zero-based, hence the minus one.
                Calendar day = new GregorianCalendar(Integer.parseInt(date[0]),
                        Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                String dayOfWeek = new SimpleDateFormat("EEEE").format(day.getTime());
                int[] location = new int[2];
                // The cell's top-left screen position anchors the popup.
                v.getLocationOnScreen(location);
                // The cell is highlighted and the holiday tab is pointed at the day before the
                // popup opens.
                adapter.setSelected(v, position);
                PageFragment.showHolidays(dayKey);
                // A null occasion makes the popup use the shown year.
                showPopup(getContext(), new Point(location[0], location[1]), null, dayKey, dayOfWeek, position, v);
            }
        });

        // 24 items, January 2022 to December 2023, so a bundled month sits at (year - 2022) * 12 +
        // monthIndex: March 2023 is at 14.
        List<String> months = new ArrayList<String>();
        for (int year = 2022; year <= 2023; year++) {
            for (String name : Constants.Months) {
                months.add(name + " " + year);
            }
        }
        monthSpinner = calendarView.findViewById(R.id.month_spinner);
        // The fragment sets each spinner's choice itself: no saved position may bring back an old one.
        monthSpinner.setSaveEnabled(false);
        monthAdapter = spinnerAdapter(months);
        monthSpinner.setAdapter(monthAdapter);
        selectMonth();
        // Attached only after the first selection is made.
        monthSpinner.setOnItemSelectedListener(new MyMonthSelectedListener(this));

        List<String> themes = Constants.getListOfThemes("#000000");
        themeSpinner = calendarView.findViewById(R.id.home_theme_spinner);
        themeSpinner.setSaveEnabled(false);
        themeSpinner.setAdapter(spinnerAdapter(themes));
        // indexOf gives -1 for a stored value not in the list, and Math.max then falls back to the
        // first item.
        themeSpinner.setSelection(Math.max(0, themes.indexOf(theme)), false);
        themeSpinner.setOnItemSelectedListener(new MyThemeSelectedListener(this));

        List<String> countries = Arrays.asList(getResources().getStringArray(R.array.countries));
        Spinner countrySpinner = calendarView.findViewById(R.id.country_spinner);
        countrySpinner.setSaveEnabled(false);
        countrySpinner.setAdapter(spinnerAdapter(countries));
        countrySpinner.setSelection(Math.max(0, countries.indexOf(_country)), false);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String country = parent.getItemAtPosition(pos).toString();
                // Picking the current country does nothing, so repeating it rewrites no meta row
                // and reloads nothing.
                if (!country.equals(_country)) {
                    // The choice is saved first, then _country is set before loadHolidays reads by
                    // it, and refreshCalendar rebuilds the grid from the new maps.
                    dbHandler.updateMetaValue("country", country);
                    _country = country;
                    loadHolidays();
                    refreshCalendar();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ViewPager viewPager = calendarView.findViewById(R.id.viewpager);
        viewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
        tabLayout = calendarView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        String[] titles = getResources().getStringArray(R.array.tabs);
        // Titles are set by index, so the tabs array may not hold more items than the pager has
        // pages; an extra title makes getTabAt return null.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }

        // A failure setting up the ad is printed and does not stop the call to refreshCalendar
        // below.
        try {
            adView = calendarView.findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    adView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last because it needs gridView, tabLayout and the month spinner set above.
        refreshCalendar();
    }

    /**
     * The items are copied into a new ArrayList because ArrayAdapter.add needs a growable list.
     * The countries list from Arrays.asList would throw on add, and selectMonth adds to the month
     * adapter.
     */
    private ArrayAdapter<String> spinnerAdapter(List<String> items) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, new ArrayList<String>(items));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return spinnerAdapter;
    }

    /**
     * Shows the month on the spinner without calling its listener. A month outside the bundled
     * years gets its own item.
     */
    private void selectMonth() {
        // For example, March 2024 is not among the 24 bundled items, so it is appended to the end
        // and selected there.
        String label = Constants.Months.get(month.get(Calendar.MONTH)) + " " + month.get(Calendar.YEAR);
        if (monthAdapter.getPosition(label) < 0) {
            monthAdapter.add(label);
        }
        AdapterView.OnItemSelectedListener listener = monthSpinner.getOnItemSelectedListener();
        monthSpinner.setOnItemSelectedListener(null);
        monthSpinner.setSelection(monthAdapter.getPosition(label), false);
        monthSpinner.setOnItemSelectedListener(listener);
    }

    /**
     * Reads both years' holidays of the country and the favourite days from the db.
     */
    void loadHolidays() {
        // Both maps are rebuilt from the db, replacing whatever they held, including events added
        // in memory since the last load.
        holidayMap2023 = toDayMap(dbHandler.getAllDbEntrysForCountry(DatabaseHandler.TABLE_HOLIDAYS23, _country));
        holidayMap2022 = toDayMap(dbHandler.getAllDbEntrysForCountry(DatabaseHandler.TABLE_HOLIDAYS22, _country));
        favList = dbHandler.getFavDbEntrysYear();
    }

    /**
     * Rows of the same day are joined with "#" in list order: rows for "Dec 25" with "Christmas
     * Day" and "Family dinner^!" give "Christmas Day#Family dinner^!". No rows give an empty map.
     */
    private Map<String, String> toDayMap(List<DbEntry> entries) {
        Map<String, String> map = new HashMap<String, String>();
        for (DbEntry entry : entries) {
            String holidays = map.get(entry.getDay());
            map.put(entry.getDay(), holidays == null ? entry.getHoliday() : holidays + "#" + entry.getHoliday());
        }
        return map;
    }

    /**
     * The holiday map of a year, or null outside the bundled years.
     */
    public Map<String, String> yearMap(String year) {
        // The maps themselves are returned, so a caller that puts into one changes what the grid
        // shows after the next refresh.
        if ("2023".equals(year)) {
            return holidayMap2023;
        }
        return "2022".equals(year) ? holidayMap2022 : null;
    }

    private ArrayList<String> getHolidaysOfMonth() {
        // A TreeMap orders the zero-padded keys by text, which within one month is day order: "Dec
        // 05" comes before "Dec 25".
        Map<String, String> sorted = new TreeMap<String, String>();
        Map<String, String> map = yearMap(_year);
        String monthName = Constants.getMonthName(month.get(Calendar.MONTH) + 1);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // The three-letter prefix picks the shown month; a year without a map leaves the
                // list empty.
                if (entry.getKey().startsWith(monthName)) {
                    sorted.put(entry.getKey(), entry.getKey() + " : " + entry.getValue());
                }
            }
        }
        return new ArrayList<String>(sorted.values());
    }

    /**
     * The shown month's days whose holidays carry the favourite marker.
     */
    private Set<String> favouriteDays() {
        Set<String> days = new HashSet<String>();
        Map<String, String> map = yearMap(_year);
        // A day counts only if the shown year's map has text for it that holds "^!"; the set is
        // empty outside the bundled years.
        for (String day : favList) {
            if (map != null && map.get(day) != null && map.get(day).contains("^!")) {
                days.add(day);
            }
        }
        return days;
    }

    /**
     * The stored font size plus 7, so the default 13 gives 20.
     */
    public int getTextSize() {
        return fontSize + 7;
    }

    /**
     * Moves to the first day of a month; monthOfYear is zero-based.
     */
    public void setGoToMonth(int year, int monthOfYear) {
        // Only moves the month; nothing on screen changes until refreshCalendar runs.
        month = new GregorianCalendar(year, monthOfYear, 1);
        _year = String.valueOf(year);
    }

    public void refreshCalendar() {
        // _year follows month every time, so it is right however month was changed.
        _year = String.valueOf(month.get(Calendar.YEAR));
        holidayOfTheMonth = getHolidaysOfMonth();
        // Before the view is built, only the month's list is refreshed.
        if (gridView == null) {
            return;
        }
        // Any theme value that is neither Dark nor Green gets the Wood look.
        if (THEME.Dark.name().equals(theme)) {
            calendarView.setBackgroundResource(R.drawable.try3);
            tabLayout.setTabTextColors(Color.LTGRAY, Color.WHITE);
        } else if (THEME.Green.name().equals(theme)) {
            calendarView.setBackgroundColor(Color.parseColor("#CCFF99"));
            tabLayout.setTabTextColors(Color.DKGRAY, Color.BLACK);
        } else {
            calendarView.setBackgroundResource(R.drawable.try2);
            tabLayout.setTabTextColors(Color.DKGRAY, Color.BLACK);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A new adapter each time, sized from the screen and fed the month, its holiday lines, the
        // favourite days and the theme.
        adapter = new CalendarAdapter(calendarView.getContext(), month, holidayOfTheMonth, favouriteDays(),
                metrics.widthPixels, metrics.heightPixels, theme, getTextSize());
        gridView.setAdapter(adapter);
        // Keeps the month spinner on the shown month, adding a label for months outside the
        // bundled years.
        selectMonth();
        // Passes null, where a cell tap passes that day's key.
        PageFragment.showHolidays(null);
        // getChildFragmentManager throws when the fragment is not attached, hence the isAdded
        // check; each Favorite page then rebuilds through initializeFav.
        if (isAdded()) {
            for (Fragment page : getChildFragmentManager().getFragments()) {
                if (page instanceof Favorite) {
                    ((Favorite) page).initializeFav();
                }
            }
        }
    }

    /**
     * A popup with the day and its holidays, where an event can be added to the day. occasion
     * ("yyyy_MM_dd") gives the year when the day was picked by date; a tap passes null.
     */
    public void showPopup(final Context context, Point point, String occasion, final String dayKey,
                          String dayOfWeek, int position, View cell) {
        // An occasion such as "2023_12_05" gives "2023"; a tap uses the shown year.
        final String year = occasion != null ? occasion.split("_")[0] : _year;
        View layout = LayoutInflater.from(context).inflate(R.layout.popup, null);
        final MyPopupWindow popup = new MyPopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        ((TextView) layout.findViewById(R.id.popup_day)).setText(dayOfWeek + ", " + dayKey + " " + year);
        // Looked up in the shown month's list, so the day must belong to the shown month. The
        // day's "#"-joined holidays are shown one per line, and an empty result shows the
        // no_holiday text.
        String holidays = Utility.getHolidayForDay(dayKey, holidayOfTheMonth).trim();
        ((TextView) layout.findViewById(R.id.popup_holidays)).setText(
                holidays.isEmpty() ? getString(R.string.no_holiday) : holidays.replace("#", "\n"));
        final EditText eventText = layout.findViewById(R.id.popup_event);
        layout.findViewById(R.id.popup_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String event = eventText.getText().toString().trim();
                // Events can only be added to a year that has a map: an empty event, or a year
                // outside 2022-2023, only shows a toast.
                Map<String, String> map = yearMap(year);
                if (event.isEmpty() || map == null) {
                    Toast.makeText(context, map == null ? "Only event/holiday for 2022-2023 are supported!"
                            : "Type the event to add", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An added event is a favourite, so it carries the "^!" marker.
                DbEntry entry = new DbEntry();
                entry.setCountry(_country);
                entry.setCode("");
                entry.setDay(dayKey);
                entry.setHoliday(event + "^!");
                // Any year but 2023 goes to the 2022 table; only 2022 can get here, since other
                // years have no map.
                dbHandler.addEntry(entry, "2023".equals(year) ? DatabaseHandler.TABLE_HOLIDAYS23 : DatabaseHandler.TABLE_HOLIDAYS22);
                String holidaysOfDay = map.get(dayKey);
                // Joined the same way as in toDayMap, so the map matches what a reload from the db
                // would build.
                map.put(dayKey, holidaysOfDay == null ? entry.getHoliday() : holidaysOfDay + "#" + entry.getHoliday());
                // favList is a set, so adding a day twice keeps one key.
                favList.add(dayKey);
                popup.dismiss();
                // The popup is dismissed first, then the grid is rebuilt so the new favourite
                // shows.
                refreshCalendar();
            }
        });
        layout.findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Shown at the tapped cell's screen position with no gravity, so x and y are used as
        // given.
        popup.showAtLocation(calendarView, Gravity.NO_GRAVITY, point.x, point.y);
    }

    @Override
    public void takeScreenShot() {
        // Bitmap.createBitmap throws on a zero size, so before layout nothing is drawn and the
        // previous bitmap, or null, stays.
        if (calendarView != null && calendarView.getWidth() > 0 && calendarView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(calendarView.getWidth(), calendarView.getHeight(), Bitmap.Config.ARGB_8888);
            calendarView.draw(new Canvas(bitmap));
        }
    }

    @Override
    public Bitmap getBitmap() {
        // Each call draws a fresh capture before returning it.
        takeScreenShot();
        return bitmap;
    }
}
