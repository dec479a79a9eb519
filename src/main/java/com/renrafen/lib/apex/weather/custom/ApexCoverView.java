/*
 * Paints two vertical color gradients over a view that is always sized to the whole display. The
 * top band covers the first quarter of the height and fades from the start color to the end color.
 * The bottom band covers the lower half and fades from the end color back to the start color.
 * Every constructor calls init, which builds the sizes, rects and shaders once, so onDraw only
 * paints the two prepared rects and leaves the band between one quarter and one half of the height
 * unpainted.
 */
package com.renrafen.lib.apex.weather.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.tools.ToolUtils;

public class ApexCoverView extends View {

    private int width;
    private int height;
    private Paint mTopPaint;
    private Paint mBottomPaint;
    private RectF mTopRectF;
    private RectF mBottomRectF;
    private LinearGradient topShader;
    private LinearGradient bottomShader;

    public ApexCoverView(Context context) {
        super(context);
        init(context);
    }

    public ApexCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ApexCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The parent's measure specs are ignored, so wrap_content, match_parent or a fixed size in the
     * layout has no effect on this view's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // always takes the full display size
        setMeasuredDimension(width, height);
    }

    private void init(Context context) {
        width = ToolUtils.getDisplayWidthPixels(context);
        height = ToolUtils.getDisplayHeightPixels(context);
        mTopPaint = new Paint();
        mBottomPaint = new Paint();
        mTopPaint.setStyle(Paint.Style.FILL);
        mBottomPaint.setStyle(Paint.Style.FILL);
        // Integer division sets the band edges: on a 1920-pixel-high display the top rect spans y
        // 0 to 480 and the bottom rect spans y 960 to 1920.
        mTopRectF = new RectF(0, 0, width, height/4);
        mBottomRectF = new RectF(0, height/2, width, height);
        // The gradient runs from the top to the bottom edge of its rect, so the full color change
        // fits inside the band, and CLAMP holds the end colors past those edges.
        topShader = new LinearGradient(width/2, 0, width/2 , height/4, getColor(R.color.cover_bg_start_color), getColor(R.color.cover_bg_end_color), Shader.TileMode.CLAMP);
        // The colors are swapped relative to the top shader, so the bottom band mirrors the top
        // one.
        bottomShader = new LinearGradient(width/2, height/2, width/2 , height, getColor(R.color.cover_bg_end_color), getColor(R.color.cover_bg_start_color), Shader.TileMode.CLAMP);
        mTopPaint.setShader(topShader);
        mBottomPaint.setShader(bottomShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mTopRectF, mTopPaint);
        canvas.drawRect(mBottomRectF, mBottomPaint);
    }

    /**
     * An id that is not a color resource makes Resources.getColor throw
     * Resources.NotFoundException.
     */
    public int getColor(@ColorRes int resId) {
        return getResources().getColor(resId);
    }
}
