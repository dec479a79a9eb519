/*
 * Draws a rainfall chart for the coming two hours: three dashed guide lines with rain-level images
 * on the left, a solid baseline, time labels beneath it, and the rainfall as a gradient-filled
 * area topped by a gradient stroke. setData stores the values and builds both paths through
 * initLinePath. The paths are only built once onSizeChanged has fixed the row height, so
 * onSizeChanged rebuilds them when data arrived first. onDraw lays out the grid and paints the
 * prepared paths. The midpoint, control-point and drawBezier methods form a separate chain that
 * turns mDataPointList into smoothed curve segments.
 */
package com.renrafen.caiyun.view;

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

import com.renrafen.caiyun.R;

import java.util.ArrayList;
import java.util.List;

public class MinuteRainView extends View {

    /**
     * 雨量文本框宽高
     */
    private int mRainTextBoxWidth;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;

    /**
     * A quarter of the measured height. Dashed lines sit at 0.5, 1.5 and 2.5 of this unit and the
     * baseline at 3.5, which leaves the last half unit for the time labels.
     */
    private int mLineHeight;
    /**
     * 绘制第一行文本的 Y 坐标偏移
     */
    private int mTopPadding;

    /**
     * 顶部线条 y 坐标最大值
     */
    private float pointMaxValue = Integer.MIN_VALUE;

    /**
     * 顶部线条 y 坐标最小值
     */
    private float pointMinValue = Integer.MAX_VALUE;

    /**
     * 底部实线颜色
     */
    private int mBlueColor = Color.parseColor("#80FFFFFF");
    /**
     * 刻度画笔初始颜色
     */
    private int mLowAlphaBlueColor = Color.parseColor("#CCFFFFFF");

    /**
     * 界面横向内边距px
     */
    private int mHorizonPadding;

    /**
     * 左侧雨量文本图片数组
     */
    private int[] mRainfallTextArray = {R.drawable.miniute_view_rain_3,R.drawable.miniute_view_rain_2, R.drawable.miniute_view_rain_1};

    /**
     * 左侧雨量文本图片
     */
    private Bitmap[] mRainfallTextArrayB = new Bitmap[3];

    /**
     * Labels placed left-aligned, centered and right-aligned across the chart width in onDraw.
     */
    private String [] mScaleTextArray = {"Now","1 hour","2 hours"};

    /**
     * 底部刻度字体大小
     */
    private int mScaleTextSize;
    /**
     * 绘制左侧雨量文本和刻度字体的画笔
     */
    private Paint mPaint;
    /**
     * 绘制虚线的画笔
     */
    private Paint mPaintX;

    /**
     * 虚线绘制所用的Path
     */
    private Path linePath = new Path();
    /**
     * 虚线绘制
     */
    private PathEffect lineEffect = new DashPathEffect(new float[]{15,5},0);

    /**
     * 雨量数据List
     */
    private List<Double> mRainfallDataList;

    /**
     * Lists for the smoothing chain: mMidPointList holds midpoints of consecutive data points,
     * mMidMidPointList holds midpoints of those, and mControlPointList holds two Bezier handles
     * per interior data point. Each list is rebuilt from the one before it.
     */
    private List<Point> mDataPointList = new ArrayList<>();
    private List<Point> mMidMidPointList = new ArrayList<>();
    private List<Point> mMidPointList = new ArrayList<>();
    private List<Point> mControlPointList = new ArrayList<>();

    /**
     * 雨量图白色渐变填充画笔
     */
    private Paint mLinePaint;
    /**
     * 雨量图顶部色值线条画笔
     */
    private Paint mLinePaintTop;

    /**
     * Bold sans-serif text paint whose font metrics onDraw reads.
     */
    private Paint mBolidPaint;

    /**
     * A closed area running from the baseline up through every value and back down, filled with
     * the white fade; mLinePathTop traces the same values as an open line.
     */
    private Path mLinePath;
    private Path mLinePathTop;

    private Context mContext;

    public MinuteRainView(Context context) {
        this(context, null);
    }

    public MinuteRainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MinuteRainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void init() {
        mLinePath = new Path();
        mLinePathTop = new Path();
        // Horizontal layout combines these pixel sizes with the display width rather than the
        // view's own width, so content runs from mHorizonPadding + mRainTextBoxWidth to the
        // display width minus mHorizonPadding.
        mHorizonPadding =  dp2px(25);
        mRainTextBoxWidth = dp2px(30);
        int mRainTextSize = sp2px(13.4f);

        mScaleTextSize = sp2px(12);

        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaintX = new Paint();
        mPaintX.setAntiAlias(true);
        mPaintX.setColor(Color.parseColor("#80FFFFFF"));
        mPaintX.setPathEffect(lineEffect);
        mPaintX.setStyle(Paint.Style.STROKE);
        mPaintX.setStrokeCap(Paint.Cap.ROUND);

        mLinePaint = new Paint();
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setAntiAlias(true);

        mLinePaintTop = new Paint();
        mLinePaintTop.setColor(Color.parseColor("#80FFFFFF"));
        mLinePaintTop.setStrokeCap(Paint.Cap.ROUND);
        mLinePaintTop.setStrokeWidth(6F);
        mLinePaintTop.setPathEffect(new CornerPathEffect(30));
        mLinePaintTop.setStyle(Paint.Style.STROKE);
        mLinePaintTop.setAntiAlias(true);

        mBolidPaint = new Paint();
        mBolidPaint.setAntiAlias(true);
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        mBolidPaint.setTypeface(font);
        mBolidPaint.setTextSize(mRainTextSize);
        mBolidPaint.setColor(Color.BLACK);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = mRainTextBoxWidth;
        options.outHeight= mRainTextBoxWidth;
        // The bitmaps are decoded once here, and onDraw indexes them in the same top-to-bottom
        // order as mRainfallTextArray.
        for (int i = 0; i < mRainfallTextArray.length; i++) {
            mRainfallTextArrayB[i] = BitmapFactory.decodeResource(getResources(),mRainfallTextArray[i],options);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row geometry depends on the real height, so it is set here rather than in init;
        // initLinePath does nothing while mLineHeight is still 0.
        mLineHeight = getMeasuredHeight() / 4;
        mTopPadding = mLineHeight / 2;
        // The fill fades from opaque white at the top to transparent at 85% of the height, and
        // CLAMP keeps it transparent below that.
        mLinePaint.setShader(new LinearGradient(
                0,0,
                0,0.85f*getMeasuredHeight(),
                Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        // Rebuilds the paths when setData ran before the first layout, and on any resize, because
        // every y position scales with mLineHeight.
        if(mRainfallDataList != null && !mRainfallDataList.isEmpty()) {
            initLinePath();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint.FontMetricsInt fontMetrics = mBolidPaint.getFontMetricsInt();
        int textOffset = (mTopPadding - fontMetrics.bottom - fontMetrics.top) / 2;

        Rect rect = new Rect();

        // Chart width after both paddings and the image column. For example, a 1080 px display
        // with 75 px padding and a 90 px box gives 840, so the ticks fall at x 165, 585 and 1005.
        int lineContentWidth = mScreenWidth - mHorizonPadding * 2 - mRainTextBoxWidth;
        int scaleWidth = lineContentWidth / 2;
        for (int i = 0; i < 3; i++) {
            mPaint.setColor(mLowAlphaBlueColor);
            int startX = mHorizonPadding + mRainTextBoxWidth + scaleWidth * i ;
            int startY = mLineHeight*3+mTopPadding;

            mPaint.setTextSize(mScaleTextSize);
            mPaint.getTextBounds(mScaleTextArray[i],0,mScaleTextArray[i].length(),rect);
            // The middle label is centered on its tick, and the last is right-aligned so that it
            // ends at the chart's right edge.
            if(i==1){
                startX -= rect.width()/2;
            }else if(i==2){
                startX -= rect.width();
            }

            mPaint.setColor(Color.parseColor("#B3FFFFFF"));
            int scaleTextTransY = (int) getResources().getDimension(R.dimen.minute_rain_view_scale_text_trans_y_px);
            // The text baseline sits below the solid baseline by the text height plus an offset
            // read from a dimension resource.
            canvas.drawText(mScaleTextArray[i],startX,rect.height()+startY+scaleTextTransY,mPaint);

            float y = mLineHeight * i + mTopPadding;
            // Each image is centered half a row below its dashed line, inside the band that line
            // tops.
            canvas.drawBitmap(mRainfallTextArrayB[i],mHorizonPadding,(mLineHeight>>1)+y-(mRainfallTextArrayB[i].getHeight()>>1),mPaint);

            // The shared linePath is reset on each pass so every dashed line is drawn on its own.
            linePath.reset();
            linePath.moveTo(mHorizonPadding + mRainTextBoxWidth,y);
            linePath.lineTo(mScreenWidth - mHorizonPadding,y);
            canvas.drawPath(linePath,mPaintX);

            // After the third dashed line, the solid baseline is drawn one row lower, at the same
            // y that initLinePath uses as bottom. The stroke width is then put back to 1 for the
            // next label.
            if(i==2){
                y = mLineHeight * (i+1) + mTopPadding;
                mPaint.setColor(mBlueColor);
                mPaint.setStrokeWidth(3);
                canvas.drawLine(mHorizonPadding + mRainTextBoxWidth,y,
                        mScreenWidth -mHorizonPadding,y,mPaint);
                mPaint.setStrokeWidth(1);
            }
        }

        PathMeasure pm = new PathMeasure();
        pm.setPath(mLinePath,false);

        // The fill is drawn first and the top stroke after it, so the colored outline stays
        // visible over the area.
        canvas.drawPath(mLinePath,mLinePaint);
        canvas.drawPath(mLinePathTop,mLinePaintTop);
    }

    /**
     * 贝塞尔曲线绘制
     */
    private void drawBezier(Canvas canvas){
        // Starts at the left edge at mLineHeight*3 and goes straight to the first data point. The
        // two end segments are quadratic because they have only one handle; the segments between
        // are cubic, using handle 2i-1 (the forward handle of point i) and handle 2i (the backward
        // handle of point i+1).
        mLinePath.reset();
        mLinePath.moveTo(mHorizonPadding + mRainTextBoxWidth,mLineHeight*3);
        for (int i = 0; i < mDataPointList.size()-1 ;i++) {
            if(i==0){
                mLinePath.lineTo(mDataPointList.get(i).x,mDataPointList.get(i).y);
                Point endPoint = mDataPointList.get(i + 1);
                Point controlPoint = mControlPointList.get(i);
                mLinePath.quadTo(controlPoint.x,controlPoint.y,endPoint.x,endPoint.y);
            }else if(i==mDataPointList.size()-2) {
                mLinePath.lineTo(mDataPointList.get(i).x,mDataPointList.get(i).y);
                Point controlPoint = mControlPointList.get(mControlPointList.size()-1);
                Point endPoint = mDataPointList.get(i + 1);
                mLinePath.quadTo(controlPoint.x,controlPoint.y,endPoint.x,endPoint.y);
            }else {
                Point controlPoint1 = mControlPointList.get(i * 2 - 1);
                Point controlPoint2 = mControlPointList.get(i * 2);
                Point endPoint = mDataPointList.get(i + 1);
                mLinePath.cubicTo(controlPoint1.x,controlPoint1.y,controlPoint2.x,controlPoint2.y,
                        endPoint.x, endPoint.y);
            }
        }
        // Drops to the right edge and closes back to the start so the curve encloses an area that
        // can be filled.
        mLinePath.lineTo(mScreenWidth - mHorizonPadding,mLineHeight*3);
        mLinePath.close();
        Log.i("RainDev_", "drawBezier: ");
        canvas.drawPath(mLinePath,mLinePaint);
    }

    /**
     * Null input is ignored and the earlier data is kept; the list is stored by reference.
     */
    public void setData(List<Double> rainfallDataArray) {
        if(rainfallDataArray != null) {
            this.mRainfallDataList = rainfallDataArray;
            initLinePath();
            invalidate();
        }
    }

    private void initLinePath() {
        // Cleared even before layout. Once the height is known, this method adds only the
        // bottom-left start point to it.
        mDataPointList.clear();

        if(mLineHeight!=0) {
            mLinePath.reset();
            mLinePathTop.reset();
            // Min and max are reset so the stroke gradient covers only the current data.
            pointMaxValue = Integer.MIN_VALUE;
            pointMinValue = Integer.MAX_VALUE;
            float bottom = mLineHeight * 3 + mTopPadding;;
            // Spaces the values evenly, so the first lies at the chart's left edge and the last at
            // its right edge; for example, 840 px of width and 121 values give 7 px per step.
            float unitWidth = (mScreenWidth - 2*mHorizonPadding - mRainTextBoxWidth)*1F /(mRainfallDataList.size()*1.0F-1);
            mLinePath.moveTo(mHorizonPadding + mRainTextBoxWidth,bottom);
            mDataPointList.add(new Point(mHorizonPadding + mRainTextBoxWidth,(int)bottom));
            for (int i = 0; i < mRainfallDataList.size() ;i++) {
                double data = mRainfallDataList.get(i);
                float x = unitWidth * i + mHorizonPadding + mRainTextBoxWidth;
                // Piecewise scale with one band per mLineHeight: 0 to 0.25 fills the lowest band,
                // 0.25 to 0.35 the middle one, and above 0.35 the top band at 0.4 per band. With
                // mLineHeight 100 and bottom 350, a value of 0.1 maps to y 310, 0.3 to y 200 and
                // 0.55 to y 100.
                if (data <= 0.25) {
                    float d = (float) (data / 0.25 * mLineHeight);
                    syncLineDataAndPath(i, x, bottom - d);
                } else if (data <= 0.35f) {
                    float d = (float) ((data - 0.25) / 0.1f * mLineHeight);
                    syncLineDataAndPath(i, x, bottom - d - mLineHeight);
                } else {
                    float d = (float)((data-0.35f) / 0.4f * mLineHeight);
                    syncLineDataAndPath(i, x, bottom - d - 2 * mLineHeight);
                }
            }
            // Returns to the baseline at the right edge and closes the path so the area under the
            // values can be filled.
            mLinePath.lineTo(mScreenWidth - mHorizonPadding,bottom);
            mLinePath.close();

            // A flat series has equal min and max, so no gradient is set and the paint's own color
            // is used.
            if(pointMinValue < pointMaxValue){
                mLinePaintTop.setShader(new LinearGradient(0,
                        pointMinValue,
                        0, pointMaxValue,
                        Color.parseColor("#04CBFF"), Color.parseColor("#90FFDD"), Shader.TileMode.CLAMP));
            }else{
                mLinePaintTop.setShader(null);
            }

        }

    }

    /**
     * 同步线条数据
     * @param index     线条索引
     * @param x x轴坐标
     * @param d y轴坐标
     */
    private void syncLineDataAndPath(int index,float x, float d){
        // Parameter d is the y coordinate. The first value starts the top line with moveTo, so the
        // stroke never includes the rise from the baseline that the fill path has.
        mLinePath.lineTo(x, d);
        if(index==0){
            mLinePathTop.moveTo(x, d);
        }
        mLinePathTop.lineTo(x, d);
        // Larger y is lower on screen, so pointMaxValue is the lowest point and pointMinValue the
        // highest.
        if(d>pointMaxValue) {
            pointMaxValue = d;
        }
        if(d < pointMinValue){
            pointMinValue = d;
        }
    }

    private void initMidPoint() {
        Log.i("RainDev", "initMidPoint: ");
        mMidPointList.clear();
        // Integer averaging truncates, so (0,0) and (10,11) give (5,5). n data points yield n-1
        // midpoints.
        for (int i = 0; i < mDataPointList.size() - 1; i++) {
            int x = (mDataPointList.get(i).x + mDataPointList.get(i + 1).x) / 2;
            int y = (mDataPointList.get(i).y + mDataPointList.get(i + 1).y) / 2;
            mMidPointList.add(new Point(x,y));
        }
        // Each step reads the list the step before it built, so the chain runs in this order.
        initMidMidPoint();
    }

    private void initMidMidPoint() {
        Log.i("RainDev_", "initMidMidPoint: ");
        mMidMidPointList.clear();
        // n-1 midpoints yield n-2 mid-midpoints, one per interior data point.
        for (int i = 0; i < mMidPointList.size() - 1; i++) {
            int x = (mMidPointList.get(i).x + mMidPointList.get(i + 1).x) / 2;
            int y = (mMidPointList.get(i).y + mMidPointList.get(i + 1).y) / 2;
            mMidMidPointList.add(new Point(x,y));
        }
        initControlPoint();
    }

    private void initControlPoint() {
        Log.i("RainDev_", "initControlPoint: ");
        mControlPointList.clear();
        // Each interior point's two neighbouring midpoints are shifted by the offset from its
        // mid-midpoint to the point itself, giving one handle before it and one after. For
        // example, points (0,0), (10,10), (20,0) give midpoints (5,5) and (15,5), mid-midpoint
        // (10,5), offset (0,5) and handles (5,10) and (15,10). n points give 2(n-2) handles.
        for (int i = 1; i < mDataPointList.size() - 1; i++) {
            int x = mDataPointList.get(i).x - mMidMidPointList.get(i - 1).x + mMidPointList.get(i-1).x;
            int y = mDataPointList.get(i).y - mMidMidPointList.get(i - 1).y + mMidPointList.get(i-1).y;
            mControlPointList.add(new Point(x,y));
            x = mDataPointList.get(i).x - mMidMidPointList.get(i - 1).x + mMidPointList.get(i).x;
            y = mDataPointList.get(i).y - mMidMidPointList.get(i - 1).y + mMidPointList.get(i).y;
            mControlPointList.add(new Point(x,y));
        }
    }

    private int sp2px(float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 13.4 sp at a
        // scale of 2.75 is 36.85, which becomes 37.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * dp转成px
     *
     * @param dpValue dp
     * @return px
     */
    public int dp2px(float dpValue) {
        // Same rounding using screen density; for example, 25 dp at 2.75 is 68.75, which becomes
        // 69.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
