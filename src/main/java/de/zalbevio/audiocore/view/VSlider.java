/*
 * Draws a slider, vertical by default or horizontal, that maps an integer range onto a pixel track
 * along which the user drags a thumb. onSizeChanged sets the sizes and the track length, and
 * valueToPixel and pixelToValue use them to convert between values and pixels. A down event
 * records the start pixel, the end limits and the zero pixel. Each move turns the finger's travel
 * into a clamped, possibly snapped drag offset that onDraw adds to the value's pixel. An up event
 * converts the final pixel back to a value, commits it and reports it to the listener.
 */
package de.zalbevio.audiocore.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.zalbevio.audiocore.UiResources;

public class VSlider extends View {

	// VERTICAL SLIDER

	public interface OnSliderChangeListener {

		void onSnapChanged(boolean snapped);

		void onValueChanged(View view, int value);
	}

	private final Paint paint = new Paint();

	private int width;

	private int height;

	private int centerX;

	private int centerY;

	/**
	 * The distance the thumb centre can travel: the view length along the track minus one thumb
	 * length.
	 */
	private int trackLength;

	// value paint
	private final Paint fillPaint = new Paint();

	/**
	 * Identifies the pointer that drives the drag. It is set to -1 after up or cancel, and moves
	 * are ignored while it is -1.
	 */
	private int activePointerId;

	private int value;

	private int maxValue;

	private int minValue;

	private boolean horizontal;

	private Drawable backgroundDrawable;

	private Drawable thumbDrawable;

	private int thumbHeight;

	private int thumbHalfHeight;

	private int thumbWidth;

	private int thumbHalfWidth;

	private boolean touchEnabled = true;

	private int touchStartX;

	private int touchStartY;

	/**
	 * The number of pixels the thumb is drawn away from the committed value during a drag. It is
	 * reset to 0 on up and on cancel.
	 */
	private int dragOffsetX;

	private int dragOffsetY;

	/**
	 * The pixel of the committed value when the touch went down. Every drag offset is measured
	 * from this point.
	 */
	private int dragStartPosition;

	/**
	 * limits[0] holds the pixel of maxValue and limits[1] the pixel of minValue. computeBounds
	 * refills both on each down event.
	 */
	private int[] limits;

	private boolean snapEnabled = true;

	private int snapRadius;

	private int zeroPosition;

	/**
	 * True while the thumb sits inside the snap zone, so onSnapChanged fires only when the thumb
	 * enters it.
	 */
	private boolean snapped;

	private OnSliderChangeListener listener;

	/**
	 * Filled in onSizeChanged. Only the y entry is read, by valueToScreenPosition.
	 */
	private int[] screenLocation = new int[2];

	private float lineStrokeWidth;

	public VSlider(Context context) {

		this(context, null);
	}

	public VSlider(Context context, AttributeSet attrs) {

		super(context, attrs);

		limits = new int[2];

		// readAttributes is the only place that sets the thumb drawable, the range and the line
		// width. Without attrs (a slider made in code) it gives the defaults and no thumb.
		readAttributes(attrs);

		paint.setColor(0xff333333);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(16f);

		fillPaint.setStyle(Paint.Style.FILL);

		// setSnapRadius replaces this value. A radius of 0 or less turns snapping off in
		// onTouchEvent.
		snapRadius = context.getResources().getDimensionPixelOffset(UiResources.dimen.dp16);
	}

	public VSlider(Context context, boolean horizontal) {

		this(context, null);
		// This is set after the chained constructor has read the attributes, so it overrides the
		// horizontal attribute.
		this.horizontal = horizontal;
	}

	/**
	 * In vertical mode maxValue maps to the smaller pixel, so bounds[0] is the top end. In
	 * horizontal mode bounds[0] is the right end.
	 */
	private void computeBounds(int[] bounds) {

		bounds[0] = valueToPixel(maxValue);
		bounds[1] = valueToPixel(minValue);
	}

	private void drawHorizontal(Canvas canvas) {

		final int px = valueToPixel(value) + dragOffsetX;

		paint.setStrokeWidth(lineStrokeWidth);

		// draw center background
		paint.setColor(0xff000000);
		canvas.drawRect(centerX - thumbHalfWidth, thumbHalfHeight, centerX + thumbHalfWidth, height - thumbHalfHeight,
				paint);

		paint.setColor(0xff111111);

		int i = 0;

		int section = maxValue / 15;

		// Values map to x here, so grid and zero lines run top to bottom.
		for (i = 1; i < 15; i++) {

			float x = valueToPixel(i * section);
			canvas.drawLine(x, 0, x, height, paint);
		}

		for (i = -1; i > -15; i--) {

			float x = valueToPixel(i * section);
			canvas.drawLine(x, 0, x, height, paint);
		}

		int zeroPosX = valueToPixel(0);
		paint.setStrokeWidth(lineStrokeWidth * 2);

		canvas.drawLine(zeroPosX, 0, zeroPosX, height, paint);

		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(0, 0, width, height);

			backgroundDrawable.draw(canvas);
		}

		// draw thumb, if the slider has one
		if (thumbDrawable != null) {
			int thumbLeft = px - thumbHalfHeight;
			int thumbTop = centerY - thumbHalfWidth;
			thumbDrawable.setBounds(thumbLeft, thumbTop, thumbLeft + thumbWidth, thumbTop + thumbHeight);

			thumbDrawable.draw(canvas);
		}

	}

	private void drawVertical(Canvas canvas) {

		final int py = valueToPixel(value) + dragOffsetY;

		paint.setStrokeWidth(lineStrokeWidth);

		// draw center background
		paint.setColor(0xff000000);
		canvas.drawRect(centerX - thumbHalfWidth, thumbHalfHeight, centerX + thumbHalfWidth, height - thumbHalfHeight,
				paint);

		// Fills from the thumb's live position down to the bottom end with the green-to-red
		// gradient, so the fill follows the drag as it happens.
		canvas.drawRect(centerX - thumbHalfWidth, py, centerX + thumbHalfWidth, height - thumbHalfHeight, fillPaint);

		paint.setColor(0xff111111);

		int i = 0;

		// Spaces the grid lines. With the default maxValue of 1500 the section is 100, giving
		// lines at plus and minus 100 through 1400, fourteen on each side.
		int section = maxValue / 15;

		for (i = 1; i < 15; i++) {

			float y = valueToPixel(i * section);
			canvas.drawLine(0, y, width, y, paint);
		}

		for (i = -1; i > -15; i--) {

			float y = valueToPixel(i * section);
			canvas.drawLine(0, y, width, y, paint);
		}

		int zeroPosY = valueToPixel(0);
		paint.setStrokeWidth(lineStrokeWidth * 2);

		// The zero line is drawn at twice the grid stroke width.
		canvas.drawLine(0, zeroPosY, width, zeroPosY, paint);

		// The background is drawn after the grid and the fill but before the thumb, so it covers
		// the first two and not the thumb.
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(0, 0, width, height);

			backgroundDrawable.draw(canvas);
		}

		// draw thumb, if the slider has one
		if (thumbDrawable != null) {
			int thumbLeft = centerX - thumbHalfWidth;
			// Centres the thumb on py.
			int thumbTop = py - thumbHalfHeight;
			thumbDrawable.setBounds(thumbLeft, thumbTop, thumbLeft + thumbWidth, thumbTop + thumbHeight);

			thumbDrawable.draw(canvas);
		}
	}

	public int getMaxValue() {

		return maxValue;
	}

	public int getMinValue() {

		return minValue;
	}

	/**
	 * Returns the pixel distance between the two ends as a positive number in both orientations.
	 * This is about trackLength, because the two ends sit at half a thumb and at trackLength plus
	 * half a thumb.
	 */
	private int getSliderRange() {

		int topPos = valueToPixel(maxValue);
		int bottomPos = valueToPixel(minValue);

		if (horizontal) {
			return topPos - bottomPos;
		}

		return bottomPos - topPos;
	}

	public int getValue() {

		return value;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (!horizontal) {
			drawVertical(canvas);
		} else {
			drawHorizontal(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		width = w;
		height = h;

		// The full thumb length along the track is subtracted so the thumb stays inside the view at
		// both ends.
		trackLength = horizontal ? width - thumbWidth : height - thumbHeight;

		centerY = h / 2;
		centerX = w / 2;

		// SHADER
		Resources resources = getContext().getResources();

		// The gradient runs from bottom to top when vertical and from left to right when
		// horizontal, going from green to red, and is clamped past both ends.
		float startX = horizontal ? 0 : centerX;
		float startY = horizontal ? centerY : h;
		float endX = horizontal ? w : centerX;
		float endY = horizontal ? centerY : 0;

		LinearGradient shader = new LinearGradient(startX, startY, endX, endY, resources
				.getColor(UiResources.color.green), resources.getColor(UiResources.color.red), Shader.TileMode.CLAMP);
		fillPaint.setShader(shader);
		// An emboss filter drawn over the value fill.
		EmbossMaskFilter filter = new EmbossMaskFilter(new float[] { 0, 1, 0 }, 8, 8, 3);
		fillPaint.setMaskFilter(filter);

		// Refreshed on every size change so that screen positions reported to other views stay
		// current.
		getLocationOnScreen(screenLocation);
	}

	/**
	 * Background and thumb are replaced only when the attributes supply them. The half sizes use a
	 * right shift, so odd sizes round down: 31 gives 15. Default range is -1500 to 1500, with a
	 * line width of 1.
	 */
	private void readAttributes(AttributeSet attrs) {

		TypedArray attributes = getContext().obtainStyledAttributes(attrs,
				UiResources.styleable.de_zalbevio_audiocore_view_VSlider);

		Drawable background = attributes
				.getDrawable(UiResources.styleable.de_zalbevio_audiocore_view_VSlider_sliderBackground);
		if (background != null) {
			backgroundDrawable = background;
		}

		Drawable thumb = attributes.getDrawable(UiResources.styleable.de_zalbevio_audiocore_view_VSlider_thumb);
		if (thumb != null) {
			thumbDrawable = thumb;
			thumbHeight = thumbDrawable.getIntrinsicHeight();
			thumbHalfHeight = thumbHeight >> 1;

			thumbWidth = thumbDrawable.getIntrinsicWidth();
			thumbHalfWidth = thumbWidth >> 1;
		}

		lineStrokeWidth = attributes.getDimension(
				UiResources.styleable.de_zalbevio_audiocore_view_VSlider_sliderValueInterruptLineWidth, 1f);

		minValue = attributes.getInteger(UiResources.styleable.de_zalbevio_audiocore_view_VSlider_sliderMin, -1500);
		maxValue = attributes.getInteger(UiResources.styleable.de_zalbevio_audiocore_view_VSlider_sliderMax, 1500);

		horizontal = attributes.getBoolean(UiResources.styleable.de_zalbevio_audiocore_view_VSlider_horizontal, false);

		attributes.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false lets the touch go to other handlers.
		if (!touchEnabled) {
			return false;
		}

		final int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		// A first down shares the handling of a later pointer going down.
		case MotionEvent.ACTION_DOWN:

		case MotionEvent.ACTION_POINTER_DOWN: {

			// Taken from the pointer that went down. Less a drag still under way, so a second finger
			// carries it on from where the thumb stands; at the first touch the offsets are 0.
			touchStartX = (int) event.getX(event.getActionIndex()) - dragOffsetX;
			touchStartY = (int) event.getY(event.getActionIndex()) - dragOffsetY;

			dragStartPosition = valueToPixel(value);

			// The limits and the zero pixel are recomputed on each down event, so a change in size
			// or range since the last drag is picked up.
			computeBounds(limits);

			zeroPosition = valueToPixel(0);

			// This gives the same index as getActionIndex.
			final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			activePointerId = event.getPointerId(pointerIndex);

			return true;
		}
		case MotionEvent.ACTION_MOVE: {

			if (activePointerId == -1) {
				return false;
			}

			final int pointerIndex = event.findPointerIndex(activePointerId);
			dragOffsetX = (int) event.getX(pointerIndex) - touchStartX;
			dragOffsetY = (int) event.getY(pointerIndex) - touchStartY;

			// Clamps the thumb to the track ends. When horizontal, limits[1] is left and limits[0]
			// is right; when vertical, limits[0] is the top. Example, vertical with track 300 and
			// half thumb 20: limits are 20 and 320, so a start of 170 with offset 200 is cut to
			// offset 150 and lands on 320.
			if (horizontal) {
				if (dragStartPosition + dragOffsetX > limits[0]) {
					dragOffsetX = limits[0] - dragStartPosition;
				}
				if (dragStartPosition + dragOffsetX < limits[1]) {
					dragOffsetX = limits[1] - dragStartPosition;
				}
			} else {

				if (dragStartPosition + dragOffsetY > limits[1]) {
					dragOffsetY = limits[1] - dragStartPosition;
				}
				if (dragStartPosition + dragOffsetY < limits[0]) {
					dragOffsetY = limits[0] - dragStartPosition;
				}
			}

			if (snapEnabled) {

				// Snapping checks the offset along the track. Within snapRadius of the zero pixel,
				// the thumb jumps to zero. The listener is told only when the thumb enters the
				// snap zone.
				final int offset = horizontal ? dragOffsetX : dragOffsetY;
				// Example: with snapRadius 16, zeroPosition 170 and the thumb at 160, the gap is
				// 10, which is less than 16, so the offset becomes 170 minus the start and the
				// thumb is drawn at 170.
				if (snapRadius > 0 && Math.abs(zeroPosition - (dragStartPosition + offset)) < snapRadius) {

					if (horizontal) {
						dragOffsetX = zeroPosition - dragStartPosition;
					} else {
						dragOffsetY = zeroPosition - dragStartPosition;
					}

					if (!snapped && listener != null) {
						listener.onSnapChanged(true);
					}

					snapped = true;
				} else {
					// Leaving the zone clears the flag without calling the listener, so the next
					// entry is reported again.
					snapped = false;
				}
			} else {
				snapped = false;
			}

			invalidate();

			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {

			// The final thumb pixel, less half a thumb, is what gets converted back into a value.
			int pos = horizontal ? dragStartPosition + dragOffsetX - thumbHalfWidth : dragStartPosition + dragOffsetY
					- thumbHalfHeight;

			final int value = pixelToValue(pos);

			dragOffsetX = 0;
			dragOffsetY = 0;
			// Commits the value and clears the offsets, so onDraw shows the thumb at the pixel of
			// the new value.
			this.value = value;

			if (listener != null) {
				listener.onValueChanged(this, this.value);
			}

			invalidate();
			// Moves are ignored from here until the next down event.
			activePointerId = -1;
			return true;
		}
		case MotionEvent.ACTION_CANCEL: {

			// Cancel stops tracking without committing a value or notifying the listener; the
			// thumb goes back to the committed value.
			dragOffsetX = 0;
			dragOffsetY = 0;
			invalidate();
			activePointerId = -1;

			return true;
		}

		}

		return false;
	}

	/**
	 * Takes a pixel measured from the track start, since the up handler first subtracts half a
	 * thumb. Vertical pixels count from the bottom. Example, vertical with range -1500 to 1500 and
	 * sliderRange 300: ticksPerPixel is 10, so px 150 gives (300 - 150) * 10 - 1500 = 0.
	 */
	private int pixelToValue(int px) {

		int range = maxValue - minValue;

		float sliderRange = getSliderRange();
		float ticksPerPixel = range / sliderRange;

		return (int) ((horizontal ? px : (sliderRange - px)) * ticksPerPixel) + minValue;
	}

	public void setOnSliderChangeListener(OnSliderChangeListener listener) {

		this.listener = listener;
	}

	/**
	 * Sets if the view should receive touch events
	 * 
	 * @param value
	 */
	public void setOnTouchEnabled(final boolean value) {

		this.touchEnabled = value;
	}

	public void setSnap(boolean snap) {

		this.snapEnabled = snap;
	}

	public void setSnapRadius(final int snapRadius) {

		this.snapRadius = snapRadius;
	}

	/**
	 * Clamps the value to minValue through maxValue; with the defaults, 2000 becomes 1500. It
	 * neither invalidates the view nor calls the listener.
	 */
	public void setValue(final int value) {

		int clampedValue = value;

		if (clampedValue < minValue) {
			clampedValue = minValue;
		} else if (clampedValue > maxValue) {
			clampedValue = maxValue;
		}

		this.value = clampedValue;
	}

	/**
	 * Adds the view's on-screen y, so the result is a vertical screen coordinate.
	 * VSliderMarkerView subtracts its own y from it.
	 */
	int valueToScreenPosition(int value) {

		return valueToPixel(value) + screenLocation[1];
	}

	/**
	 * Vertical: maxValue maps to thumbHalfHeight and minValue to trackLength plus thumbHalfHeight.
	 * Horizontal: minValue maps to thumbHalfWidth on the left. Example, vertical with range -1500
	 * to 1500, trackLength 300 and half thumb 20: value 0 gives 300 / 3000 * 1500 + 20 = 170.
	 * Before the first size change trackLength is 0, so every value maps to half a thumb.
	 */
	private int valueToPixel(int value) {

		int valueRange = maxValue - minValue;

		return horizontal ? (int) (trackLength * ((float) (value - minValue) / valueRange)) + thumbHalfWidth
				: (int) ((float) trackLength / valueRange * (valueRange - (value - minValue))) + thumbHalfHeight;
	}

}
