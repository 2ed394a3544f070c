/*
 * RecyclerView that lays items out in a vertical staggered grid whose column count follows its
 * measured width. The constructor reads android:columnWidth in pixels, using -1 when the attribute
 * is absent. onMeasure then fits as many whole columns as the width allows.
 */
package com.melvario.sunpositioncore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class AutofitRecyclerView extends RecyclerView {

    public int columnWidth = -1;
    public final StaggeredGridLayoutManager layoutManager;

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // If columnWidth is not positive, the span count stays at the initial 1.
        if (columnWidth > 0) {
            // Integer division fits whole columns: a width of 1080 with columns of 300 gives 3. A
            // width of 250 gives 0, which max raises to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            layoutManager.setSpanCount(spanCount);
        }
    }
}
