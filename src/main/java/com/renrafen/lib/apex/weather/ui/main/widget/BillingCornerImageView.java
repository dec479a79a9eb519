/*
 * ImageView variant of the same corner clipping, drawing through a rounded-rectangle clip path.
 * The radii depend on the constructor. The code-only constructor rounds both top corners by 3dp.
 * The two-argument XML constructor sets only index 2, the x radius of the top-right corner, to
 * 3dp. The three-argument constructor keeps all eight radii at zero. All three set a software
 * layer so that the path clip can be applied.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrafen.lib.tools.ToolUtils;

/**
 * The lint suppression allows extending the framework ImageView instead of its AppCompat
 * counterpart.
 */
@SuppressLint("AppCompatCustomView")
public class BillingCornerImageView extends ImageView {

    /**
     * Pairs run top-left (0-1), top-right (2-3), bottom-right (4-5) and bottom-left (6-7), each as
     * x radius then y radius.
     */
    private float[] mRadii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0};
    private Context context;

    public BillingCornerImageView(Context context) {
        super(context);
        this.context = context;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mRadii = new float[] { ToolUtils.dp2px(context,3), ToolUtils.dp2px(context,3),
                ToolUtils.dp2px(context,3), ToolUtils.dp2px(context,3),
                0,
                0,
                0,
                0};
    }


    public BillingCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mRadii = new float[] { ToolUtils.dp2px(context,0), ToolUtils.dp2px(context,0),
                ToolUtils.dp2px(context,3), ToolUtils.dp2px(context,0),
                0,
                0,
                0,
                0};
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public BillingCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setLayerType(LAYER_TYPE_SOFTWARE, null);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        // A clip failure is caught and logged, and drawing then proceeds without the rounded
        // corners.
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
