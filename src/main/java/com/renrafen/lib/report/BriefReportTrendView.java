package com.renrafen.lib.report;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

/**
 * The weekly report's trend: a column a day (at most seven) with its weekday, and the days' highs
 * (red) and lows (blue) joined by lines, drawn from left to right when the animation starts.
 */
public class BriefReportTrendView extends View {

    private static final int MAX_DAYS = 7;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mHighs = new int[0];
    private int[] mLows = new int[0];
    private String[] mDays = new String[0];
    private float mProgress;

    public BriefReportTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStrokeWidth(ToolUtils.dp2px(context, 2));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(ToolUtils.dp2px(context, 12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void fillData(WeatherData weatherData) {
        int count = Math.min(MAX_DAYS, weatherData.dayForecast.size());
        mHighs = new int[count];
        mLows = new int[count];
        mDays = new String[count];
        for (int i = 0; i < count; i++) {
            WeatherData.Day day = weatherData.dayForecast.get(i);
            mHighs[i] = day.dayTime.showHighTemperature(getContext());
            mLows[i] = day.dayTime.showLowTemperature(getContext());
            mDays[i] = day.showDayCode(getContext());
        }
        mProgress = 0;
        invalidate();
    }

    public void startDrawAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mHighs.length;
        if (count == 0) {
            return;
        }
        float column = getWidth() / (float) count;
        float text = mTextPaint.getTextSize();
        float top = text * 3;
        float bottom = getHeight() - text * 2;
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, mHighs[i]);
            min = Math.min(min, mLows[i]);
        }
        float perDegree = (bottom - top) / Math.max(1, max - min);
        // The days reached so far: all of them once the animation has run.
        float reached = mProgress * (count - 1);
        for (int i = 0; i < count; i++) {
            float x = column * i + column / 2;
            canvas.drawText(mDays[i], x, text * 1.5f, mTextPaint);
            if (i > reached) {
                continue;
            }
            float highY = top + (max - mHighs[i]) * perDegree;
            float lowY = top + (max - mLows[i]) * perDegree;
            canvas.drawText(mHighs[i] + "°", x, highY - text / 2, mTextPaint);
            canvas.drawText(mLows[i] + "°", x, lowY + text * 1.5f, mTextPaint);
            if (i > 0) {
                float prevX = x - column;
                mLinePaint.setColor(0xFFFF4949);
                canvas.drawLine(prevX, top + (max - mHighs[i - 1]) * perDegree, x, highY, mLinePaint);
                mLinePaint.setColor(0xFF3CB4DC);
                canvas.drawLine(prevX, top + (max - mLows[i - 1]) * perDegree, x, lowY, mLinePaint);
            }
        }
    }
}
