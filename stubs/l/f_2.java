/*
 * Stand-in for the byte-string utilities library class that l/e_2.java calls (f_2), written from
 * e_2's calls.
 */
package l;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class f_2 {
  public static final Charset a = StandardCharsets.UTF_8;

  private f_2() {}

  /** Throws when offset and byteCount do not lie within size. */
  public static void b(long size, long offset, long byteCount) {
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          "size=" + size + " offset=" + offset + " byteCount=" + byteCount);
    }
  }

  /** True when byteCount bytes of x from xOffset equal those of y from yOffset. */
  public static boolean a(byte[] x, int xOffset, byte[] y, int yOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      if (x[i + xOffset] != y[i + yOffset]) return false;
    }
    return true;
  }
}
