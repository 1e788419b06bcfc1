package app.ui;

/**
 * Values for viewModel.setFragmentType. NavigationObserver sets CREATE_FRAGMENT.
 */
public enum PageType {
    CREATE_FRAGMENT,
    LIST_FRAGMENT,
    NONE
}
