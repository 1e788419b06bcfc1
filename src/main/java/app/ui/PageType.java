package app.ui;

/**
 * Values for pageViewModel.setPage. NavigationObserver sets CREATE_FRAGMENT.
 */
public enum PageType {
    CREATE_FRAGMENT,
    LIST_FRAGMENT,
    NONE
}
