package com.dream.ruler.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dream.ruler.R;
import com.dream.ruler.view.RulerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Records the texts, arcs and lines that a view draws.
     */
    static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> sweeps = new ArrayList<>();
        final List<float[]> redLines = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            sweeps.add(sweepAngle);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // Only red-paint lines are kept, so the pointer tests count just those lines.
            if (paint.getColor() == Color.RED) {
                redLines.add(new float[]{startX, startY, stopX, stopY});
            }
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private static RecordingCanvas draw(View view) {
        // A fixed 480x800 layout gives the view a size before drawing, so what it draws is the
        // same on every run.
        view.layout(0, 0, 480, 800);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void dragMovesCentimetresWithFingerAndInchesAgainstIt() {
        RulerView ruler = new RulerView(context);
        touch(ruler, MotionEvent.ACTION_DOWN, 10, 100);
        touch(ruler, MotionEvent.ACTION_MOVE, 10, 160);
        // While the finger is down, the 60 px move (100 to 160) sits only in scrollOffset.
        assertEquals(60, ruler.scrollOffset);
        touch(ruler, MotionEvent.ACTION_UP, 10, 160);
        // On release the drag folds into the scales: cm moves with the finger (+60), inch against
        // it (-60), and scrollOffset returns to 0.
        assertEquals(0, ruler.scrollOffset);
        assertEquals(RulerView.INITIAL_OFFSET + 60, ruler.cmOffset);
        assertEquals(RulerView.INITIAL_OFFSET - 60, ruler.inchOffset);

        // This drag goes up 20 px (300 to 280), and offsets add up across drags: +60-20 gives +40
        // for cm and -40 for inch.
        touch(ruler, MotionEvent.ACTION_DOWN, 10, 300);
        touch(ruler, MotionEvent.ACTION_MOVE, 10, 280);
        touch(ruler, MotionEvent.ACTION_UP, 10, 280);
        assertEquals(RulerView.INITIAL_OFFSET + 40, ruler.cmOffset);
        assertEquals(RulerView.INITIAL_OFFSET - 40, ruler.inchOffset);
    }

    @Test
    public void unitModeFromLayoutDecidesScales() {
        RulerActivity activity = Robolectric.buildActivity(RulerActivity.class).setup().get();
        // The view from the activity layout must draw both the cm and inch labels.
        RulerView both = activity.findViewById(R.id.ruler_view);
        List<String> texts = draw(both).texts;
        assertTrue(texts.contains("厘米(cm)"));
        assertTrue(texts.contains("英寸(in)"));

        RulerView cm = new RulerView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.unitMode, "cm").build());
        // The layout value "cm" must parse to unitMode 1 and draw only the cm scale.
        assertEquals(1, cm.unitMode);
        texts = draw(cm).texts;
        assertTrue(texts.contains("厘米(cm)"));
        assertFalse(texts.contains("英寸(in)"));

        RulerView inch = new RulerView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.unitMode, "inch").build());
        texts = draw(inch).texts;
        assertFalse(texts.contains("厘米(cm)"));
        assertTrue(texts.contains("英寸(in)"));
    }

    @Test
    public void protractorDrawsMarksAndPointsAtTouch() {
        AngleView angle = new AngleView(context);
        RecordingCanvas before = draw(angle);
        assertEquals(List.of(180f), before.sweeps);
        assertEquals(17, before.texts.size());
        assertTrue(before.texts.contains("90"));
        int redLinesUntouched = before.redLines.size();

        // A touch must add exactly one red line, from the left margin to the touch point (200,
        // 150).
        touch(angle, MotionEvent.ACTION_DOWN, 200, 150);
        RecordingCanvas after = draw(angle);
        assertEquals(redLinesUntouched + 1, after.redLines.size());
        float[] pointer = after.redLines.get(after.redLines.size() - 1);
        assertEquals(AngleView.LEFT_MARGIN, pointer[0], 0.5f);
        assertEquals(200, pointer[2], 0f);
        assertEquals(150, pointer[3], 0f);
    }
}
