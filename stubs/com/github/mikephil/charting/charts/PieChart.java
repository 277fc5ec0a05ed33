/*
 * Stand-in for MPAndroidChart 2.x's pie chart (not served here): only what the app calls. It draws
 * one slice per entry, sized by its share of the total, in the data set's colours, with a hole in
 * the middle; animateY grows the slices over the given time.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private String description = "";
    private float phase = 1f;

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

    public void setDescription(String description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public PointF getCenterCircleBox() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (Entry entry : set.getEntries()) {
            total += entry.getVal();
        }
        PointF center = getCenterCircleBox();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        RectF box = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        float start = 270f;
        for (int i = 0; i < set.getEntries().size() && total > 0; i++) {
            float sweep = 360f * set.getEntries().get(i).getVal() / total * phase;
            paint.setColor(set.getColor(i));
            canvas.drawArc(box, start, sweep, true, paint);
            start += sweep;
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(center.x, center.y, radius / 2f, paint);
        if (!description.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(description, 0, getHeight() - paint.descent(), paint);
        }
    }
}
