/*
 * Draws value labels and tick marks for a linked VSlider along this view's right edge. Each
 * position is the slider's valueToScreenPosition less this view's own screen y, so labels line up
 * with the slider on screen even when the two views start at different tops. buildLabels fills a
 * map from y pixel to text on the first draw after creation or a size change. onDraw then draws
 * each text right-aligned, followed by a tick running to the edge. Nothing is drawn until
 * setSlider is called.
 */
package de.zalbevio.audiocore.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import de.zalbevio.audiocore.UiResources;

import java.util.HashMap;
import java.util.Map;

public class VSliderMarkerView extends View {

    private final Paint textPaint;

    private final Paint linePaint;

    private int width;

    private int height;

    private VSlider slider;

    /**
     * Keyed by y pixel, so two values that land on the same pixel keep only the label put last.
     * Null means the labels are rebuilt on the next draw.
     */
    private HashMap<Integer, String> labels;

    private int centerX;

    /**
     * Half the text ascent. Adding it to the tick y puts the text roughly centred on the tick.
     */
    private float textBaseline;

    private final float labelGap;

    private final float tickLength;

    private int[] screenLocation;

    public VSliderMarkerView(Context context) {

        this(context, null);
    }

    public VSliderMarkerView(Context context, AttributeSet attrs) {

        super(context, attrs);

        screenLocation = new int[2];

        Resources res = context.getResources();

        labelGap = res.getDimension(UiResources.dimen.dp2);
        tickLength = res.getDimension(UiResources.dimen.dp3);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffcccccc);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(res.getDimension(UiResources.dimen.sp9));

        linePaint = new Paint();
        linePaint.setStrokeWidth(res.getDimension(UiResources.dimen.dp1));
        linePaint.setColor(0xff999999);
        linePaint.setStyle(Paint.Style.STROKE);

        if (attrs != null) {
            readAttributes(attrs);
        }

        textBaseline = -textPaint.ascent() / 2f;
    }

    private void buildLabels() {

        labels = new HashMap<Integer, String>();

        labels.put(labelPosition(0), "0");

        int max = slider.getMaxValue();
        // Uses integer division by 100, so a max of 1500 gives the label +15.
        String maxLabel = Integer.toString(Math.round(max / 100));

        labels.put(labelPosition(max), "+" + maxLabel);

        // The extra labels at 500 and 1000 are added only when the range reaches exactly 1500.
        if (max == 1500) {
            labels.put(labelPosition(500), "+5");
            labels.put(labelPosition(1000), "+10");
        }

        int min = slider.getMinValue();
        String minLabel = Integer.toString(Math.round(min / 100));

        // The minimum label carries its own minus sign from toString, so no prefix is added.
        labels.put(labelPosition(min), minLabel);

        if (min == -1500) {
            labels.put(labelPosition(-500), "-5");
            labels.put(labelPosition(-1000), "-10");
        }
    }

    private int labelPosition(int value) {

        return slider.valueToScreenPosition(value) - screenLocation[1];
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (slider == null) {
            return;
        }

        if (labels == null) {
            buildLabels();
        }

        float x;
        float x2;
        float y;

        for (Map.Entry<Integer, String> entry : labels.entrySet()) {

            y = entry.getKey();

            if (entry.getValue() != null) {
                // The text ends at width minus tickLength because of the right alignment. The tick
                // for a labelled entry starts at width minus labelGap.
                canvas.drawText(entry.getValue(), width - tickLength, y + textBaseline, textPaint);
                x = width - labelGap;
            } else {
                // An entry without text gets a tick starting at width minus tickLength.
                x = width - tickLength;
            }

            x2 = width;

            // draw tick line for the label
            canvas.drawLine(x, y, x2, y, linePaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        centerX = w / 2;
        height = h;

        // Refreshed so that labelPosition can turn the slider's screen coordinates into this
        // view's local y.
        getLocationOnScreen(screenLocation);

        // Forces the labels to be rebuilt against the new size and screen position on the next
        // draw.
        labels = null;
    }

    private void readAttributes(AttributeSet attrs) {

        TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                UiResources.styleable.de_zalbevio_audiocore_view_VSliderMarkerView);

        // Keeps the resource-based default size when the attribute is absent.
        textPaint.setTextSize(attributes.getDimension(
                UiResources.styleable.de_zalbevio_audiocore_view_VSliderMarkerView_textSize,
                textPaint.getTextSize()));

        attributes.recycle();
    }

    /**
     * Neither resets the labels nor invalidates. If labels were already built for an earlier
     * slider, they stay until the next size change.
     */
    public void setSlider(VSlider slider) {

        this.slider = slider;
    }
}
