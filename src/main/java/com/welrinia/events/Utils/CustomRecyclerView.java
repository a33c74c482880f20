/*
 * Custom View that paints each session track as a colored chip holding its name in white, left to
 * right, wrapping to a new row when a chip would pass the view's width. After drawing, it resizes
 * the LinearLayout passed to the constructor to the last row's bottom plus padding and requests
 * layout.
 */
package com.welrinia.events.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.welrinia.events.Model.SessionTrackTypes;

public class CustomRecyclerView extends View {

    SessionTrackTypes[] tracks;
    int finalViewHeight;
    int finalViewWidth;
    float density;
    LinearLayout trackTypeLinearLayout;

    public CustomRecyclerView(Context context, SessionTrackTypes[] trackTypes, LinearLayout linearLayout) {
        super(context);
        setFocusable(true);
        this.tracks = trackTypes;
        finalViewHeight = 0;
        density = context.getResources().getDisplayMetrics().density;
        trackTypeLinearLayout = linearLayout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        Paint paint2 = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // pxTodp turns dp into pixels despite its name: it multiplies by screen density and
        // rounds, so pxTodp(15) at density 2 gives 30.
        float textSize = (float)pxTodp(15);
        paint.setTextSize(textSize);
        float trackTextX = pxTodp(30);
        float trackTextY = pxTodp(27);
        float textWidth = 0;
        float startX = pxTodp(10);
        float startY = pxTodp(10);
        float endX = pxTodp(0);
        float endY = pxTodp(0);
        float intialPadding = trackTextX - startX;
        float topPadding = pxTodp(10);
        float margin = pxTodp(8);

        if (tracks.length > 0) {
            finalViewHeight = getHeight();
            finalViewWidth = getWidth();
            for (SessionTrackTypes trackType : tracks) {
                textWidth = (int) paint.measureText(trackType.getTrackName());
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // which would end this draw early.
                paint2.setColor(Color.parseColor(trackType.getTrackColor()));

                // Chip width is text width plus the inner padding on each side; at density 1, a 60
                // px name starting at x 10 gives endX = 10 + 20 + 60 + 20 = 110.
                endX = startX + intialPadding + textWidth + intialPadding;
                endY = startY + topPadding + textSize;
                // Wrap to the next row when the chip does not fit the view width
                if (endX > finalViewWidth) {
                    startX = pxTodp(10);
                    startY = endY + margin;
                    trackTextX = pxTodp(30);
                    // The baseline moves down by the same step as startY: text size plus top
                    // padding plus margin.
                    trackTextY = trackTextY + textSize + topPadding + margin;
                    endY = startY + topPadding + textSize;
                    endX = startX + intialPadding + textWidth + intialPadding;
                }
                // The float drawRoundRect overload needs API 21, so older devices get square
                // corners.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(startX, startY, endX, endY, pxTodp(5), pxTodp(5), paint2);
                } else {
                    canvas.drawRect(startX, startY, endX, endY, paint2);
                }
                canvas.drawText(trackType.getTrackName(), trackTextX, trackTextY, paint);
                trackTextX = endX + margin + intialPadding;
                startX = trackTextX - intialPadding;
            }
            // With no tracks this line is skipped and the height stays 0, as set in the
            // constructor.
            finalViewHeight = (int) (endY + pxTodp(10));
        }
        trackTypeLinearLayout.getLayoutParams().height = finalViewHeight;
        trackTypeLinearLayout.requestLayout();
    }

    private float pxTodp(int px){
        return (float)Math.round(px * density);
    }
}
