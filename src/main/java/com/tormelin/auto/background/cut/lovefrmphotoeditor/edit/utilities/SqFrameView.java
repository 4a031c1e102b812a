/*
 * Measures a FrameLayout as a square and passes that side length to its children as an exact size.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SqFrameView extends FrameLayout {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // When one dimension is 0 the other is used, otherwise the smaller one: 1080 by 1920 gives
        // 1080, and 0 by 600 gives 600. The spec modes are ignored on this path.
        if (width != 0 || height != 0) {
            int size;
            if (width == 0 || height == 0) {
                size = Math.max(width, height);
            } else {
                size = Math.min(width, height);
            }
            int squareSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            super.onMeasure(squareSpec, squareSpec);
            return;
        }
        // With both sizes 0, the frame measures normally, then trims itself to its smaller
        // measured side without measuring the children again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int smallSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(smallSize, smallSize);
    }

    protected SqFrameView(Context context) {
        super(context);
    }

    public SqFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
