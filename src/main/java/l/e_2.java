package l;

import java.util.Arrays;

/** A byte string that is internally composed of multiple byte arrays. */
public final class e_2 extends b {
  /** The bytes of this string. */
  public final transient byte[][] j;

  /**
   * Maps each segment to its logical end offset and its physical start position.
   *
   * <pre>{@code
   *   k[i]            = Logical end offset of segment i.
   *   k[j.length + i] = Physical start position of segment i.
   * }</pre>
   *
   * <p>To locate the byte at {@code index}, use binary search to locate the first logical end
   * offset greater than {@code index}.
   */
  public final transient int[] k;

  /**
   * Requires the buffer's segments, from its head, to cover at least byteCount bytes, each with a
   * non-zero span (c minus b); an empty one throws AssertionError. Segment arrays are referenced,
   * not copied, and each used segment gets d set to true.
   */
  public e_2(a buffer, int byteCount) {
    super(null);
    f_2.b(buffer.g_4, 0L, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    for (c_2 s = buffer.f; offset < byteCount; s = s.f) {
      if (s.c == s.b) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += s.c - s.b;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    j = new byte[segmentCount][];
    k = new int[segmentCount * 2];
    offset = 0;
    int segmentIndex = 0;
    for (c_2 s = buffer.f; offset < byteCount; s = s.f) {
      j[segmentIndex] = s.a;
      offset += s.c - s.b;
      // Despite sharing more bytes, only report having up to byteCount.
      k[segmentIndex] = offset > byteCount ? byteCount : offset;
      k[segmentIndex + j.length] = s.b;
      s.d = true;
      segmentIndex++;
    }
  }

  public final int z(int pos) {
    // Searching for pos + 1 yields the first end offset greater than pos. With ends {5, 10}, pos 4
    // finds 5 at index 0, and pos 5 gives insertion point 1. A pos at or past the size yields
    // j.length, so callers check the range first.
    int i = Arrays.binarySearch(k, 0, j.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public String y() {
    // The decoded text is cached on the flat copy built by A().
    b byteString = A();
    String utf8 = byteString.i;
    if (utf8 == null) {
      utf8 = new String(byteString.g_4, f_2.a);
      byteString.i = utf8;
    }
    return utf8;
  }

  @Override public b v(int beginIndex, int endIndex) {
    return A().v(beginIndex, endIndex);
  }

  @Override public String l() {
    return A().l();
  }

  public final b A() {
    // Copies all logical bytes into one array; y, v, l and toString go through this, so each call
    // copies the whole content.
    byte[] result = new byte[t()];
    for (int s = 0, segmentCount = j.length, pos = 0; s < segmentCount; s++) {
      int segmentPos = k[segmentCount + s];
      int nextSegmentOffset = k[s];
      System.arraycopy(j[s], segmentPos, result, pos, nextSegmentOffset - pos);
      pos = nextSegmentOffset;
    }
    return new b(result);
  }

  @Override public byte j(int pos) {
    f_2.b(k[j.length - 1], pos, 1L);
    int segment = z(pos);
    // Physical index is pos minus the segment's logical start plus its physical start.
    int segmentOffset = (segment == 0) ? 0 : k[segment - 1];
    int segmentPos = k[j.length + segment];
    return j[segment][(pos - segmentOffset) + segmentPos];
  }

  @Override public int t() {
    // The last logical end offset equals the total size.
    return k[j.length - 1];
  }

  @Override public boolean s(int offset, byte[] other, int otherOffset, int byteCount) {
    // Written as offset > t() - byteCount rather than offset + byteCount > t(), so large counts
    // cannot overflow int.
    if (offset < 0 || offset > t() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    for (int s = z(offset); byteCount > 0; s++) {
      int segmentOffset = (s == 0) ? 0 : k[s - 1];
      int segmentPos = k[s + j.length];
      int segmentSize = k[s] - segmentOffset;
      // Bytes left in segment s from offset, capped at what remains. Only the first segment can
      // start partway in.
      int interestedBytes = Math.min(byteCount, segmentSize + segmentOffset - offset);
      if (!f_2.a(
          j[s], segmentPos + offset - segmentOffset, other, otherOffset, interestedBytes)) {
        return false;
      }
      offset += interestedBytes;
      otherOffset += interestedBytes;
      byteCount -= interestedBytes;
    }

    return true;
  }

  @Override public int hashCode() {
    // Zero means not yet computed, so content whose hash is 0 is recomputed on each call.
    int result = h;
    if (result != 0) return result;

    result = 1;
    // Same formula as Arrays.hashCode(byte[]) applied to the logical bytes, starting from 1.
    for (int s = 0, segmentCount = j.length, pos = 0; s < segmentCount; s++) {
      byte[] segment = j[s];
      int segmentPos = k[segmentCount + s];
      int nextSegmentOffset = k[s];
      int segmentSize = nextSegmentOffset - pos;
      for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
        result = 31 * result + segment[i];
      }
      pos = nextSegmentOffset;
    }
    h = result;
    return result;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof b) {
      b byteString = (b) o;
      if (byteString.t() != t()) {
        return false;
      }
      // Compare each of our segments against the matching range of the other string.
      int byteCount = t();
      int offset = 0;
      int otherOffset = 0;
      for (int s = z(0); byteCount > 0; s++) {
        int segmentOffset = (s == 0) ? 0 : k[s - 1];
        int segmentPos = k[s + j.length];
        int segmentSize = k[s] - segmentOffset;
        int interestedBytes = Math.min(byteCount, segmentSize + segmentOffset - offset);
        // Each chunk is checked through the other string's s(), so the other may be any b,
        // segmented or not.
        if (!byteString.s(
            otherOffset, j[s], segmentPos + offset - segmentOffset, interestedBytes)) {
          return false;
        }
        offset += interestedBytes;
        otherOffset += interestedBytes;
        byteCount -= interestedBytes;
      }
      return true;
    }
    return false;
  }

  @Override public String toString() {
    return A().toString();
  }
}
