/*
 * A LinearLayout for the equalizer sliders that can swallow every touch aimed at its children.
 * Sliders must be registered with setSlider before setGlobalOnTouchEnabled(true), which otherwise
 * throws. While enabled, dispatchTouchEvent reports each event as handled without passing it to
 * any child.
 */
package de.zalbevio.aneq;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import de.zalbevio.audiocore.view.VSlider;

import java.util.Arrays;

public final class EQContainer extends LinearLayout {
	private VSlider[] sliders;
	private boolean globalTouchEnabled;

	public EQContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		Intrinsics.checkParameterIsNotNull(context, "context");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Intrinsics.checkParameterIsNotNull(ev, "ev");
		if (globalTouchEnabled) {
			ev.getAction();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public final void setGlobalOnTouchEnabled(boolean enabled) {
		if (enabled && sliders == null) {
			throw new IllegalStateException("no sliders set!");
		}
		globalTouchEnabled = enabled;
	}

	public final void setSlider(VSlider... slider) {
		Intrinsics.checkParameterIsNotNull(slider, "slider");
		// Stores a copy of the array, so later changes to the caller's array do not reach this
		// view.
		sliders = Arrays.copyOf(slider, slider.length);
	}
}
