/*
 * Holds static lookup data for the calendar: month names and the conversions between month numbers
 * and names, and the theme and font lists for the spinners. The static block fills two maps once
 * through put: holiday title to its details-site path, and title to a short description.
 * translateQuery strips the app's markers from stored holiday text so that a title can be looked
 * up in those maps, and getDetailsFromDictionary does that lookup.
 */
package com.apps.calendar.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month names, spinner lists and the bundled holiday texts. No Android classes are used here, so
 * utils.Main can run on a plain JVM.
 */
public class Constants {
    /**
     * Index 0 is January, matching Calendar.MONTH, so Months.get(calendar.get(Calendar.MONTH))
     * gives a calendar's month name. The list has a fixed size.
     */
    public static final List<String> Months = Arrays.asList("January", "February", "March", "April",
            "May", "June", "July", "August", "September", "October", "November", "December");

    /**
     * Holiday name -> its page path on the details site, for the holidays in the bundled data.
     */
    public static final Map<String, String> DAY_TO_CODE_MAP = new HashMap<String, String>();

    /**
     * Title -> description for every title put, the seven weekdays included; those have no path,
     * so they are absent from DAY_TO_CODE_MAP.
     */
    private static final Map<String, String> DICTIONARY = new HashMap<String, String>();

    /**
     * HTML using <b>, <u> and <br/>; each text ends in a blank line, so dayHistory1 and
     * dayHistory2 can be joined one after the other.
     */
    public static final String dayHistory1 = "<b><u>History of the week days</u></b><br/>"
            + "The seven-day week goes back to ancient Babylon, where each day was linked to one of "
            + "the seven heavenly bodies seen with the naked eye: the Sun, the Moon, Mars, Mercury, "
            + "Jupiter, Venus and Saturn. The Romans took over the planetary week, and it spread "
            + "across the Roman Empire in the first centuries AD.<br/><br/>";

    public static final String dayHistory2 = "<b><u>The English names</u></b><br/>"
            + "Sunday, Monday and Saturday keep the Sun, the Moon and Saturn. Tuesday, Wednesday, "
            + "Thursday and Friday are named after the Germanic gods Tiw, Woden, Thor and Frigg, "
            + "who took the places of the Roman Mars, Mercury, Jupiter and Venus.<br/><br/>";

    static {
        // The static block runs once when the class is first used, before any lookup, so both maps
        // are complete by the first call. Titles are keys as written and are case-sensitive;
        // putting a title again would replace its earlier text and path.
        put("Sunday", null, "Sunday is the day of the week between Saturday and Monday. Its name comes from the Sun. It is a day of rest in most Western countries and the Christian day of worship.");
        put("Monday", null, "Monday is the day of the week between Sunday and Tuesday. Its name comes from the Moon. In most countries it is the first day of the working week.");
        put("Tuesday", null, "Tuesday is the day of the week between Monday and Wednesday. Its name comes from Tiw, a Germanic god of war, who stands in for the Roman Mars.");
        put("Wednesday", null, "Wednesday is the day of the week between Tuesday and Thursday. Its name comes from Woden, the chief Germanic god, who stands in for the Roman Mercury.");
        put("Thursday", null, "Thursday is the day of the week between Wednesday and Friday. Its name comes from Thor, the Germanic god of thunder, who stands in for the Roman Jupiter.");
        put("Friday", null, "Friday is the day of the week between Thursday and Saturday. Its name comes from Frigg, a Germanic goddess, who stands in for the Roman Venus.");
        put("Saturday", null, "Saturday is the day of the week between Friday and Sunday. It is the only English day name that keeps its Roman god, Saturn. It is the Jewish Sabbath.");
        // From here on each title has a path, so it lands in both maps.
        put("New Year's Day", "/holidays/us/new-year-day", "New Year's Day, on January 1, is the first day of the year in the Gregorian calendar. It is a public holiday in most countries.");
        put("Martin Luther King Jr. Day", "/holidays/us/martin-luther-king-day", "Martin Luther King Jr. Day honours the civil rights leader. It is a federal holiday in the USA on the third Monday of January.");
        put("Religious Freedom Day", "/holidays/us/religious-freedom-day", "Religious Freedom Day, on January 16, marks the adoption of the Virginia Statute for Religious Freedom in 1786.");
        put("Valentine's Day", "/holidays/us/valentine-day", "Valentine's Day, on February 14, is a day of love and friendship named after Saint Valentine.");
        put("Presidents' Day", "/holidays/us/washington-birthday", "Presidents' Day, officially Washington's Birthday, is a federal holiday in the USA on the third Monday of February.");
        put("Easter Sunday", "/holidays/us/easter-sunday", "Easter Sunday celebrates the resurrection of Jesus. Its date moves with the moon and falls between March 22 and April 25.");
        put("Mother's Day", "/holidays/us/mothers-day", "Mother's Day honours mothers. In the USA it falls on the second Sunday of May.");
        put("Memorial Day", "/holidays/us/memorial-day", "Memorial Day honours the people who died while serving in the US armed forces. It is a federal holiday on the last Monday of May.");
        put("Father's Day", "/holidays/us/fathers-day", "Father's Day honours fathers. In the USA it falls on the third Sunday of June.");
        put("Juneteenth", "/holidays/us/juneteenth", "Juneteenth, on June 19, marks the end of slavery in the USA. It became a federal holiday in 2021.");
        // One entry serves both countries under one title, with its path under the US section.
        put("Independence Day", "/holidays/us/independence-day", "Independence Day marks the day a nation became independent. In the USA it is July 4, the day of the Declaration of Independence in 1776; in India it is August 15, the day of independence in 1947.");
        put("Labor Day", "/holidays/us/labor-day", "Labor Day honours the American labour movement. It is a federal holiday on the first Monday of September.");
        put("Columbus Day", "/holidays/us/columbus-day", "Columbus Day recalls the landing of Christopher Columbus in the Americas in 1492. It falls on the second Monday of October.");
        put("Halloween", "/holidays/us/halloween", "Halloween, on October 31, is the eve of All Saints' Day, known for costumes and trick-or-treating.");
        put("Election Day", "/holidays/us/election-day", "Election Day is the Tuesday after the first Monday of November, when public officials are elected in the USA.");
        put("Veterans Day", "/holidays/us/veterans-day", "Veterans Day, on November 11, honours the people who have served in the US armed forces.");
        put("Thanksgiving Day", "/holidays/us/thanksgiving-day", "Thanksgiving Day is a day of giving thanks for the harvest. In the USA it is a federal holiday on the fourth Thursday of November.");
        put("Day after Thanksgiving", "/holidays/us/day-after-thanksgiving", "The day after Thanksgiving, also called Black Friday, is a holiday in several US states and the start of the Christmas shopping season.");
        put("Christmas Eve", "/holidays/us/christmas-eve", "Christmas Eve, on December 24, is the evening before Christmas Day.");
        put("Christmas Day", "/holidays/us/christmas-day", "Christmas Day, on December 25, celebrates the birth of Jesus. It is a public holiday in most countries.");
        put("New Year's Eve", "/holidays/us/new-year-eve", "New Year's Eve, on December 31, is the last day of the year.");
        // Paths from here on lie under the india section.
        put("Republic Day", "/holidays/india/republic-day", "Republic Day, on January 26, marks the day the Constitution of India came into force in 1950.");
        put("Holi", "/holidays/india/holi", "Holi is the Hindu festival of colours, which marks the arrival of spring. It falls on the full moon of the month Phalguna.");
        put("Ram Navami", "/holidays/india/rama-navami", "Ram Navami celebrates the birth of the Hindu god Rama, on the ninth day of the month Chaitra.");
        put("Mahavir Jayanti", "/holidays/india/mahavir-jayanti", "Mahavir Jayanti celebrates the birth of Mahavira, the twenty-fourth Tirthankara of Jainism.");
        put("Good Friday", "/holidays/india/good-friday", "Good Friday recalls the crucifixion of Jesus. It is the Friday before Easter Sunday.");
        put("Ambedkar Jayanti", "/holidays/india/ambedkar-jayanti", "Ambedkar Jayanti, on April 14, honours B. R. Ambedkar, the chief architect of the Indian Constitution.");
        put("Vaisakhi", "/holidays/india/vaisakhi", "Vaisakhi is the harvest festival of Punjab and the Sikh new year, which marks the founding of the Khalsa in 1699.");
        put("Eid al-Fitr", "/holidays/india/idul-fitr", "Eid al-Fitr marks the end of Ramadan, the Islamic month of fasting.");
        put("Buddha Purnima", "/holidays/india/buddha-purnima", "Buddha Purnima celebrates the birth of Gautama Buddha, on the full moon of the month Vaisakha.");
        put("Eid al-Adha", "/holidays/india/bakrid", "Eid al-Adha, also called Bakrid, is the Islamic festival of sacrifice, at the end of the Hajj pilgrimage.");
        put("Muharram", "/holidays/india/muharram", "Muharram is the first month of the Islamic calendar; its tenth day, Ashura, is a public holiday in India.");
        put("Raksha Bandhan", "/holidays/india/raksha-bandhan", "Raksha Bandhan celebrates the bond between brothers and sisters, on the full moon of the month Shravana.");
        put("Janmashtami", "/holidays/india/janmashtami", "Janmashtami celebrates the birth of the Hindu god Krishna.");
        put("Ganesh Chaturthi", "/holidays/india/ganesh-chaturthi", "Ganesh Chaturthi celebrates the birth of the Hindu god Ganesha, with ten days of festivities.");
        put("Milad un-Nabi", "/holidays/india/milad-un-nabi", "Milad un-Nabi marks the birthday of the Prophet Muhammad.");
        put("Gandhi Jayanti", "/holidays/india/mahatma-gandhi-jayanti", "Gandhi Jayanti, on October 2, marks the birth of Mahatma Gandhi in 1869.");
        put("Dussehra", "/holidays/india/dussehra", "Dussehra celebrates the victory of good over evil, when Rama defeated Ravana.");
        put("Diwali", "/holidays/india/diwali-deepavali", "Diwali is the Hindu festival of lights, celebrated with lamps, fireworks and sweets.");
        put("Guru Nanak Jayanti", "/holidays/india/guru-nanak-jayanti", "Guru Nanak Jayanti celebrates the birth of Guru Nanak, the founder of Sikhism.");
        put("Teachers' Day", "/holidays/india/teachers-day", "Teachers' Day, on September 5, honours teachers on the birthday of S. Radhakrishnan.");
        put("Children's Day", "/holidays/india/childrens-day", "Children's Day, on November 14, is held on the birthday of Jawaharlal Nehru.");
    }

    /**
     * A null path adds the title to DICTIONARY only, as for the weekdays.
     */
    private static void put(String title, String path, String details) {
        if (path != null) {
            DAY_TO_CODE_MAP.put(title, path);
        }
        DICTIONARY.put(title, details);
    }

    /**
     * The month number as text, 1-based, for a full name or its first three letters: "Nov" and
     * "November" give "11". Null for anything else.
     */
    public static String getMonthInt(String month) {
        for (int i = 0; i < Months.size(); i++) {
            // Matching is exact and case-sensitive, so "nov" or "Sept" give null; "May" matches
            // both ways at once and gives "5".
            if (Months.get(i).equals(month) || Months.get(i).substring(0, 3).equals(month)) {
                return String.valueOf(i + 1);
            }
        }
        return null;
    }

    /**
     * The three-letter name of a month numbered 1 to 12: 1 gives "Jan".
     */
    public static String getMonthName(int month) {
        // Months.get throws IndexOutOfBoundsException for 0 or 13, so callers pass Calendar.MONTH
        // + 1, which is 1 to 12.
        return Months.get(month - 1).substring(0, 3);
    }

    /**
     * The themes in spinner order; the item text is stored as the theme.
     */
    public static List<String> getListOfThemes(String colour) {
        // A new list each call, so a caller may change it. The order is the spinner order, and the
        // names match HomeFragment.THEME so that a stored choice can be compared with them.
        return new ArrayList<String>(Arrays.asList("Wood", "Green", "Dark"));
    }

    /**
     * Font sizes from 8 to 30, one apart, so size n sits at index n - 8.
     */
    public static List<String> getListOfFonts(String colour) {
        // 23 items, "8" to "30": size 13 is at index 5.
        List<String> fonts = new ArrayList<String>();
        for (int i = 8; i <= 30; i++) {
            fonts.add(String.valueOf(i));
        }
        return fonts;
    }

    /**
     * The title a query is looked up under: the app's markers removed and trimmed, so
     * "Christmas Day^!" gives "Christmas Day".
     */
    public static String translateQuery(String query) {
        // The three markers are removed in this order, then the ends are trimmed: " Diwali^~ "
        // gives "Diwali".
        return query.replace("^!", "").replace("^~", "").replace("~!", "").trim();
    }

    /**
     * The bundled description for a title, or null when there is none.
     */
    public static String getDetailsFromDictionary(String title) {
        // The title is trimmed first, so padded text still matches. A null title throws
        // NullPointerException, and any title not put in the static block gives null.
        return DICTIONARY.get(title.trim());
    }
}
