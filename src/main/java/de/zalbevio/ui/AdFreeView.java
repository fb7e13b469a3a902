/*
 * Draws one centred line of text whose size is fitted to the view. The size is refitted from
 * onSizeChanged and setText, and draw() paints the text with the fitted paint.
 */
package de.zalbevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A special UI component to indicate that ads have been removed from the app.
 * Draws a centered text whose size is fitted to the view's height and width.
 */
public final class AdFreeView extends View {
	
	private int width;
	private int height;
	private float centerX;
	private float centerY;
	
	private final Paint paint;
	private final Rect textBounds;
	private String text;
	
	public AdFreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.parseColor("#fffcfcfc"));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		
		textBounds = new Rect();
		text = "Test Text";
	}
	
	private void fitText() {
		if (text == null) return;
		
		// Starts at 85% of the height and shrinks only if too wide. Example: height 100 gives 85;
		// text 400 wide in a view 300 wide gives ratio 0.75, so 85 × 0.75 × 0.9 ≈ 57.4.
		float constrainedTextSize = (height * 0.85f);
		paint.setTextSize(constrainedTextSize);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		
		float adjustedTextSize;
		if (textBounds.width() > width) {
			float scaleRatio = (float) width / textBounds.width();
			adjustedTextSize = constrainedTextSize * (scaleRatio * 0.9f);
		} else {
			adjustedTextSize = constrainedTextSize;
		}
		paint.setTextSize(adjustedTextSize);
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		if (text != null) {
			// The text is drawn from its baseline, so moving down by 30% of the text size roughly
			// centres the glyphs vertically.
			c.drawText(text, centerX, centerY + (paint.getTextSize()*0.3f), paint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		this.width = w;
		this.height = h;
		
		centerX = w / 2.0f;
		centerY = h / 2.0f;
		fitText();
	}
	
	public final void setText(String t) {
		this.text = t;
		fitText();
	}
	
	public final void setTextColor(int color) {
		paint.setColor(color);
	}
}
