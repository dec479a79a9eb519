package com.renrafen.lib.widget.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A button that sends ripples out from its centre, one after another, to draw the eye to it,
 * until stop().
 */
public class RippleBtn extends AppCompatTextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);

    public RippleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    public void stop() {
        mAnimator.cancel();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimator.isRunning()) {
            // The ripple grows from the centre and fades, under the text.
            float fraction = (float) mAnimator.getAnimatedValue();
            mPaint.setAlpha((int) (90 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, fraction * getWidth() / 2f, mPaint);
        }
        super.onDraw(canvas);
    }
}
