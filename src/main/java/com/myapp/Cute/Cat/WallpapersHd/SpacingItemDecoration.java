/*
 * Converts the dp size to pixels once and insets every cell by that amount on all four sides.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a spacing of the given size in dp around each cell.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        // The cast drops the fraction: 1.5 dp at density 1.5 gives 2.25, which is stored as 2
        // pixels.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each of two neighbouring cells adds its own inset, so the gap between them is twice the
        // spacing.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
