/*
 * Shows a news or info screen chosen by the static MainActivity.viewType, which it reads again
 * each time the view is created. onCreateView inflates the layout into rootView, and
 * initializeView then fills the header, image and table body and themes them from HomeFragment's
 * static font, typeface and theme. Only "Trending News" gets an image and body rows; those rows
 * are loaded by a NewsFetcherAsyncTask. A banner ad is requested last. The ScreenShotable methods
 * do nothing, and getBitmap returns null.
 */
package com.apps.calendar;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.calendar.fragment.HomeFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

public class VratKathaFragment extends Fragment implements ScreenShotable {


    public AdView adView;

    private View rootView;

    private String viewType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept in a field because initializeView finds every child through it. An
        // exception during setup is printed, and the view is still returned, perhaps only half
        // filled.
        rootView = inflater.inflate(R.layout.var_vrat_katha, container, false);

        try {
            initializeView(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void initializeView(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null viewType makes the String switch in setImage throw NullPointerException before
        // the header is set; onCreateView's catch absorbs it.
        viewType = MainActivity.viewType;
        String top = getTopViewString(viewType);
        LinearLayout fragment = rootView.findViewById(R.id.news_fragment);
        TextView topTextView = rootView.findViewById(R.id.vrat_katha_top);
        ImageView imageView = rootView.findViewById(R.id.vrat_katha_image);
        setImage(viewType, imageView);
        // The header is four points larger than the shared body size; for example, 13 gives 17.
        topTextView.setTextSize(HomeFragment.fontSize + 4);
        topTextView.setText(Html.fromHtml(top));
        topTextView.setTypeface(HomeFragment.typeface);
        TableLayout tableLayoutKatha = rootView.findViewById(R.id.vrat_katha_detail);
        setBody(tableLayoutKatha, viewType);
        // Only the exact string "Dark" picks the dark background with white text. Any other theme,
        // null included, gets the light one.
        if ("Dark".equals(HomeFragment.theme)) {
            fragment.setBackgroundResource(R.drawable.try3);
            topTextView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            fragment.setBackgroundResource(R.drawable.try2);
            topTextView.setTextColor(Color.parseColor("#000000"));
        }
        try {
            // Each fragment keeps its own banner. The listener hides it when loading fails and
            // shows it once an ad loads.
            adView = rootView.findViewById(R.id.adView3);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    adView.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setImage(String viewType, ImageView imageView) {
        switch (viewType) {
            case "Trending News":
                imageView.setBackgroundResource(R.drawable.news);
                break;
        }
    }

    private String getTopViewString(String viewType) {
        // "Trending News" gets the breaking-news header with a tap hint. Every other value, null
        // included, gets the weekday-history header.
        String top = "Trending News".equals(viewType) ? "<b><br/>Breaking News </b>" + "<br/>-click on item to see in detail<br/>" : "<b><br/> History of the Week Days </b><br/>";
        return top;
    }

    private void setBody(TableLayout tableLayoutKatha, String viewType) {
        // Old rows are cleared first so that rebuilding the view does not stack a second set. The
        // fetch task fills the table later, using the country held by the home fragment.
        tableLayoutKatha.removeAllViews();
        switch (viewType) {
            case "Trending News":
                new NewsFetcherAsyncTask(tableLayoutKatha, "Trending News", this.getContext(), MainActivity.homeFragment._country).execute();
                break;
        }
    }


    @Override
    public void takeScreenShot() {

    }

    /**
     * Returns no bitmap, so callers of this interface get nothing to draw.
     */
    @Override
    public Bitmap getBitmap() {
        return null;
    }
}
