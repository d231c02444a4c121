/*
 * Draws a protractor: a red semicircle bulging right from a vertical diameter near the left edge,
 * one-degree ticks, longer ticks and numeric labels every ten degrees, and a line from the centre
 * to the last touched point. onLayout recomputes the radius from the current size, and onDraw
 * combines it with the fixed dp constants. onTouchEvent stores the touch coordinates and requests
 * a redraw. The single Paint is reconfigured step by step inside onDraw, so each later step
 * inherits whatever the previous one left set.
 */
package com.dream.ruler.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import common.core.app.util.DensityUtil;

/**
 * 角度尺
 */
public class AngleView extends View {

    /**
     * 半圆弧形的线条宽度
     */
    public static final int ARC_STROKE_WIDTH = DensityUtil.dp2px(2);

    /**
     * 半圆弧形的左边距
     */
    public static final int LEFT_MARGIN = DensityUtil.dp2px(20);

    /**
     * 角度尺刻度的线条长度
     */
    public static final int SCALE_LINE_LENGTH = DensityUtil.dp2px(10);

    /**
     * 角度尺刻度的线条宽度
     */
    public static final int SCALE_LINE_WIDTH = DensityUtil.dp2px(2);

    /**
     * 子刻度线的长度
     */
    public static final int SUB_SCALE_LINE_LENGTH = DensityUtil.dp2px(5);

    /**
     * 子刻度线的宽度
     */
    public static final int SUB_SCALE_LINE_WIDTH = DensityUtil.dp2pxExact(0.5);

    /**
     * 画笔
     */
    public Paint paint;

    /**
     * 手指落在屏幕的坐标
     */
    public float touchX;
    /**
     * Last touch coordinates in view pixels; onDraw reads them only once touched is set.
     */
    public float touchY;

    /**
     * 半圆弧所在的矩形
     */
    public RectF arcRect = new RectF();

    /**
     * 半圆半径
     */
    public int radius = 0;

    /**
     * 是否已经触摸过
     */
    public boolean touched = false;

    public AngleView(Context context) {
        super(context);
        initPaint();
    }

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AngleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Every constructor calls this, so paint is never null when onDraw runs; colour, style and
     * width are set per drawing step.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The radius is the largest that fits both ways: horizontally after LEFT_MARGIN and a 30dp
        // right gap, vertically after 30dp above and below. At density 1 in a 400x800 view,
        // min(400 - 30 - 20, (800 - 60) / 2) = min(350, 370) = 350.
        super.onLayout(changed, left, top, right, bottom);
        //由于横竖屏切换时，手机宽度和高度都可能发生变化，因此每次在布局时，重新计算大小
        radius = Math.min(getWidth() - DensityUtil.dp2px(30) - LEFT_MARGIN, (getHeight() - DensityUtil.dp2px(30) * 2) / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画左边半圆-如果是设置setStyle(Paint.Style.FIll)的话,是画一个半圆
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ARC_STROKE_WIDTH);
        // The bounding square is centred on (LEFT_MARGIN, 30dp + radius), and sweeping 180 degrees
        // clockwise from -90 (the top) draws the right half. With radius 350 at density 1 the rect
        // is (-330, 30, 370, 730).
        arcRect.set(LEFT_MARGIN - radius, DensityUtil.dp2px(30), (LEFT_MARGIN + radius), DensityUtil.dp2px(30) + 2 * radius);
        canvas.drawArc(arcRect, -90f, 180, false, paint);

        //画左边的竖线和经过圆心的横线
        //要考虑线条宽度，竖线上下各延伸半个线条宽度
        canvas.drawLine(LEFT_MARGIN, DensityUtil.dp2px(30) - ARC_STROKE_WIDTH / 2, LEFT_MARGIN, DensityUtil.dp2px(30) + 2 * radius + ARC_STROKE_WIDTH / 2, paint);
        // A short horizontal runs from the centre out to 2 * LEFT_MARGIN, marking the 90 degree
        // direction.
        canvas.drawLine(LEFT_MARGIN, DensityUtil.dp2px(30) - ARC_STROKE_WIDTH / 2 + radius, LEFT_MARGIN * 2, DensityUtil.dp2px(30) - ARC_STROKE_WIDTH / 2 + radius, paint);

        //刻度线，将画布原点平移到半圆圆心
        canvas.save();
        // Moving the origin to the centre lets every tick be drawn straight up at (0, -radius) and
        // placed by rotation alone; the matching restore undoes this before the touch line is
        // drawn.
        canvas.translate(LEFT_MARGIN, DensityUtil.dp2px(30) - ARC_STROKE_WIDTH / 2 + radius);
        int degreeDelta = 10;
        // i runs from 0 to 18, giving 19 rotations from 0 to 180 degrees clockwise from the top,
        // so 90 lies on the horizontal line to the right.
        for (int i = 0; i <= 180 / degreeDelta; i++) {
            //i=0旋转0度, i=1旋转10度, i=2旋转20度,...,每旋转一次在上面画一条线
            canvas.save();
            canvas.rotate(i * degreeDelta);

            if (i != 0 && i != 180 / degreeDelta) {
                //刻度线--每间隔10度画一个长线 0,180分别是横向在两个极端，不要画线，否则看起来会奇怪
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(SCALE_LINE_WIDTH);
                canvas.drawLine(0, -radius, 0, -radius + SCALE_LINE_LENGTH, paint);
            }


            // Minor ticks fill the nine one-degree steps after each major angle, and the pass at
            // 180 is skipped because nothing lies beyond the arc. rotate(j), inside its own
            // save/restore, adds to the current i * 10 rotation.
            if (i != 180 / degreeDelta) {
                //子刻度
                for (int j = 1; j <= 9; j++) {
                    //每个小刻度依次旋转 1,2,3,...,9 度
                    canvas.save();
                    canvas.rotate(j);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(SUB_SCALE_LINE_WIDTH);
                    int subLineLength = SUB_SCALE_LINE_LENGTH;
                    if (j == 5) {
                        // The compound assignment truncates back to int: with 5dp at density 1 the
                        // midpoint tick becomes 9px, marking every 5 degrees.
                        subLineLength *= 1.8;
                    }
                    canvas.drawLine(0, -radius, 0, -radius + subLineLength, paint);
                    canvas.restore();
                }
            }

            if (i != 0 && i != 180 / degreeDelta) {
                //画刻度上的数字
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(1);
                paint.setTextSize(DensityUtil.dp2px(14));
                String text = i * degreeDelta + "";
                Rect rect = new Rect();
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // The text width and the full font height (bottom - top) are rounded to form a box
                // that starts SCALE_LINE_LENGTH inside the arc, just below the major tick.
                int textWidth = (int) (paint.measureText(text) + 0.5F);
                int fontTotalHeight = (int) (fontMetrics.bottom - fontMetrics.top + 0.5F);
                int margin = SCALE_LINE_LENGTH;
                rect.set(-textWidth / 2, -radius + margin, textWidth / 2, -radius + margin + fontTotalHeight);
                // This baseline centres the glyphs vertically in rect: with top -15 and bottom 4
                // the height is 19, so the baseline is centerY + 9.5 - 4 = centerY + 5.5. Default
                // left alignment is why drawing starts at rect.left, and the label turns with the
                // canvas.
                float baseLineY = rect.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
                canvas.drawText(text, rect.left, baseLineY, paint);
            }
            canvas.restore();
        }
        canvas.restore();


        // The line starts at the arc rectangle's centre. It uses stroke width 1, left by the label
        // pass at i = 17, because the final loop pass draws nothing.
        if (touched) {
            paint.setColor(Color.RED);
            canvas.drawLine(arcRect.centerX(), arcRect.centerY(), touchX, touchY, paint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every action, including down, move and up, updates the point, and touched is never
        // cleared, so the line stays after the finger lifts. Returning true keeps the gesture's
        // later events coming to this view.
        touched = true;
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

}
