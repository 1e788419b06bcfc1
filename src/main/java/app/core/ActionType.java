/*
 * Lists the kinds of user action, with NONE meaning no action.
 */
package app.core;

public enum ActionType {
    CREATE,
    LIST,
    SAVE,
    DELETE,
    ADD,
    NONE
}
