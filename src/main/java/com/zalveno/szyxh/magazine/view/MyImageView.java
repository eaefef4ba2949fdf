/*
 * A custom view that draws blue text at its top-left corner and a filled blue triangle below it.
 * The triangle's vertices are the top-right corner, the bottom-right corner and the fixed point
 * (90, 400). A new Paint is made on each draw.
 */
package com.zalveno.szyxh.magazine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class MyImageView extends View {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // The text baseline sits one ascent below the top edge, so the glyphs start at the top.
        canvas.drawText("画三角形", 0, -paint.ascent(), paint);

        //通过Path类画
        Path path = new Path();
        // Example: in a 300×600 view the vertices are (300,0), (300,600) and (90,400). The fixed
        // point does not scale with the view size.
        path.moveTo(getWidth(), 0);// 此点为多边形的起点
        path.lineTo(getWidth(), getHeight());
        path.lineTo(90, 400);
        path.lineTo(getWidth(), 0);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, paint);

    }

}
