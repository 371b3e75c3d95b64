/*
 * Presents the bytes held across a chain of buffer segments as one byte string, sharing the
 * segment arrays instead of copying them. The constructor stores each segment's array in j and
 * builds a two-part directory in k. The first half of k holds each segment's cumulative end
 * offset, capped at the byte count; the second half holds where that segment's bytes start inside
 * its array. Reads use j() to map a position to a segment and then to an array index, while
 * conversions and substrings go through l(), which flattens the bytes into a new d_2.
 */
package l;

import java.util.Arrays;

/** A byte string that shares the segments of a buffer. */
public final class h_2 extends d_2 {
    public final transient byte[][] j;
    public final transient int[] k;

    public h_2(a buffer, int byteCount) {
        super(null);

        i_2.b(buffer.f, 0L, byteCount);

        // Count the segments.
        int offset = 0;
        int segmentsCount = 0;

        // This first pass only counts the segments needed to cover byteCount, so both arrays can
        // be sized exactly before the second pass fills them.
        for (f_2 s = buffer.e; offset < byteCount; s = s.f) {
            if (s.c == s.b) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment. Should have been collapsed.
            }
            offset += (s.c - s.b);
            segmentsCount++;
        }

        this.j = new byte[segmentsCount][];
        this.k = new int[segmentsCount * 2];

        // Copy segments & directory in a single pass.
        offset = 0;
        segmentsCount = 0;
        for (f_2 s = buffer.e; offset < byteCount; s = s.f) {
            j[segmentsCount] = s.a;
            offset += (s.c - s.b);

            // Despite sharing more bytes, only report having up to byteCount.
            k[segmentsCount] = offset > byteCount ? byteCount : offset;
            k[j.length + segmentsCount] = s.b;

            s.d = true;
            segmentsCount++;
        }
    }

    @Override
    public byte b(int pos) {
        i_2.b(k[j.length - 1], pos, 1L);
        int s = j(pos);
        int segmentOffset = (s == 0) ? 0 : k[s - 1];
        int[] directory = this.k;
        byte[][] segments = this.j;
        // Example: with ends 10, 25 and starts 3, 0, position 12 falls in segment 1, whose offset
        // is 10, so the byte is at index 12 - 10 + 0 = 2 of that array.
        return segments[s][pos - segmentOffset + directory[segments.length + s]];
    }

    @Override
    public String c() {
        return l().c();
    }

    @Override
    public byte[] d() {
        return k();
    }

    @Override
    public boolean e(int offset, d_2 other, int otherOffset, int byteCount) {
        // An out-of-range request returns false instead of throwing. A byteCount of 0 at an
        // in-range offset skips the loop and returns true.
        if (offset < 0 || offset > g() - byteCount) return false;

        // Go segment by segment.
        int seg = j(offset);
        while (byteCount > 0) {
            int segmentOffset = (seg == 0) ? 0 : k[seg - 1];
            // Each step compares only up to the current segment's end, k[seg], and hands that
            // slice to other.f; the next segment continues from the advanced offset.
            int segmentByteCount = Math.min(byteCount, k[seg] - offset);
            int[] directory = this.k;
            byte[][] segments = this.j;
            int segmentBufPos = offset - segmentOffset + directory[segments.length + seg];
            if (!other.f(otherOffset, segments[seg], segmentBufPos, segmentByteCount)) {
                return false;
            }

            offset += segmentByteCount;
            otherOffset += segmentByteCount;
            byteCount -= segmentByteCount;
            seg++;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof d_2) {
            d_2 that = (d_2) o;
            // Equality requires the same length and the same bytes, however the bytes are split
            // into segments.
            if (that.g() == g()
                    && e(0, that, 0, g())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean f(int offset, byte[] hex, int otherOffset, int byteCount) {
        // This is the same segment walk as e(), but each slice is compared with the plain array
        // through i_2.a, and the array's range is checked as well.
        if (offset < 0 || offset > g() - byteCount
                || otherOffset < 0 || otherOffset > hex.length - byteCount) {
            return false;
        }

        // Go segment by segment.
        int seg = j(offset);
        while (byteCount > 0) {
            int segmentOffset = (seg == 0) ? 0 : k[seg - 1];
            int segmentByteCount = Math.min(byteCount, k[seg] - offset);
            int[] directory = this.k;
            byte[][] segments = this.j;
            int segmentBufPos = offset - segmentOffset + directory[segments.length + seg];
            if (!i_2.a(segments[seg], segmentBufPos, hex, otherOffset, segmentByteCount)) {
                return false;
            }

            offset += segmentByteCount;
            otherOffset += segmentByteCount;
            byteCount -= segmentByteCount;
            seg++;
        }
        return true;
    }

    @Override
    public int g() {
        // The last directory entry is the total byte count.
        return k[j.length - 1];
    }

    @Override
    public d_2 h(int beginByte, int endByte) {
        return l().h(beginByte, endByte);
    }

    @Override
    public int hashCode() {
        // The hash is cached in h, and 0 counts as not yet computed, so content whose hash is 0 is
        // hashed again on every call.
        int result = h;
        if (result != 0) return result;

        result = 1;

        for (int s = 0, segmentOffset = 0, segmentCount = j.length; s < segmentCount; s++) {
            byte[] segment = j[s];
            int[] directory = this.k;
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            // The segment size is the difference between consecutive end offsets, so the capped
            // last entry keeps bytes past byteCount out of the hash.
            int segmentSize = nextSegmentOffset - segmentOffset;
            int segmentLimit = segmentPos + segmentSize;
            for (int i = segmentPos; i < segmentLimit; i++) {
                // Computes result = 31 * result + byte over every byte in order, starting from 1.
                result = 31 * result + segment[i];
            }
            segmentOffset = nextSegmentOffset;
        }
        return h = result;
    }

    @Override
    public String i() {
        // Decodes a freshly flattened copy and stores the text in that copy's i field.
        d_2 dest = l();
        String utf8String = dest.i;
        if (utf8String == null) {
            utf8String = new String(dest.g_3, i_2.a);
            dest.i = utf8String;
        }
        return utf8String;
    }

    /**
     * Returns the segment for {@code pos}.
     */
    public final int j(int pos) {
        // We need to guarantee `k[i] > pos`, and there are tricky boundary conditions.
        //   |________|________|________|                        segments
        //        ^         ^        ^ ^                        positions
        //   0    10       25       36 40   (ints returned to binarySearch)
        //   0 ... 9 10... 24 25... 35 36+  (values returned from j())
        int i = Arrays.binarySearch(k, 0, j.length, pos + 1);
        // A hit means pos + 1 equals a segment's end, so pos is that segment's last byte. A miss
        // gives the insertion point, which is the first end greater than pos + 1. With ends 10 and
        // 25, pos 9 finds index 0, and pos 10 searches 11 and gets 1.
        return i >= 0 ? i : ~i;
    }

    /** Copies the bytes of all segments into one array. */
    public byte[] k() {
        byte[] result = new byte[k[j.length - 1]];
        for (int s = 0, limit, b = 0, directoryLength = j.length; s < directoryLength; s++) {
            limit = k[directoryLength + s];
            // Each segment contributes k[s] - b bytes, where b is the previous end, copied from
            // its recorded start. With ends 10 and 25, the second copy fills result[10..25) with
            // 15 bytes.
            System.arraycopy(j[s], limit, result, b, k[s] - b);
            b = k[s];
        }
        return result;
    }

    /**
     * Every call allocates a new flat copy through k().
     */
    public final d_2 l() {
        return new d_2(k());
    }

    @Override
    public String toString() {
        return l().toString();
    }
}
