/*
 * A plain holder of four strings with no checks, and nothing but null until set. The database
 * handler returns lists of them for a country, and HomeFragment fills one for each added event,
 * with an empty code and the favourite marker on the text.
 */
package com.apps.calendar.database;

/**
 * One holiday row: the country, the details code, the day ("Mon dd") and the holiday text.
 */
public class DbEntry {
    private String country;
    private String code;
    private String day;
    private String holiday;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }
}
