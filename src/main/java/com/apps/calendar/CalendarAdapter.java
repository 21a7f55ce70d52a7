/*
 * Fills a month grid with one cell per day, including the trailing days of the previous month and
 * the leading days of the next. refreshDays writes yyyy-MM-dd strings into the static dayString
 * list, starting firstDay − 1 days before the 1st, and then rebuilds holidayNumbers from
 * holidayOfTheMonth. getView uses these lists to size and theme each cell, grey out days outside
 * the month, colour the first and last columns and holidays, show a six-character holiday label,
 * add a star for favourites, and highlight the current date. setSelected remembers the last
 * highlighted cell so that its normal background can be restored.
 */
package com.apps.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.apps.calendar.fragment.HomeFragment;
import com.apps.calendar.utils.Constants;
import com.apps.calendar.utils.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Static, and replaced by every constructor, so all instances read the list built by the most
     * recently created adapter.
     */
    public static List<String> dayString;

    /**
     * Maps a grid position to the last view that getView returned for it. Entries are overwritten
     * when cells are rebound and are never removed by this class.
     */
    public static Map<Integer, View> positionToViewMap = new HashMap<Integer, View>();

    /**
     * Calendar.DAY_OF_WEEK of the 1st, where Sunday is 1. If it is 4 (Wednesday), cells 0–2 hold
     * the previous month and cell 3 holds the 1st.
     */
    public int firstDay;
    public GregorianCalendar pmonth; // calendar instance for previous month
    /**
     * calendar instance for previous month for getting complete view
     */
    public GregorianCalendar pmonthmaxset;
    DateFormat df;
    /**
     * The previous month's last day minus (firstDay − 1). The grid starts on the day after this
     * one.
     */
    int calMaxP;
    int maxWeeknumber;
    int mnthlength;
    String itemvalue;
    int maxP;
    int lastWeekDay;
    int leftDays;
    public int width;
    public int height;

    String theme;

    public int txtSize;

    private View previousView;
    /**
     * Together with previousView, this identifies the highlighted cell so that setSelected can
     * give it back its parity-based background.
     */
    private Integer previousPos = null;

    ArrayList<String> holidayNumbers;

    private Calendar month;

    ArrayList<String> holidayOfTheMonth;
    Set<String> favOfTheMonth;

    /**
     * month keeps a reference to monthCalendar, so the caller's calendar is moved to day 1 as
     * well. selectedDate is cloned before that change, so curentDateString keeps the original day.
     * refreshDays needs holidayOfTheMonth to be assigned already, because setHolidayNumbers
     * iterates over it.
     */
    public CalendarAdapter(Context c, GregorianCalendar monthCalendar,
                           ArrayList<String> holidayOfTheMonth, Set<String> favOfTheMonth, int width,
                           int height, String theme, int txtSize) {

        dayString = new ArrayList<String>();
        month = monthCalendar;
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        mContext = c;
        month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<String>();
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        curentDateString = df.format(selectedDate.getTime());
        this.holidayOfTheMonth = holidayOfTheMonth;
        this.favOfTheMonth = favOfTheMonth;
        this.width = width;
        this.height = height;
        this.theme = theme;
        this.txtSize = txtSize;
        refreshDays();
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    String curentDateString;

    private GregorianCalendar selectedDate;
    private Context mContext;

    private ArrayList<String> items;

    /**
     * Pads single-character entries with a zero, so "5" becomes "05". The list passed in is
     * changed in place and then stored.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    /**
     * holidayNumbers is not rebuilt here. The new list only affects the day-number matching after
     * refreshDays runs, although getView reads labels from it straight away by index.
     */
    public void setHolidayOfTheMonth(ArrayList<String> holidayOfTheMonth) {
        this.holidayOfTheMonth = holidayOfTheMonth;
    }

    /**
     * Always maxWeeknumber × 7, for example 35 or 42 cells.
     */
    public int getCount() {
        return dayString.size();
    }

    public Object getItem(int position) {
        return dayString.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {

            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);

        }

        LinearLayout layout = v.findViewById(R.id.itemx);
        // Each cell is one seventh of the width and one sixteenth of the height. For example, 1080
        // × 1920 gives 154 × 120.
        int cellWidth = (width / 7);
        int cellHeight = (height / 16);
        if (height > 650) {
            cellWidth = (width / 7);
            cellHeight = (height / 16);
        }
        layout.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));

        TextView dayView = v.findViewById(R.id.date);
        TextView holi = v.findViewById(R.id.holi);
        if (HomeFragment.typeface != null) {
            dayView.setTypeface(HomeFragment.typeface, Typeface.BOLD);
            holi.setTypeface(HomeFragment.typeface);
        }
        // Views are recycled, so the label is cleared before this cell's state is applied.
        holi.setText("");
        // Backgrounds alternate with the parity of the position, using tiles from Utility for Dark
        // and Wood and two flat colours for every other theme.
        if (theme.equals(HomeFragment.THEME.Dark.name())) {
            holi.setTextColor(Color.parseColor("#FFFFFF"));
            if (position % 2 == 0) {
                v.setBackground(Utility.getTileBackground(mContext.getResources(), true, R.drawable.try3));
            } else {
                v.setBackground(Utility.getTileBackground(mContext.getResources(), false, R.drawable.try3));
            }
        } else if (theme.equals(HomeFragment.THEME.Wood.name())) {
            holi.setTextColor(Color.parseColor("#000000"));
            if (position % 2 == 0) {
                v.setBackground(Utility.getTileBackground(mContext.getResources(), true, R.drawable.try2));
            } else {
                v.setBackground(Utility.getTileBackground(mContext.getResources(), false, R.drawable.try2));
            }
        } else {
            holi.setTextColor(Color.parseColor("#000000"));
            if (position % 2 == 0) {
                v.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                v.setBackgroundColor(Color.parseColor("#CCFF99"));
            }
        }

        // For "2023-03-05", dateParts[1] is "03" and theday is "5" once leading zeros are
        // stripped, which matches the format of holidayNumbers.
        String[] dateParts = dayString.get(position).split("-");
        String theday = dateParts[2].replaceFirst("^0*", "");

        // Set only for column 0 or for an in-month holiday. Greyed cells never get it, so they
        // never show a holiday label even when their day number matches.
        boolean changeColor = false;
        // Cells before firstDay with a day above 1 belong to the previous month. Cells past
        // position 28 outside the shown month belong to the next month. Both are greyed and made
        // non-clickable, and both checks come before the holiday checks.
        if ((Integer.parseInt(theday) > 1) && (position < firstDay)) {
            dayView.setTextColor(Color.GRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);
        }

        else if ((Integer.parseInt(dateParts[1]) != month.get(Calendar.MONTH) + 1) && (position > 28)) {
            dayView.setTextColor(Color.GRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);
        }else if (position % 7 == 0) {
            changeColor = true;
            if (theme.equals(HomeFragment.THEME.Dark.name())) {
                dayView.setTextColor(Color.parseColor("#00FF7F"));
            } else if (theme.equals(HomeFragment.THEME.Wood.name())) {
                dayView.setTextColor(Color.parseColor("#037d50"));
            } else {
                dayView.setTextColor(Color.parseColor("#FF0000"));
            }
        }
        else if (holidayNumbers.contains(theday)) {
            changeColor = true;
            if (theme.equals(HomeFragment.THEME.Dark.name())) {
                dayView.setTextColor(Color.parseColor("#00FF7F"));
            } else if (theme.equals(HomeFragment.THEME.Wood.name())) {
                dayView.setTextColor(Color.parseColor("#037d50"));
            } else {
                dayView.setTextColor(Color.parseColor("#FF0000"));
            }
        } else {
            // Column 6 (Saturday) gets the accent colour but not changeColor, so a Saturday shows
            // a label only if it is a holiday, which the branch above already handled.
            if (position % 7 == 6) {
                if (theme.equals(HomeFragment.THEME.Dark.name())) {
                    dayView.setTextColor(Color.parseColor("#00FF7F"));
                } else if (theme.equals(HomeFragment.THEME.Wood.name())) {
                    dayView.setTextColor(Color.parseColor("#037d50"));
                } else {
                    dayView.setTextColor(Color.parseColor("#FF0000"));
                }
            } else {
                if (theme.equals(HomeFragment.THEME.Dark.name())) {
                    dayView.setTextColor(Color.parseColor("#FFFFFF"));
                } else if (theme.equals(HomeFragment.THEME.Green.name())) {
                    dayView.setTextColor(Color.parseColor("#6B02E3"));
                } else {
                    dayView.setTextColor(Color.parseColor("#000000"));
                }
            }
        }

        // Comparing full date strings means only the cell for the adapter's starting date is
        // highlighted, not the same day in a neighbouring month.
        if (dayString.get(position).equals(curentDateString)) {
            setSelected(v, position);
        }
        dayView.setText(theday);
        dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize + 1);
        holi.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize - 8);

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(dayView, 1, 50, 1, TypedValue.COMPLEX_UNIT_DIP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holi, 1, 50, 1, TypedValue.COMPLEX_UNIT_DIP);

        boolean isTablet = false;
        try {
            isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        } catch (Exception e) {
        }
        // On tablets these sizes replace the sp sizes set above. setTextSize without a unit also
        // uses sp.
        if (isTablet) {
            dayView.setTextSize(txtSize + 5);
            holi.setTextSize(txtSize - 5);
        }


        // holidayNumbers was built in the same order as holidayOfTheMonth, so this index picks the
        // matching entry. For a duplicate day, the first entry wins.
        int index = holidayNumbers.indexOf(theday);

        if (holidayNumbers.contains(theday)) {
            if (changeColor) {
                // The name is the text after the first ':', cut to 6 characters, so "Independence"
                // becomes "Indepe". The "^!" and "^~" markers are removed after the cut, which can
                // shorten the label further.
                String holiName = holidayOfTheMonth.get(index).trim().split(":")[1].trim();
                String name = holiName.length() > 6 ? holiName.substring(0, 6) : holiName;
                name = name.replace("^!", "");
                name = name.replace("^~", "");
                holi.setText(name);
            }
        }

        String totalDate = dayString.get(position);
        // dateParts[2] keeps its leading zero, so favourites must be keyed as month name plus "
        // 05".
        String monthAndDate = Constants.getMonthName(Integer.parseInt(dateParts[1]))
                + " " + dateParts[2];

        // The star goes to the right of the number. The else branch clears it, because a recycled
        // view may still carry one.
        if (favOfTheMonth.contains(monthAndDate)) {

            dayView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.sstt, 0);
            dayView.setCompoundDrawablePadding(1);
        } else {
            dayView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    0, 0);
        }

        positionToViewMap.put(position, v);

        return v;
    }

    /**
     * Restores the previous cell's background using the same parity rule as getView, then applies
     * the selection drawable and records this cell. The first call has nothing to restore.
     */
    public View setSelected(View view, int pos) {
        if (previousPos != null && previousView != null) {
            if (theme.equals(HomeFragment.THEME.Dark.name())) {
                if (previousPos % 2 == 0) {
                    previousView.setBackground(Utility.getTileBackground(mContext.getResources(), true, R.drawable.try3));
                } else {
                    previousView.setBackground(Utility.getTileBackground(mContext.getResources(), false, R.drawable.try3));
                }
            } else if (theme.equals(HomeFragment.THEME.Wood.name())) {
                if (previousPos % 2 == 0) {
                    previousView.setBackground(Utility.getTileBackground(mContext.getResources(), true, R.drawable.try2));
                } else {
                    previousView.setBackground(Utility.getTileBackground(mContext.getResources(), false, R.drawable.try2));
                }
            } else {
                if (previousPos % 2 == 0) {
                    previousView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    previousView.setBackgroundColor(Color.parseColor("#CCFF99"));
                }
            }
        }


        if (theme.equals(HomeFragment.THEME.Dark.name())) {
            view.setBackgroundResource(R.drawable.calendar_cel_selectl);
        } else {
            view.setBackgroundResource(R.drawable.border1);
        }
        previousView = view;
        previousPos = pos;
        return view;
    }

    /**
     * Takes the second space-separated token of each entry and strips its leading zeros, so "05"
     * becomes "5". An entry without a space throws.
     */
    private void setHolidayNumbers() {
        holidayNumbers = new ArrayList<>();
        for (String str : holidayOfTheMonth) {
            String[] date = str.split(" ");
            holidayNumbers.add(date[1].replaceFirst("^0*", ""));
        }
    }

    /**
     * Rebuilds the grid for month. It depends on pmonth being cloned before getMaxP moves it to
     * the previous month, and on pmonthmaxset being cloned after that move.
     */
    public void refreshDays() {
        // clear items
        items.clear();
        dayString.clear();
        pmonth = (GregorianCalendar) month.clone();
        // month start day. ie; sun, mon, etc
        firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
        // finding number of weeks in current month.
        int monthNumber, yearNumber;

        monthNumber = month.get(GregorianCalendar.MONTH);
        yearNumber = month.get(GregorianCalendar.YEAR);

        if ((monthNumber == Calendar.JANUARY) && (yearNumber == 2023)) {
            maxWeeknumber = 6;
        } else if ((monthNumber == Calendar.MAY) && (yearNumber == 2023)) {
            maxWeeknumber = 6;
        } else if ((monthNumber == Calendar.OCTOBER) && (yearNumber == 2023)) {
            maxWeeknumber = 6;
        } else if ((monthNumber == Calendar.JANUARY) && (yearNumber == 2022)) {
            maxWeeknumber = 6;
        } else if ((monthNumber == Calendar.APRIL) && (yearNumber == 2022)) {
            maxWeeknumber = 5;
        } else if ((monthNumber == Calendar.JULY) && (yearNumber == 2022)) {
            maxWeeknumber = 6;
        } else if ((monthNumber == Calendar.OCTOBER) && (yearNumber == 2022)) {
            maxWeeknumber = 6;
        } else {

            // Months that start Sunday to Wednesday get 5 rows, and the rest use the calendar's
            // own week count. For example, a month starting on Wednesday has 3 leading cells plus
            // at most 31 days, which fits in 35.
            if (firstDay < Calendar.THURSDAY) {
                maxWeeknumber = 5;
            } else {
                maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
            }
        }

        mnthlength = maxWeeknumber * 7;
        maxP = getMaxP(); // previous month maximum day 31,30....
        // If firstDay is 4 and the previous month has 28 days, calMaxP is 25 and the grid starts
        // on the 26th. If firstDay is 1, the start date is maxP + 1, which the lenient calendar
        // rolls over to the 1st of the shown month.
        calMaxP = maxP - (firstDay - 1);
        /**
         * Calendar instance for getting a complete gridview including the three
         * month's (previous,current,next) dates.
         */
        pmonthmaxset = (GregorianCalendar) pmonth.clone();
        /**
         * setting the start date as previous month's required date.
         */
        pmonthmaxset.set(GregorianCalendar.DATE, calMaxP + 1);

        // Formats and then advances one day per cell, so the dates run without gaps across month
        // boundaries.
        for (int n = 0; n < mnthlength; n++) {

            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(GregorianCalendar.DATE, 1);
            dayString.add(itemvalue);

        }

        setHolidayNumbers();

    }

    /**
     * Moves pmonth to the previous month and returns its length. January wraps to December of the
     * previous year. Because month was set to day 1, subtracting a month cannot overflow, as it
     * might from the 31st.
     */
    private int getMaxP() {
        int maxP;
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {

            pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            pmonth.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        return maxP;
    }

}
