/*
 * Byte-array helpers: a range comparison, a bounds check, and UTF-8 as a shared charset.
 */
package l;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class i_2 {
    public static final Charset a = StandardCharsets.UTF_8;

    /** True when byteCount bytes of a from aOffset equal those of b from bOffset. */
    public static boolean a(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }

    /** Throws unless [offset, offset + byteCount) lies inside [0, size). */
    public static void b(long size, long offset, long byteCount) {
        // ORing the two values gives a negative result when either one is negative. Comparing size
        // - offset avoids computing offset + byteCount, which could overflow; with size 10, offset
        // 4 and byteCount 7, 6 < 7 and it throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    "size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
