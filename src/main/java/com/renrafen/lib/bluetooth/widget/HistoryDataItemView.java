/*
 * Draws one column of a history curve: a gradient fill under a path segment, the segment itself, a
 * dot at the column center and the reading above it. The parent HistoryDataView supplies sizes and
 * the dot position through setSizeAndPosition. That call also builds the gradient and copies the
 * line color to the dot, so setLineColor and setShaderColor must be called before it. onDraw draws
 * nothing until refreshView sets the flag and invalidates, and this view never adds segments to
 * the path it exposes through getHighPath.
 */
package com.renrafen.lib.bluetooth.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.bluetooth.ble.model.HistoryData;
import com.renrafen.lib.bluetooth.utils.BlueToothInfoUtils;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;

/**
 * 历史数据View
 */
public class HistoryDataItemView extends View {

    private Context mContext;
    private Paint highTempPaint;

    private Paint highDotOutPaint;

    private Paint highDotInPaint;

    private Paint lineHighPaint;

    private Paint highShadowPaint;
    private int itemHeight;
    private int itemWidth;
    private int centerX;
    private int highDotY;
    private int highTempY;
    private String highTempStr;
    private int dotOutRadius;
    private int dotInRadius;
    private int lineStrokeWidth;

    //折线，和阴影的path
    private Path highPath;
    private Path highShaderPath;

    //控件自己计算出来的值，以及dailyview传给它的值
    private boolean isSetAllAttr;
    private int iconSize;

    private Typeface oswaldRegular;

    /**
     * Start color of the fill gradient; it is read only when setSizeAndPosition builds the shader,
     * so a later change needs another setSizeAndPosition call.
     */
    private int shaderColor = getResources().getColor(R.color.history_temp_shader_start_color);


    public HistoryDataItemView(Context context) {
        super(context);
        init(context);
    }

    public HistoryDataItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistoryDataItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns the live Path field itself, so segments the caller adds to it are exactly what
     * onDraw strokes and fills.
     */
    public Path getHighPath() {
        return highPath;
    }

    private void init(Context context) {
        mContext = context;
        initPaint();
        initPath();
    }

    private void initPath() {
        highPath = new Path();
        highShaderPath = new Path();
    }

    private void initPaint() {
        //字体
        highTempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highTempPaint.setTypeface(oswaldRegular);
        //点线 颜色都写在了dailyview里，所以代码只用这个判断，这些画都是由dailyview提供好数据，我单纯的画
        //dot
        //圆点
        highDotOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //dot背景颜色 圆心
        highDotInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //线dailyview应该拿到itemview，然后给线颜色，
        //线
        lineHighPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //默认线的颜色
        lineHighPaint.setColor(getResources().getColor(R.color.history_temp_line_color));
        lineHighPaint.setStyle(Paint.Style.STROKE);

        //阴影
        highShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    /**
     * 设置温度线段颜色，在setattr之前调用
     *
     * @param lineColor 线段颜色
     */
    public void setLineColor(int lineColor) {
        lineHighPaint.setColor(lineColor);
    }

    public void setShaderColor(int color) {
        shaderColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Prevents drawing with zero sizes and a null label before setSizeAndPosition and
        // refreshView have both run.
        if (isSetAllAttr) {
            //画阴影

            highShaderPath.reset();
            // The path is reset first because onDraw runs repeatedly; the copy is then extended to
            // the bottom-right and bottom-left corners and closed, enclosing the area under the
            // curve for the gradient fill.
            highShaderPath.addPath(highPath);
            highShaderPath.lineTo(itemWidth, itemHeight + lineStrokeWidth);
            highShaderPath.lineTo(0, itemHeight + lineStrokeWidth);
            highShaderPath.close();
            canvas.drawPath(highShaderPath, highShadowPaint);


            //dot
            //画线
            canvas.drawPath(highPath, lineHighPaint);
            //画中心点
            canvas.drawCircle(centerX, highDotY, dotInRadius, highDotInPaint);
            //画文字
            float temp_width = highTempPaint.measureText(highTempStr);
            // Centers the label horizontally; highTempY is the text baseline, which sits
            // getHighTempBottomPadding pixels above the dot center.
            canvas.drawText(highTempStr, (itemWidth - temp_width) / 2, highTempY, highTempPaint);
        }
    }

    /**
     * Must follow setSizeAndPosition: it only enables drawing and schedules onDraw, and it
     * computes nothing itself.
     */
    public void refreshView() {
        isSetAllAttr = true;
        invalidate();

    }


    public void setSizeAndPosition(HistoryDataView dailyView, HistoryData historyData) {
        //从父view得到
        itemWidth = dailyView.getCurveViewItemWidth();
        itemHeight = dailyView.getCurveViewHeight();
        lineStrokeWidth = dailyView.getLineStrokeWidth();
        dotOutRadius = dailyView.getDotOutRadius();
        dotInRadius = dailyView.getDotInRadius();

        //自己内部计算值
        centerX = dailyView.getCurveViewItemWidth() / 2;

        highDotY = dailyView.getHighY(historyData);

        highTempY = highDotY - dailyView.getHighTempBottomPadding();

        // getDataHeight is divided by 10 into a one-decimal value, so 253 becomes 25.3; for
        // temperature with a non-Celsius unit, c2F then gives 77.5, while other data types keep
        // the divided value.
        double tempData = (double) dailyView.getDataHeight(historyData) / 10;
        if (dailyView.getDataType() == HistoryDataView.Type.TEMP) {
            if (!"℃".equals(WeatherDataUnitManager.getInstance().getTempUnit())) {
                tempData = BlueToothInfoUtils.c2F(tempData);
            }

        }

        highTempStr = String.valueOf(tempData);

        iconSize = dailyView.getIconSize();
        // Text size is four thirds of the reported text height; for example a height of 12 gives
        // 16.
        highTempPaint.setTextSize((4f / 3f) * dailyView.getHighTempHeight());

        lineHighPaint.setStrokeWidth(dailyView.getLineStrokeWidth());
        // The center dot takes whatever line color is set at this moment, which is why
        // setLineColor has to come first.
        highDotInPaint.setColor(lineHighPaint.getColor());

        highTempPaint.setColor(Color.parseColor("#c4000000"));

        //设置阴影
        Shader HighShader = new LinearGradient(0, 0, 0, itemHeight, new int[]{shaderColor, getResources().getColor(R.color.transparent)}, null, Shader.TileMode.CLAMP);
        // Vertical gradient from shaderColor at the top to transparent at itemHeight, clamped
        // beyond that; it is built once here rather than in every onDraw.
        highShadowPaint.setShader(HighShader);


    }
}
