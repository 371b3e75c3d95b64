/*
 * Holds one 8192-byte array with a read position b and a write position c, so the unread bytes run
 * from a[b] up to a[c]. Segments chain through f, and a() detaches a segment from its chain so it
 * can go back to the pool.
 */
package l;

/** A segment of a buffer: a run of bytes in an array, linked to the segment after it. */
public final class f_2 {
    public static final int SIZE = 8192;

    /** The bytes. */
    public final byte[] a;
    /** Position of the next byte to read. */
    public int b;
    /** Position of the first byte free to write. */
    public int c;
    /** Shared with a byte string, so nothing more is written into it. */
    public boolean d;
    /** The next segment, or null for the last one. */
    public f_2 f;

    public f_2() {
        a = new byte[SIZE];
    }

    /** Unlinks this segment and returns the one that followed it, or null. */
    public f_2 a() {
        f_2 next = f;
        f = null;
        return next;
    }
}
