package com.renrafen.lib.basewidget.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.basewidget.R;

/**
 * A two-way choice, such as a unit: the left and right options (attributes leftText, rightText)
 * side by side, the chosen one highlighted. Tapping the other option chooses it and tells the
 * listener, with true for the left one.
 */
public class SelectView extends LinearLayout {

    private final TextView mLeftTv;
    private final TextView mRightTv;
    private boolean mSelectLeft = true;
    private OnStateChangeListener mListener;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectView);
        mLeftTv = addOption(a.getString(R.styleable.SelectView_leftText), true);
        mRightTv = addOption(a.getString(R.styleable.SelectView_rightText), false);
        a.recycle();
        showState();
    }

    private TextView addOption(CharSequence text, final boolean left) {
        TextView option = new TextView(getContext());
        option.setText(text);
        option.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        option.setPadding(2 * padding, padding / 2, 2 * padding, padding / 2);
        option.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectLeft != left) {
                    setSelectLeftOrRight(left);
                    if (mListener != null) {
                        mListener.onSateChange(left);
                    }
                }
            }
        });
        addView(option);
        return option;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    public void setSelectLeftOrRight(boolean selectLeft) {
        mSelectLeft = selectLeft;
        showState();
    }

    private void showState() {
        showOption(mLeftTv, mSelectLeft);
        showOption(mRightTv, !mSelectLeft);
    }

    private static void showOption(TextView option, boolean selected) {
        option.setSelected(selected);
        option.setBackgroundColor(selected ? Color.parseColor("#FF3C8CDC") : Color.TRANSPARENT);
        option.setTextColor(selected ? Color.WHITE : Color.parseColor("#FF3C8CDC"));
    }

    public interface OnStateChangeListener {
        void onSateChange(boolean isSelectedLeft);
    }
}
