/*
 * Downloads news headlines off the UI thread and shows them as tappable rows in a table.
 * doInBackground reads up to three RSS feeds and keeps each headline and its link joined by the
 * marker 'oooo'. onPostExecute, on the UI thread, shows the shared ad view, fills the table
 * through populateNewsOrCinema and refreshes the news fragment for news types. Tapping a row opens
 * its link in a WebView inside a dialog, styled from HomeFragment's static font size, typeface and
 * theme.
 */
package com.apps.calendar;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.apps.calendar.fragment.HomeFragment;
import com.apps.calendar.utils.NewsFragment;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class NewsFetcherAsyncTask extends AsyncTask<String,String, List<String>> {
    TableLayout holidayView;
    String type;
    String country;
    Context context;
    /**
     * Connection timeout for each feed request, in milliseconds.
     */
    int timeoutvalue=5000;
    /**
     * The table is filled in place; a non-null country is appended to the second feed's query.
     */
    public NewsFetcherAsyncTask(TableLayout holidayView, String type,Context context,String country) {
        this.holidayView=holidayView;
        this.type=type;
        this.country=country;
        this.context=context;
    }

    protected void onPostExecute(List<String> result){
        // The ad view is static on HomeFragment and may be null.
        if(HomeFragment.adView!=null) {
            try {

                HomeFragment.adView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
        }
            populateNewsOrCinema(result);

        try{
            // Refreshes only for the type 'News' or the drawer's news title.
            if("News".equals(type)||MainActivity.NEWS.equals(type)) {
                NewsFragment.newInstance(3).refreshNews();
            }
        }catch (Exception ex){}

    }

    /**
     * Clears the table and adds one row per item; an item without the marker, such as the
     * connection-failure message, shows as a headline with the default link.
     */
    private void populateNewsOrCinema(List<String> news) {
        holidayView.removeAllViews();

        // Each item holds the headline and its link separated by "oooo"
        for(String newItem:news){
            TableRow row = new TableRow(context);
            TextView holidayDetail = new TextView(context);

            row.addView(holidayDetail, new TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

            holidayDetail.setClickable(true);
            holidayDetail.setPadding(3, 0, 0, 10);
            holidayDetail.setTextSize(HomeFragment.fontSize+2);
            holidayDetail.setTypeface(HomeFragment.typeface);
            if (HomeFragment.theme.equals(HomeFragment.THEME.Dark.name())) {
                // The headline is HTML-escaped before it goes into the markup, so tags in feed
                // titles show as text; the theme picks light-on-dark or dark-on-light colours.
                holidayDetail.setText(Html
                        .fromHtml("<font color='#76ff03'><big>&sect; </font><font color='#FFFFFF'>" + Html.escapeHtml(newItem.split("oooo")[0])+ "</font></big>"));
            }else {
                holidayDetail
                        .setText(Html.fromHtml("<font color='#037d50'><big>&sect; </font><font color='#000000'>"+Html.escapeHtml(newItem.split("oooo")[0])+"</font></big>"));
            }
            holidayDetail.setClickable(true);
            final String url;
            // The link is used only when the item splits into exactly two parts and the second is
            // http or https; otherwise a fixed default page opens.
            if(newItem.split("oooo").length==2 && isWebUrl(newItem.split("oooo")[1])){
                url=newItem.split("oooo")[1];
            }else{
                url="http://news.google.com";
            }
            holidayDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Press back button to close news...");
                    WebView wv;
                    // The WebView is built on the application context.
                    wv = new WebView(context.getApplicationContext());
                    wv.loadUrl(url);
                    wv.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (isWebUrl(url)) {
                                view.loadUrl(url);
                            }

                            return true;
                        }
                    });
                    builder.setView(wv);

                    builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }
            });
            holidayView.addView(row, new TableLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        }
    }

    private static boolean isWebUrl(String link) {
        if (link == null) {
            return false;
        }
        String scheme = Uri.parse(link.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Each request caps the body at 40000 bytes and uses the shared timeout; a failed fetch only
     * clears its read flag, so the other feeds still run.
     */
    protected List<String> doInBackground(String... params) {
        List<String> news=new ArrayList<>();
        Document googleNewsDoc = null;
        Document cnnDoc = null;
        boolean googleNewsRead=true;
        boolean cnnRead=true;


        try {

            try{
                cnnDoc = Jsoup.connect("http://rss.cnn.com/rss/edition.rss").maxBodySize(40000).timeout(timeoutvalue).ignoreContentType(true).userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36").get();
            }catch (Exception ex){
                ex.printStackTrace();
                cnnRead=false;
            }

            try {
                // Without a country the query feed is skipped.
                if(country!=null) {
                    googleNewsDoc = Jsoup.connect("https://news.google.com/news/feeds?output=rss&q=" + country).maxBodySize(40000).timeout(timeoutvalue).ignoreContentType(true).userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36").get();
                }else{
                    googleNewsRead=false;

                }
            }catch (Exception ex){
                ex.printStackTrace();

                googleNewsRead=false;


            }
            // count is shared by all feeds: it counts each item that isn't skipped, short ones
            // included, and a feed stops and resets it to 0 on reaching 15. A feed that ends
            // earlier leaves count as it is, so if the query feed yields 10 items, the next feed
            // stops after 5 more.
            int count=0;
            if(googleNewsRead){

                for (Element entry : googleNewsDoc.select("item")) {
                    String link = entry.select("link").text();
                    String headline = entry.select("title").text();
                    // Skips titles that contain the service's own name or RSS; only titles over 20
                    // characters are kept, so a 15-character title is counted but not added.
                    if(headline.contains("Google News"))
                        continue;
                    if(headline.contains("rss")|| headline.contains("RSS"))
                        continue;
                    if (headline.length() > 20) {
                        news.add(headline+"oooo"+link);
                    }
                    count++;
                    if(count>=15){
                        count=0;
                        break;
                    }
                }
            }
            if(cnnRead){

                for (Element entry : cnnDoc.select("item")) {
                    String link = entry.select("link").text();
                    String headline = entry.select("title").text();
                    // Titles that contain this source's name or RSS are skipped here as well.
                    if(headline.contains("cnn")|| headline.contains("CNN"))
                        continue;
                    if(headline.contains("RSS")|| headline.contains("rss"))
                        continue;

                    if (headline.length() > 20) {
                        news.add(headline+"oooo"+link);
                    }
                    count++;
                    if(count>=15){
                        count=0;
                        break;
                    }
                }
            }

            // The third feed is read only when 10 or fewer headlines were collected; its failure
            // is only printed.
            if(news.size()<=10){
                try {

                    Document bbcDoc = Jsoup.connect("http://feeds.bbci.co.uk/news/rss.xml").maxBodySize(40000).timeout(timeoutvalue).userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36").get();


                    for (Element entry : bbcDoc.select("item")) {
                        String link = entry.select("link").text();
                        String headline = entry.select("title").text();
                        if (headline.contains("cnn") || headline.contains("CNN"))
                            continue;
                        if (headline.contains("RSS") || headline.contains("rss"))
                            continue;

                        if (headline.length() > 20) {
                            news.add(headline + "oooo" + link);
                        }
                        count++;
                        if (count >= 15) {
                            count = 0;
                            break;
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
            // An empty result becomes a single message, so the returned list always has at least
            // one item.
            if(news.size()==0){
                news.add("Not able to connect to news server... ");
            }

        }catch (Exception ex){
            // Any unexpected error appends the same message to whatever was already gathered.
            news.add("Not able to connect to news server... ");
            ex.printStackTrace();
        }
        return news;
    }


}
