/*
 * Gives every RecyclerView item the same bottom gap by setting only outRect.bottom. Left, top and
 * right are left untouched.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds the same bottom space, in pixels, under every item.
 */
public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public BottomSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The value is applied as raw pixels, so a dp size must be converted before it reaches the
        // constructor.
        outRect.bottom = space;
    }
}
