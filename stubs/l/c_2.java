/*
 * Stand-in for the buffer segment library class that l/e_2.java reads (c_2), written from e_2's
 * calls: the bytes a[b] up to a[c], shared once d is set.
 */
package l;

public final class c_2 {
  /** The bytes. */
  public final byte[] a;
  /** The first readable byte. */
  public int b;
  /** The first byte past the readable ones. */
  public int c;
  /** True once another owner, such as a segmented byte string, refers to a. */
  public boolean d;
  /** The next segment. */
  public c_2 f;

  public c_2(byte[] a, int b, int c) {
    this.a = a;
    this.b = b;
    this.c = c;
  }
}
