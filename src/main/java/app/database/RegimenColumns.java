/*
 * Names the six take columns in order, indexed zero to five.
 */
package app.database;

public final class RegimenColumns {
    public final static String[] takeColumns = {
            "first", "second", "third", "fourth", "fifth", "sixth"
    };
}
