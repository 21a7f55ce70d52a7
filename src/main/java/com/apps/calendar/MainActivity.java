/*
 * Hosts the calendar screens in one content frame and switches among them through an animated
 * slide-out menu. onCreate shows HomeFragment, builds the menu item list and hands both to
 * ViewAnimator, which calls back onSwitch when an item is picked and addViewToContainer to fill
 * the drawer. Menu picks and search-suggestion intents both end in replaceFragment, which plays a
 * circular reveal over a snapshot and swaps the fragment. The static homeFragment is shared: the
 * menu, suggestion search and date picker all steer it to a date through
 * Utility.showCalendarForData.
 */
package com.apps.calendar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.apps.calendar.fragment.HomeFragment;
import com.apps.calendar.fragment.Manage;
import com.apps.calendar.utils.CitySuggestionProvider;
import com.apps.calendar.utils.Constants;
import com.apps.calendar.utils.Utility;
import com.google.firebase.messaging.FirebaseMessaging;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import yalantis.com.sidemenu.interfaces.Resourceble;
import yalantis.com.sidemenu.interfaces.ScreenShotable;
import yalantis.com.sidemenu.model.SlideMenuItem;
import yalantis.com.sidemenu.util.ViewAnimator;

public class MainActivity extends AppCompatActivity implements ViewAnimator.ViewAnimatorListener {
    /**
     * Menu titles; onSwitch matches the chosen item's name against these exact strings, so an item
     * whose name matches none of them falls through to a fresh home screen.
     */
    public static final String DEL = "Calendar Settings";
    public static final String HOME = "Calendar";
    public static final String TODAY = "The Day Today";
    public static final String ADD = "Add New Event";
    public static final String NEWS = "Trending News";
    public static final String HOLIDAYDETAIL = "Holiday Details";
    /**
     * Single shared instance reused across menu switches, search results and the date picker;
     * onSwitch creates a new one only when this is null.
     */
    public static HomeFragment homeFragment;
    /**
     * Assigned the news title in onSwitch each time that item is chosen.
     */
    public static String viewType="Trending News";
    /**
     * Position of the last menu item chosen, which onNewIntent reuses as the vertical origin of
     * the reveal animation.
     */
    int currPos;
    private SearchView mSearchView;
    static final int DATE_DIALOG_ID = 999;
    private DrawerLayout drawerLayout;
    private LinearLayout linearLayout;
    private List<SlideMenuItem> list = new ArrayList<SlideMenuItem>();//Items of the custom navigation drawer
    private ViewAnimator viewAnimator;
    private ShareActionProvider shareActionProvider;
    private int res = R.mipmap.ic_launcher;
    private ActionBarDrawerToggle drawerToggle;
    private MenuItem searchMenuItem;
    /**
     * Both callbacks return false, so the SearchView keeps its default handling and a submitted
     * query goes out as a search intent to the searchable configuration set in
     * onCreateOptionsMenu.
     */
    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);//Add main layout to context

        //Set default screen -> HomeFragment
        homeFragment = new HomeFragment();
        // The home fragment must exist before createMenuList, which reads its text size, and
        // before the ViewAnimator is built with it as the first screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment).commit();

        drawerLayout = findViewById(R.id.drawer_layout);//Main Layout
        // A transparent scrim leaves the content unshaded while the drawer is open.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        linearLayout = findViewById(R.id.left_drawer);//Drawer layout(empty)
        // Tapping empty space in the drawer container closes the drawer.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });
        // The toggle is created before viewAnimator, but its slide callback only uses viewAnimator
        // once the drawer moves, after onCreate has finished.
        setActionBar();//Sets ActionBar
        createMenuList();//Set navigation items using SlideMenuItem

        createFirebaseSubscription();
        //Create viewAnimator
        viewAnimator = new ViewAnimator<MainActivity>(this, list, homeFragment, drawerLayout, this);

    }

    /**
     * Subscribes this install to a fixed push topic; any failure is printed and ignored, so
     * startup continues.
     */
    private void createFirebaseSubscription() {
        try {

            FirebaseMessaging.getInstance().subscribeToTopic("calendarHolidayCalendarE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the six drawer entries in display order: home, today, holiday details, news, add and
     * settings, each with a title, a system icon, the shared typeface and one text size.
     */
    private void createMenuList() {
        // The typeface is loaded from a bundled font asset only once and cached on HomeFragment,
        // so later menus and screens reuse it.
        if(HomeFragment.typeface==null){
            HomeFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/a2.ttf");
        }
        // Menu text is seven smaller than the home fragment's size, e.g. 20 gives 13.
        int textSize = homeFragment.getTextSize()-7;

        SlideMenuItem homeItem = new SlideMenuItem(HOME, android.R.drawable.ic_menu_my_calendar,HomeFragment.typeface,textSize);
        list.add(homeItem);
        SlideMenuItem todayItem = new SlideMenuItem(TODAY, android.R.drawable.ic_menu_my_calendar,HomeFragment.typeface,textSize);
        list.add(todayItem);
        SlideMenuItem detailsItem = new SlideMenuItem(HOLIDAYDETAIL, android.R.drawable.ic_menu_info_details,HomeFragment.typeface,textSize);
        list.add(detailsItem);
        SlideMenuItem newsItem = new SlideMenuItem(NEWS, android.R.drawable.ic_menu_info_details,HomeFragment.typeface,textSize);
        list.add(newsItem);

        SlideMenuItem addItem = new SlideMenuItem(ADD, android.R.drawable.ic_input_add,HomeFragment.typeface,textSize);
        list.add(addItem);
        SlideMenuItem settingsItem = new SlideMenuItem(DEL, android.R.drawable.ic_menu_info_details,HomeFragment.typeface,textSize);
        list.add(settingsItem);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A typed search only shows a toast; navigation happens when a suggestion is picked, which
        // arrives as a view intent.
        String query = intent.getStringExtra(SearchManager.QUERY);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Toast.makeText(this, "Check suggestion list while searching: " + intent.getStringExtra(SearchManager.QUERY), Toast.LENGTH_LONG).show();
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // The last path segment of the suggestion data is an index into
            // CitySuggestionProvider.holidays, giving the holiday's name.
            String sectionId = intent.getData().getLastPathSegment();
            String holiday=CitySuggestionProvider.holidays.get(Integer.parseInt(sectionId));
            String dt=null;
            // The 2023 map is searched first, and a match counts only if its month is not earlier
            // than the month the calendar currently shows, so dates in or after the displayed
            // month are preferred.
            int year=2023;
            for(Map.Entry<String,String> entry:homeFragment.holidayMap2023.entrySet()){
                if(entry.getValue().equals(holiday)){
                    // Keys are a month name and a day separated by a space; Constants.getMonthInt
                    // turns the first token into a month number.
                    int monthInt=Integer.parseInt(Constants.getMonthInt(entry.getKey().split(" ")[0]));
                    if(homeFragment.month.get(Calendar.MONTH)<=monthInt){
                        dt=entry.getKey();
                        break;
                    }
                }
            }
            // With no such match, the first 2022 entry with the same name is used and the year
            // switches to 2022.
            if(dt==null){
                for(Map.Entry<String,String> entry:homeFragment.holidayMap2022.entrySet()){
                    if(entry.getValue().equals(holiday)){
                        dt=entry.getKey();
                        year=2022;
                        break;
                    }
                }
            }
            // A holiday found in neither map leaves the screen unchanged.
            if(dt==null){
                return;
            }
            // For a key such as '<month> 25' the day is 25, and the month number is reduced by one
            // at the call below, matching the zero-based month the date picker passes to the same
            // call.
            int month=Integer.parseInt(Constants.getMonthInt(dt.split(" ")[0]));
            int day=Integer.parseInt(dt.split(" ")[1]);
            // The home fragment is put back in the content frame first, using the last menu
            // position as the reveal origin.
            replaceFragment(homeFragment,currPos);
            try {
                // If moving to that date throws, the same day one year later is tried; a second
                // failure is only printed.
                Utility.showCalendarForData(year, month - 1, day,homeFragment);
            }catch (Exception ex){
                try {

                    Utility.showCalendarForData(year+1,month-1,day,homeFragment);
                }catch (Exception exx){
                    exx.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the toolbar as action bar and attaches a drawer toggle whose callbacks build and clear
     * the menu views.
     */
    private void setActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Clearing the container on close makes the next slide rebuild the animated items
                // from scratch.
                linearLayout.removeAllViews();
                linearLayout.invalidate();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Items are built once per opening, when the drawer is more than 60% out and the
                // container is still empty; showMenuContent adds each view through
                // addViewToContainer.
                if (slideOffset > 0.6 && linearLayout.getChildCount() == 0)
                    viewAnimator.showMenuContent();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state after restore, using the toggle created in
        // onCreate.
        drawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Two items open store listings by package id, one opens About and one ends the process;
        // every item, matched or not, is reported as handled.
        switch (item.getItemId()) {
            case R.id.ad_free:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.apps.calendarnew"));
                startActivity(intent);
                break;
            case R.id.like:
                Intent intentRate = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.apps.calendar"));
                startActivity(intentRate);
                break;
            case R.id.about:
                startActivity(new Intent(this, About.class));
                break;
            case R.id.exit:
                exitApp();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        // Everything below sits in one try, so a failure anywhere, such as an unexpected search
        // view layout, silently skips the rest, including the share intent.
        try {

                // Set up SearchView
                final SearchView searchView =
                        (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));

            searchView.setOnQueryTextListener(listener);
                // Set up SearchableInfo
                SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                // Search suggestions and submissions are routed through the searchable
                // configuration declared for this activity.
                ComponentName cn = new ComponentName(this, MainActivity.class);
                SearchableInfo searchableInfo = searchManager.getSearchableInfo(cn);
                searchView.setSearchableInfo(searchableInfo);



            // Keeps the search field expanded instead of collapsed to an icon.
            searchView.setIconifiedByDefault(false);
            // Walks the SearchView's internal children by fixed index to reach its text field:
            // child 0, its child 2, then child 1, then child 0; a different layout makes a cast
            // fail and lands in the catch.
            View searchplate = searchView.getChildAt(0);
            LinearLayout searchPlateLinearLayout1 = (LinearLayout) searchplate;

            LinearLayout two = (LinearLayout) searchPlateLinearLayout1.getChildAt(2);
            LinearLayout three = (LinearLayout) two.getChildAt(1);
            AutoCompleteTextView autoComplete = (AutoCompleteTextView) three.getChildAt(0);

// Set the input text color

            autoComplete.setTextColor(Color.WHITE);
            autoComplete.setHintTextColor(Color.WHITE);
            autoComplete.setDropDownBackgroundResource(R.drawable.aaa);

            final MenuItem shareItem = menu.findItem(R.id.menu_item_share);
                // The provider must be stored before setIntent, which calls it.
                shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

            // Set a default share intent
            String link = "https://play.google.com/store/apps/details?id=" + getPackageName();

            // The share text embeds a store link built from this app's package name.
            setIntent("Hey, check this nice and simple holiday calendar app at " + link);
            } catch (Exception e) {

            }
        return true;
    }

    /**
     * Wraps the text in a plain-text send intent for the share provider, so it needs
     * shareActionProvider already set by onCreateOptionsMenu.
     */
    private void setIntent(String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Make sure you call setShareIntent on the action provider
        shareActionProvider.setShareIntent(shareIntent);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is shown, every title is replaced by a span that colours its full
        // length white.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String title = item.getTitle().toString();
            Spannable spannableTitle = new SpannableString(title);
            spannableTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spannableTitle);
        }
        return true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        exitApp();
    }

    public void exitApp(){
        finish();
        // After finish, the whole process is killed, so nothing else in it keeps running.
        android.os.Process.killProcess(android.os.Process.myPid());

    }



    /**
     * Plays a circular reveal on the content frame from x 0, y topPosition out to the larger of
     * its width and height (1080 by 1920 gives radius 1920) over 500 ms, with the passed screen's
     * bitmap shown on the overlay. It then swaps in the same object, cast to Fragment, and adds
     * the change to the back stack. Any exception is swallowed, and the argument is returned
     * either way.
     */
    private ScreenShotable replaceFragment(ScreenShotable screenShotable, int topPosition) {
        try {

            res = R.mipmap.ic_launcher;
            View view = findViewById(R.id.content_frame);
            int finalRadius = Math.max(view.getWidth(), view.getHeight());
            SupportAnimator animator =
                    ViewAnimationUtils.createCircularReveal(view, 0, topPosition, 0, finalRadius);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(500);

            findViewById(R.id.content_overlay).setBackgroundDrawable(new BitmapDrawable(getResources(), screenShotable.getBitmap()));
            animator.start();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = (Fragment) screenShotable;
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);

            transaction.commit();
        } catch (Exception e) {


        }

        return screenShotable;
    }


    @Override
    public ScreenShotable onSwitch(Resourceble slideMenuItem, ScreenShotable screenShotable, int position) {
        currPos=position;
        try {

            switch (slideMenuItem.getName()) {
                case HOME:
                    // Home and Add reuse the shared fragment: it is pointed at today's year and
                    // month, swapped in, then refreshed.
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        int year=calendar.get(Calendar.YEAR);
                        int month=calendar.get(Calendar.MONTH);
                        homeFragment.setGoToMonth(year,month);
                    }
                    ScreenShotable homeScreen = replaceFragment(homeFragment, position);
                    homeFragment.refreshCalendar();
                    return homeScreen;

                case ADD:
                    if (homeFragment == null) {
                            homeFragment = new HomeFragment();

                    } else {
                        Calendar calendar = Calendar.getInstance();
                        int year=calendar.get(Calendar.YEAR);
                        int month=calendar.get(Calendar.MONTH);
                        homeFragment.setGoToMonth(year,month);
                    }
                    ScreenShotable addScreen = replaceFragment(homeFragment, position);

                    homeFragment.refreshCalendar();
                    // Add then opens the date picker, and the chosen date moves the calendar
                    // through datePickerListener.
                    showDialog(DATE_DIALOG_ID);
                    return addScreen;
                case TODAY:
                    // The other items get a new fragment on every selection.
                    return replaceFragment(new TodayHolidayDetailsFragment(), position);
                case HOLIDAYDETAIL:
                    return replaceFragment(new AllHolidayFragment(), position);
                case NEWS:
                    viewType="Trending News";
                    return replaceFragment(new VratKathaFragment(), position);
                case DEL:
                    return replaceFragment(new Manage(), position);

            }
        }catch (Exception ex){}

        // Reached when no name matches or a step above throws; a new home fragment is shown
        // instead of the shared one.
        return replaceFragment(new HomeFragment(), position);
    }
    /**
     * Pops one back-stack entry if there is one, otherwise falls back to default back handling.
     */
    public  void onBackPressed(){
        if(getFragmentManager().getBackStackEntryCount()>0){
            getFragmentManager().popBackStack();
        }else{
            super.onBackPressed();
        }
    }
    @Override
    public void disableHomeButton() {
        getSupportActionBar().setHomeButtonEnabled(false);

    }

    /**
     * Listener callback from ViewAnimator; enabling the home button also closes the drawer.
     */
    @Override
    public void enableHomeButton() {
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerLayout.closeDrawers();
    }

    /**
     * Receives each animated menu view from ViewAnimator and stacks it in the drawer container.
     */
    @Override
    public void addViewToContainer(View view) {
        linearLayout.addView(view);
    }


    /**
     * Moves the shared home calendar to the picked date, passing the picker's zero-based month
     * unchanged; failures are ignored.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when a date is set in the dialog, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            try {

                Utility.showCalendarForData(selectedYear,selectedMonth,selectedDay,homeFragment);
            }catch (Exception ex){

            }
        }
    };

    /**
     * Only DATE_DIALOG_ID yields a dialog: a date picker starting at today. Any other id returns
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month =calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        switch (id) {
            case DATE_DIALOG_ID:
                // set date picker Dialog
                return new DatePickerDialog(this, datePickerListener, year, month,
                        dayOfMonth);

        }
        return null;
    }

}
