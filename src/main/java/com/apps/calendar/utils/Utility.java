/*
 * Static helpers shared by the calendar screens. They read device calendar events into four
 * parallel static lists, format epoch milliseconds as yyyy-MM-dd, download a bitmap, move the home
 * calendar to a date and open its popup, pull one day's holiday text, fill a list adapter with
 * date-sorted holiday lines, build a tiled background, and flatten the 2022 and 2023 holiday maps
 * into "date:::text" records. getAllHolidays produces the record format that
 * fillListAdapterWithHolidays parses. Holiday text uses # between lines and carries ^! and ~!
 * markers, which several methods strip.
 */
package com.apps.calendar.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.apps.calendar.CalendarAdapter;
import com.apps.calendar.R;
import com.apps.calendar.fragment.HomeFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class Utility {
    /**
     * Parallel lists: index i in each of the four refers to the same event. All four are cleared
     * and refilled by readCalendarEvent.
     */
    public static ArrayList<String> nameOfEvent = new ArrayList<String>();
    public static ArrayList<String> startDates = new ArrayList<String>();
    public static ArrayList<String> endDates = new ArrayList<String>();
    public static ArrayList<String> descriptions = new ArrayList<String>();

    /**
     * Queries every event from the calendar provider, with no filter or sort, which needs the
     * READ_CALENDAR permission. It returns the shared nameOfEvent list itself, not a copy.
     */
    public static ArrayList<String> readCalendarEvent(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse("content://com.android.calendar/events");
        String selection = null;
        String[] selectionArgs = null;
        Cursor mCursor = cr.query(uri, new String[]{CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events.EVENT_LOCATION},
                selection, selectionArgs,
                null);
        try {
            // Columns are read by their position in the projection: 1 is the title, 2 the
            // description, 3 the start and 4 the end. The loop runs exactly getCount times.
            mCursor.moveToFirst();
            String CNames[] = new String[mCursor.getCount()];
            nameOfEvent.clear();
            startDates.clear();
            endDates.clear();
            descriptions.clear();
            for (int i = 0; i < CNames.length; i++) {
                nameOfEvent.add(mCursor.getString(1));
                // Start and end are epoch milliseconds stored as text. A recurring event stores a
                // duration instead of an end, so its end date stays null.
                startDates.add(getDate(Long.parseLong(mCursor.getString(3))));
                endDates.add(mCursor.getString(4) != null ? getDate(Long.parseLong(mCursor.getString(4))) : null);
                descriptions.add(mCursor.getString(2));
                CNames[i] = mCursor.getString(1);
                mCursor.moveToNext();
            }
        } finally {
            // The cursor is closed even if parsing a start value throws, but that exception still
            // reaches the caller.
            mCursor.close();
        }
        return nameOfEvent;
    }

    /**
     * Uses the default time zone and a new formatter on each call, so the same instant can give
     * different dates in different zones.
     */
    public static String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns null for a null URL or for any failure, including an image that cannot be decoded.
     * Only the read has a 5-second timeout; connecting uses the default timeout.
     */
    public static Bitmap getBitmapfromUrl(String imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setReadTimeout(5000 /* milliseconds */);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * gotomonth is zero-based (0 is January) and gotoday is 1-based; years outside 2022 and 2023
     * only show a toast.
     */
    public static void showCalendarForData(int gotoyear, int gotomonth, int gotoday, HomeFragment homeFragment) throws Exception {
        if (gotoyear > 2023 || gotoyear < 2022) {
            Toast.makeText(homeFragment.getContext(), "Only event/holiday for 2022-2023 are supported!", Toast.LENGTH_SHORT).show();
            return;
        }

        int pos;
        String mm;
        String dd;
        // For gotomonth 2 and gotoday 7 in 2023, mm is "03", dd is "07" and dty is "07/03/2023",
        // which is parsed only to get the weekday name.
        int ii= gotomonth+ 1;
        if(ii<10){
            mm = "0" + ii;
        }else{
            mm = ii+"";
        }

        if(gotoday<10){
            dd = "0" + gotoday;
        }else{
            dd = gotoday + "";
        }

        String dty = dd + "/" + (mm) + "/" + gotoyear;
        Date dt = new SimpleDateFormat("dd/MM/yyyy").parse(dty);
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // full name of the day of the week
        String dayOfTheWeek = simpleDateformat.format(dt);
        // The cell is looked up in the month that is currently shown, not the target month, using
        // the target day. Day 31 is looked up as 30, so "2023-01-31" becomes "2023-01-30".
        int cy = homeFragment.month.get(Calendar.YEAR);
        int cm = homeFragment.month.get(Calendar.MONTH) + 1;//because 0 to 11
        String cMonth;
        if(cm<10){
            cMonth = "0" + cm;
        }else{
            cMonth = cm + "";
        }

        String cD = gotoday + "";
        if(gotoday<10){
            cD = "0" + gotoday;
        }

        String dateVal = cy + "-" + cMonth + "-" + cD;
        if (gotoday == 31) {
            dateVal = cy + "-" + cMonth + "-" + 30;
        }
        pos = CalendarAdapter.dayString.indexOf(dateVal);
        // If the date is not found, the lookup or getLocationOnScreen fails and the exception goes
        // to the caller before anything changes.
        View v = CalendarAdapter.positionToViewMap.get(pos);
        int[] location = new int[2];
        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        v.getLocationOnScreen(location);
        //Initialize the Point with x, and y positions
        Point point = new Point();
        point.x = location[0];
        point.y = location[1];
        // Produces a key such as "2023_03_07".
        String occasion = gotoyear + "_" + mm + "_" + dd;
        // The cell is highlighted and its position captured before the calendar switches month and
        // refreshes; the popup then uses that earlier position.
        v.setBackgroundResource(R.drawable.calendar_cel_selectl);
        homeFragment.setGoToMonth(gotoyear, gotomonth);
        homeFragment.refreshCalendar();
        homeFragment.showPopup(homeFragment.getContext(), point, occasion, Constants.getMonthName(gotomonth + 1) + " " + dd, dayOfTheWeek, pos, v);
    }

    /**
     * The last entry whose date matches wins, and a matching entry without exactly one colon
     * clears any text found earlier. For example, "Dec 25:#Christmas#" with mDate "Dec 25" returns
     * "Christmas". ~! is removed and ^! becomes a space.
     */
    public static String getHolidayForDay(String mDate, ArrayList<String> mHolidaysList) {
        String holiStrin = ""; //on particular day
        for (String name : mHolidaysList) {
            String[] split = name.split(":");
            String holi = split[0]; //date
            if (holi.trim().equals(mDate.trim())) {
                if (split.length == 2) {
                    holiStrin = split[1];
                } else {
                    holiStrin = "";
                    continue;
                }
            }
        }
        if (holiStrin.startsWith("#")) {
            holiStrin = holiStrin.replaceFirst("#", "");
        }
        if (holiStrin.endsWith("#")) {
            holiStrin = holiStrin.substring(0, holiStrin.length() - 1);
        }
        holiStrin = holiStrin.replace("~!", "").replace("^!", " ");
        return holiStrin;
    }

    /**
     * Records are split on ":::". Lines that do not split into exactly two parts are skipped, and
     * unparsable dates are printed and skipped. The TreeMap sorts by date and keeps only the last
     * text for each date. Each non-empty #-separated part becomes its own item, so
     * "25-12-2023:::#Xmas#Party" adds two lines, each in the form "25 <month name> 2023<:>text".
     */
    public static void fillListAdapterWithHolidays(ArrayList<String> holidays, ArrayAdapter<String> mListViewAdapter) {
        SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
        Map<Date, String> holidayMap = new TreeMap<Date, String>();
        for (String s : holidays) {
            String[] names = s.split(":::");
            if (names.length == 2) {
                try {
                    Date d = mdformat.parse(names[0]);
                    holidayMap.put(d, names[1]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        for (Map.Entry<Date, String> entry : holidayMap.entrySet()) {
            String name = entry.getValue();
            name = name.replace("^!", "");
            Calendar cal;
            try {

                cal = Calendar.getInstance();
                cal.setTime(entry.getKey());
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                String monthName = Constants.getMonthName(month);
                int date = cal.get(Calendar.DATE);
                String[] sp = name.split("#");
                for (String t : sp) {
                    if (t.length() > 0) {
                        mListViewAdapter.add(date + " " + monthName + " " + year + "<:>" + t);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * In portrait the bitmap is rotated 90 degrees. The tile repeats horizontally and mirrors
     * vertically.
     */
    public static BitmapDrawable getTileBackground(Resources resources, boolean isPortraitOrientation, int resid) {
        Bitmap bitmapOrig = BitmapFactory.decodeResource(resources, resid);
        if (isPortraitOrientation) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmapOrig = Bitmap.createBitmap(bitmapOrig, 0, 0, bitmapOrig.getWidth(), bitmapOrig.getHeight(), matrix, true);
        }
        BitmapDrawable backgroundTile = new BitmapDrawable(resources, bitmapOrig);
        backgroundTile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
        return backgroundTile;
    }

    /**
     * From 2023, only October to December are included; every entry in the 2022 map is. onlyFav
     * keeps entries whose text contains ^!, and the marker stays in the text. Records are joined
     * with ### and then split again, so an empty result is a list holding one empty string, which
     * fillListAdapterWithHolidays skips.
     */
    public static ArrayList<String> getAllHolidays(boolean onlyFav, HomeFragment hf) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : hf.holidayMap2023.entrySet()) {
            String[] split = entry.getKey().split(" ");
            if (("Dec".equals(split[0])) || ("Nov".equals(split[0])) || ("Oct".equals(split[0]))) {
                if (onlyFav) {
                    if (entry.getValue().contains("^!")) {
                        sb.append(split[1]);
                        sb.append("-");
                        sb.append(Constants.getMonthInt(split[0]));
                        sb.append("-2023");
                        sb.append(":::");
                        sb.append(entry.getValue());
                        sb.append("###");
                    }
                } else {
                    sb.append(split[1]);
                    sb.append("-");
                    sb.append(Constants.getMonthInt(split[0]));
                    sb.append("-2023");
                    sb.append(":::");
                    sb.append(entry.getValue());
                    sb.append("###");
                }
            }
        }

        for (Map.Entry<String, String> entry : hf.holidayMap2022.entrySet()) {
            String[] split = entry.getKey().split(" ");
            if (onlyFav) {
                if (entry.getValue().contains("^!")) {
                    sb.append(split[1]);
                    sb.append("-");
                    sb.append(Constants.getMonthInt(split[0]));
                    sb.append("-2022");
                    sb.append(":::");
                    sb.append(entry.getValue());
                    sb.append("###");
                }
            } else {
                sb.append(split[1]);
                sb.append("-");
                sb.append(Constants.getMonthInt(split[0]));
                sb.append("-2022");
                sb.append(":::");
                sb.append(entry.getValue());
                sb.append("###");
            }
        }
        return new ArrayList<>(Arrays.asList(sb.toString().split("###")));
    }
}
