/*
 * Wraps a PopupWindow made from the anchor's context. Its touch interceptor dismisses the popup
 * when a touch lands outside it and passes every other touch on. Subclasses override init, which
 * the constructor calls last, and fill the popup through setContent.
 */
package de.zalbevio.audiocore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup window bound to an anchor view, dismissed on outside touches
 * 
 */
class AnchoredPopup {

	protected Drawable background = null;

	protected final View anchor;

	protected final PopupWindow popup;

	protected final WindowManager windowManager;

	private View popupContent;

	protected AnchoredPopup(View anchor) {

		this.anchor = anchor;
		this.popup = new PopupWindow(anchor.getContext());
		this.popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});

		this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);

		// This runs only after anchor, popup and windowManager are assigned, so an overriding init
		// can use all three.
		init();
	}

	protected void init() {

	}

	protected void setContent(View popupContent) {

		this.popupContent = popupContent;
		this.popup.setContentView(popupContent);
	}

	public void dismiss() {

		popup.dismiss();
	}
}
