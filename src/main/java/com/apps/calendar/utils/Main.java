/*
 * A plain Java program, run through main, that fetches one web page per country in a built-in list
 * and prints the holidays it finds. Each entry is split on a tab into a country name and a URL.
 * The page is fetched and parsed with jsoup, and every table row is scanned. A row becomes an
 * output line only when its second cell reads as a date. That line holds the first three letters
 * of the month, the day, the fixed word "Mon" and the text of the third cell. Output is a "###"
 * header with the country name, followed by its lines. A failed fetch prints nothing for that
 * country.
 */
package com.apps.calendar.utils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Main {

    /**
     * args is never read. All input comes from the in array. Pages are fetched one at a time, in
     * array order, on the calling thread, so a slow server holds up every entry after it.
     */
    public static void  main(String[] args) throws IOException {
        // Each entry must be a country name, exactly one tab character, then a URL without a file
        // suffix. The loop splits on "\t" and turns away any entry that does not give exactly two
        // parts, so a missing tab or an extra one is reported rather than fetched. ".php" is added
        // only when the request is made. The order of entries is the order of the output blocks.
        String in[] = {"Afghanistan	https://www.officeholidays.com/countries/afghanistan/2019",
                "Albania	https://www.officeholidays.com/countries/albania/2019",
                "Algeria	https://www.officeholidays.com/countries/algeria/2019",
                "Angola	https://www.officeholidays.com/countries/angola/2019",
                "Anguilla	https://www.officeholidays.com/countries/anguilla/2019",
                "Antigua and Barbuda	https://www.officeholidays.com/countries/antigua-and-barbuda/2019",
                "Argentina	https://www.officeholidays.com/countries/argentina/2019",
                "Armenia	https://www.officeholidays.com/countries/armenia/2019",
                "Aruba	https://www.officeholidays.com/countries/aruba/2019",
                "Australia	https://www.officeholidays.com/countries/australia/2019",
                "Austria	https://www.officeholidays.com/countries/austria/2019",
                "Azerbaijan	https://www.officeholidays.com/countries/azerbaijan/2019",
                "Bahamas	https://www.officeholidays.com/countries/bahamas/2019",
                "Bahrain	https://www.officeholidays.com/countries/bahrain/2019",
                "Bangladesh	https://www.officeholidays.com/countries/bangladesh/2019",
                "Barbados	https://www.officeholidays.com/countries/barbados/2019",
                "Belarus	https://www.officeholidays.com/countries/belarus/2019",
                "Belgium	https://www.officeholidays.com/countries/belgium/2019",
                "Belize	https://www.officeholidays.com/countries/belize/2019",
                "Benin	https://www.officeholidays.com/countries/benin/2019",
                "Bermuda	https://www.officeholidays.com/countries/bermuda/2019",
                "Bolivia	https://www.officeholidays.com/countries/bolivia/2019",
                "Bosnia and Herzegovina	https://www.officeholidays.com/countries/bosnia_and_herzegovina/2019",
                "Botswana	https://www.officeholidays.com/countries/botswana/2019",
                "Brazil	https://www.officeholidays.com/countries/brazil/2019",
                "Brunei	https://www.officeholidays.com/countries/brunei/2019",
                "Bulgaria	https://www.officeholidays.com/countries/bulgaria/2019",
                "Burkina Faso	https://www.officeholidays.com/countries/burkina-faso/2019",
                "Burundi	https://www.officeholidays.com/countries/burundi/2019",
                "Cambodia	https://www.officeholidays.com/countries/cambodia/2019",
                "Cameroon	https://www.officeholidays.com/countries/cameroon/2019",
                "Canada	https://www.officeholidays.com/countries/canada/2019",
                "Cayman Islands	https://www.officeholidays.com/countries/cayman_islands/2019",
                "Central African Republic	https://www.officeholidays.com/countries/central-african-republic/2019",
                "Chad	https://www.officeholidays.com/countries/chad/2019",
                "Chile	https://www.officeholidays.com/countries/chile/2019",
                "China	https://www.officeholidays.com/countries/china/2019",
                "Colombia	https://www.officeholidays.com/countries/colombia/2019",
                "Congo	https://www.officeholidays.com/countries/congo/2019",
                "Costa Rica	https://www.officeholidays.com/countries/costa_rica/2019",
                "Croatia	https://www.officeholidays.com/countries/croatia/2019",
                "Cuba	https://www.officeholidays.com/countries/cuba/2019",
                "Cyprus	https://www.officeholidays.com/countries/cyprus/2019",
                "Czech Republic	https://www.officeholidays.com/countries/czech_republic/2019",
                "Denmark	https://www.officeholidays.com/countries/denmark/2019",
                "Djibouti	https://www.officeholidays.com/countries/djibouti/2019",
                "Dominica	https://www.officeholidays.com/countries/dominica/2019",
                "Dominican Republic	https://www.officeholidays.com/countries/dominican_republic/2019",
                "DR Congo	https://www.officeholidays.com/countries/dr-congo/2019",
                "East Timor	https://www.officeholidays.com/countries/east-timor/2019",
                "Ecuador	https://www.officeholidays.com/countries/ecuador/2019",
                "Egypt	https://www.officeholidays.com/countries/egypt/2019",
                "El Salvador	https://www.officeholidays.com/countries/el_salvador/2019",
                "Equatorial Guinea	https://www.officeholidays.com/countries/equatorial-guinea/2019",
                "Estonia	https://www.officeholidays.com/countries/estonia/2019",
                "Ethiopia	https://www.officeholidays.com/countries/ethiopia/2019",
                "Faroe Islands	https://www.officeholidays.com/countries/faroe-islands/2019",
                "Fiji	https://www.officeholidays.com/countries/fiji/2019",
                "Finland	https://www.officeholidays.com/countries/finland/2019",
                "France	https://www.officeholidays.com/countries/france/2019",
                "French Polynesia	https://www.officeholidays.com/countries/french-polynesia/2019",
                "Gabon	https://www.officeholidays.com/countries/gabon/2019",
                "Gambia	https://www.officeholidays.com/countries/gambia/2019",
                "Georgia	https://www.officeholidays.com/countries/georgia/2019",
                "Germany	https://www.officeholidays.com/countries/germany/2019",
                "Ghana	https://www.officeholidays.com/countries/ghana/2019",
                "Gibraltar	https://www.officeholidays.com/countries/gibraltar/2019",
                "Greece	https://www.officeholidays.com/countries/greece/2019",
                "Greenland	https://www.officeholidays.com/countries/greenland/2019",
                "Grenada	https://www.officeholidays.com/countries/grenada/2019",
                "Guatemala	https://www.officeholidays.com/countries/guatemala/2019",
                "Guernsey	https://www.officeholidays.com/countries/guernsey/2019",
                "Guinea	https://www.officeholidays.com/countries/guinea/2019",
                "Guinea-Bissau	https://www.officeholidays.com/countries/guinea-bissau/2019",
                "Guyana	https://www.officeholidays.com/countries/guyana/2019",
                "Haiti	https://www.officeholidays.com/countries/haiti/2019",
                "Honduras	https://www.officeholidays.com/countries/honduras/2019",
                "Hong Kong	https://www.officeholidays.com/countries/hong_kong/2019",
                "Hungary	https://www.officeholidays.com/countries/hungary/2019",
                "Iceland	https://www.officeholidays.com/countries/iceland/2019",
                "India	https://www.officeholidays.com/countries/india/2019",
                "Indonesia	https://www.officeholidays.com/countries/indonesia/2019",
                "Iran	https://www.officeholidays.com/countries/iran/2019",
                "Iraq	https://www.officeholidays.com/countries/iraq/2019",
                "Ireland	https://www.officeholidays.com/countries/ireland/2019",
                "Isle of Man	https://www.officeholidays.com/countries/isle_of_man/2019",
                "Israel	https://www.officeholidays.com/countries/israel/2019",
                "Italy	https://www.officeholidays.com/countries/italy/2019",
                "Ivory Coast	https://www.officeholidays.com/countries/ivory-coast/2019",
                "Jamaica	https://www.officeholidays.com/countries/jamaica/2019",
                "Japan	https://www.officeholidays.com/countries/japan/2019",
                "Jersey	https://www.officeholidays.com/countries/jersey/2019",
                "Jordan	https://www.officeholidays.com/countries/jordan/2019",
                "Kazakhstan	https://www.officeholidays.com/countries/kazakhstan/2019",
                "Kenya	https://www.officeholidays.com/countries/kenya/2019",
                "Kosovo	https://www.officeholidays.com/countries/kosovo/2019",
                "Kuwait	https://www.officeholidays.com/countries/kuwait/2019",
                "Kyrgyzstan	https://www.officeholidays.com/countries/kyrgyzstan/2019",
                "Lao	https://www.officeholidays.com/countries/lao/2019",
                "Latvia	https://www.officeholidays.com/countries/latvia/2019",
                "Lebanon	https://www.officeholidays.com/countries/lebanon/2019",
                "Lesotho	https://www.officeholidays.com/countries/lesotho/2019",
                "Liberia	https://www.officeholidays.com/countries/liberia/2019",
                "Libya	https://www.officeholidays.com/countries/libya/2019",
                "Liechtenstein	https://www.officeholidays.com/countries/liechtenstein/2019",
                "Lithuania	https://www.officeholidays.com/countries/lithuania/2019",
                "Luxembourg	https://www.officeholidays.com/countries/luxembourg/2019",
                "Macau	https://www.officeholidays.com/countries/macau/2019",
                "Macedonia	https://www.officeholidays.com/countries/macedonia/2019",
                "Madagascar	https://www.officeholidays.com/countries/madagascar/2019",
                "Malawi	https://www.officeholidays.com/countries/malawi/2019",
                "Malaysia	https://www.officeholidays.com/countries/malaysia/2019",
                "Maldives	https://www.officeholidays.com/countries/maldives/2019",
                "Mali	https://www.officeholidays.com/countries/mali/2019",
                "Malta	https://www.officeholidays.com/countries/malta/2019",
                "Martinique	https://www.officeholidays.com/countries/martinique/2019",
                "Mauritania	https://www.officeholidays.com/countries/Mauritania/2019",
                "Mauritius	https://www.officeholidays.com/countries/mauritius/2019",
                "Mexico	https://www.officeholidays.com/countries/mexico/2019",
                "Moldova	https://www.officeholidays.com/countries/moldova/2019",
                "Monaco	https://www.officeholidays.com/countries/monaco/2019",
                "Mongolia	https://www.officeholidays.com/countries/mongolia/2019",
                "Montenegro	https://www.officeholidays.com/countries/montenegro/2019",
                "Morocco	https://www.officeholidays.com/countries/morocco/2019",
                "Mozambique	https://www.officeholidays.com/countries/mozambique/2019",
                "Myanmar	https://www.officeholidays.com/countries/myanmar/2019",
                "Namibia	https://www.officeholidays.com/countries/namibia/2019",
                "Netherlands	https://www.officeholidays.com/countries/netherlands/2019",
                "New Zealand	https://www.officeholidays.com/countries/new_zealand/2019",
                "Nicaragua	https://www.officeholidays.com/countries/nicragua/2019",
                "Niger	https://www.officeholidays.com/countries/niger/2019",
                "Nigeria	https://www.officeholidays.com/countries/nigeria/2019",
                "North Korea	https://www.officeholidays.com/countries/north-korea/2019",
                "Norway	https://www.officeholidays.com/countries/norway/2019",
                "Oman	https://www.officeholidays.com/countries/oman/2019",
                "Pakistan	https://www.officeholidays.com/countries/pakistan/2019",
                "Panama	https://www.officeholidays.com/countries/panama/2019",
                "Papua New Guinea	https://www.officeholidays.com/countries/papua-new-guinea/2019",
                "Paraguay	https://www.officeholidays.com/countries/paraguay/2019",
                "Peru	https://www.officeholidays.com/countries/peru/2019",
                "Philippines	https://www.officeholidays.com/countries/philippines/2019",
                "Poland	https://www.officeholidays.com/countries/poland/2019",
                "Portugal	https://www.officeholidays.com/countries/portugal/2019",
                "Puerto Rico	https://www.officeholidays.com/countries/puerto-rico/2019",
                "Qatar	https://www.officeholidays.com/countries/qatar/2019",
                "Romania	https://www.officeholidays.com/countries/romania/2019",
                "Russia	https://www.officeholidays.com/countries/russia/2019",
                "Rwanda	https://www.officeholidays.com/countries/rwanda/2019",
                "Saint Kitts and Nevis	https://www.officeholidays.com/countries/saint-kitts-and-nevis/2019",
                "Saint Lucia	https://www.officeholidays.com/countries/saint_lucia/2019",
                "Saint Vincent and the Grenadines	https://www.officeholidays.com/countries/saint-vincent-and-the-grenadines/2019",
                "Samoa	https://www.officeholidays.com/countries/samoa/2019",
                "Saudi Arabia	https://www.officeholidays.com/countries/saudi_arabia/2019",
                "Senegal	https://www.officeholidays.com/countries/senegal/2019",
                "Serbia	https://www.officeholidays.com/countries/serbia/2019",
                "Seychelles	https://www.officeholidays.com/countries/seychelles/2019",
                "Sierra Leone	https://www.officeholidays.com/countries/sierra-leone/2019",
                "Singapore	https://www.officeholidays.com/countries/singapore/2019",
                "Slovakia	https://www.officeholidays.com/countries/slovakia/2019",
                "Slovenia	https://www.officeholidays.com/countries/slovenia/2019",
                "South Africa	https://www.officeholidays.com/countries/south_africa/2019",
                "South Korea	https://www.officeholidays.com/countries/south_korea/2019",
                "Spain	https://www.officeholidays.com/countries/spain/2019",
                "Sri Lanka	https://www.officeholidays.com/countries/sri_lanka/2019",
                "Sudan	https://www.officeholidays.com/countries/sudan/2019",
                "Suriname	https://www.officeholidays.com/countries/suriname/2019",
                "Swaziland	https://www.officeholidays.com/countries/swaziland/2019",
                "Sweden	https://www.officeholidays.com/countries/sweden/2019",
                "Switzerland	https://www.officeholidays.com/countries/switzerland/2019",
                "Taiwan	https://www.officeholidays.com/countries/taiwan/2019",
                "Tajikistan	https://www.officeholidays.com/countries/tajikistan/2019",
                "Tanzania	https://www.officeholidays.com/countries/tanzania/2019",
                "Thailand	https://www.officeholidays.com/countries/thailand/2019",
                "Togo	https://www.officeholidays.com/countries/togo/2019",
                "Tonga	https://www.officeholidays.com/countries/tonga/2019",
                "Trinidad and Tobago	https://www.officeholidays.com/countries/trinidad_and_tobago/2019",
                "Tunisia	https://www.officeholidays.com/countries/tunisia/2019",
                "Turkey	https://www.officeholidays.com/countries/turkey/2019",
                "Turkmenistan	https://www.officeholidays.com/countries/turkmenistan/2019",
                "Turks and Caicos Islands	https://www.officeholidays.com/countries/turks_and_caicos_islands/2019",
                "Uganda	https://www.officeholidays.com/countries/uganda/2019",
                "Ukraine	https://www.officeholidays.com/countries/ukraine/2019",
                "United Arab Emirates	https://www.officeholidays.com/countries/uae/2019",
                "United Kingdom	https://www.officeholidays.com/countries/united_kingdom/2019",
                "Uruguay	https://www.officeholidays.com/countries/uruguay/2019",
                "USA	https://www.officeholidays.com/countries/usa/2019",
                "Uzbekistan	https://www.officeholidays.com/countries/uzbekistan/2019",
                "Vatican City	https://www.officeholidays.com/countries/vatican-city/2019",
                "Venezuela	https://www.officeholidays.com/countries/venezuela/2019",
                "Vietnam	https://www.officeholidays.com/countries/vietnam/2019",
                "Yemen	https://www.officeholidays.com/countries/yemen/2019",
                "Zambia	https://www.officeholidays.com/countries/zambia/2019",
                "Zimbabwe	https://www.officeholidays.com/countries/zimbabwe/2019"};
        // One pass per entry. A request error is swallowed below, so a failed country never stops
        // the loop.
        for(int  i=0; i<in.length; i++) {
            String line = in[i];
            String arr[] = line.split("\t");
            // The "$$$$$$$$ " marker sets bad entries apart from the "###" country headers in the
            // same output. The entry is then skipped and the next one is read.
            if(arr.length!=2) {
                System.out.println("$$$$$$$$ " + line);
                continue;
            }
            String country = arr[0];
            String url = arr[1];
            // doc starts as null so that a failed request leaves it null. That null is how the
            // check below skips the country.
            Document doc = null;
            try {
                // The catch is empty, so connection errors, parse errors and the exception jsoup
                // throws for an HTTP error status are all dropped without a trace. The country
                // then prints neither a header nor rows. The request is a plain GET with jsoup's
                // default timeout and headers.
                doc = Jsoup.connect(url+".php").get();
            } catch(Exception e) {}
            if(doc!=null) {
                // select("tr") matches every table row anywhere in the page, including heading
                // rows and rows of nested tables. Rows that fail the date checks add an empty
                // string to result, so they leave no blank line.
                Elements trs = doc.select("tr");
                // result gathers every accepted line for one country. It is printed once, after
                // all rows are scanned.
                String result = "";
                for (Element tr : trs) {
                    // count starts at -1 so that the first cell gets 0. Cell 1 is read as the date
                    // and cell 2 as the name. Cell 0 and any cell after 2 are passed over. A row
                    // with fewer than two cells never reaches the date check and adds nothing.
                    int count = -1;
                    String holidayLine = "";
                    Elements td = tr.select("td");
                    for (Element n : td) {
                        count += 1;
                        if(count==1) { // check if it holds a date
                            String dateStr = n.text();
                            // This first filter drops a cell shorter than 15 characters whose
                            // first word is not in Constants.Months. A 4-character heading with no
                            // month word is dropped this way. A short cell that starts with a word
                            // in that list is kept, and so is any text of 15 characters or more,
                            // which goes on to the weekday check. After the break, holidayLine is
                            // still empty, so the row adds nothing.
                            if(dateStr.length()<15 && !Constants.Months.contains(dateStr.split(" ")[0]))
                                break;
                            if(!Constants.Months.contains(dateStr.split(" ")[0])) { // drop days of week
                                // This cuts the first word, the weekday, and its space:
                                // "Wednesday January 01" and "Monday January 01" both become
                                // "January 01". A text without a space is kept whole, and the
                                // two-word test below drops it.
                                dateStr = n.text().substring(n.text().indexOf(' ') + 1);
                            }
                            // From here the date must be exactly two space-separated words, month
                            // then day. Otherwise the row is dropped and holidayLine stays empty.
                            if(dateStr.split(" ").length != 2)
                                break;
                            // The date is rebuilt from the first three characters of the month
                            // word, a space, the day word unchanged, and " Mon". For example,
                            // "January 01" gives "Jan" + " " + "01" + " Mon" = "Jan 01 Mon". The
                            // day is not padded, so "1" stays "1". Because "Mon" is fixed, every
                            // line has three date fields before the name, whatever weekday the
                            // page showed.
                            dateStr = dateStr.substring(0, 3)+" " + dateStr.split(" ")[1] + " Mon"; // " Mon" is a placeholder weekday
                            // This sets holidayLine for the row. The count==2 branch reads it to
                            // decide whether the name cell is kept.
                            holidayLine = dateStr;
                        }
                        if(count==2) {
                            // A blank holidayLine means the date check already failed for this row, so
                            // its name cell is ignored.
                            if(StringUtil.isBlank(holidayLine)) //Blank if not a holiday date
                                break;
                            // The name cell's text is added after a space, and the newline ends
                            // the line. For example, "Jan 01 Mon" plus a name cell "New Year's
                            // Day" gives "Jan 01 Mon New Year's Day\n". Cells after index 2 leave
                            // holidayLine as it is.
                            holidayLine += " " + n.text() +"\n";
                        }
                    }
                    // One row at a time, through plain string concatenation. An accepted row adds
                    // its line and a rejected row adds "".
                    result = result + holidayLine;
                }
                // The header is printed only after the whole page is parsed, and only when the
                // fetch worked. A page with no accepted rows still prints its header, then an
                // empty line from println(""). An example block is "###Albania" followed by lines
                // such as "Jan 01 Mon ..." and one more empty line after the last line of result.
                System.out.println("###" + country);
                System.out.println(result);
            }
        }


    }
}
