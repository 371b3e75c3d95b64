/*
 * Converts today's Gregorian date from java.util.Date to a Persian year, month and day, and
 * formats it as year/MM/dd. The DateParts constructor turns the date into a day of the year and
 * counts from a fixed new-year day. Months 1 to 6 are taken as 31 days and months 7 to 12 as 30.
 */
package app.ui2;

import java.util.Date;
import java.util.Locale;

public class PersianDate {

    public static String getCurrentDate() {
        DateParts dateParts = new PersianDate().new DateParts(); // to access inner-class DateParts
        Locale locale = new Locale("en_US");
        // Month and day are zero-padded to two digits but the year is not: year 1402, month 1, day
        // 5 gives "1402/01/05".
        return String.valueOf(dateParts.year) + "/" + String.format(locale, "%02d", dateParts.month) + "/" + String.format(locale, "%02d", dateParts.day);
    }

    public class DateParts {
        public int day, month, year;

        public DateParts() {
            int[] gregorian_days = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
            int[] gregorian_days_leap = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
            Date date = new java.util.Date();
            int miladi_year = date.getYear() + 1900;
            int miladi_month = date.getMonth() + 1;
            int miladi_day = date.getDate();
            int miladi_dayofweek = date.getDay();
            int miladi_year_mod = miladi_year % 4;
            // day of the gregorian year on which the persian year starts
            int persian_new_year_day = 79;
            if (miladi_year_mod != 0) {
                // is a regular year
                day = gregorian_days[miladi_month - 1] + miladi_day;
                // Example, 25 March of a non-leap year such as 2023: day = 59 + 25 = 84, which is
                // past 79, so day becomes 5. Then month = 5 / 31 + 1 = 1 and year = 2023 - 621 =
                // 1402.
                if (day > persian_new_year_day) {
                    day = day - persian_new_year_day;
                    if (day <= 186) {
                        // An exact multiple of 31 would leave remainder 0, so it maps to day 31 of
                        // the previous month instead: day 31 gives month 1, day 31, and day 186
                        // gives month 6, day 31.
                        if (day % 31 != 0) {
                            month = (day / 31) + 1;
                            day = day % 31;
                        } else {
                            month = (day / 31);
                            day = 31;
                        }
                        year = miladi_year - 621;
                    } else {
                        // Days past 186 fall after the six 31-day months. For 1 October 2023: 274
                        // - 79 = 195, and 195 - 186 = 9, giving month 7, day 9.
                        day = day - 186;
                        if (day % 30 != 0) {
                            month = (day / 30) + 7;
                            day = day % 30;
                        } else {
                            month = (day / 30) + 6;
                            day = 30;
                        }
                        year = miladi_year - 621;
                    }
                } else {
                    // Days up to 79 belong to the last three months of the previous Persian year,
                    // hence year - 622. For 10 January 2023: 10 + 10 = 20, giving month 10, day
                    // 20, year 1401. The offset becomes 11 only when the year is after 1996 and
                    // year % 4 is 1.
                    day = day + ((miladi_year > 1996 && miladi_year_mod == 1) ? 11 : 10);
                    if (day % 30 != 0) {
                        month = (day / 30) + 10;
                        day = day % 30;
                    } else {
                        month = (day / 30) + 9;
                        day = 30;
                    }
                    year = miladi_year - 622;
                }
            } else {
                // is a leap year
                day = gregorian_days_leap[miladi_month - 1] + miladi_day;
                // In leap years before 1996 the new-year threshold moves from 79 to 80.
                if (miladi_year < 1996) {
                    persian_new_year_day = 80;
                }
                if (day > persian_new_year_day) {
                    day = day - persian_new_year_day;
                    if (day <= 186) {
                        if (day % 31 != 0) {
                            month = (day / 31) + 1;
                            day = day % 31;
                        } else {
                            month = (day / 31);
                            day = 31;
                        }
                        year = miladi_year - 621;
                    } else {
                        day = day - 186;
                        if (day % 30 != 0) {
                            month = (day / 30) + 7;
                            day = day % 30;
                        } else {
                            month = (day / 30) + 6;
                            day = 30;
                        }
                        year = miladi_year - 621;
                    }
                } else {
                    day = day + 10;
                    if (day % 30 != 0) {
                        month = (day / 30) + 10;
                        day = day % 30;
                    } else {
                        month = (day / 30) + 9;
                        day = 30;
                    }
                    year = miladi_year - 622;
                }
            }
        }
    }


}
