/*
 * A RelativeLayout list row that implements Checkable and paints a checked or unchecked drawable
 * at its top-left corner. Because onDraw runs before the children are drawn, the mark sits beneath
 * any child that covers that corner. setChecked and toggle change the flag and invalidate, and
 * each onDraw pass picks the drawable from the current flag.
 */
package de.zalbevio.audiocore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import de.zalbevio.audiocore.UiResources;

public class CheckableFlagListItem extends RelativeLayout implements Checkable {

	private boolean checked;

	private Drawable checkedDrawable;

	private Drawable uncheckedDrawable;

	/**
	 * Taken from the checked drawable and used as the width for both drawables, so both occupy the
	 * same box.
	 */
	private int intrinsicWidth;

	public CheckableFlagListItem(Context context) {

		this(context, null);
	}

	public CheckableFlagListItem(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public CheckableFlagListItem(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		checkedDrawable = context.getResources().getDrawable(UiResources.drawable.btn_check_buttonless_on);
		uncheckedDrawable = context.getResources().getDrawable(UiResources.drawable.btn_check_buttonless_off);
		intrinsicWidth = checkedDrawable.getIntrinsicWidth();

		// ViewGroups skip onDraw by default. Without this call the check mark would never be
		// painted.
		setWillNotDraw(false);
	}

	@Override
	protected void drawableStateChanged() {

		super.drawableStateChanged();
		// Repaints whenever the view state changes, for example when it is pressed.
		invalidate();
	}

	@Override
	public boolean isChecked() {

		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Drawable checkDrawable = null;

		if (checked) {
			checkDrawable = checkedDrawable;
		} else {
			checkDrawable = uncheckedDrawable;
		}

		if (checkDrawable != null) {
			int intrinsicHeight = checkDrawable.getIntrinsicHeight();
			int drawableLeft = 0;
			// The mark is pinned to the left and top edges. Its height comes from whichever
			// drawable is being drawn.
			checkDrawable.setBounds(drawableLeft, 0, drawableLeft + intrinsicWidth, 0 + intrinsicHeight);
			checkDrawable.draw(canvas);
		}
	}

	@Override
	public void setChecked(boolean check) {

		checked = check;
		invalidate();
	}

	@Override
	public void toggle() {

		checked = !checked;
		invalidate();
	}

}
