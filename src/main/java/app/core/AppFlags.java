/*
 * Holds one process-wide mutable flag, false until something assigns it.
 */
package app.core;

public final class AppFlags {
    public static boolean enabled;
}
