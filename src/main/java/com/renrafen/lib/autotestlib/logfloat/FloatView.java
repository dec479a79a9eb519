package com.renrafen.lib.autotestlib.logfloat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.autotestlib.LogBean;

import java.util.LinkedList;

/**
 * The overlay of logged test events: the latest ones, newest first. A tap closes the overlay.
 */
class FloatView extends TextView {

    private static final int MAX_LINES = 20;

    private final LinkedList<String> mLines = new LinkedList<>();

    FloatView(final Context context, final FloatManager floatManager) {
        super(context);
        setBackgroundColor(Color.parseColor("#B0000000"));
        setTextColor(Color.WHITE);
        setTextSize(10);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatManager.removeWindow(context);
            }
        });
    }

    void updateData(LogBean logBean) {
        mLines.addFirst(logBean.getTime() + " " + logBean.getEventName() + " " + logBean.getEventValute());
        if (mLines.size() > MAX_LINES) {
            mLines.removeLast();
        }
        StringBuilder text = new StringBuilder();
        for (String line : mLines) {
            text.append(line).append('\n');
        }
        setText(text);
    }
}
