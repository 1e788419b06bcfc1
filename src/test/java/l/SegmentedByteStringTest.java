/*
 * Builds one value from two byte segments and checks it against a value made from the same 18 flat
 * bytes, both as a whole and by range.
 */
package l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SegmentedByteStringTest {

    /**
     * Eighteen bytes: eleven from "medication " and seven from "regimen".
     */
    private static final byte[] FLAT = "medication regimen".getBytes(StandardCharsets.UTF_8);

    /** "medication " and "regimen" in two segments, the second starting partway into its array. */
    private static e_2 segmented() {
        c_2 first = new c_2("medication ".getBytes(StandardCharsets.UTF_8), 0, 11);
        c_2 second = new c_2("__regimen".getBytes(StandardCharsets.UTF_8), 2, 9);
        first.f = second;
        a buffer = new a();
        buffer.f = first;
        buffer.g_4 = FLAT.length;
        return new e_2(buffer, FLAT.length);
    }

    @Test
    public void equalsTheFlatByteStringByteForByte() {
        e_2 segmented = segmented();
        b flat = new b(FLAT);
        assertEquals(FLAT.length, segmented.t());
        for (int i = 0; i < FLAT.length; i++) {
            assertEquals(FLAT[i], segmented.j(i));
        }
        assertTrue(segmented.equals(flat));
        assertTrue(flat.equals(segmented));
        assertEquals(flat.hashCode(), segmented.hashCode());
        assertEquals("medication regimen", segmented.y());
        assertEquals(flat.toString(), segmented.toString());
        // Offsets 11 to 18 pick the last seven bytes, "regimen", which lie wholly in the second
        // segment.
        assertEquals(new b("regimen".getBytes(StandardCharsets.UTF_8)), segmented.v(11, 18));
    }

    @Test
    public void rangeComparisonRefusesARangePastTheEnd() {
        e_2 segmented = segmented();
        byte[] tail = "regimen!".getBytes(StandardCharsets.UTF_8);
        // From offset 11, seven bytes of "regimen!" match; an eighth would run to offset 19, past
        // the 18 bytes, and a start of -1 lies before the first byte.
        assertTrue(segmented.s(11, tail, 0, 7));
        assertFalse(segmented.s(11, tail, 0, 8));
        assertFalse(segmented.s(-1, tail, 0, 1));
    }
}
