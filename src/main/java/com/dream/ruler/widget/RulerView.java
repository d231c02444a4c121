/*
 * Draws an on-screen ruler sized from the display's vertical dpi: a centimetre scale on the right
 * edge, an inch scale on the left, or just one of them, chosen by the unitMode attribute.
 * Construction reads that attribute and prepares the Paint and the pixel-per-millimetre values.
 * onLayout derives how many units fit the height, and onDraw draws the selected scales.
 * onTouchEvent turns a vertical drag into scrollOffset while the finger is down, then folds it
 * into cmOffset and inchOffset on release. The inch scale is drawn on a rotated canvas, which is
 * why its offset changes with the opposite sign.
 */
package com.dream.ruler.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dream.ruler.R;

import common.core.app.util.DensityUtil;

/**
 * 尺子的绘制
 */
public class RulerView extends View {

    /**
     * 标尺的起始偏移，也用于单位文字的位置
     */
    public static final int INITIAL_OFFSET = DensityUtil.dp2px(30);

    //************************** 厘米单位尺子参数设置 ****************************
    /**
     * 刻度尺细线
     */
    public static final int CM_LINE_WIDTH = DensityUtil.dp2pxExact(1.0);
    /**
     * Length of the whole-centimetre ticks; drawLabel also uses it as the label's gap from the
     * edge in both scales.
     */
    public static final int CM_LINE_LENGTH = DensityUtil.dp2px(30);
    /**
     * Thickness of the millimetre ticks.
     */
    public static final int CM_SUB_LINE_WIDTH = DensityUtil.dp2pxExact(0.5);
    /**
     * 小刻度线长度
     */
    public static final int CM_SUB_LINE_LENGTH = DensityUtil.dp2px(10);

    //************************** 英寸单位尺子参数设置 ****************************
    /**
     * 刻度尺细线
     */
    public static final int INCH_LINE_WIDTH = DensityUtil.dp2pxExact(1.0);
    /**
     * 大刻度线长度
     */
    public static final int INCH_LINE_LENGTH = DensityUtil.dp2px(30);
    /**
     * Thickness of the 1/16-inch ticks.
     */
    public static final int INCH_SUB_LINE_WIDTH = DensityUtil.dp2pxExact(0.5);
    /**
     * 小刻度线长度
     */
    public static final int INCH_SUB_LINE_LENGTH = DensityUtil.dp2px(10);

    //单位标尺
    public int unitMode = 0;

    /**
     * 厘米单位的偏移
     */
    public int cmOffset;

    /**
     * 英寸单位的偏移
     */
    public int inchOffset = cmOffset = INITIAL_OFFSET;

    /**
     * 当前拖动的距离
     */
    public int scrollOffset = 0;

    /**
     * 按下时的y坐标
     */
    public int lastTouchY = 0;

    //尺寸相关
    public float pixelsPerMm; //每毫米的像素数
    public float pixelsPerCm; //每厘米的像素数

    //画笔，矩形
    public Paint paint;
    /**
     * One rectangle, created in initMetrics, is reused for every tick, so drawing allocates no
     * rectangle per mark.
     */
    public Rect rect;

    //屏幕展示的最大厘米数
    public int maxCm;
    //屏幕展示的最大英寸数
    public int maxInch;

    public RulerView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 根据屏幕纵向像素密度，计算每毫米和每厘米的像素数
     */
    public final void initMetrics() {
        rect = new Rect();
        float ydpi = DensityUtil.displayMetrics.ydpi;
        // There are 25.4 mm per inch, so at ydpi 254 this gives 10 px per mm and 100 px per cm.
        // ydpi is the vertical density, matching the vertical scales.
        pixelsPerMm = ydpi / 25.4f;
        pixelsPerCm = ydpi / 25.4f * 10;
    }

    /**
     * Shared by all constructors; attrs is null only when the view is built with the context-only
     * constructor.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            //1.TypedArray处理
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
            // The unit mode: 0 draws both scales, 1 centimeters only, 2 inches only; with no
            // attributes it stays 0.
            unitMode = typedArray.getInt(R.styleable.RulerView_unitMode, 0);
            typedArray.recycle();
        }

        //2.画笔初始化
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Ticks and text share this black fill. The centre text alignment set next lets drawLabel
        // pass the box centre as drawText's x.
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        //设置绘制文字对齐方式,这里是围绕指定点的中间
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtil.dp2px(16));

        //3.设置各种参数
        initMetrics();
    }

    /**
     * 绘制厘米标尺
     * Rect 图的坐标系，左上角是 (0, 0) 这个坐标
     */
    public final void drawCentimeterScale(Canvas canvas) {
        // Draws maxCm * 100 centimetres, far more than the view holds, so marks dragged into view
        // already exist; marks beyond the bounds fall outside the canvas. Each mark's y is i *
        // pixelsPerCm plus the settled cmOffset and the live scrollOffset, so at 100 px/cm and an
        // offset of 90 the 3 cm tick sits at y 390.
        for (int i = 0; i < maxCm * 100; i++) {
            int subOffsetY = Math.round(i * pixelsPerCm + (cmOffset + scrollOffset));
            // Ticks are filled rectangles against the right edge, CM_LINE_LENGTH wide and
            // CM_LINE_WIDTH tall.
            this.rect.set(getWidth() - (CM_LINE_LENGTH), subOffsetY, getWidth(), subOffsetY + (CM_LINE_WIDTH));
            canvas.drawRect(this.rect, paint);
            for (int j = 1; j <= 9; j++) {
                int subLineHeight = (CM_SUB_LINE_LENGTH);
                if (j == 5) {
                    subLineHeight *= 1.6;
                }
                // Millimetre ticks are placed from the rounded centimetre position so each group
                // lines up with its centimetre mark. j = 5 is 1.6 times as long (10dp becomes
                // 16dp) to mark the half centimetre.
                subOffsetY = Math.round(j * pixelsPerMm + Math.round(i * pixelsPerCm + (cmOffset + scrollOffset)));
                this.rect.set(getWidth() - subLineHeight, subOffsetY, getWidth(), subOffsetY + (CM_SUB_LINE_WIDTH));
                canvas.drawRect(this.rect, paint);
            }
        }

        //文字，旋转90度
        canvas.save();

        //旋转画布，它是会绕着某一个点来旋转
        canvas.rotate(90, getWidth() / 2, getWidth() / 2);
        // Turning 90 degrees about (width/2, width/2) maps canvas (x, y) to screen (width - y, x).
        // A label's x therefore becomes the tick's screen y, and topY = CM_LINE_LENGTH puts the
        // text just left of the long ticks.
        for (int i = 0; i < maxCm * 100; i++) {
            String itemText = i + "";
            int subOffsetY = Math.round(i * pixelsPerCm + (cmOffset + scrollOffset));
            drawLabel(canvas, itemText, subOffsetY, CM_LINE_LENGTH);
        }
        // The unit caption ignores cmOffset and scrollOffset, so it stays at 3.5 * INITIAL_OFFSET
        // down the screen while the marks scroll.
        drawLabel(canvas, "厘米(cm)", (int) (INITIAL_OFFSET * 3.5), CM_LINE_LENGTH + 80);
        canvas.restore();
    }

    /**
     * 文字绘制，Rect 图的坐标系，左上角是 (0, 0) 这个坐标
     *
     * @param text    文字
     * @param centerX 文字中心的x坐标
     * @param topY y轴起点坐标
     */
    public final void drawLabel(Canvas canvas, String text, int centerX, int topY) {
        // Builds a box exactHeight tall with its top at topY, horizontally centred on centerX,
        // then finds the baseline that centres the glyphs in it.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        //精确的宽度=测量宽度+0.5
        int exactWidth = (int) (paint.measureText(text) + 0.5F);
        //精确的高度=下行距离-上行距离+0.5
        int exactHeight = (int) (fontMetrics.bottom - fontMetrics.top + 0.5F);
        Rect textRect = new Rect();
        textRect.set(centerX - exactWidth / 2,topY, centerX + exactWidth / 2, topY + exactHeight);

        // With top -15 and bottom 4, exactHeight is 19, centerY is topY + 9, and the baseline is
        // topY + 9 + 9.5 - 4 = topY + 14.5, so the glyphs span topY - 0.5 to topY + 18.5. The
        // paint is centre-aligned, so drawText takes the box centre rather than its left edge.
        float baseLineY = textRect.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
        canvas.drawText(text, textRect.centerX(), baseLineY,paint);
    }

    /**
     * 绘制英寸标尺
     * Rect 图的坐标系，左上角是 (0, 0) 这个坐标
     */
    public final void drawInchScale(Canvas canvas) {
        // ydpi pixels make one inch; at 254 dpi each 1/16-inch step is 15.875 px, rounded per
        // tick.
        float yPixelsPerInch = DensityUtil.displayMetrics.ydpi;
        float yPixelsPerSmallInch = yPixelsPerInch / 16;
        canvas.save();

        //画布旋转
        canvas.rotate(-90, getHeight() / 2, getHeight() / 2);
        // The -90 degree turn about (height/2, height/2) maps canvas (x, y) to screen (y, height -
        // x). Ticks drawn from canvas y 0 therefore stick out from the left edge, and inch 0 sits
        // inchOffset above the bottom, with numbers rising upward. At density 1 and 254 dpi in a
        // 1920 px view, inch 1 is at canvas x 30 + 254 = 284, which is screen y 1636.
        for (int i = 0; i < maxInch * 100; i++) {
            //大刻度线，间距为 ydpi，即一英寸对应的像素长度
            int subOffsetX = Math.round(i * yPixelsPerInch + (inchOffset - scrollOffset));
            this.rect.set(subOffsetX, 0, subOffsetX + (INCH_LINE_WIDTH), (INCH_LINE_LENGTH));
            canvas.drawRect(this.rect, paint);
            //小刻度线，间距为 ydpi/16，即1/16英寸对应的像素长度
            for (int j = 1; j <= 15; j++) {
                int smallOffsetX = Math.round(j * yPixelsPerSmallInch + subOffsetX);
                int subLineLength = (INCH_SUB_LINE_LENGTH);
                // Lengths grade by fraction: 2.5x at the half, 1.8x at the quarters, 1.4x at the
                // remaining eighths and the base length at the odd sixteenths. Int truncation
                // applies as in the centimetre scale.
                if (j == 8) {
                    subLineLength *= 2.5;
                } else if (j == 4 || j == 12) {
                    subLineLength *= 1.8;
                } else if (j == 2 || j == 6 || j == 10 || j == 14) {
                    subLineLength *= 1.4;
                }
                this.rect.set(smallOffsetX, 0, smallOffsetX + (INCH_SUB_LINE_WIDTH), subLineLength);
                canvas.drawRect(this.rect, paint);
            }
        }

        for (int i = 0; i < maxInch * 100; i++) {
            int subOffsetX = Math.round(i * yPixelsPerInch + (inchOffset - scrollOffset));
            // Labels reuse CM_LINE_LENGTH as the gap; it equals INCH_LINE_LENGTH, so the numbers
            // sit just right of the long ticks.
            drawLabel(canvas, i + "", subOffsetX, CM_LINE_LENGTH);
        }
        drawLabel(canvas, "英寸(in)", (int) (INITIAL_OFFSET * 3.5), CM_LINE_LENGTH + 80);

        //画布恢复
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Values other than 0, 1 and 2 draw nothing.
        switch (unitMode) {
            //cm和in根据具体设备分辨率进行适配
            case 0:
                drawCentimeterScale(canvas);
                drawInchScale(canvas);
                break;
            case 1:
                drawCentimeterScale(canvas);
                break;
            case 2:
                drawInchScale(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These are the whole units covering the height, rounded up: a 1920 px view at ydpi 254
        // gives ceil(19.2) = 20 cm and ceil(7.56) = 8 in. The draw loops run to 100 times these
        // counts.
        maxCm = (int) Math.ceil(getHeight() / pixelsPerCm);
        maxInch = (int) Math.ceil(getHeight() / DensityUtil.displayMetrics.ydpi);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK drops the pointer index bits, so multi-pointer events still match the cases.
        int actionMode = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMode) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = Math.round(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                //滚动
                scrollOffset = Math.round(event.getY()) - lastTouchY;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //松手后把本次拖动距离累加到两种标尺的偏移中
                cmOffset += scrollOffset;
                inchOffset -= scrollOffset;
                scrollOffset = 0;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so move and up events keep arriving.
        return true;
    }
}
