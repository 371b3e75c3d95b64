/*
 * Tests TimeSpan equality, ordering, subtraction and formatting, Moshi reading and writing
 * TimeSpan fields in the unit their annotation names, and how DoubleAdapterFactory parses numbers.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import co.brimevio.plus.config.DoubleAdapterFactory;

public class TimeJsonTest {

    /**
     * One field per unit: plain has no annotation, and each other field carries the annotation of
     * the unit it is read and written in.
     */
    public static class Spans {
        public TimeSpan plain;
        @Seconds public TimeSpan seconds;
        @Minutes public TimeSpan minutes;
        @Hours public TimeSpan hours;
        @Days public TimeSpan days;
    }

    @Test
    public void timeSpansCompareSubtractAndFormat() {
        TimeSpan second = new TimeSpan(1, TimeUnit.SECONDS);
        // Equality and hash compare lengths across units, so one second equals 1000 ms.
        assertEquals(second, new TimeSpan(1000, TimeUnit.MILLISECONDS));
        assertEquals(second.hashCode(), new TimeSpan(1000, TimeUnit.MILLISECONDS).hashCode());
        assertTrue(second.compareTo(new TimeSpan(999, TimeUnit.MILLISECONDS)) > 0);
        assertTrue(second.compareTo(new TimeSpan(1, TimeUnit.MINUTES)) < 0);
        // Subtracting a longer span gives a negative span in milliseconds: 1000 - 60000 = -59000.
        TimeSpan difference = second.minus(new TimeSpan(1, TimeUnit.MINUTES));
        assertEquals(-59000, difference.getAmount());
        assertEquals(TimeUnit.MILLISECONDS, difference.getTimeUnit());
        // 90061001 ms splits as 86400000 (one day) + 3600000 + 60000 + 1000 + 1 ms.
        assertEquals("1 days 1 hours 1 minutes 1 seconds 1 milliseconds", new TimeSpan(90061001, TimeUnit.MILLISECONDS).format());
        // 7205 s is 2 hours and 5 seconds. Zero units are left out, and the result starts with a
        // space when there are no days.
        assertEquals(" 2 hours 5 seconds", new TimeSpan(7205, TimeUnit.SECONDS).format());
        // A zero span formats as "0", and getDays truncates, so 50 hours gives 2.
        assertEquals("0", new TimeSpan(0, TimeUnit.DAYS).format());
        assertEquals(2, new TimeSpan(50, TimeUnit.HOURS).getDays());
    }

    @Test
    public void timeSpansAreReadAndWrittenInTheirFieldsUnits() throws Exception {
        JsonAdapter<Spans> adapter = new Moshi.Builder().add(TimeUnitAdapterFactory.INSTANCE).build().adapter(Spans.class);
        // Numbers are read in each field's unit, and plain in milliseconds: 90 seconds is 90000
        // ms, 3 minutes 180000 ms, 1 day 86400000 ms.
        Spans spans = adapter.fromJson("{\"plain\":1500,\"seconds\":90,\"minutes\":3,\"hours\":2,\"days\":1}");
        assertEquals(1500, spans.plain.getMillis());
        assertEquals(90000, spans.seconds.getMillis());
        assertEquals(180000, spans.minutes.getMillis());
        assertEquals(7200000, spans.hours.getMillis());
        assertEquals(86400000, spans.days.getMillis());

        // Writing truncates to the field's unit: 1999 ms becomes 1 second, 90 s becomes 1 minute,
        // 119 min becomes 1 hour, and 47 h becomes 1 day. Keys come out alphabetically.
        spans.seconds = new TimeSpan(1999, TimeUnit.MILLISECONDS);
        spans.minutes = new TimeSpan(90, TimeUnit.SECONDS);
        spans.hours = new TimeSpan(119, TimeUnit.MINUTES);
        spans.days = new TimeSpan(47, TimeUnit.HOURS);
        assertEquals("{\"days\":1,\"hours\":1,\"minutes\":1,\"plain\":1500,\"seconds\":1}", adapter.toJson(spans));
    }

    @Test
    public void wholeNumbersAreReadAsLongsAndFractionsAsDoubles() throws Exception {
        JsonAdapter<Object> adapter = new Moshi.Builder().add(new DoubleAdapterFactory()).build().adapter((java.lang.reflect.Type) Double.class);
        // Whole numbers are read as Long and fractions as Double. A quoted number is parsed too,
        // null stays null, and 4.0 is written as "4.0".
        assertEquals(3L, adapter.fromJson("3"));
        assertEquals(3.5, adapter.fromJson("3.5"));
        assertNull(adapter.fromJson("null"));
        assertEquals(2.5, adapter.fromJson("\"2.5\""));
        assertEquals("4.0", adapter.toJson(4.0));
    }
}
