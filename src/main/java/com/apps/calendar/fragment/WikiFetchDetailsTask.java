/*
 * Finds descriptive text for each query, first from a local dictionary in Constants and then from
 * the Wikipedia extracts API, and appends the results as HTML to a TextView. doInBackground
 * translates each query, submits one lookup per query to a three-thread pool, and stores each
 * outcome in the synchronized response map under the translated text. It then waits on each future
 * in turn and shuts the pool down. A lookup narrows the query to a short title and tries the
 * dictionary, then Wikipedia. If that fails it splits a comma list into parts, and then retries
 * with the title's first two words and its first word. onPostExecute renders the map either in
 * query order or in map order, with optional bold headings.
 */
package com.apps.calendar.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.apps.calendar.utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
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

import org.json.JSONObject;

public class WikiFetchDetailsTask extends AsyncTask<String, Void, String> {
    /**
     * Keys are translated, trimmed queries; a value can be null, because call stores its result
     * even when every lookup failed.
     */
    final Map<String, String> response = Collections.synchronizedMap(new HashMap<String, String>());
    private TextView tv;
    private List<String> queries;

    /**
     * Up to three lookups, each possibly several HTTP requests, run at once.
     */
    ExecutorService thPool = Executors.newFixedThreadPool(3);

    private int size;
    /**
     * Picks the rendering branch in onPostExecute: list order plus the Constants history text when
     * true, map order when false.
     */
    private boolean fromVrat;
    /**
     * Adds each query as a bold underlined heading before its text.
     */
    private boolean addQueryInTextView;

    public WikiFetchDetailsTask(List<String> queries, TextView tv, int size, boolean fromVrat, boolean addQueryInTextView) {
        this.queries = queries;
        this.tv = tv;
        this.size = size;
        this.fromVrat = fromVrat;
        this.addQueryInTextView = addQueryInTextView;
    }

    private boolean needWikiForSearch(String next) {
        return true;
    }

    // Returns the position just after "day", or -1 when the query has none
    private int getIndexForQuery(String next) {

        if (next.contains("day")) {
            // Example: "monday vrat" has "day" at 3, giving 6, so the caller keeps "monday"; only
            // the first occurrence counts.
            return next.indexOf("day") + 3;
        }

        return -1;
    }

    @Override
    protected String doInBackground(String... params) {
        List<Future> futures = new ArrayList<Future>();
        for (final String next : queries) {
            // Translating here fixes the key used both for storing the result and for the fromVrat
            // lookup in onPostExecute.
            final String query = Constants.translateQuery(next.trim());

            Future<Object> submit = thPool.submit(new Callable() {
                @Override
                public Object call() {
                    // A dictionary value of zero or one character counts as missing and sends the
                    // query down the network path.
                    String detailsFromDictionary = Constants.getDetailsFromDictionary(query);
                    try {
                        if (detailsFromDictionary == null || detailsFromDictionary.length() <= 1) {
                            detailsFromDictionary = getStringFromCallingWikipedia(detailsFromDictionary, query);
                        }
                        // Text over 2500 characters is cut to 2500 unless it is a redirect,
                        // disambiguation or deprecation notice. If the lookup returned null,
                        // length() throws, the exception is swallowed and null is stored below.
                        if (detailsFromDictionary.length() > query.length() && !detailsFromDictionary.contains("is a redirect from")
                                && !detailsFromDictionary.contains(" may refer to:")
                                && !detailsFromDictionary.contains(" has been deprecated") && detailsFromDictionary.length() > 2500) {
                            detailsFromDictionary = detailsFromDictionary.substring(0, 2500);
                        }
                    } catch (Exception ignore) {
                    }
                    // Stored whatever the outcome, including null, so onPostExecute has to handle
                    // null values.
                    response.put(query, detailsFromDictionary);
                    return null;
                }


                private String getStringFromCallingWikipedia(String detailsFromDictionary, String searchQuery) {
                    searchQuery = searchQuery.trim();
                    String secondPart = "";
                    int index = getIndexForQuery(searchQuery.toLowerCase());

                    // Without "day" the title is the first three space-separated words, each
                    // followed by a space. Example: "Ganesh Chaturthi festival celebration"
                    // becomes "Ganesh Chaturthi festival ".
                    if (index == -1) {
                        String[] firstPart = searchQuery.split(" ");
                        int count = 0;
                        for (String next : firstPart) {
                            if (count < 3) {
                                secondPart = secondPart + next + " ";
                            } else {
                                break;
                            }
                            count++;
                        }
                    } else {
                        secondPart = searchQuery.substring(0, index);
                    }

                    try {
                        // The narrowed title is translated and checked in the dictionary before
                        // any request is made.
                        secondPart = Constants.translateQuery(secondPart);
                        detailsFromDictionary = Constants.getDetailsFromDictionary(secondPart);

                        if (detailsFromDictionary == null || detailsFromDictionary.length() == 0) {
                            // The extracts API returns the plain-text intro of the page. Pages
                            // come back keyed by page id, and a title with no article uses key
                            // "-1", so only the first key is read. A missing page leaves the
                            // earlier value unchanged.
                            JSONObject json = readJsonFromUrl("https://en.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exintro=&explaintext=&titles=" + URLEncoder.encode(secondPart));
                            JSONObject pages = json.getJSONObject("query").getJSONObject("pages");
                            Iterator<String> iterator = pages.keys();
                            String pageNo = iterator.next();
                            if (!pageNo.equals("-1")) {
                                detailsFromDictionary = pages.getJSONObject(pageNo).getString("extract");
                            }
                        }
                    } catch (Exception ignore) {
                    }

                    // Fallback for comma-separated queries, used when the result is missing, no
                    // longer than the query, or a redirect, disambiguation or deprecation notice.
                    // It is skipped when the query contains the word checked here.
                    if ((detailsFromDictionary == null || detailsFromDictionary.length() <= searchQuery.length()
                            || detailsFromDictionary.contains("is a redirect from")
                            || detailsFromDictionary.contains(" may refer to:")
                            || detailsFromDictionary.contains(" has been deprecated"))
                            && !searchQuery.contains("केवल") &&
                            searchQuery.split(",").length > 1) {
                        // Each part, stripped of parentheses and translated, gets a bold heading
                        // and its own text or a sorry line. An exception in one part drops only
                        // that part, and the joined HTML replaces the earlier result.
                        StringBuilder stringBuilder = new StringBuilder();
                        String[] queries = searchQuery.split(",");
                        for (String next : queries) {
                            try {
                                String itemQuery = Constants.translateQuery(next.trim().replace("(", "").replace(")", ""));
                                detailsFromDictionary = Constants.getDetailsFromDictionary(itemQuery);

                                if (detailsFromDictionary == null || detailsFromDictionary.length() == 0) {
                                    JSONObject json = readJsonFromUrl("https://en.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exintro=&explaintext=&titles=" + URLEncoder.encode(itemQuery));
                                    JSONObject pages = json.getJSONObject("query").getJSONObject("pages");
                                    Iterator<String> iterator = pages.keys();
                                    String pageNo = iterator.next();
                                    String detailsFromWiki = null;
                                    if (!pageNo.equals("-1")) {
                                        detailsFromWiki = pages.getJSONObject(pageNo).getString("extract");
                                    }
                                    detailsFromDictionary = detailsFromWiki;
                                }
                                if (detailsFromDictionary == null || detailsFromDictionary.length() == 0) {
                                    detailsFromDictionary = "Sorry, unable to fetch details . . .";
                                }
                                stringBuilder.append("<b>");
                                stringBuilder.append(itemQuery);
                                stringBuilder.append("</b>:");
                                stringBuilder.append(detailsFromDictionary);
                                stringBuilder.append("<br>");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        detailsFromDictionary = stringBuilder.toString();
                    }

                    // String.split drops trailing empty strings, so "Ganesh Chaturthi festival "
                    // splits into three words; the checks below compare against secondPart's
                    // length, trailing space included.
                    String[] splittedQueries = secondPart.split(" ");
                    if (detailsFromDictionary == null || detailsFromDictionary.length() <= secondPart.length() || detailsFromDictionary.contains("is a redirect from") ||
                            detailsFromDictionary.contains(" may refer to:") ||
                            detailsFromDictionary.contains(" has been deprecated")) {
                        if (splittedQueries.length > 1) {
                            try {
                                // First retry uses the first two words, e.g. "Ganesh Chaturthi";
                                // it runs only when the title has at least two words.
                                JSONObject json = readJsonFromUrl("https://en.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exintro=&explaintext=&titles=" + URLEncoder.encode(secondPart.split(" ")[0] + " " + secondPart.split(" ")[1]));
                                JSONObject pages = json.getJSONObject("query").getJSONObject("pages");
                                Iterator<String> iterator = pages.keys();
                                String pageNo = iterator.next();
                                if (!pageNo.equals("-1")) {
                                    detailsFromDictionary = pages.getJSONObject(pageNo).getString("extract");
                                }
                            } catch (Exception e) {
                            }
                        }

                        if (detailsFromDictionary == null || detailsFromDictionary.length() <= secondPart.length() || detailsFromDictionary.contains("is a redirect from") ||
                                detailsFromDictionary.contains(" may refer to:") ||
                                detailsFromDictionary.contains(" has been deprecated")) {
                            try {
                                // Last attempt uses just the first word, and only if the two-word
                                // retry did not give acceptable text.
                                JSONObject json = readJsonFromUrl("https://en.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exintro=&explaintext=&titles=" + URLEncoder.encode(secondPart.split(" ")[0]));
                                JSONObject pages = json.getJSONObject("query").getJSONObject("pages");
                                Iterator<String> iterator = pages.keys();
                                String pageNo = iterator.next();
                                if (!pageNo.equals("-1")) {
                                    detailsFromDictionary = pages.getJSONObject(pageNo).getString("extract");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // May be null, a plain extract, dictionary text, or the HTML built from the
                    // comma parts.
                    return detailsFromDictionary;
                }
            });
            futures.add(submit);
        }
        for (Future next : futures) {
            try {
                // Each future is waited on for up to 5 s in turn; a timed-out lookup is not
                // cancelled and keeps running.
                next.get(1000 * 5, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        thPool.shutdown();
        return null;
    }

    @Override
    protected void onPostExecute(String detailsFromDictionary) {
        // Results span many lines, so single-line mode is turned off before appending.
        tv.setSingleLine(false);
        tv.setTextSize(size + 2);
        if (HomeFragment.theme.equals(HomeFragment.THEME.Dark.name())) {
            tv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tv.setTextColor(Color.parseColor("#000000"));
        }
        StringBuilder stringBuilder = new StringBuilder();
        // In this mode the original queries are shown in list order and looked up under their
        // translated text, the key doInBackground stored them under. Otherwise every stored result is shown in HashMap iteration order, which
        // is unspecified.
        if (fromVrat) {
            for (String next : queries) {
                String key = Constants.translateQuery(next.trim());
                // A missing key or null value gets the apology; an empty string is shown as empty.
                String details = response.get(key) != null ? response.get(key) : " Sorry! Not able to fetch the details ";
                if (addQueryInTextView) {
                    stringBuilder.append("<b><u>" + next);
                    stringBuilder.append(" : </u></b>");
                }
                stringBuilder.append("<br/><br/>");
                stringBuilder.append(details);
                stringBuilder.append("<br /><br />");
            }
            // The two history strings from Constants follow the per-query blocks only in this
            // mode.
            stringBuilder.append(Constants.dayHistory1);
            stringBuilder.append(Constants.dayHistory2);
        } else synchronized (response) {
            for (Map.Entry<String, String> next : response.entrySet()) {
                // Entries whose value is null or empty get an apology that names their key.
                String details = " Sorry! Not able to fetch the details for '" + next.getKey() + "'";
                if (next.getValue() != null && next.getValue().length() > 0) {
                    details = next.getValue();
                }
                if (addQueryInTextView) {
                    stringBuilder.append("<b><u>" + next.getKey());
                    stringBuilder.append(" : </u></b>");
                }
                stringBuilder.append("<br/><br/>");
                stringBuilder.append(details);
                stringBuilder.append("<br /><br />");
            }

        }

        tv.append(Html.fromHtml(stringBuilder.toString()));

    }

    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        // Reads one character at a time until read returns -1; the caller's BufferedReader
        // supplies the buffering.
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Opens the URL, decodes the whole body as UTF-8 and parses it as one JSON object. The stream
     * is closed in finally, even when reading or parsing throws.
     */
    public static JSONObject readJsonFromUrl(String url) throws Exception {
        InputStream is = new URL(url).openStream();
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String jsonText = readAll(rd);
            return new JSONObject(jsonText);
        } finally {
            is.close();
        }
    }
}
