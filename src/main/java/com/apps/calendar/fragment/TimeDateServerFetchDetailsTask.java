/*
 * Looks up each query in a day-to-path map, fetches the matching timeanddate.com page with jsoup
 * on a two-thread pool, and keeps the page's main body text up to its listing section.
 * doInBackground submits one task per query, and those tasks write into the shared synchronized
 * response map; it then waits on each future in turn and shuts the pool down. onPostExecute reads
 * that map in query order and appends one HTML block per query to the TextView, using an apology
 * line where nothing was stored. The row text captured at construction decides whether the view
 * still shows the row the task was started for.
 */
package com.apps.calendar.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.apps.calendar.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TimeDateServerFetchDetailsTask extends AsyncTask<String, Void, String> {
    /**
     * Synchronized because two pool threads write to it at once; keys are the raw queries and only
     * non-empty text is stored, so an absent key means the path lookup or the fetch gave nothing.
     */
    final Map<String, String> response = Collections.synchronizedMap(new HashMap<String, String>());
    private TextView tv;
    private String rowText;
    private List<String> queries;

    /**
     * Two threads means at most two pages are fetched at the same time; the pool is shut down at
     * the end of doInBackground.
     */
    ExecutorService thPool = Executors.newFixedThreadPool(2);

    private int size;

    public TimeDateServerFetchDetailsTask(List<String> queries, TextView tv, int size) {
        this.queries = queries;
        this.tv = tv;
        // Captured before any fetch starts, so onPostExecute can compare it with whatever the view
        // shows by then.
        this.rowText = tv.getText().toString();
        this.size = size;
    }

    @Override
    protected String doInBackground(String... params) {
        List<Future> futures = new ArrayList<Future>();
        for (final String next : queries) {
            Future<Object> submit = thPool.submit(new Callable() {
                @Override
                public Object call() {
                    // Failures are caught inside getStringFromTimeAndDate, so call returns null
                    // either way and results travel only through response, never through the
                    // future.
                    String detailsFromServer = getStringFromTimeAndDate(next);
                    if (detailsFromServer != null && detailsFromServer.length() > 0) {
                        response.put(next, detailsFromServer);
                    }
                    return null;
                }


                private String getStringFromTimeAndDate(String searchQuery) {
                    String detailsFromServer = null;
                    // A query with no entry in the map, or an empty path, skips the network
                    // entirely and yields null.
                    String secondPart = Constants.DAY_TO_CODE_MAP.get(searchQuery);
                    if (secondPart != null && secondPart.length() != 0) {
                        try {
                            Connection connect = Jsoup.connect("https://www.timeanddate.com" + secondPart);
                            // jsoup applies this 4000 ms limit to connecting and to reading the
                            // page.
                            connect.timeout(4000);
                            Document doc = connect.get();
                            Elements elements = doc.getElementsByClass("content__body--has-sidebar-left");
                            Iterator<Element> iterator = elements.iterator();

                            if (iterator.hasNext()) {
                                // children().text() joins the text of all child elements of the
                                // first matching element, separated by spaces.
                                detailsFromServer = iterator.next().children().text();
                                // Cut the text before the "Showing:" / "Year Weekday Date" table section
                                int firstIndex = detailsFromServer.indexOf("Showing:") - 1;
                                // Both positions are shifted back one so the space before the
                                // marker is dropped, and a missing marker becomes -2. Example:
                                // "Showing:" at 20 and "Year Weekday Date" at 8 give 19 and 7, so
                                // the earlier 7 is used; with "Showing:" absent (-2) and the other
                                // at 8, 7 is used.
                                int nextIndex = detailsFromServer.indexOf("Year Weekday Date") - 1;
                                if (nextIndex > 0 && (firstIndex >= nextIndex || firstIndex <= 0)) {
                                    firstIndex = nextIndex;
                                }
                                // If neither marker left a positive cut point the whole text is
                                // kept.
                                detailsFromServer = detailsFromServer.substring(0, (firstIndex > 0) ? firstIndex :
                                        detailsFromServer.length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return detailsFromServer;
                }
            });
            futures.add(submit);
        }
        for (Future next : futures) {
            try {
                // Waits of up to 15 s each run one after another; a timed-out task is not
                // cancelled and keeps running.
                next.get(1000 * 15, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // shutdown refuses new tasks but lets submitted ones finish.
        thPool.shutdown();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // A list row recycled for another holiday no longer shows the text it had at the start.
        if (!tv.getText().toString().equals(rowText)) {
            return;
        }
        tv.setTextSize(size + 2);
        if (HomeFragment.theme.equals(HomeFragment.THEME.Dark.name())) {
            tv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tv.setTextColor(Color.parseColor("#000000"));
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Walking the query list rather than the map keeps the list order and gives every query a
        // block, found or not.
        for (String next : queries) {
            String details = response.get(next);
            if (details == null || details.length() <= 0) {
                details = " Sorry! Not able to fetch the details ";
            }
            stringBuilder.append("<br/><b>" + next + ":</b><br/>");
            stringBuilder.append(details);
            stringBuilder.append("<br /><br />");
        }
        tv.append(Html.fromHtml(stringBuilder.toString()));
    }

    /**
     * Standalone entry point that fetches one fixed page and prints the text of its first element
     * with the same class the tasks select.
     */
    public static void main(String[] args) {
        try {
            Connection connect = Jsoup.connect("https://www.timeanddate.com/holidays/argentina/sixth-day-of-passover");
            Document doc = connect.get();
            Elements elements = doc.getElementsByClass("content__body--has-sidebar-left");
            Iterator<Element> iterator = elements.iterator();

            if (iterator.hasNext()) {
                Element element = iterator.next();
                System.out.println(element.text());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
