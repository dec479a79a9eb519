/*
 * Draws a minute-by-minute rainfall chart: three dashed band lines with a level icon at the left
 * of each, a solid baseline, three time labels under it, a gradient-filled area under the data and
 * a stroked line over it. setData keeps the list and rebuilds both paths through initLinePath, and
 * onSizeChanged rebuilds them too. initLinePath returns early while mLineHeight is still 0, so
 * data set before layout is plotted only once onSizeChanged has run. onDraw only paints paths
 * built earlier. The Bezier helpers chain initMidPoint, then initMidMidPoint, then
 * initControlPoint, and drawBezier reads the control list they produce.
 */
package com.renrafen.lib.caiyun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renrafen.lib.basewidget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表View
 */
public class ApexMinuteRainView extends View {

    /**
     * Taken from the display width minus twice a padding dimension in init, not from the view's
     * own width, so all x positions assume the view spans that width.
     */
    private int mScreenWidth;
    private int mHorizonPadding;
    private int mRainTextBoxWidth;
    private List<Double> mRainfallDataList;

    private Context mContext;
    private int mBlueColor = Color.parseColor("#000000");
    private int mLowAlphaBlueColor = Color.parseColor("#CCFFFFFF");
    private int[] mRainfallTextArray = new int[]{R.drawable.miniute_view_rain_3, R.drawable.miniute_view_rain_2, R.drawable.miniute_view_rain_1};
    private Bitmap[] mRainfallTextArrayB = new Bitmap[3]; //降雨量文字数组
    private String[] mScaleTextArray = new String[]{"Now", "1 hour", "2 hours"}; // 标尺字体数组
    private int mScaleTextSize; // 标尺字体大小
    private Paint mPaint;
    private Paint mPaintX; // 虚线
    private Paint mLinePaint;
    private Paint mLinePaintTop;
    private Paint mBolidPaint;
    private Path mLinePath;
    private Path mLinePathTop; // 降雨图像
    /**
     * A quarter of the measured height: three bands stacked above the baseline, with the last
     * quarter holding the time labels.
     */
    private int mLineHeight; // 标尺纵格线高度
    private Path linePath = new Path();
    /**
     * Dashes of 15px drawn and 5px skipped for the band lines.
     */
    private PathEffect lineEffect = new DashPathEffect(new float[]{15, 5}, 0);
    private List<Point> mDataPointList = new ArrayList<>();
    private List<Point> mMidMidPointList = new ArrayList<>();
    private List<Point> mMidPointList = new ArrayList<>();
    /**
     * Holds two entries per interior data point, filled in order: the control before the point,
     * then the control after it.
     */
    private List<Point> mControlPointList = new ArrayList<>();
    private int mTopPadding;

    private float pointMaxValue = Integer.MIN_VALUE;
    private float pointMinValue = Integer.MAX_VALUE;


    public ApexMinuteRainView(Context context) {
        this(context, null);
    }

    public ApexMinuteRainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ApexMinuteRainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);

    }

    private void drawBezier(Canvas canvas) {
        mLinePath.reset();
        // Starts at the left baseline, using mLineHeight * 3 without mTopPadding.
        mLinePath.moveTo(mHorizonPadding + mRainTextBoxWidth, mLineHeight * 3);
        for (int i = 0; i < mDataPointList.size() - 1; i++) {
            // First segment: a quadratic curve whose single control is the one before data point
            // 1.
            if (i == 0) {
                mLinePath.lineTo(mDataPointList.get(i).x, mDataPointList.get(i).y);
                Point nextPoint = mDataPointList.get(i + 1);
                Point control = mControlPointList.get(i);
                mLinePath.quadTo(
                        control.x,
                        control.y,
                        nextPoint.x,
                        nextPoint.y

                );
            } else if (i == mDataPointList.size() - 2) {
                mLinePath.lineTo(mDataPointList.get(i).x, mDataPointList.get(i).y);
                Point control = mControlPointList.get(mControlPointList.size() - 1);
                Point nextPoint = mDataPointList.get(i + 1);
                mLinePath.quadTo(
                        control.x,
                        control.y,
                        nextPoint.x,
                        nextPoint.y
                );

            } else {
                // Middle segment i runs from point i to point i+1 with two controls: index 2i-1 is
                // the control after point i and 2i is the control before point i+1. For example,
                // segment 1 uses controls 1 and 2.
                Point control1 = mControlPointList.get(i * 2 - 1);
                Point control2 = mControlPointList.get(i * 2);
                Point nextPoint = mDataPointList.get(i + 1);
                mLinePath.cubicTo(
                        control1.x,
                        control1.y,
                        control2.x,
                        control2.y,
                        nextPoint.x,
                        nextPoint.y
                );
            }


        }
        mLinePath.lineTo(mScreenWidth - mHorizonPadding, mLineHeight * 3);
        mLinePath.close();
        Log.i("RainView_", "drawBezier: ");
        canvas.drawPath(mLinePath, mLinePaint);
    }


    private void init() {
        mLinePath = new Path();
        mLinePathTop = new Path();
        mHorizonPadding = dp2px(20);
        mRainTextBoxWidth = dp2px(30);
        mScaleTextSize = sp2px(12);
        // Uses the display width rather than onSizeChanged's w, so the layout must leave the view
        // this wide.
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels - (int) (mContext.getResources().getDimension(R.dimen.minute_parent_padding_right) * 2);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaintX = new Paint();
        mPaintX.setAntiAlias(true);
        mPaintX.setColor(Color.parseColor("#000000"));
        mPaintX.setPathEffect(lineEffect);
        mPaintX.setStyle(Paint.Style.STROKE);
        mPaintX.setStrokeCap(Paint.Cap.ROUND);
        // 画降雨图像
        mLinePaint = new Paint();
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setAntiAlias(true);
        mLinePaintTop = new Paint();
        mLinePaintTop.setColor(Color.parseColor("#2D59C7"));
        mLinePaintTop.setStrokeCap(Paint.Cap.ROUND);
        mLinePaintTop.setStrokeWidth(6);
        mLinePaintTop.setPathEffect(new CornerPathEffect(30));
        mLinePaintTop.setStyle(Paint.Style.STROKE);
        mLinePaintTop.setAntiAlias(true);
        mBolidPaint = new Paint();
        mBolidPaint.setAntiAlias(true);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        mBolidPaint.setTypeface(typeface);
        mBolidPaint.setTextSize(sp2px(13.4f));
        mBolidPaint.setColor(Color.BLACK);

        // Decodes the three icons once; onDraw places them by their decoded height.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = mRainTextBoxWidth;
        options.outHeight = mRainTextBoxWidth;
        boolean inJustDecodeBounds = false;
        for (int i = 0; i < mRainfallTextArray.length; i++) {
            mRainfallTextArrayB[i] = BitmapFactory.decodeResource(getResources(), mRainfallTextArray[i], options);
        }
    }

    /**
     * 初始化控制点
     */
    private void initControlPoint() {
        Log.i("RainView_", "initControlPoint: ");
        mControlPointList.clear();
        for (int i = 1; i < mDataPointList.size() - 1; i++) {

            // Shifts each of the two midpoints around point i by (point i minus their average), so
            // the segment joining the controls passes through the point. For example, with points
            // (0,0), (10,10), (20,0), the midpoints are (5,5) and (15,5) and their average is
            // (10,5). That gives controls (5,10) and (15,10).
            Point control1 = new Point(
                    mDataPointList.get(i).x - mMidMidPointList.get(i - 1).x + mMidPointList.get(i - 1).x,
                    mDataPointList.get(i).y - mMidMidPointList.get(i - 1).y + mMidPointList.get(i - 1).y
            );
            mControlPointList.add(control1);
            Point control2 = new Point(
                    mDataPointList.get(i).x - mMidMidPointList.get(i - 1).x + mMidPointList.get(i).x,
                    mDataPointList.get(i).y - mMidMidPointList.get(i - 1).y + mMidPointList.get(i).y
            );
            mControlPointList.add(control2);
        }
    }

    /**
     * 初始化线绘制
     */
    private void initLinePath() {
        mDataPointList.clear();
        // Before onSizeChanged, mLineHeight is 0 and every band would collapse, so nothing is
        // built yet.
        if (mLineHeight == 0) {
            return;
        }
        mLinePath.reset();
        mLinePathTop.reset();
        // Resets the extremes so syncLineDataAndPath compares only against this rebuild's points.
        pointMaxValue = Integer.MIN_VALUE;
        pointMinValue = Integer.MAX_VALUE;
        // Baseline y sits three bands below mTopPadding.
        float basePositionY = mLineHeight * 3 + mTopPadding;
        // Spreads the values evenly across the chart width, so the first sits at the left edge and
        // the last at the right. With a width of 790px and 121 values, the step is 790 / 120 ≈
        // 6.58px.
        float horizontalInterval = ((mScreenWidth - mHorizonPadding * 2 - mRainTextBoxWidth) * 1.0f / ((mRainfallDataList.size() * 1.0f) - 1.0f));
        mLinePath.moveTo(mHorizonPadding + mRainTextBoxWidth, basePositionY);
        mDataPointList.add(new Point(mHorizonPadding + mRainTextBoxWidth, (int) (basePositionY)));
        for (int i = 0; i < mRainfallDataList.size(); i++) {
            // 按照一定的比例尺画折线
            double data = mRainfallDataList.get(i);
            float xPosition = mHorizonPadding + horizontalInterval * i + mRainTextBoxWidth;
            // Piecewise scale, one band per range: 0 to 0.25 fills the bottom band, 0.25 to 0.35
            // the middle one, and 0.35 to 0.75 the top one. With mLineHeight 100 and base 330, a
            // value of 0.1 gives y 290, 0.3 gives 180, and 0.55 gives 80. A value of 0.75 lands
            // exactly on the top dashed line; larger values rise above it.
            if (data <= 0.25) {
                syncLineDataAndPath(i, xPosition, basePositionY - (float) ((data / 0.25) * mLineHeight));
            } else if (data <= 0.35f) {
                syncLineDataAndPath(i, xPosition, basePositionY - (float) (((data - 0.25f) / 0.1f) * mLineHeight) - mLineHeight);
            } else {
                syncLineDataAndPath(i, xPosition, basePositionY - (float) (((data - 0.35f) / 0.4f) * mLineHeight) - mLineHeight * 2);
            }
        }
        // Drops to the right end of the baseline and closes the path, so the fill covers the area
        // under the data.
        mLinePath.lineTo(mScreenWidth - mHorizonPadding, basePositionY);
        mLinePath.close();
        // Clears any shader so the top line keeps its solid color.
        mLinePaintTop.setShader(null);
    }

    /**
     * 初始化控制点的中间点
     */
    private void initMidMidPoint() {
        Log.i("RainView_", "initMidMidPoint: ");
        mMidMidPointList.clear();
        // Each entry averages two neighbouring midpoints, so for midpoints m[i] and m[i+1] the
        // entry lies between them; integer division truncates.
        for (int i = 0; i < mMidPointList.size() - 1; i++) {
            Point midMidPoint = new Point(
                    (mMidPointList.get(i).x + mMidPointList.get(i + 1).x) / 2,
                    (mMidPointList.get(i).y + mMidPointList.get(i + 1).y) / 2
            );
            mMidMidPointList.add(midMidPoint);
        }
        // Must run after the loop, since control points read this list.
        initControlPoint();
    }


    /**
     * 求取中间点
     */
    private void initMidPoint() {
        Log.i("RainView", "initMidPoint: ");
        mMidPointList.clear();
        // One midpoint per pair of adjacent data points, so the list is one shorter than
        // mDataPointList.
        for (int i = 0; i < mDataPointList.size() - 1; i++) {
            Point midPoint = new Point(
                    (mDataPointList.get(i).x + mDataPointList.get(i + 1).x) / 2,
                    (mDataPointList.get(i).y + mDataPointList.get(i + 1).y) / 2
            );
            mMidPointList.add(midPoint);
        }

        initMidMidPoint();
    }

    private int sp2px(float sp) {
        // Adding 0.5 before the int cast rounds to nearest: 13.4sp at scaledDensity 3 gives 40.2 +
        // 0.5, which becomes 40.
        return (int) (sp * mContext.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private void syncLineDataAndPath(int i, float x, float y) {
        mLinePath.lineTo(x, y);
        // The stroke path moves to the first value instead of drawing to it, so the top line
        // starts at the data rather than rising from the baseline like the fill.
        if (i == 0) {
            mLinePathTop.moveTo(x, y);
        }
        mLinePathTop.lineTo(x, y);
        // Updates pointMaxValue when y exceeds it, otherwise pointMinValue when y is below it; the
        // checks are exclusive per call.
        if (y > pointMaxValue) {
            pointMaxValue = y;
        } else if (y < pointMinValue) {
            pointMinValue = y;
        }
    }

    public int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 计算基线偏移量
        Paint.FontMetricsInt fontMetrics = mBolidPaint.getFontMetricsInt();
        // mTopPadding 减去文字高度，再除以2 得到 基线在文字空间中的偏移量 fontMetrics.top 是负数
        int baseLineOffSet = (mTopPadding - fontMetrics.bottom - fontMetrics.top) / 2;
        Rect rect = new Rect();
        // 画降雨量实现的准备工作
        int horizontalOffset = (mScreenWidth - mHorizonPadding * 2 - mRainTextBoxWidth) / 2;
        for (int i = 0; i < 3; i++) {
            // 画标尺字体
            mPaint.setColor(mLowAlphaBlueColor);
            int x = mHorizonPadding + mRainTextBoxWidth + horizontalOffset * i;
            int y = mLineHeight * 3 + mTopPadding;
            mPaint.setTextSize(mScaleTextSize);
            Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            mPaint.setTypeface(typeface);
            // 利用文字的宽度等距离排布
            mPaint.getTextBounds(mScaleTextArray[i], 0, mScaleTextArray[i].length(), rect);
            // The middle label is centered on its x and the last is right-aligned, so neither
            // overruns the chart edges.
            if (i == 1) {
                x -= rect.width() / 2;
            } else if (i == 2) {
                x -= rect.width();
            }
            mPaint.setColor(Color.parseColor("#000000"));
            int yOffset = (int) getResources().getDimension(R.dimen.minute_rain_view_scale_text_trans_y_px);
            canvas.drawText(mScaleTextArray[i], x, y + rect.height() + yOffset, mPaint);
            // Top of band i; the icon is centered vertically inside that band with the halving
            // shifts.
            float topPosition = (mLineHeight * i + mTopPadding);
            canvas.drawBitmap(mRainfallTextArrayB[i], mHorizonPadding, topPosition + ((mLineHeight) >> 1) - (mRainfallTextArrayB[i].getHeight() >> 1), mPaint);
            linePath.reset();
            linePath.moveTo(mHorizonPadding + mRainTextBoxWidth, topPosition);
            linePath.lineTo(mScreenWidth - mHorizonPadding, topPosition);
            canvas.drawPath(linePath, mPaintX);
            // After the third dashed line, draws the solid baseline one band lower at width 3,
            // then resets the stroke to 1 for the next frame's text.
            if (i == 2) {
                float topPosition2 = (mLineHeight * (i + 1) + mTopPadding);
                mPaint.setColor(mBlueColor);
                mPaint.setStrokeWidth(3);
                canvas.drawLine(mHorizonPadding + mRainTextBoxWidth, topPosition2, mScreenWidth - mHorizonPadding, topPosition2, mPaint);
                mPaint.setStrokeWidth(1);
            }
        }
        PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(mLinePath, false);

        // The fill is drawn before the stroke so the top line stays visible over the area.
        canvas.drawPath(mLinePath, mLinePaint);

        // 画降雨图像
        canvas.drawPath(mLinePathTop, mLinePaintTop);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every vertical position derives from this band height, so the paths must be rebuilt
        // whenever it changes.
        mLineHeight = getMeasuredHeight() / 4;
        //控制图表的高度
        mTopPadding = dp2px(10);
        // Vertical gradient from the fill color at the top to fully transparent at 85% of the
        // height; it is clamped below that point.
        mLinePaint.setShader(new LinearGradient(0, 0, 0, getMeasuredHeight() * 0.85f, Color.parseColor("#2E87FF"), 0, Shader.TileMode.CLAMP));
        // An empty list is skipped here, while setData still passes it to initLinePath.
        if (mRainfallDataList != null && !mRainfallDataList.isEmpty()) {
            initLinePath();
        }
    }

    /**
     * 设置分钟级别数据
     *
     * @param rainfallDataList 降雨量数据
     */
    public void setData(List<Double> rainfallDataList) {
        // A null list is ignored and the previous data stays. The list is kept by reference, so
        // later edits to it show only after the next rebuild.
        if (rainfallDataList != null) {
            mRainfallDataList = rainfallDataList;
            initLinePath();
            invalidate();
        }
    }
}
