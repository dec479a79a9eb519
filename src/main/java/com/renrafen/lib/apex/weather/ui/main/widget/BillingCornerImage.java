/*
 * Image view that clips its drawing to a rectangle with rounded corners. The eight radii are x/y
 * pairs for the top-left, top-right, bottom-right and bottom-left corners. The two XML
 * constructors give both top corners a 3dp radius and leave the bottom corners square, while the
 * code-only constructor keeps every radius at zero. onDraw builds the clip path at the current
 * size and then lets the normal image drawing run inside it.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.renrafen.lib.tools.ToolUtils;

public class BillingCornerImage extends AppCompatImageView {

    private float[] mRadii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0};
    private Context context;

    public BillingCornerImage(Context context) {
        super(context);
        this.context = context;
        // Software layer because clipPath with a non-rectangular path throws
        // UnsupportedOperationException on hardware-accelerated canvases of older Android
        // versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public BillingCornerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mRadii = new float[] { ToolUtils.dp2px(context,3), ToolUtils.dp2px(context,3),
                               ToolUtils.dp2px(context,3), ToolUtils.dp2px(context,3),
                0,
                0,
                0,
                0};
    }

    public BillingCornerImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mRadii = new float[] { ToolUtils.dp2px(context,3), ToolUtils.dp2px(context,3),
                               ToolUtils.dp2px(context,3), ToolUtils.dp2px(context,3),
                0,
                0,
                0,
                0};
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // A fresh path is built on every draw from the current width and height, so the clip
        // follows size changes.
        Path clipPath = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        try {
            clipPath.addRoundRect(new RectF(0, 0, w, h),
                    mRadii,
                    Path.Direction.CW);
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }
}
