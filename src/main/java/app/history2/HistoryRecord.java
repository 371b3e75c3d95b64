/*
 * Holds four public, mutable strings for one record; it defines no equality, so instances compare
 * by identity.
 */
package app.history2;

public class HistoryRecord {
    public String title;
    public String date;
    public String name;
    public String code;

    public HistoryRecord(String title, String date, String name, String code) {
        this.title = title;
        this.date = date;
        this.name = name;
        this.code = code;
    }
}
