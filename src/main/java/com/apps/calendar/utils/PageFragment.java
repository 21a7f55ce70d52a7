/*
 * Renders the displayed month's holidays as a table of rows, each with a day number and a
 * description, and returns the description of a selected day. The inflated view, the HomeFragment
 * reference, and the last selected row and scroll direction are all static, so showHolidays can be
 * called statically once onCreateView has run. Rows are styled by theme and by odd or even index.
 * Tapping either cell finds the matching calendar cell through CalendarAdapter and opens the home
 * fragment's popup for that date. After the rows are built, the scroll view moves according to
 * where the selected row sits compared with the previous selection.
 */
package com.apps.calendar.utils;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.calendar.CalendarAdapter;
import com.apps.calendar.MainActivity;
import com.apps.calendar.R;
import com.apps.calendar.fragment.HomeFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PageFragment extends Fragment {
    /**
     * Static, so showHolidays always fills the view of the most recently created PageFragment.
     */
    public static View calendarView;
    private static final String ARG_PAGE_NUMBER = "page_number";
    /**
     * Assigned in onCreateView even when null; showHolidays dereferences it without a check, so it
     * needs an earlier onCreateView that ran with a non-null MainActivity.homeFragment.
     */
    public static HomeFragment hf;
    /**
     * The 1-based index of the row last matched by dd, reset to 0 after a render in which no row
     * matched.
     */
    static int lastIndex;
    /**
     * Holds one of start, down, middown, midup or none, and decides how the scroller moves at the
     * end of showHolidays.
     */
    static String lastScroll = "start";

    public static PageFragment newInstance(int pageNumber) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_NUMBER, String.valueOf(pageNumber));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calendarView = inflater.inflate(R.layout.fragment_page_layout, container, false);
        hf = MainActivity.homeFragment;
        // With no home fragment there is no data, so the empty layout is returned.
        if (MainActivity.homeFragment == null) {
            return calendarView;
        }
        try {
            showHolidays(null);
        } catch (Exception e) {

        }
        return calendarView;
    }

    /**
     * dd is matched as a substring against each raw entry, and null highlights nothing. The method
     * returns the selected row's description (with # trimmed and the link possibly appended), or
     * "" when nothing matches, the view is not inflated, or the month has no list.
     */
    public static String showHolidays(final String dd) {
        if (calendarView == null) {
            return "";
        }
        TableLayout tl = calendarView.findViewById(R.id.holiholi);
        // The table is cleared before the list check, so a missing month list leaves it empty.
        tl.removeAllViews();
        if (hf.holidayOfTheMonth==null) {
            return "";
        }
        final int size = hf.holidayOfTheMonth.size();
        String holiString = "";
        int index = 0;
        for (String holi : hf.holidayOfTheMonth) {
            final TableRow tableRow = new TableRow(hf.calendarView.getContext());
            TextView dayView = new TextView(hf.calendarView.getContext());
            TextView descriptionView = new TextView(hf.calendarView.getContext());
            index = index + 1;
            // Entries have the form "<id>:<description>", where the id is a month abbreviation and
            // a day, as in "Dec 25"; the two markers are removed before splitting.
            holi = holi.replace("^!", "").replace("^~", "");
            final String onlyId = holi.split(":")[0].trim(); //on particular day
            // Only the text between the first and second colon becomes the description; an entry
            // with no colon throws here and ends the whole render.
            String description = holi.split(":")[1]; //on particular day
            // A row is drawn only if its id is a key in the map for the selected year, so any year
            // other than 2022 or 2023 draws no rows.
            boolean cont = false;
            if (hf._year.equals("2023")) {
                cont = hf.holidayMap2023.containsKey(onlyId);
            }
            if (hf._year.equals("2022")) {
                cont = hf.holidayMap2022.containsKey(onlyId);
            }
            if (cont) {
                // Trimming the outer # first stops the later #-to-<br /> replacement from adding
                // blank lines at either end.
                if (description.startsWith("#")) {
                    description = description.replaceFirst("#", "");
                }
                if (description.endsWith("#")) {
                    description = description.substring(0, description.length() - 1);
                }
                try {
                    // For India, the first row's text gets the install link only when the
                    // displayed month is today's month, but the view is made link-clickable for
                    // India in every month.
                    if (index == 1) {
                        if (hf._country != null && hf._country.equalsIgnoreCase("india")) {
                            int monthOfHoliday = hf.month.get(Calendar.MONTH);
                            Calendar cal = GregorianCalendar.getInstance();
                            int todaysMonth = cal.get(Calendar.MONTH);
                            if (monthOfHoliday == todaysMonth) {// showing only current month info.
                                description += "#<a href='https://play.google.com/store/apps/details?id=com.apps.calendarhin'>Install indian holiday calendar in hindi here</a>";
                            }
                            descriptionView.setClickable(true);
                            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                } catch (Exception e) {
                    //ok
                }
                // Odd rows (1, 3, …) use the base text colour, and even rows use an accent colour
                // on Dark and Green; Wood is black either way. Each # inside the description
                // becomes a line break.
                if (index % 2 == 1) {
                    if (hf.theme.equals(HomeFragment.THEME.Dark.name())) {
                        descriptionView.setText(Html.fromHtml("<font color='#FFFFFF'>" + "" + description.replace("#", "<br />") + "</font>"));
                    } else if (hf.theme.equals(HomeFragment.THEME.Green.name())) {
                        descriptionView.setText(Html.fromHtml("<font color='#000000'>" + "" + description.replace("#", "<br />") + "</font>"));
                    } else { // WOOD
                        descriptionView.setText(Html.fromHtml("<font color='#000000'>" + "" + description.replace("#", "<br />") + "</font>"));
                    }
                } else {
                    if (hf.theme.equals(HomeFragment.THEME.Dark.name())) {
                        descriptionView.setText(Html.fromHtml("<font color='#76ff03'>" + "" + description.replace("#", "<br />") + "</font>"));
                    } else if (hf.theme.equals(HomeFragment.THEME.Green.name())) {
                        descriptionView.setText(Html.fromHtml("<font color='#007f00'>" + "" + description.replace("#", "<br />") + "</font>"));
                    } else { // WOOD
                        descriptionView.setText(Html.fromHtml("<font color='#000000'>" + "" + description.replace("#", "<br />") + "</font>"));
                    }
                }

                // holi.contains(dd) tests the whole entry, so dd must be specific enough to hit
                // one row. The selected row is redrawn bold and underlined, replacing the colour
                // set above.
                if (dd != null && holi.contains(dd)) {
                    dayView.setBackgroundResource(R.drawable.border1);
                    if (hf.theme.equals(HomeFragment.THEME.Dark.name())) {
                        descriptionView.setText(Html.fromHtml("<b><u><font color='#76ff03'>" + "" + description.replace("#", "<br />") + "</font></u></b>"));
                    } else if (hf.theme.equals(HomeFragment.THEME.Green.name())) {
                        descriptionView.setText(Html.fromHtml("<b><u><font color='#000000'>" + "" + description.replace("#", "<br />") + "</font></u></b>"));
                    } else { // WOOD
                        descriptionView.setText(Html.fromHtml("<b><u><font color='#000000'>" + "" + description.replace("#", "<br />") + "</font></u></b>"));
                    }

                    // Take a list of size 20: index 3 gives start, and index 17 (at least 16)
                    // gives down. Moving from lastIndex 6 to index 10 gives middown, and a second
                    // downward move right after gives none. Repeated moves in the same direction
                    // therefore alternate between a page scroll and no scroll.
                    if (index <= 4) {
                        lastScroll = "start";
                    } else if (index >= size - 4) {
                        lastScroll = "down";
                    } else if (index > lastIndex) {
                        if (("middown").equals(lastScroll)) {
                            lastScroll = "none";
                        } else {
                            lastScroll = "middown";
                        }
                    } else if (("midup").equals(lastScroll)) {
                        lastScroll = "none";
                    } else {
                        lastScroll = "midup";
                    }
                    lastIndex = index;
                    // This becomes the method's return value.
                    holiString = description; //setting when day is selected
                }
                // This typeface is replaced below by the default bold face, and again by the
                // shared typeface when one is set.
                dayView.setTypeface(hf.typeface, Typeface.BOLD_ITALIC);
                dayView.setTextSize(hf.getTextSize() + 5);
                dayView.setPadding(15, 10, 10, 0);

                // The second word of the id is the day, so "Dec 25" shows "25".
                dayView.setText(onlyId.split(" ")[1]);
                dayView.setTextColor(Color.parseColor("#000000"));
                if (hf.theme.equals(HomeFragment.THEME.Dark.name())) {
                    dayView.setTextColor(Color.parseColor("#FFFFFF"));
                }
                dayView.setClickable(true);
                // The date key is built as yyyy-MM-dd from the year, the zero-padded displayed
                // month and the id's day. For example, 2023, month index 11 and day 25 give
                // "2023-12-25". The key's position in dayString picks the cell, and the cell's
                // on-screen position anchors the popup. A date that is not in dayString leads to
                // an exception that is swallowed, so no popup appears.
                dayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int daySince = CalendarAdapter.dayString.indexOf(hf._year + "-"
                                    + String.format("%02d", hf.month.get(Calendar.MONTH) + 1) + "-" + onlyId.split(" ")[1]);
                            View cellView = CalendarAdapter.positionToViewMap.get(daySince);
                            int[] location = new int[2];
                            // Get the x, y location and store it in the location[] array
                            // location[0] = x, location[1] = y.
                            cellView.getLocationOnScreen(location);
                            //Initialize the Point with x, and y positions
                            Point point = new Point();
                            point.x = location[0];
                            point.y = location[1];
                            String mm;
                            if (hf.month.get(Calendar.MONTH) + 1 < 10) {
                                mm = "0" + (hf.month.get(Calendar.MONTH) + 1);
                            } else {
                                mm = hf.month.get(Calendar.MONTH) + 1 + "";
                            }

                            String dty = (onlyId.split(" ")[1]) + "/" + (mm) + "/" + hf._year;
                            // The same date is parsed as dd/MM/yyyy only to get the weekday name
                            // in the default locale.
                            Date dt = new SimpleDateFormat("dd/MM/yyyy").parse(dty);
                            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // full name of the day of the week
                            String dayOfTheWeek = simpleDateformat.format(dt);
                            hf.showPopup(hf.getContext(), point, null, onlyId, dayOfTheWeek, daySince, cellView);
                        } catch (Exception ex) {
                        }
                    }
                });
                dayView.setTypeface(null, Typeface.BOLD);
                descriptionView.setSingleLine(false);
                descriptionView.setTextSize(hf.getTextSize() + 1);
                descriptionView.setPadding(15, 10, 10, 0);
                descriptionView.setGravity(Gravity.TOP | Gravity.LEFT);
                descriptionView.setClickable(true);
                // Repeats the day cell's lookup with its own copy of the date-building code; the
                // two copies must stay in step so both cells open the same popup.
                descriptionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String mm;
                            if (hf.month.get(Calendar.MONTH) + 1 < 10) {
                                mm = "0" + (hf.month.get(Calendar.MONTH) + 1);
                            } else {
                                mm = hf.month.get(Calendar.MONTH) + 1 + "";
                            }
                            String day = (onlyId.split(" ")[1]);
                            String dd = hf._year + "-" + mm + "-" + day;
                            int daySince = CalendarAdapter.dayString.indexOf(dd);
                            View cellView = CalendarAdapter.positionToViewMap.get(daySince);
                            int[] location = new int[2];
                            // Get the x, y location and store it in the location[] array
                            // location[0] = x, location[1] = y.
                            cellView.getLocationOnScreen(location);
                            //Initialize the Point with x, and y positions
                            Point point = new Point();
                            point.x = location[0];
                            point.y = location[1];
                            String dty = day + "/" + (mm) + "/" + hf._year;
                            Date dt = new SimpleDateFormat("dd/MM/yyyy").parse(dty);
                            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // full name of the day of the week
                            String dayOfTheWeek = simpleDateformat.format(dt);
                            hf.showPopup(hf.getContext(), point, null, onlyId, dayOfTheWeek, daySince, cellView);
                        } catch (Exception e) {
                            // OK
                        }

                    }
                });

                if (HomeFragment.typeface != null) {
                    dayView.setTypeface(HomeFragment.typeface);
                    descriptionView.setTypeface(HomeFragment.typeface);
                }
                tableRow.addView(dayView);
                tableRow.addView(descriptionView);

                HorizontalScrollView scrollView2 = calendarView.findViewById(R.id.scrollView2);
                // Green alternates two row colours by index parity. Wood, and every theme other
                // than Green or Wood, uses a drawable for both the row and the horizontal scroll
                // view.
                if (hf.theme.equals(HomeFragment.THEME.Green.name())) {
                    scrollView2.setBackgroundColor(Color.parseColor("#CCFF99"));
                    if (index % 2 == 0) {
                        tableRow.setBackgroundColor(Color.parseColor("#CCFF99"));
                    } else {
                        tableRow.setBackgroundColor(Color.parseColor("#E6EE9C"));
                    }
                } else if (hf.theme.equals(HomeFragment.THEME.Wood.name())) {
                    scrollView2.setBackgroundResource(R.drawable.try2);
                    tableRow.setBackgroundResource(R.drawable.try2);
                } else {
                    scrollView2.setBackgroundResource(R.drawable.try3);
                    tableRow.setBackgroundResource(R.drawable.try3);
                }
                tl.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
            }
        }
        // When no row was selected, the state resets so the next render starts at the top and the
        // next selection counts as a downward move from 0.
        if (holiString.length() == 0) {
            lastScroll = "start";
            lastIndex = 0;
        }
        final ScrollView scroller = calendarView.findViewById(R.id.scrollView1);
        scroller.setFillViewport(true);
        // Full scrolls are posted so they run after the new rows have been laid out, while page
        // scrolls run at once; none leaves the position as it is.
        if (("start").equals(lastScroll)) {
            scroller.post(new Runnable() {
                public void run() {
                    scroller.fullScroll(View.FOCUS_UP);
                }
            });
        } else if (("down").equals(lastScroll)) {
            scroller.post(new Runnable() {
                public void run() {
                    scroller.fullScroll(View.FOCUS_DOWN);
                }
            });
        } else if (("middown").equals(lastScroll)) {
            scroller.pageScroll(View.FOCUS_DOWN);
        } else if (("midup").equals(lastScroll)) {
            scroller.pageScroll(View.FOCUS_UP);
        }
        return holiString;
    }
}
