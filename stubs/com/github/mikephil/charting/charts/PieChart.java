/*
 * Stand-in for MPAndroidChart's PieChart (the library is not served by any reachable registry):
 * only what the app calls. It keeps the data and the settings and draws the slices plainly: each
 * value's share of the circle in its colour from the rotation angle on, the hole, and each
 * slice's value (in percent when asked) in the middle of its ring. No animation, no touch; the
 * settings it does not draw (centre text, slice text, transparent circle, rotation) are ignored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean drawHole = true;
    private boolean usePercentValues;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private int holeColor = 0xFFFFFFFF;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setHoleColorTransparent(boolean holeColorTransparent) {
    }

    public void setDrawCenterText(boolean drawCenterText) {
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    public void setDrawSliceText(boolean drawSliceText) {
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public boolean isDragDecelerationEnabled() {
        return false;
    }

    /** No animation here: the chart is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        if (total <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float inner = drawHole ? radius * holeRadius / 100f : 0;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize());
        paint.setTypeface(data.getValueTypeface());
        float start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getVal() / total;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);
        }
        start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getVal();
            float sweep = 360f * value / total;
            double middle = Math.toRadians(start + sweep / 2);
            float textRadius = (radius + inner) / 2f;
            float shown = usePercentValues ? value * 100f / total : value;
            String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(shown) : String.valueOf(shown);
            paint.setColor(data.getValueTextColor());
            canvas.drawText(text, cx + textRadius * (float) Math.cos(middle), cy + textRadius * (float) Math.sin(middle), paint);
            start += sweep;
        }
    }
}
