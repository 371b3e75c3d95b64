/*
 * Value object for one history entry: a URL with its date and time strings, compared and hashed on
 * all three fields.
 */
package app.history2;

import java.util.Objects;

public class HistoryItem {

    public String url;
    public String date;
    public String time;

    public HistoryItem(String url, String date,String time) {

        this.url = url;
        this.date = date;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof, so an instance of a subclass never
        // equals a HistoryItem.
        if (o == null || HistoryItem.class != o.getClass()) return false;

        HistoryItem item = (HistoryItem) o;

        return Objects.equals(url, item.url) &&
                Objects.equals(date, item.date) &&
                Objects.equals(time, item.time);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, date, time);
    }
}
