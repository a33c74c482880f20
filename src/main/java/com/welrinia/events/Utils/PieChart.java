/*
 * Despite its name, draws the values as one stacked vertical bar: for each of the first partCount
 * values it strokes a 135-pixel-wide line along x 0 from the running total to the total plus that
 * value, in the matching color. Values 30 and 50 give segments over y 0–30 and 30–80.
 */
package com.welrinia.events.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public class PieChart extends View {
    private int mNumberOfparts;
    private List<Float> mData;
    private List<Integer> mColor;
    private float mStart = 0;

    public PieChart(Context context, int partCount, List<Float> data, List<Integer> color) {
        super(context);
        setFocusable(true);
        mNumberOfparts = partCount;
        mData = data;
        mColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(135);
        float startX = 0, startY = 0, endX = 0, endY = 0;
        endX = 0;
        // partCount must not exceed the size of either list, or get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < mNumberOfparts; ++i) {
            endY += mData.get(i);
            paint.setColor(mColor.get(i));
            canvas.drawLine(startX, startY, endX, endY, paint);
            startY += mData.get(i);
        }
    }
}
