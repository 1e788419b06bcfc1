/*
 * Joins strings with "#" between them; RegimenDatabase uses it to store a regimen's take times in
 * one column.
 */
package app.regimen.text;

import org.jetbrains.annotations.NotNull;

public final class RegimenStringsKt {

    @NotNull
    public final static String joinWithHash(@NotNull String[] arr) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (String element : arr) {
            // The counter skips the separator before the first element, so {"a","b","c"} gives
            // "a#b#c" and an empty array gives "".
            if (++count > 1) {
                builder.append("#");
            }
            builder.append(element);
        }
        return builder.toString();
    }

}
