/*
 * Stand-in for the buffer library class that l/e_2.java reads (a), written from e_2's calls: its
 * size and its chain of segments from the head.
 */
package l;

public class a {
  /** The first segment; each segment's f is the next. */
  public c_2 f;
  /** The number of bytes held. */
  public long g_4;
}
