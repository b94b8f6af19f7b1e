/*
 * RelativeLayout that measures its height against the same spec as its width; the constructors
 * just forward, the four-argument one only on API 21 and up.
 */
package com.solnotec.tupian.lib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {


    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Uses the width spec for both dimensions so the layout stays square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with EXACTLY 300px wide and AT_MOST 800px tall offered, both axes get EXACTLY
        // 300, so the view comes out 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
