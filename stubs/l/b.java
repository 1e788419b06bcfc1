/*
 * Stand-in for the byte-string library class that l/e_2.java extends (b), written from e_2's
 * calls: an immutable byte string over one array, with only the members e_2 uses.
 */
package l;

import java.util.Arrays;

public class b {
  /** The bytes. */
  public final byte[] g_4;
  /** Cached hash; 0 means not yet computed. */
  public transient int h;
  /** Cached UTF-8 text. */
  public transient String i;

  public b(byte[] data) {
    this.g_4 = data;
  }

  /** The bytes decoded as UTF-8. */
  public String y() {
    String result = i;
    return result != null ? result : (i = new String(g_4, f_2.a));
  }

  /** The bytes from beginIndex to endIndex. */
  public b v(int beginIndex, int endIndex) {
    if (beginIndex < 0 || endIndex > g_4.length || beginIndex > endIndex) {
      throw new IllegalArgumentException("begin=" + beginIndex + " end=" + endIndex + " size=" + g_4.length);
    }
    return new b(Arrays.copyOfRange(g_4, beginIndex, endIndex));
  }

  /** The bytes as lowercase hexadecimal. */
  public String l() {
    StringBuilder builder = new StringBuilder(g_4.length * 2);
    for (byte value : g_4) {
      builder.append(Character.forDigit((value >> 4) & 0xf, 16)).append(Character.forDigit(value & 0xf, 16));
    }
    return builder.toString();
  }

  /** The byte at pos. */
  public byte j(int pos) {
    return g_4[pos];
  }

  /** The number of bytes. */
  public int t() {
    return g_4.length;
  }

  /** True when byteCount bytes from offset equal those of other from otherOffset. */
  public boolean s(int offset, byte[] other, int otherOffset, int byteCount) {
    return offset >= 0 && offset <= g_4.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && f_2.a(g_4, offset, other, otherOffset, byteCount);
  }

  @Override public int hashCode() {
    int result = h;
    return result != 0 ? result : (h = Arrays.hashCode(g_4));
  }

  @Override public boolean equals(Object o) {
    return o == this
        || o instanceof b && ((b) o).t() == g_4.length && ((b) o).s(0, g_4, 0, g_4.length);
  }

  @Override public String toString() {
    return "[hex=" + l() + "]";
  }
}
