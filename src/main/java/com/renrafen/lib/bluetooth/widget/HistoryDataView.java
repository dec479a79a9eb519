/*
 * Shows a history of readings (temperature, or humidity when Type.HUM is chosen) as a horizontal
 * RecyclerView of fixed-width columns, each with a date label and one piece of a smooth curve.
 * initData posts work to the main looper: fillHistoryData copies the readings into dayList, scales
 * them to y positions and derives midpoints and Bezier control points, then initAdapter shows or
 * hides the view and rebinds. Each bind reads the shared point lists to build that column's Path,
 * so the points must be rebuilt before the adapter is notified.
 */
package com.renrafen.lib.bluetooth.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.bluetooth.ble.model.HistoryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryDataView extends LinearLayout {
    private int curveViewTopPadding;
    private int curveViewBottomPadding;
    private int curveViewItemWidth;
    private int curveViewHeight;
    private int highTempHeight;
    private int highTempBottomPadding;
    /**
     * Range of the plotted values, set by initTempScale from whichever field getDataHeight reads;
     * getHighY divides by tempDiff, which initTempScale keeps at 1 or more.
     */
    private int highestTemp;
    private int tempDiff;
    private int dotOutRadius;
    private int dotInRadius;
    private int lineStrokeWidth;
    private int iconSize;

    private HistoryDataView dailyView;
    private RecyclerView rvDayBody;
    private SimpleDateFormat simpleDateFormat;

    private DayAdapter horizontalAdapter;

    private List<HistoryData> dayList;

    private List<HistoryData> dataList;

    /**
     * With n readings, mHTempPoints holds n + 2 points (first and last repeated), mHMidPoints n +
     * 1, mHMidMidPoints n, and mHControlPoints 2n, two per real reading.
     */
    private List<Point> mHTempPoints;
    private List<Point> mHMidPoints;
    private List<Point> mHMidMidPoints;
    private List<Point> mHControlPoints;
    private boolean isRightRead = false;

    /**
     * This initial value acts as a marker for "no colour chosen": a ViewHolder only passes a
     * colour to its curve view when the field no longer equals it.
     */
    private int lineColor = 0x1E240;
    private int shaderColor = 0x1E240;
    private Type dataType;
    private Handler mHandler;

    public HistoryDataView(Context context) {
        super(context);
        // The layout must be inflated before initView looks up rv_day_body, and initList must run
        // first because initView hands dayList to the adapter.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initList();
        initDimens();
        initView();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public HistoryDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initList();
        initDimens();
        initView();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public HistoryDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initList();
        initDimens();
        initView();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public HistoryDataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initList();
        initDimens();
        initView();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Plots temperature by default.
     */
    public void initData(List<HistoryData> dataList, SimpleDateFormat simpleDateFormat) {
        initData(dataList, Type.TEMP, simpleDateFormat);
    }

    public void initData(final List<HistoryData> dataList, Type dataType, SimpleDateFormat simpleDateFormat) {
        this.simpleDateFormat = simpleDateFormat;
        // dayList is the same list instance the adapter holds, so it is refilled in place in the
        // posted runnable, on the main thread, just before the adapter is told about the change.
        this.dataList = dataList;
        this.dataType = dataType;
        // The refill and the adapter update are posted to the main looper so list and RecyclerView
        // changes happen on the UI thread whichever thread calls initData.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fillHistoryData(dataList);
                initAdapter();
            }
        });
    }

    /**
     * Colours are applied in the ViewHolder constructor, so only holders created after this call
     * pick them up.
     */
    public void setLineShaderColor(int lineColor, int shaderColor) {
        this.lineColor = lineColor;
        this.shaderColor = shaderColor;
    }

    public Type getDataType() {
        return dataType;
    }

    public enum Type {TEMP, HUM}

    private void initList() {
        dayList = new ArrayList<>();
        mHTempPoints = new ArrayList<>();
        mHMidPoints = new ArrayList<>();
        mHMidMidPoints = new ArrayList<>();
        mHControlPoints = new ArrayList<>();
    }

    private void initDimens() {
        // Sizes each column so about five and a half fit across the screen, e.g. 1080 px wide
        // gives (int) 196.36 = 196 px.
        curveViewItemWidth = (int) (getDisplayWidthPixels(getContext()) / 5.5f);
        curveViewHeight = dp2px(130);
        curveViewTopPadding = dp2px(40);
        iconSize = dp2px(42);
        curveViewBottomPadding = dp2px(20);
        highTempHeight = dp2px(12);
        highTempBottomPadding = dp2px(12);
        dotInRadius = dp2px(2);
        lineStrokeWidth = dp2px(1);

        Locale.getDefault().getCountry();
    }

    private void initView() {
        rvDayBody = (RecyclerView) findViewById(R.id.rv_day_body);
        rvDayBody.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        horizontalAdapter = new DayAdapter(getContext(), dayList);
        horizontalAdapter.setOnDayItemListener(new OnDayItemListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        rvDayBody.setAdapter(horizontalAdapter);
    }

    private void initAdapter() {
        // No readings: the whole view is hidden and the adapter is left as it was.
        if (dayList.isEmpty()) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            rvDayBody.setVisibility(VISIBLE);
            horizontalAdapter.updateDayList(dayList);
            // With reversed order the newest reading is last, so the list starts scrolled to the
            // end.
            if (isRightRead) {
                rvDayBody.scrollToPosition(dayList.size() - 1);
            } else {
                rvDayBody.scrollToPosition(0);
            }
        }
    }

    /**
     * Runs on the main thread through the posted runnable; it rebuilds every derived point list,
     * which onBindViewHolder reads by position.
     */
    private synchronized void fillHistoryData(List<HistoryData> list) {
        dayList.clear();
        dayList.addAll(list);
        if (isRightRead) {
            Collections.reverse(dayList);
        }
        // With an empty list the point lists keep their earlier contents, but initAdapter hides
        // the view in that case.
        if (list.size() > 0) {
            initTempScale(dayList);

            mHTempPoints.clear();
            for (int i = 0; i < dayList.size(); i++) {
                HistoryData forecast = dayList.get(i);
                int highY = getHighY(forecast);
                // Every point uses the column centre as x, in the item's own coordinates; the bind
                // step adds or subtracts the item width to reach the neighbouring columns.
                Point mHTempPoint = new Point((int) (curveViewItemWidth * 0.5), highY);

                // The first and last points are added twice so the curve has ends on both sides
                if (i == 0) {
                    mHTempPoints.add(mHTempPoint);
                }
                mHTempPoints.add(mHTempPoint);
                if (i == dayList.size() - 1) {
                    mHTempPoints.add(mHTempPoint);

                    // Order matters: midpoints come from the curve points, mid-midpoints from the
                    // midpoints, and control points need all three.
                    initMidPoints(mHTempPoints);
                    initMidMidPoint(mHMidPoints);
                    initControlPoint(mHTempPoints, mHMidPoints, mHMidMidPoints);
                }
            }
        }
    }

    /**
     * Larger values map to smaller y (higher on screen). At density 1 the usable height is 130 -
     * 40 - 20 - 12 - 12 = 46; with values from 20 to 30, a reading of 25 gives 40 + 12 + 12 + (30
     * - 25) * 46 / 10 + 10 = 97, using integer division.
     */
    public int getHighY(HistoryData forecast) {
        int tenDp = dp2px(10);
        int curveHeight = curveViewHeight - curveViewTopPadding - curveViewBottomPadding - highTempHeight
                - highTempBottomPadding;
        return curveViewTopPadding + highTempHeight + highTempBottomPadding
                + (highestTemp - getDataHeight(forecast)) * curveHeight / tempDiff + tenDp;
    }

    protected int getLayoutId() {
        return R.layout._bluetooth_history_view;
    }

    /**
     * Scans the list once, tracking the largest and smallest value; both read the same field.
     */
    private void initTempScale(List<HistoryData> list) {
        if (list.size() > 0) {
            HistoryData tempForecast = list.get(0);
            highestTemp = getDataHeight(tempForecast);
            int lowestTemp = highestTemp;
            for (HistoryData forecast : list) {
                int high = getDataHeight(forecast);
                int low = getDataHeight(forecast);
                if (high > highestTemp) {
                    highestTemp = high;
                }
                if (low < lowestTemp) {
                    lowestTemp = low;
                }
            }
            // When all values are equal, tempDiff is 1 so getHighY avoids dividing by zero and
            // every point sits at the top of the curve area.
            tempDiff = highestTemp == lowestTemp ? 1 : highestTemp - lowestTemp;
        }
    }

    public int getDataHeight(HistoryData historyData) {
        return getDataType() == Type.TEMP ? historyData.getTemp() : historyData.getHum();
    }

    /**
     * Skips the repeated first and last points; for each real point i it shifts the neighbouring
     * midpoints i-1 and i by the gap between point i and mid-midpoint i-1, so both controls line
     * up through point i and the curve stays smooth there. Point i's controls land at indices
     * 2(i-1) and 2(i-1)+1.
     */
    private void initControlPoint(List<Point> mHTempPoints, List<Point> mHMidPoints, List<Point> mHMidMidPoints) {
        mHControlPoints.clear();
        for (int i = 0; i < mHTempPoints.size(); i++) {
            if (i == 0 || i == mHTempPoints.size() - 1) {
                continue;
            }

            Point beforeH = new Point();
            Point afterH = new Point();

            // The same offset is used for both controls, so they move as one pair and keep their
            // direction.
            int offsetX = mHTempPoints.get(i).x - mHMidMidPoints.get(i - 1).x;
            beforeH.x = mHMidPoints.get(i - 1).x + offsetX;
            int offsetY = mHTempPoints.get(i).y - mHMidMidPoints.get(i - 1).y;
            beforeH.y = mHMidPoints.get(i - 1).y + offsetY;

            int afterOffsetX = mHTempPoints.get(i).x - mHMidMidPoints.get(i - 1).x;
            afterH.x = mHMidPoints.get(i).x + afterOffsetX;
            int afterOffsetY = mHTempPoints.get(i).y - mHMidMidPoints.get(i - 1).y;
            afterH.y = mHMidPoints.get(i).y + afterOffsetY;

            mHControlPoints.add(beforeH);
            mHControlPoints.add(afterH);
        }
    }

    /**
     * Averages each pair of neighbouring midpoints, giving one fewer point than the input; integer
     * division rounds toward zero.
     */
    private void initMidMidPoint(List<Point> mHMidPoints) {
        mHMidMidPoints.clear();
        for (int i = 0; i < mHMidPoints.size(); i++) {
            if (i == mHMidPoints.size() - 1) {
                break;
            }
            int x = (mHMidPoints.get(i).x + mHMidPoints.get(i + 1).x) / 2;
            int y = (mHMidPoints.get(i).y + mHMidPoints.get(i + 1).y) / 2;

            Point midMidPoint = new Point(x, y);
            mHMidMidPoints.add(midMidPoint);
        }
    }

    /**
     * Averages each pair of neighbouring curve points, e.g. y values 74 and 120 give 97.
     */
    private void initMidPoints(List<Point> mHTempPoints) {
        mHMidPoints.clear();
        for (int i = 0; i < mHTempPoints.size(); i++) {
            if (i == mHTempPoints.size() - 1) {
                break;
            }
            int x = (mHTempPoints.get(i).x + mHTempPoints.get(i + 1).x) / 2;
            int y = (mHTempPoints.get(i).y + mHTempPoints.get(i + 1).y) / 2;

            Point midPoint = new Point(x, y);
            mHMidPoints.add(midPoint);
        }
    }

    public int getCurveViewItemWidth() {
        return curveViewItemWidth;
    }

    public int getCurveViewHeight() {
        return curveViewHeight;
    }

    public int getCurveViewTopPadding() {
        return curveViewTopPadding;
    }

    public int getCurveViewBottomPadding() {
        return curveViewBottomPadding;
    }

    public int getHighTempHeight() {
        return highTempHeight;
    }

    public int getHighTempBottomPadding() {
        return highTempBottomPadding;
    }

    public int getDotOutRadius() {
        return dotOutRadius;
    }

    public int getDotInRadius() {
        return dotInRadius;
    }

    public int getLineStrokeWidth() {
        return lineStrokeWidth;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Converts dp to pixels, rounding to nearest: 130 dp at density 2 gives (int) (260 + 0.5) =
     * 260.
     */
    private int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private static int getDisplayWidthPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Binds each HistoryData to a column and draws that column's piece of the shared curve from
     * the enclosing view's point lists.
     */
    private class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private List<HistoryData> mDays;
        private OnDayItemListener onDayItemListener;

        DayAdapter(Context context, List<HistoryData> forecastData) {
            mInflater = LayoutInflater.from(context);
            mDays = forecastData;
        }

        @Override
        public DayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout._bluetooth_history_view_item, parent, false);
            view.setClickable(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDayItemListener != null && mDays.size() != 0) {
                        // The tag holds the position set in onBindViewHolder.
                        onDayItemListener.onItemClick(view, (int) view.getTag());
                    }
                }
            });

            DayAdapter.ViewHolder viewHolder = new DayAdapter.ViewHolder(view);
            // Gives the curve view the same width and height as one column so the item's local
            // coordinates match the point lists.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(curveViewItemWidth, curveViewHeight);
            viewHolder.curveView.setLayoutParams(params);

            return viewHolder;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(DayAdapter.ViewHolder holder, int position) {
            // The tag is set before the empty check so a click on a placeholder still has a
            // position.
            holder.mItemView.setTag(position);
            if (mDays.size() == 0) {
                return;
            }

            ViewGroup.LayoutParams params = holder.mItemView.getLayoutParams();
            params.width = curveViewItemWidth;
            holder.mItemView.setLayoutParams(params);

            HistoryData day = mDays.get(position);

            holder.mDateText.setText(simpleDateFormat.format(new Date(day.getTime())));

            // In the item's coordinates the path runs from the previous column's centre (x -
            // width), through this column's point mHTempPoints[position + 1], to the next column's
            // centre (x + width); point index position + 1 is this reading because of the repeated
            // first point.
            Path highPath = holder.curveView.getHighPath();
            highPath.reset();
            // A single reading gives a flat line across the column and half a column beyond each
            // side.
            if (mDays.size() == 1) {
                highPath.moveTo(mHTempPoints.get(position).x - curveViewItemWidth, mHTempPoints.get(position).y);
                highPath.lineTo(mHTempPoints.get(position).x + curveViewItemWidth, mHTempPoints.get(position).y);
            } else if (position == 0 && mHTempPoints.size() > (position + 2) && mHControlPoints.size() > (position * 2 + 2)) {
                highPath.moveTo(mHTempPoints.get(position).x - curveViewItemWidth, mHTempPoints.get(position).y);
                highPath.quadTo(0, mHControlPoints.get(position).y, mHTempPoints.get(position + 1).x, mHTempPoints.get(position + 1).y);
                highPath.cubicTo(curveViewItemWidth, mHControlPoints.get(position * 2 + 1).y, curveViewItemWidth, mHControlPoints.get(position * 2 + 2).y, mHTempPoints.get(position + 2).x + curveViewItemWidth, mHTempPoints.get(position + 2).y);
            } else if (position < mHTempPoints.size() - 3 && mHTempPoints.size() > (position + 2) && mHControlPoints.size() > (position * 2 + 2)) {
                highPath.moveTo(mHTempPoints.get(position).x - curveViewItemWidth, mHTempPoints.get(position).y);
                highPath.cubicTo(0, (mHControlPoints.get(position * 2 - 1).y), 0, mHControlPoints.get(position * 2).y, mHTempPoints.get(position + 1).x, mHTempPoints.get(position + 1).y);
                highPath.cubicTo(curveViewItemWidth, mHControlPoints.get(position * 2 + 1).y, curveViewItemWidth, mHControlPoints.get(position * 2 + 2).y, mHTempPoints.get(position + 2).x + curveViewItemWidth, mHTempPoints.get(position + 2).y);
            } else if (position == mHTempPoints.size() - 3 && mHTempPoints.size() > (position + 2) && mHControlPoints.size() > (position * 2 + 1)) {
                highPath.moveTo(mHTempPoints.get(position).x - curveViewItemWidth, mHTempPoints.get(position).y);
                highPath.cubicTo(0, mHControlPoints.get(position * 2 - 1).y, 0, mHControlPoints.get(position * 2).y, mHTempPoints.get(position + 1).x, mHTempPoints.get(position + 1).y);
                highPath.quadTo(curveViewItemWidth, mHControlPoints.get(position * 2 + 1).y, mHTempPoints.get(position + 2).x + curveViewItemWidth, mHTempPoints.get(position + 2).y);
            }

            holder.curveView.setSizeAndPosition(HistoryDataView.this, day);
            holder.curveView.refreshView();
        }

        private int getColor(int colorId) {
            return ContextCompat.getColor(getContext(), colorId);
        }

        @Override
        public int getItemCount() {
            // When there are no readings the adapter reports 7 items, whose binding stops after
            // setting the tag.
            return mDays.size() == 0 ? 7 : mDays.size();
        }

        void updateDayList(List<HistoryData> data) {
            // initAdapter passes dayList itself, so this usually swaps in the same list before the
            // full refresh.
            mDays = data;
            notifyDataSetChanged();
        }

        public void setOnDayItemListener(OnDayItemListener clickListener) {
            this.onDayItemListener = clickListener;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout mItemView;
            TextView mDateText;
            HistoryDataItemView curveView;


            ViewHolder(View view) {
                super(view);

                mItemView = (RelativeLayout) view.findViewById(com.renrafen.lib.basewidget.R.id.ll_daily_item);
                mDateText = (TextView) view.findViewById(com.renrafen.lib.basewidget.R.id.text_daily_item_date);
                curveView = (HistoryDataItemView) view.findViewById(com.renrafen.lib.basewidget.R.id.daily_line_view);

                // Colours are read once here, so a holder keeps the colours that were set when it
                // was created.
                if (lineColor != 0x1E240) {
                    curveView.setLineColor(lineColor);
                }

                if (shaderColor != 0x1E240) {
                    curveView.setShaderColor(shaderColor);
                }
            }
        }
    }

    /**
     * Receives the clicked item view and the position stored in its tag.
     */
    public interface OnDayItemListener {
        void onItemClick(View view, int position);
    }
}
