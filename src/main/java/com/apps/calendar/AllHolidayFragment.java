/*
 * Shows a list of every holiday or event and lets the user expand a row to fetch its details.
 * onCreateView inflates the layout and then calls initializeView, which looks up every view
 * through rootView, so inflation has to happen first. initializeView themes the header and
 * background, fills an ArrayAdapter through Utility, wires a click handler that toggles a row
 * between its plain text and an expanded form filled by TimeDateServerFetchDetailsTask, and loads
 * a banner ad. Text size, theme and typeface come from static state in HomeFragment.
 */
package com.apps.calendar;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.calendar.fragment.HomeFragment;
import com.apps.calendar.fragment.TimeDateServerFetchDetailsTask;
import com.apps.calendar.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.LinkedList;

import yalantis.com.sidemenu.interfaces.ScreenShotable;

public class AllHolidayFragment extends Fragment implements ScreenShotable {

    private View rootView;
    public AdView adView;


    /**
     * Read from HomeFragment.activity once, when the fragment object is constructed. Every text
     * size on this screen is derived from inst.getTextSize().
     */
    final HomeFragment inst = HomeFragment.activity;


    public AllHolidayFragment() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_all_holidays, container, false);

        // Any exception thrown during setup is swallowed here, so the inflated view is still
        // returned, possibly only partly populated.
        try {
            initializeView(savedInstanceState);
        } catch (Exception e) {
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void takeScreenShot() {

    }

    /**
     * Always returns null; this screen supplies no bitmap to the side menu.
     */
    @Override
    public Bitmap getBitmap() {
        return null;
    }

    public void initializeView(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = rootView.findViewById(R.id.all_holidays_top);
        // The header is drawn 3 units larger than the shared text size, and rows are drawn 1 unit
        // larger.
        textView.setTextSize(inst.getTextSize()+3);
        textView.setText(Html.fromHtml("<b>Details of the holidays/events </b><br/><u> - click on the item to fetch details </u>"));
        ListView yearView = rootView.findViewById(R.id.all_holidays_content);

        ArrayList<String> list = new ArrayList<String>();

        LinearLayout inputLayout = rootView
                .findViewById(R.id.all_fragment);

        if (HomeFragment.theme.equals(HomeFragment.THEME.Dark.name())) {
            inputLayout.setBackgroundResource(R.drawable.try3);
            textView.setTextColor(Color.parseColor("#FFFFFF"));

        } else {
            inputLayout.setBackgroundResource(R.drawable.try2);
            textView.setTextColor(Color.parseColor("#000000"));

        }
        // Each item must hold a name and a date joined by "<:>". getView reads the text that the
        // base adapter bound, splits it on that separator and rebinds it as two HTML lines in the
        // theme colour. For example, "Name<:>Date" becomes "Name", a line break, then "Date". An
        // item without the separator throws at index 1.
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simplerow, list) {

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);


                TextView textView = view.findViewById(R.id.rowTextView);

                String data = textView.getText().toString();

                String holiName = data.split("<:>")[0];
                String holiDate = data.split("<:>")[1];

                if (HomeFragment.theme.equals(HomeFragment.THEME.Dark.name())) {
                    data = "<font color='#FFFFFF'>" + holiName + "<br/></font><font color='#FFFFFF'>" + holiDate + "</font>";
                } else {
                    data = "<font color='#000000'>" + holiName + "<br/></font><font color='#000000'>" + holiDate + "</font>";
                }
                textView.setText(Html.fromHtml(data));

                textView.setTypeface(HomeFragment.typeface);
                textView.setTextSize(inst.getTextSize()+1);


                return view;
            }

        };


        // Clicking a row toggles it. If ":-:" is present, the row is already expanded and is cut
        // back to the text before the marker. Otherwise the rendered text is split on line breaks.
        // The second line has "~" and "^" removed, is split on "#", and each piece is trimmed. For
        // example, "A ~# B^" yields "A" and "B", and these names are passed to the fetch task
        // along with the row's TextView.
        yearView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;

                String data = textView.getText().toString();

                if (data.contains(":-:")) {
                    String title = data.substring(0, data.indexOf(":-:"));
                    textView.setText(title);
                } else {
                    String title = data.split("\\r?\\n")[0].trim();
                    String year = title.trim().contains("2023") ? "2023" : "2022";
                    String names = data.split("\\r?\\n")[1].replace("~","").replace("^", "");
                    String[] holidayList = names.split("#");
                    LinkedList<String> trimmedNames = new LinkedList<String>();

                    // Black is set first and replaced by white only for the Dark theme, so every
                    // other theme gets black text.
                    textView.setTextColor(Color.parseColor("#000000"));
                    if (HomeFragment.theme.equals(HomeFragment.THEME.Dark.name())) {
                        textView.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    // The ":-:" marker flags the row as expanded. The next click takes the branch
                    // above and cuts the text back to the title.
                    textView.append(Html.fromHtml(":-: <br/>"));
                    for (String str : holidayList) {
                        trimmedNames.add(str.trim());
                    }
                    // If starting the task fails, the error is ignored and the row keeps only the
                    // appended marker.
                    try {
                        new TimeDateServerFetchDetailsTask(trimmedNames, textView,
                                inst.getTextSize()).execute();
                    } catch (Exception e) {
                    }
                }
            }
        });

        // The adapter is filled before it is attached to the list, so the first layout pass
        // already sees every entry.
        Utility.fillListAdapterWithHolidays(Utility.getAllHolidays(false, inst), arrayAdapter);

        yearView.setAdapter(arrayAdapter);


        // adView is replaced on every call. It is shown on load or open and hidden on
        // failure. Errors are only logged.
        try {
            adView = rootView.findViewById(R.id.adView2);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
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

}
