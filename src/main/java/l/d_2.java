/*
 * Wraps a byte array that no method here modifies. Methods read it directly, cache the hash and
 * decoded text in transient fields on first use, and build new instances for slices. Comparison
 * and equality work byte by byte through g, b and f.
 */
package l;

import java.util.Arrays;

/** An immutable string of bytes. */
public class d_2 implements Comparable<d_2> {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** The bytes; null in a subclass that keeps them elsewhere. */
    public final byte[] g_3;
    /** The hash, 0 until computed. */
    public transient int h;
    /** The UTF-8 text, null until decoded. */
    public transient String i;

    public d_2(byte[] data) {
        this.g_3 = data;
    }

    /** The byte at pos. */
    public byte b(int pos) {
        return g_3[pos];
    }

    /** The bytes in lowercase hex. */
    public String c() {
        char[] result = new char[g_3.length * 2];
        for (int i = 0; i < g_3.length; i++) {
            // The & 0xf masks sign extension: byte 0xAB is -85, its shift gives 0xFFFFFFFA, the
            // mask leaves 10, so the pair is "ab".
            result[2 * i] = HEX[(g_3[i] >> 4) & 0xf];
            result[2 * i + 1] = HEX[g_3[i] & 0xf];
        }
        return new String(result);
    }

    /** A copy of the bytes. */
    public byte[] d() {
        return g_3.clone();
    }

    /** True when byteCount bytes from offset equal those of other from otherOffset. */
    public boolean e(int offset, d_2 other, int otherOffset, int byteCount) {
        // Swaps sides, so other's offsets are bounds-checked against its own bytes and this array
        // is the one passed in.
        return other.f(otherOffset, g_3, offset, byteCount);
    }

    /** True when byteCount bytes from offset equal those of other from otherOffset. */
    public boolean f(int offset, byte[] other, int otherOffset, int byteCount) {
        // Out-of-range offsets or counts yield false rather than throwing, before any byte is
        // compared.
        return offset >= 0 && offset <= g_3.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && i_2.a(g_3, offset, other, otherOffset, byteCount);
    }

    /** The number of bytes. */
    public int g() {
        return g_3.length;
    }

    /** The bytes from beginByte to endByte. */
    public d_2 h(int beginByte, int endByte) {
        if (beginByte < 0 || endByte > g_3.length || endByte < beginByte) {
            throw new IllegalArgumentException("begin=" + beginByte + " end=" + endByte + " size=" + g_3.length);
        }
        // Returning this avoids a copy, which is sound since the bytes never change; h(1, 3) on
        // five bytes copies two.
        if (beginByte == 0 && endByte == g_3.length) return this;
        return new d_2(Arrays.copyOfRange(g_3, beginByte, endByte));
    }

    /** The bytes decoded as UTF-8. */
    public String i() {
        // Decoded once, then reused from the i field.
        if (i == null) i = new String(g_3, i_2.a);
        return i;
    }

    /** Byte by byte, unsigned; a prefix sorts first. */
    @Override
    public int compareTo(d_2 other) {
        int size = g();
        int otherSize = other.g();
        for (int i = 0, count = Math.min(size, otherSize); i < count; i++) {
            // Masking makes bytes unsigned, so 0x80 sorts after 0x7f.
            int a = b(i) & 0xff;
            int b = other.b(i) & 0xff;
            if (a != b) return a < b ? -1 : 1;
        }
        // All shared bytes equal: [1, 2] against [1, 2, 3] returns -1, the shorter first.
        return Integer.compare(size, otherSize);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // The length check comes first, so arrays of different sizes are never compared byte by
        // byte.
        return o instanceof d_2 && ((d_2) o).g() == g_3.length && ((d_2) o).f(0, g_3, 0, g_3.length);
    }

    @Override
    public int hashCode() {
        // A hash that computes to 0 is recomputed on each call, since 0 also means not yet cached.
        if (h == 0) h = Arrays.hashCode(g_3);
        return h;
    }

    @Override
    public String toString() {
        // Writes every byte as hex, so the text grows with the size.
        return "[size=" + g() + " hex=" + c() + "]";
    }
}
