/*
 * Tests the option lookup and a byte-string comparison using the library's own classes, with
 * `select` walking the int array that `e_2.c` returns in field `f`. In that array each node has a
 * head slot, then an option-index slot that is -1 when no option ends there, then either a run of
 * bytes or a set of sorted choice bytes, followed by the next pointers. A non-negative pointer is
 * a final option index and a negative one is the negated offset of the next node. The last test
 * builds 8394 bytes two ways and requires equality, hashing, ordering, slicing and text conversion
 * to agree between the two.
 */
package l;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class BufferTest {

    /**
     * Builds a byte string from the text's UTF-8 bytes, so non-ASCII characters span several
     * entries.
     */
    public static d_2 s(String text) {
        return new d_2(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Walks the trie as its layout comment describes; gives the index of the option input starts with. */
    public static int select(e_2 options, String text) {
        // Example with {-1,-1,'a',-4,2,-1,'b','c',0,1} and "ac": node 0 matches 'a' and jumps to
        // offset 4. There the binary search finds 'c' at index 7, and trie[7+2] gives option 1.
        byte[] input = text.getBytes(StandardCharsets.UTF_8);
        int[] trie = options.f;
        int node = 0, pos = 0, found = -1;
        while (true) {
            int head = trie[node];
            // An option that ends here is remembered, so a longer match that fails later falls
            // back to it. This is how "xy" yields 3.
            if (trie[node + 1] != -1) found = trie[node + 1];
            int i = node + 2, next;
            if (head < 0) {
                for (int k = 0; k < -head; k++) {
                    // Running out of input partway through a run counts as a miss. `& 0xff` makes
                    // each byte non-negative so it can match the stored ints.
                    if (pos == input.length || (input[pos++] & 0xff) != trie[i++]) return found;
                }
                // A run node has exactly one pointer, right after its bytes.
                next = trie[i];
            } else {
                if (pos == input.length) return found;
                // The binary search needs the head choice bytes to be in ascending order. It
                // returns an absolute index into `trie`.
                int b = input[pos++] & 0xff, choice = Arrays.binarySearch(trie, i, i + head, b);
                if (choice < 0) return found;
                // Pointers follow the choices in the same order, so a choice's pointer sits `head`
                // slots after it.
                next = trie[choice + head];
            }
            // Node offset 0 is never a jump target: a next value of 0 means option 0.
            if (next >= 0) return next;
            node = -next;
        }
    }

    @Test
    public void trieLayoutAndLookups() {
        // One option gives a single run of 3 bytes that ends in option 0.
        assertArrayEquals(new int[]{-3, -1, 'a', 'b', 'c', 0}, e_2.c(s("abc")).f);
        // Three one-byte options give 3 sorted choices. 'b' sits at index 3, and its pointer at
        // 3+3 holds option 1.
        assertArrayEquals(new int[]{3, -1, 'a', 'b', 'c', 0, 1, 2}, e_2.c(s("a"), s("b"), s("c")).f);
        assertArrayEquals(new int[]{-1, -1, 'a', -4, 2, -1, 'b', 'c', 0, 1}, e_2.c(s("ab"), s("ac")).f);
        // With no options, `select` always returns -1: head 0 leaves an empty search range.
        assertArrayEquals(new int[]{0, -1}, e_2.c().f);

        e_2 unsorted = e_2.c(s("xyz"), s("abd"), s("abc"), s("x"));
        assertEquals(4, unsorted.size());
        assertEquals(s("abd"), unsorted.get(1));
        // Options keep their argument positions even when listed out of order. "abcd" matches
        // "abc" and ignores the trailing input.
        assertEquals(2, select(unsorted, "abcd"));
        assertEquals(1, select(unsorted, "abd"));
        assertEquals(0, select(unsorted, "xyz!"));
        assertEquals(3, select(unsorted, "xy"));
        // "ab" is only part of other options and not an option itself, so nothing matches.
        assertEquals(-1, select(unsorted, "ab"));
    }

    @Test
    public void prefixesShadowOnlyLaterOptions() {
        e_2 shadowed = e_2.c(s("ab"), s("abc"));
        assertEquals(2, shadowed.size());
        // An earlier "ab" shadows the later "abc": the walk stops at "ab" and never reaches index
        // 1.
        assertEquals(0, select(shadowed, "abc"));
        e_2 kept = e_2.c(s("abc"), s("ab"));
        assertEquals(0, select(kept, "abc"));
        // Listed after "abc", the shorter "ab" stays reachable as the fallback when the longer
        // match fails on 'x'.
        assertEquals(1, select(kept, "abx"));
    }

    @Test
    public void emptyAndDuplicateOptionsAreRefused() {
        // An empty option is refused, and so is a repeated one, even when they are not next to
        // each other.
        assertThrows(IllegalArgumentException.class, () -> e_2.c(s("a"), s("")));
        assertThrows(IllegalArgumentException.class, () -> e_2.c(s("ab"), s("x"), s("ab")));
    }

    @Test
    public void segmentedStringReadsLikeAFlatOne() {
        a buffer = new a();
        ByteBuffer expected = ByteBuffer.allocate(8400);
        // 2100 ints at 4 bytes each make 8400 big-endian bytes. 7919 just makes the bytes vary.
        for (int i = 0; i < 2100; i++) {
            buffer.u(i * 7919);
            expected.putInt(i * 7919);
        }
        for (int i = 0; i < 6; i++) buffer.e();
        // The first 6 bytes are dropped, which leaves 8394.
        byte[] bytes = Arrays.copyOfRange(expected.array(), 6, 8400);
        d_2 flat = new d_2(bytes);
        h_2 segmented = new h_2(buffer, (int) buffer.f);
        buffer.u(-1);

        assertEquals(2, segmented.j.length);
        assertEquals(8394, segmented.g());
        assertEquals(bytes[8185], segmented.b(8185));
        assertEquals(bytes[8186], segmented.b(8186));
        // Index 8394 is one past the end.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> segmented.b(8394));
        assertEquals(flat, segmented);
        assertEquals(segmented, flat);
        assertEquals(flat.hashCode(), segmented.hashCode());
        assertEquals(0, flat.compareTo(segmented));
        assertArrayEquals(bytes, segmented.d());
        assertEquals(flat.h(8180, 8190), segmented.h(8180, 8190));
        assertTrue(segmented.e(8180, flat.h(8170, 8200), 10, 10));
        // With the comparison shifted by one byte, equal data is no longer equal.
        assertFalse(segmented.e(8180, flat, 8181, 10));
        assertFalse(segmented.f(8390, bytes, 8390, 10));
        assertEquals(flat.i(), segmented.i());
        assertEquals(flat.toString(), segmented.toString());
        // A copy one byte shorter must not be equal.
        assertNotEquals(flat.h(0, 8393), segmented);
        assertTrue(s("ab").compareTo(s("ab\u00ff")) < 0 && s("\u0080").compareTo(s("a")) > 0);
    }
}
