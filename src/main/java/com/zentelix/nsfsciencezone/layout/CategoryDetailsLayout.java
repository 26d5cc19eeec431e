/*
 * Arranges its children in a four-column staggered grid with 20dp gaps between columns and rows.
 * The first child (index 0) spans the first two columns. Every later visible child is measured at
 * one column's width and placed in whichever column is currently shortest. onMeasure runs this
 * placement on column heights alone to find the tallest column, which becomes the layout's height.
 * onLayout then measures each child again, bounded by the content height, and repeats the
 * placement to set real positions; GONE children take no space.
 */
package com.zentelix.nsfsciencezone.layout;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.common.utils.UIUtil;

public class CategoryDetailsLayout extends ViewGroup {

    /**
     * Width in pixels of the default display, read once when the view is built.
     */
    int deviceWidth;
    public CategoryDetailsLayout(Context context) {
        this(context, null);
    }

    public CategoryDetailsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryDetailsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        deviceWidth = size.x;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The 20dp gaps are converted to pixels on each pass, so they follow screen density;
        // onMeasure uses the same values, so both passes place children in the same columns.
        int VSpace = UIUtil.dp2px(20);
        int HSpace = UIUtil.dp2px(20);

        final int count = getChildCount();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // This is the right edge of the content area, not its width, so columnWidth subtracts
        // paddingLeft once more. Example: measured width 1000, no padding, HSpace 40px gives
        // columnWidth (1000 - 120) / 4 = 220.
        int width = getMeasuredWidth() - paddingRight;
        int height = getMeasuredHeight() - paddingBottom - paddingTop;

        // four columns separated by three gaps
        int columnWidth = (width - paddingLeft - HSpace * 3) / 4;

        // Each entry is the y at which the next child in that column goes; all four start at the
        // top padding.
        int[] heights = new int[]{paddingTop, paddingTop, paddingTop, paddingTop};
        int curLeft = paddingLeft;
        int columnIndex = 0;

        // Each child is bounded by the content area's height, which onMeasure set from the tallest
        // column.
        int maxHeight = height;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            // Only index 0 spans two columns; if the first child is GONE it is skipped, and no
            // later child spans two.
            if (i == 0) {
                // the first child spans the first two columns
                child.measure(MeasureSpec.makeMeasureSpec(columnWidth * 2 + HSpace, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                int childHeight = child.getMeasuredHeight();

                child.layout(curLeft, heights[0], curLeft + columnWidth * 2 + HSpace, heights[0] + childHeight);

                // Both columns under the wide child move down by its height plus the gap, so later
                // children land below it.
                heights[0] += childHeight + VSpace;
                heights[1] += childHeight + VSpace;

                curLeft = columnWidth * 2 + HSpace * 2;
            }
            else {
                child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
                int childHeight = child.getMeasuredHeight();

                // place the child into the shortest column
                int minheight = heights[0];
                // Ties go to the lowest index, since only a strictly smaller height replaces the
                // pick; with all four columns level the child goes to column 0.
                columnIndex = 0;
                for (int column = 1; column < 4; column++) {
                    if (heights[column] < minheight) {
                        minheight = heights[column];
                        columnIndex = column;
                    }
                }

                // Example: column 2 starts at paddingLeft + 2 * (HSpace + columnWidth).
                curLeft = paddingLeft + (HSpace + columnWidth) * columnIndex;
                child.layout(curLeft, heights[columnIndex], curLeft + columnWidth,heights[columnIndex] + childHeight);
                heights[columnIndex] += childHeight + VSpace;
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int VSpace = UIUtil.dp2px(20);
        int HSpace = UIUtil.dp2px(20);

        int maxHeight = 0;
        final int count = getChildCount();
        int[] heights;
        int columnIndex = 0;
        int state = 0;
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        heights = new int[4];
        // Each column starts with both vertical paddings, so the final height already includes
        // them.
        heights[0] = heights[1] = heights[2] = heights[3] = paddingTop + paddingBottom;
        // Column width leaves out the horizontal padding, as in onLayout.
        int columnWidth = (widthSize - getPaddingLeft() - getPaddingRight() - HSpace * 3) / 4;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (i == 0 ) {
                    // Here children get the parent's own height spec, not the AT_MOST bound that
                    // onLayout uses.
                    child.measure(MeasureSpec.makeMeasureSpec(columnWidth * 2 + HSpace, MeasureSpec.EXACTLY), heightMeasureSpec);
                    heights[0] += child.getMeasuredHeight() + VSpace;
                    heights[1] = heights[0];
                }
                else {
                    child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightMeasureSpec);

                    int minheight = heights[0];
                    columnIndex = 0;
                    for (int column = 1; column < 4; column++) {
                        if (heights[column] < minheight) {
                            minheight = heights[column];
                            columnIndex = column;
                        }
                    }

                    heights[columnIndex] += child.getMeasuredHeight() + VSpace;
                }
                state = combineMeasuredStates(state, child.getMeasuredState());
            }
        }
        // The tallest column, including padding and a trailing gap after its last child, becomes
        // the height. Example: no padding, 40px gaps, children 300, 200, 100 and 150 tall give
        // columns {340, 340, 0, 0}, then {340, 340, 240, 0}, then {340, 340, 240, 140}, then {340,
        // 340, 240, 330}, so the height is 340.
        maxHeight = heights[0];
        for (int column = 1; column < 4; column++) {
            if (heights[column] > maxHeight) {
                maxHeight = heights[column];
            }
        }
        // The width is taken from the spec size, whatever its mode.
        setMeasuredDimension(widthSize, maxHeight);
    }
}
