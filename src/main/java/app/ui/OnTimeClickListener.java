package app.ui;

/**
 * Called with the index of the time slot that was clicked.
 */
public interface OnTimeClickListener {
    void onTimeClick(int position);
}
