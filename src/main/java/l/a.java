/*
 * A byte buffer over a singly linked list of segments starting at e, with f tracking the total
 * count. Writes append at the tail, and writable adds a segment when the tail can't take them.
 * Reads consume from the head and pass each emptied segment to g_2.a. s moves bytes between
 * buffers by relinking whole segments and copying only a final partial one.
 */
package l;

/** A buffer of bytes held in a list of segments, read from the head and written at the tail. */
public final class a {
    /** The head segment, or null when empty. */
    public f_2 e;
    /** The number of bytes held. */
    public long f;

    /** Writes i as four big-endian bytes. */
    public a u(int i) {
        f_2 tail = writable(4);
        byte[] data = tail.a;
        int limit = tail.c;
        // Most significant byte first: 0x01020304 becomes 01 02 03 04, and -1 becomes FF FF FF FF.
        data[limit++] = (byte) (i >>> 24);
        data[limit++] = (byte) (i >>> 16);
        data[limit++] = (byte) (i >>> 8);
        data[limit++] = (byte) i;
        tail.c = limit;
        f += 4;
        return this;
    }

    /** Moves the first byteCount bytes of source to the end of this buffer. */
    public void s(a source, long byteCount) {
        // Called with source's size and the requested count before any byte moves.
        i_2.b(source.f, 0, byteCount);
        while (byteCount > 0) {
            f_2 head = source.e;
            int n = head.c - head.b;
            // With head segments of 5 and 8 bytes and byteCount 7: the 5-byte segment is relinked,
            // then 2 bytes are copied out of the 8-byte one, leaving 6 there.
            if (n <= byteCount) {
                // A whole segment changes hands without copying.
                source.e = head.a();
                append(head);
            } else {
                n = (int) byteCount;
                f_2 tail = writable(n);
                System.arraycopy(head.a, head.b, tail.a, tail.c, n);
                tail.c += n;
                head.b += n;
            }
            source.f -= n;
            f += n;
            byteCount -= n;
        }
    }

    /** Reads one byte. */
    public byte e() {
        if (f == 0) throw new IllegalStateException("size == 0");
        f_2 head = e;
        byte b = head.a[head.b++];
        f--;
        // Once the head's read position reaches its limit, the head is unlinked so the next read
        // starts in the following segment.
        if (head.b == head.c) {
            e = head.a();
            g_2.a(head);
        }
        return b;
    }

    private f_2 tail() {
        f_2 tail = e;
        while (tail != null && tail.f != null) tail = tail.f;
        return tail;
    }

    private void append(f_2 segment) {
        f_2 tail = tail();
        if (tail == null) e = segment;
        else tail.f = segment;
    }

    /** The tail segment, or a new one when it is shared or lacks room for minimum bytes. */
    private f_2 writable(int minimum) {
        f_2 tail = tail();
        // A new segment is added when there is none, when the tail's d flag is set, or when tail.c
        // plus minimum would pass f_2.SIZE.
        if (tail == null || tail.d || tail.c + minimum > f_2.SIZE) {
            tail = g_2.b();
            append(tail);
        }
        return tail;
    }
}
