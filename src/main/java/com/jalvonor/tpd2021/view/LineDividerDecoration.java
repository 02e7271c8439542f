/*
 * Paints a divider drawable under each child of a RecyclerView during its draw pass. The drawable
 * and the side inset are loaded once in the constructor and reused for every child on every frame.
 */
package com.jalvonor.tpd2021.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.R;

/**
 * Draws a horizontal divider below every child, inset on both sides by a medium margin.
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int margin;

    public LineDividerDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        margin = context.getResources().getDimensionPixelOffset(R.dimen.margin_medium);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Left and right are the parent's inner edges after padding, and they are the same for
        // every child.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just past the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            // With a 1080-pixel-wide parent, no padding and a 16-pixel margin, the divider spans x
            // from 16 to 1064.
            divider.setBounds(left + margin, top, right - margin, bottom);
            divider.draw(c);
        }
    }
}
