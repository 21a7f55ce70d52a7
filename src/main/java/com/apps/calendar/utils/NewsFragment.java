/*
 * Shows a news page in the pager: it inflates the shared page layout, themes its table and scroll
 * view from the home fragment, puts a single "Loading" row in the table, and hands that table to
 * an async fetcher. refreshNews can run again later; each call clears the table first, so rows are
 * replaced rather than stacked. Theme, text size, typeface and country all come from the
 * HomeFragment reached through MainActivity.homeFragment, which must be set before a refresh gets
 * past the null-view check.
 */
package com.apps.calendar.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.calendar.MainActivity;
import com.apps.calendar.NewsFetcherAsyncTask;
import com.apps.calendar.R;
import com.apps.calendar.fragment.HomeFragment;

public class NewsFragment extends Fragment {
    /**
     * Argument key; the page number is stored as a string, and nothing in this class reads it
     * back.
     */
    private static final String ARG_PAGE_NUMBER = "page_number1";
    /**
     * Stays null until onCreateView inflates the layout, which is what refreshNews checks before
     * touching any view.
     */
    public View calendarView;
    public static NewsFragment newInstance(int pageNumber) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_NUMBER, String.valueOf(pageNumber));
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calendarView = inflater.inflate(R.layout.fragment_page_layout, container, false);
        // A null MainActivity.homeFragment makes refreshNews throw at the theme check; swallowing
        // it still returns the inflated, unthemed layout.
        try {
            refreshNews();
        } catch (Exception ex){
            //OK
        }
        return calendarView;
    }

    public void refreshNews() {
        // Covers calls made before onCreateView, such as the one PageAdapter makes right after
        // newInstance.
        if (calendarView == null) {
            return;
        }
        HomeFragment homeFragment = MainActivity.homeFragment;
        TableLayout showHolidaysContainer = calendarView.findViewById(R.id.holiholi);
        final ScrollView scroller = calendarView.findViewById(R.id.scrollView1);
        // Dark and the default theme use drawable backgrounds, and Green uses a flat colour; the
        // table and its scroll view always get the same background.
        if (homeFragment.theme.equals(HomeFragment.THEME.Dark.name())) {
            showHolidaysContainer.setBackgroundResource(R.drawable.try3);
            scroller.setBackgroundResource(R.drawable.try3);
        } else if (homeFragment.theme.equals(HomeFragment.THEME.Green.name())) {
            showHolidaysContainer.setBackgroundColor(Color.parseColor("#CCFF99"));
            scroller.setBackgroundColor(Color.parseColor("#CCFF99"));
        } else {
            showHolidaysContainer.setBackgroundResource(R.drawable.try2);
            scroller.setBackgroundResource(R.drawable.try2);
        }
        showHolidaysContainer.removeAllViews();
        // The rows are built with the home fragment's view context, not this fragment's own.
        TableRow holidaysAll = new TableRow(homeFragment.calendarView.getContext());
        TextView holidays = new TextView(homeFragment.calendarView.getContext());
        // One point smaller than the home fragment's text size.
        holidays.setTextSize(homeFragment.getTextSize() - 1);

        // White text only on Dark and black otherwise, to contrast with the backgrounds chosen
        // above.
        if (homeFragment.theme.equals(HomeFragment.THEME.Dark.name())) {
            holidays.setText(Html.fromHtml("<b>&sect;  <font color='#FFFFFF'> Loading . . . </font></b>"));
        } else {
            holidays.setText(Html.fromHtml("<b>&sect;  <font color='#000000'> Loading . . . </font></b>"));
        }
        if (HomeFragment.typeface != null) {
            holidays.setTypeface(HomeFragment.typeface);
        }

        holidaysAll.addView(holidays);
        showHolidaysContainer.addView(holidaysAll, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        // Each refresh starts a new task, passing it the table that now holds only the loading
        // row, the "News" label and the home fragment's country.
        new NewsFetcherAsyncTask(showHolidaysContainer, "News", getContext(), homeFragment._country).execute();
    }
}
