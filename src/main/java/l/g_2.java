/*
 * Keeps at most eight spare f_2 segments in a static stack linked through f and guarded by the
 * class lock. a() resets a drained segment's positions and pushes it; b() pops one, or allocates a
 * fresh array when the stack is empty.
 */
package l;

/** A small pool of unused segments, so buffers reuse their arrays. */
public final class g_2 {
    public static final int MAX_COUNT = 8;

    private static f_2 next;
    private static int count;

    /** Takes back a drained, unlinked segment; one shared with a byte string is left alone. */
    public static synchronized void a(f_2 segment) {
        if (segment.f != null) throw new IllegalArgumentException("segment is still linked");
        if (segment.d || count >= MAX_COUNT) return;
        segment.b = 0;
        segment.c = 0;
        segment.f = next;
        next = segment;
        count++;
    }

    /** Gives an empty segment, from the pool when it has one. */
    public static synchronized f_2 b() {
        f_2 result = next;
        if (result == null) return new f_2();
        next = result.a();
        count--;
        return result;
    }
}
