package com.obtarex.zhanchuang.show.main.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers for a grid (or a plain vertical list): a gap of size px between items, painted in one
 * colour, plus margin(horizontal, vertical): horizontal px at the left and right edges of the list
 * and vertical px above the first row. The last row gets a divider below it only with
 * showLastDivider. With isExistHead the first adapter position is a header and gets none.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final boolean showLastDivider;
    private final boolean existHead;
    private final int marginHorizontal;
    private final int marginVertical;
    private final Paint paint = new Paint();

    private GridItemDecoration(Builder builder) {
        size = builder.size;
        showLastDivider = builder.showLastDivider;
        existHead = builder.existHead;
        marginHorizontal = builder.marginHorizontal;
        marginVertical = builder.marginVertical;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || (existHead && position == 0)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int itemCount = state.getItemCount();
        if (existHead) {
            position--;
            itemCount--;
        }
        int spanCount = getSpanCount(parent);
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = (itemCount - 1) / spanCount;

        // Every column gets the same total width of gaps: the two edge margins plus the gaps
        // between columns, shared out evenly.
        int each = (2 * marginHorizontal + (spanCount - 1) * size) / spanCount;
        int left = marginHorizontal + column * (size - each);
        int right = each - left;
        int top = row == 0 ? marginVertical : 0;
        int bottom = (row < lastRow || showLastDivider) ? size : 0;
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (existHead && parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            int left = manager.getDecoratedLeft(child);
            int top = manager.getDecoratedTop(child);
            int right = manager.getDecoratedRight(child);
            int bottom = manager.getDecoratedBottom(child);
            // The four strips between the item and its decorated bounds.
            c.drawRect(left + tx, top + ty, child.getLeft() + tx, bottom + ty, paint);
            c.drawRect(child.getRight() + tx, top + ty, right + tx, bottom + ty, paint);
            c.drawRect(child.getLeft() + tx, top + ty, child.getRight() + tx, child.getTop() + ty, paint);
            c.drawRect(child.getLeft() + tx, child.getBottom() + ty, child.getRight() + tx, bottom + ty, paint);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        return 1;
    }

    public static class Builder {
        private final Context context;
        private int size;
        private int color = Color.TRANSPARENT;
        private boolean showLastDivider;
        private boolean existHead;
        private int marginHorizontal;
        private int marginVertical;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Gap between items, in px.
         */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        /**
         * Colour resource the gaps are painted with.
         */
        public Builder color(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder showLastDivider(boolean showLastDivider) {
            this.showLastDivider = showLastDivider;
            return this;
        }

        /**
         * The adapter's first position is a header, which gets no divider.
         */
        public Builder isExistHead(boolean existHead) {
            this.existHead = existHead;
            return this;
        }

        /**
         * Space in px at the left and right edges of the list, and above the first row.
         */
        public Builder margin(int horizontal, int vertical) {
            this.marginHorizontal = horizontal;
            this.marginVertical = vertical;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
