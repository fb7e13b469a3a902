/*
 * Finds the item view at position child inside a toolbar's action menu. It scans the toolbar's
 * direct children for ActionMenuView instances and returns the first such view's child at that
 * index. If a menu view has too few children, the scan moves on to the next one. It returns null
 * when nothing matches, including for a negative index.
 */
package de.zalbevio.toolbar;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.View;

public final class ToolbarChildFinder {
	public static final ToolbarChildFinder instance = new ToolbarChildFinder();

	private ToolbarChildFinder() {
	}

	public final View findActionMenuChild(Toolbar toolbar, int child) {
		Intrinsics.checkParameterIsNotNull(toolbar, "toolbar");
		int childCount = toolbar.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View v = toolbar.getChildAt(i);

			if (v instanceof ActionMenuView) {
				ActionMenuView menuView = (ActionMenuView) v;
				int c = menuView.getChildCount();

				for (int j = 0; j < c; ++j) {
					View mChild = menuView.getChildAt(j);
					if (j == child) {
						return mChild;
					}
				}
			}
		}

		return null;
	}
}
