/*
 * Draws an equalizer preset as a small bar graph into a new ARGB bitmap. The constructor fixes the
 * bitmap size, subtracts the config's paddings to get the drawable area and prepares the paints.
 * render then paints, in order, an optional background, border and zero baseline, one vertical bar
 * per band for at most five bands, and an optional grid. Band levels and grid rows both go through
 * scaleToOffset, which maps -1500..1500 onto the graph height from bottom to top.
 */
package de.zalbevio.aneq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class PresetGraphRenderer {

    private final Paint textPaint;
    private final Paint linePaint;
    /**
     * Stroke width of the zero baseline, fixed at 1 px.
     */
    private final int baselineWidth;
    private final int horizontalPadding;
    private final int verticalPadding;
    private final int width;
    private final int height;
    private final int graphWidth;
    private final int graphHeight;
    private final RendererConfig config;
    private final Paint gridPaint;

    public PresetGraphRenderer(Context ctx, int width, int height, RendererConfig config) {
        this.width = width;
        this.height = height;
        this.baselineWidth = 1;
        this.horizontalPadding = config.getHorizontalPadding();
        this.verticalPadding = config.getVerticalPadding();

        // Drawable area inside the padding; for example a 72 px width with 4 px padding on each
        // side leaves 64 px.
        this.graphWidth = this.width - this.horizontalPadding*2;
        this.graphHeight = this.height - this.verticalPadding*2;

        this.config = config;

        textPaint = new Paint();
        // Text size is in raw pixels. The same paint also fills the background and draws the
        // border and the baseline.
        textPaint.setTextSize(12);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#ffeeeeee"));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(config.getStrokeWidth());
        if(config.isGradient()) {
            int startColor = Color.parseColor("#ff39A4C6");
            int midColor   = Color.parseColor("#ffA4C639");
            int endColor   = Color.parseColor("#ffC639A4");
            // Vertical gradient at mid-width from the bottom (start colour) up to the top (end
            // colour). With null positions the three colours are spread evenly, so the middle
            // colour sits at half height, and CLAMP keeps the end colours past either end.
            linePaint.setShader(new LinearGradient(
                    this.width >> 1, this.height,
                    this.width >> 1, 0,
                    new int[] { startColor, midColor, endColor },
                    null,
                    Shader.TileMode.CLAMP));
        } else {
            linePaint.setColor(config.getLineColor());
        }

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(config.getGridStrokeWidth());
        gridPaint.setColor(Color.parseColor("#ffff0000"));
    }

    private int scaleToOffset(int range, int value) {
        // Maps a level to a y offset in which higher levels sit higher. With range 100, level 0
        // gives 100 - 50 = 50, 1500 gives 0 and -1500 gives 100. Levels outside -1500..1500 land
        // outside the range, and the int cast truncates toward zero.
        return (int) (range - (range * ((value + 1500) / 3000f)));
    }

    /**
     * Synchronized because the paints are shared and this method changes textPaint's colour, style
     * and stroke width while it draws. Each call returns a new bitmap owned by the caller.
     */
    public synchronized final Bitmap render(EqPresetInfo eqInfo) {
        Bitmap bmp = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        RectF rf;

        if(config.isShowBackground()) {
            // A grey rounded rectangle with a black one inset 2px on top, leaving a 2px grey
            // frame. The light colour is restored so the baseline shows on the black.
            textPaint.setColor(Color.parseColor("#cc555555"));
            rf = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rf, 5, 5, textPaint);
            rf.inset(2, 2);
            textPaint.setColor(Color.BLACK);
            canvas.drawRoundRect(rf, 5, 5, textPaint);
            textPaint.setColor(Color.parseColor("#ffeeeeee"));
        }

        if(config.hasBorder()) {
            // Style, stroke width and colour are saved and restored so the baseline and later
            // calls see the paint unchanged.
            Paint.Style oldStyle = textPaint.getStyle();
            float oldStrokeWidth = textPaint.getStrokeWidth();
            int oldColor = textPaint.getColor();

            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(config.getBorderWidth());
            textPaint.setColor(Color.parseColor("#ffeeeeee"));

            rf = new RectF(0, 0, width, height);
            // The 2 px inset keeps a centred stroke up to 4 px wide inside the bitmap.
            rf.inset(2, 2);
            canvas.drawRoundRect(rf, 5, 5, textPaint);

            textPaint.setStyle(oldStyle);
            textPaint.setStrokeWidth(oldStrokeWidth);
            textPaint.setColor(oldColor);
        }

        if(config.isShowBaseline()) {
            textPaint.setStrokeWidth(baselineWidth);
            // Level 0 maps to the vertical middle of the graph area.
            final float yZero = verticalPadding + scaleToOffset(graphHeight, 0);
            canvas.drawLine(0, yZero, width, yZero, textPaint);
        }

        // No more than five bands are drawn. The band count must be at least 1, because bandWidth
        // divides by it.
        final int numBands = Math.min(5, eqInfo.getBandCount());
        final int bandWidth = graphWidth / numBands;

        // Each bar sits in the centre of its slot: with graphWidth 100 and 5 bands, bandWidth is
        // 20 and the bars fall at padding + 10, 30, 50, 70 and 90.
        int x = bandWidth/2 + horizontalPadding;
        for(int i=0; i<numBands; i++) {
            int y = verticalPadding + scaleToOffset(graphHeight, eqInfo.getBandLevel(i));
            float fX = x;
            // Each bar runs from its level down to the bottom of the graph area, so higher levels
            // give taller bars.
            canvas.drawLine(fX, y, fX, verticalPadding + graphHeight, linePaint);
            x+= bandWidth;
        }


        if(config.hasGrid()) {
            int gridColor = Color.parseColor("#ffff0000");
            gridPaint.setColor(gridColor);
            // Integer step between grid rows; with 4 grid lines it is 1500 / 4 = 375.
            final int rowVal = 1500/config.getGridLines();
            final int x0 = horizontalPadding;
            final int x1 = width - horizontalPadding;

            // Rows from zero upward: with 4 lines these are levels 0, 375, 750 and 1125.
            for(int i = 0, count = config.getGridLines(); i<count; i++) {
                float y = rowToY(i*rowVal);
                canvas.drawLine(x0, y, x1, y, gridPaint);
            }

            // Rows below zero, down to -(gridLines - 1) steps: with 4 lines these are -375, -750
            // and -1125, giving 7 lines in all with the zero row drawn once.
            for(int i = -1, count = -config.getGridLines() + 1; i>=count; i--) {
                float y = rowToY(i*rowVal);
                canvas.drawLine(x0, y, x1, y, gridPaint);
            }

            gridPaint.setAlpha(0);
            canvas.drawPaint(gridPaint);
        }

        return bmp;
    }

    /**
     * Uses the same mapping as the bars, so grid rows line up with band levels.
     */
    private int rowToY(int gridRow) {
        return verticalPadding + scaleToOffset(graphHeight, gridRow);
    }

    /**
     * Paddings, stroke width, gradient and line colour are read only when a renderer is built. The
     * background, border, baseline and grid settings are read on every render.
     */
    public static class RendererConfig {
        private int horizontalPadding;
        private int verticalPadding;
        private int strokeWidth;
        private int lineColor;
        private boolean gradient;
        private boolean showBackground;
        private float borderWidth;
        private boolean hasBorder;
        private boolean showBaseline;
        private boolean hasGrid;
        private int gridStrokeWidth;
        /**
         * Used as a divisor of 1500 when the grid is drawn, so it must not be 0 while hasGrid is
         * true.
         */
        private int gridLines;

        public RendererConfig(int strokeWidth, boolean showBackground, float borderWidth, boolean showBaseline, int gridStrokeWidth, int gridLines) {
            this.strokeWidth = strokeWidth;
            this.showBackground = showBackground;
            this.borderWidth = borderWidth;
            this.showBaseline = showBaseline;
            this.gridStrokeWidth = gridStrokeWidth;
            this.gridLines = gridLines;
            // Defaults of 20 and 5 px apply until the setters change them.
            this.horizontalPadding = 20;
            this.verticalPadding = 5;
            this.lineColor = Color.parseColor("#ffeeeeee");
            // Both flags are fixed from the constructor arguments, so a later setGridStrokeWidth
            // call does not turn the grid on or off.
            this.hasBorder = this.borderWidth > 0;
            this.hasGrid = this.gridStrokeWidth > 0;
        }

        public final void setHorizontalPadding(int horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
        }

        public final void setGradient(boolean gradient) {
            this.gradient = gradient;
        }

        public final boolean hasBorder() {
            return hasBorder;
        }

        public final void setVerticalPadding(int verticalPadding) {
            this.verticalPadding = verticalPadding;
        }

        public final boolean hasGrid() {
            return hasGrid;
        }

        public final void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public final int getHorizontalPadding() {
            return horizontalPadding;
        }

        public final void setGridStrokeWidth(int gridStrokeWidth) {
            this.gridStrokeWidth = gridStrokeWidth;
        }

        public final int getVerticalPadding() {
            return verticalPadding;
        }

        public final int getLineColor() {
            return lineColor;
        }

        public final boolean isGradient() {
            return gradient;
        }

        public final int getStrokeWidth() {
            return strokeWidth;
        }

        public final boolean isShowBackground() {
            return showBackground;
        }

        public final float getBorderWidth() {
            return borderWidth;
        }

        public final boolean isShowBaseline() {
            return showBaseline;
        }

        public final int getGridStrokeWidth() {
            return gridStrokeWidth;
        }

        public final int getGridLines() {
            return gridLines;
        }
    }

}
