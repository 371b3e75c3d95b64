package l;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/** An indexed set of values, where each set item contains a byte string. */
public final class e_2 extends AbstractList implements RandomAccess {
  // The trie is a sequence of ints made of two kinds of nodes:
  //
  //  * A select node: the number of distinct next bytes, the index of a string that ends here (or
  //    -1), those bytes in sorted order, then for each byte either the index of the matched string
  //    or the negated position of a child node.
  //
  //  * A scan node: the negated length of a run shared by all strings, the index of a string that
  //    ends here (or -1), the bytes of the run, then either the index of the matched string or the
  //    negated position of a child node.

  public final d_2[] e;
  /**
   * The trie ints in the layout above. The root node is at position 0, because c() starts the
   * build with low 0.
   */
  public final int[] f;

  public e_2(d_2[] byteStrings, int[] trie) {
    this.e = byteStrings;
    this.f = trie;
  }

  /**
   * Appends the node for byteStrings[from, to) at stringOffset. low is the absolute position where
   * this buffer's first int will land, so child pointers come out absolute. The range must be
   * sorted and nonempty, and its strings must share their first stringOffset bytes.
   */
  public static void b(long low, a buffer, int stringOffset,
      List<d_2> byteStrings, int from, int to, List<Integer> indexes) {
    if (from >= to) throw new AssertionError();
    for (int i = from; i < to; i++) {
      if (byteStrings.get(i).g() < stringOffset) throw new AssertionError(); // Ensure prefix property.
    }

    d_2 from0 = byteStrings.get(from);
    d_2 to0 = byteStrings.get(to - 1);

    // Index of the string that ends exactly at stringOffset, or -1.
    int max = -1;

    // A string that ends here sorts before every longer string with the same prefix, so it can
    // only be the first in the range.
    if (stringOffset == from0.g()) {
      max = indexes.get(from);
      from++;
      from0 = byteStrings.get(from);
    }

    if (from0.b(stringOffset) == to0.b(stringOffset)) {
      // from0 and to0 are sorted, so when they share this byte every string in the range does:
      // emit a scan node for the common run.
      int commonLength = 0;
      int max2 = Math.min(from0.g(), to0.g());

      for (int i = stringOffset; i < max2; i++) {
        byte a = from0.b(i);
        byte b = to0.b(i);
        if (a != b) break;
        commonLength++;
      }

      // Position just past this node: 2 header ints, the run bytes, and 1 trailing slot. With low
      // 0, an empty buffer and a 3-byte run, the node fills ints 0 to 5 and the child starts at 6.
      long indexLimit = 1L + (low + (int) (buffer.f / 4L) + 2L + commonLength);

      buffer.u(-commonLength);
      buffer.u(max);
      for (int i = stringOffset, last = stringOffset + commonLength; i < last; i++) {
        buffer.u(from0.b(i) & 0xff);
      }

      // One string is left. It must end right after the run, so its index fills the trailing slot.
      if (from + 1 == to) {
        if (stringOffset + commonLength != byteStrings.get(from).g()) throw new AssertionError();
        buffer.u(indexes.get(from));
      } else {
        a childTrie = new a();
        buffer.u((int) -(indexLimit + childTrie.f / 4));
        b(indexLimit, childTrie, stringOffset + commonLength, byteStrings, from, to, indexes);
        buffer.s(childTrie, childTrie.f);
      }
      return;
    } else {
      int selectChoiceCount = 1;
      for (int i = from + 1; i < to; i++) {
        byte a = byteStrings.get(i - 1).b(stringOffset);
        byte b = byteStrings.get(i).b(stringOffset);
        if (a != b) selectChoiceCount++;
      }

      // Position just past the select node: 2 header ints, one byte per choice and one slot per
      // choice. With three choices, low 0 and an empty buffer, this gives 8.
      long indexLimit = low + (int) (buffer.f / 4L) + 2L + (selectChoiceCount * 2);
      buffer.u(selectChoiceCount);
      buffer.u(max);
      for (int i = from; i < to; i++) {
        byte b = byteStrings.get(i).b(stringOffset);
        // The strings are sorted, so equal bytes sit together and the bytes come out in order. A
        // change from the previous string marks a new choice.
        if (i == from || b != byteStrings.get(i - 1).b(stringOffset)) {
          buffer.u(b & 0xff);
        }
      }

      // All children go into one buffer, in choice order, right after this node.
      a childTrie = new a();
      for (int rangeStart = from; rangeStart < to; ) {
        byte byteHere = byteStrings.get(rangeStart).b(stringOffset);

        int rangeEnd = rangeStart + 1;
        while (rangeEnd < to && byteHere == byteStrings.get(rangeEnd).b(stringOffset)) {
          rangeEnd++;
        }

        // A lone string that ends right after this byte needs no child node, so its index fills
        // the slot.
        if (rangeStart + 1 == rangeEnd && stringOffset + 1 == byteStrings.get(rangeStart).g()) {
          buffer.u(indexes.get(rangeStart));
        } else {
          // Each new child starts after the ints already in childTrie, counted from indexLimit.
          buffer.u((int) -(indexLimit + (childTrie.f / 4)));
          b(indexLimit, childTrie, stringOffset + 1, byteStrings, rangeStart, rangeEnd, indexes);
        }

        rangeStart = rangeEnd;
      }

      buffer.s(childTrie, childTrie.f);
    }
  }

  /** Builds the options and the trie that finds the most-specific match among them. */
  public static e_2 c(d_2... byteStrings) {
    // With no options, this is a select node with zero choices and no ending string, so nothing
    // matches.
    if (byteStrings.length == 0) {
      return new e_2(new d_2[0], new int[] {0, -1});
    }

    // Sort the byte strings and remember the original index of each one.
    List<d_2> mutableByteStringList = new ArrayList<>(Arrays.asList(byteStrings));
    Collections.sort(mutableByteStringList);
    List<Integer> preferenceList = new ArrayList<>(); // original index of each sorted option

    for (int i = 0, count = mutableByteStringList.size(); i < count; i++) {
      preferenceList.add(-1);
    }

    for (int i = 0, count = byteStrings.length; i < count; i++) {
      // Maps each original option to its sorted slot. Equal options would share a slot, but they
      // are rejected below.
      int originalItemIndex = Collections.binarySearch(mutableByteStringList, byteStrings[i]);
      preferenceList.set(originalItemIndex, i);
    }

    // The empty string sorts first, so checking slot 0 is enough.
    if (mutableByteStringList.get(0).g() == 0) {
      throw new IllegalArgumentException("the empty byte string is not a supported option");
    }

    // Remove byte strings that are shadowed by an earlier-preferred prefix; they can never match.
    for (int i = 0; i < mutableByteStringList.size(); i++) {
      d_2 prefix = mutableByteStringList.get(i);

      // Sorted order keeps every string that starts with prefix directly after it, so the scan
      // stops at the first one that does not.
      int j = i + 1;
      while (j < mutableByteStringList.size()) {
        d_2 byteString = mutableByteStringList.get(j);
        if (!byteString.e(0, prefix, 0, prefix.g())) {
          break;
        }

        // Same length plus a full prefix match means the two options are equal.
        if (byteString.g() == prefix.g()) {
          throw new IllegalArgumentException("duplicate option: " + byteString);
        }

        // A longer option with a later original index loses to the prefix and is dropped. One with
        // an earlier index is kept.
        if (preferenceList.get(j) > preferenceList.get(i)) {
          mutableByteStringList.remove(j);
          preferenceList.remove(j);
        } else {
          j++;
        }
      }
    }

    a buffer = new a();
    b(0L, buffer, 0, mutableByteStringList, 0, mutableByteStringList.size(), preferenceList);

    // The trie is read back as four-byte big-endian values, so the int count is the byte size
    // divided by four.
    int[] trieInts = new int[(int) (buffer.f / 4L)];
    for (int i = 0; i < trieInts.length; i++) {
      // Read one big-endian int, byte by byte when it spans more than one segment.
      long size = buffer.f;
      if (size < 4L) {
        throw new IllegalStateException("size < 4: " + buffer.f);
      }
      f_2 head = buffer.e;
      int pos = head.b;
      int limit = head.c;
      int value;
      if (limit - pos < 4) {
        value = (buffer.e() & 0xff) << 24 | (buffer.e() & 0xff) << 16 | (buffer.e() & 0xff) << 8 | buffer.e() & 0xff;
      } else {
        byte[] data = head.a;
        value = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
        buffer.f = size - 4L;
        // Once the head segment is drained it is swapped out; otherwise its read position moves
        // past the four bytes.
        if (pos == limit) {
          buffer.e = head.a();
          g_2.a(head);
        } else {
          head.b = pos;
        }
      }
      trieInts[i] = value;
    }

    // Every byte written must have been read back as part of an int.
    if (buffer.f != 0L) throw new AssertionError();

    // The caller's array is copied in its original order, so the trie indexes match get().
    return new e_2(byteStrings.clone(), trieInts);
  }

  @Override public Object get(int index) {
    return e[index];
  }

  @Override public final int size() {
    return e.length;
  }
}
