/*
 * Builds today's screen when its view is created. It formats today's weekday and date and looks up
 * today's holidays in the year map of the shared HomeFragment instance. It also styles the three
 * text views with that instance's theme, typeface and text size. The weekday and then each holiday
 * title go, in that order, to WikiFetchDetailsTask along with the details view; the task is
 * started only after the header and holiday lines are set.
 */
package com.apps.calendar;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.calendar.fragment.HomeFragment;
import com.apps.calendar.fragment.WikiFetchDetailsTask;
import com.apps.calendar.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

/**
 * The Day Today: today's weekday and date, its holidays, then the details of the weekday and of
 * each holiday. Like its siblings it gives no screenshot.
 */
public class TodayHolidayDetailsFragment extends Fragment implements ScreenShotable {

    private View todayView;
    /**
     * Read when the fragment object is constructed, so the home screen's onCreate must already
     * have run. Otherwise this is null, and initializeToday throws, which onCreateView catches and
     * prints.
     */
    final HomeFragment inst = HomeFragment.activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        todayView = inflater.inflate(R.layout.today_holiday_details, container, false);
        try {
            initializeToday();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todayView;
    }

    public void initializeToday() {
        Calendar today = Calendar.getInstance();
        String weekDay = new SimpleDateFormat("EEEE").format(today.getTime());
        String date = new SimpleDateFormat("d MMMM yyyy").format(today.getTime());
        // Map keys are "Mon dd", e.g. "Dec 05"; only the bundled years have a map.
        String key = Constants.getMonthName(today.get(Calendar.MONTH) + 1) + " "
                + new SimpleDateFormat("dd").format(today.getTime());
        // Outside 2022 and 2023, yearMap gives null, so holidays stays null and the screen says
        // there is no holiday.
        Map<String, String> map = inst.yearMap(String.valueOf(today.get(Calendar.YEAR)));
        String holidays = map == null ? null : map.get(key);

        LinearLayout layout = todayView.findViewById(R.id.today_fragment);
        TextView top = todayView.findViewById(R.id.today_top);
        TextView holidayView = todayView.findViewById(R.id.today_holidays);
        TextView details = todayView.findViewById(R.id.today_details);
        // Black text on the try2 background unless the stored theme is Dark; Green gets the same
        // look as Wood here.
        int textColour = Color.parseColor("#000000");
        if (HomeFragment.THEME.Dark.name().equals(HomeFragment.theme)) {
            layout.setBackgroundResource(R.drawable.try3);
            textColour = Color.parseColor("#FFFFFF");
        } else {
            layout.setBackgroundResource(R.drawable.try2);
        }
        for (TextView tv : new TextView[]{top, holidayView, details}) {
            tv.setTextColor(textColour);
            tv.setTypeface(HomeFragment.typeface);
            tv.setTextSize(inst.getTextSize());
        }
        top.setText(weekDay + ", " + date);

        List<String> queries = new ArrayList<String>();
        queries.add(weekDay);
        // A value made only of separators and spaces, such as "#" or "# #", counts as no holiday.
        if (holidays == null || holidays.replace("#", "").trim().isEmpty()) {
            holidayView.setText("No holiday today");
        } else {
            StringBuilder lines = new StringBuilder();
            // Each non-blank piece becomes one query, trimmed but with its markers kept, and one
            // display line with the markers removed. For example, "Christmas Day#Family dinner^!"
            // gives the queries "Christmas Day" and "Family dinner^!" and the lines "Christmas
            // Day" and "Family dinner".
            for (String holiday : holidays.split("#")) {
                if (holiday.trim().length() > 0) {
                    queries.add(holiday.trim());
                    lines.append(Constants.translateQuery(holiday)).append("\n");
                }
            }
            // trim drops the newline after the last line.
            holidayView.setText(lines.toString().trim());
        }
        new WikiFetchDetailsTask(queries, details, inst.getTextSize(), true, true).execute();
    }

    @Override
    public void takeScreenShot() {

    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }
}
