/*
 * Wraps the main screen's ActivityController so tests act on it as a person would. Each action
 * dispatches real clicks, touches, keys or menu items and then idles the main looper, so posted
 * work is done before the test checks anything. Lookups read views, the fragment tagged dialog and
 * the hint overlay from the current activity.
 */
package de.zalbevio.aneq;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import de.ebbert.audioeq.free.R;
import de.zalbevio.audiocore.view.VSlider;
import org.robolectric.android.controller.ActivityController;

/** The main screen as a person uses it in the tests: started by AppHost, driven by taps and keys. */
final class MainScreen {
    final ActivityController<AudioEqActivity> controller;
    /**
     * Not final, because recreate replaces the activity with a new instance.
     */
    AudioEqActivity activity;

    @SuppressWarnings("unchecked")
    private MainScreen(ActivityController<?> controller) {
        // The launched activity must be an AudioEqActivity; the assignment below throws
        // ClassCastException if it isn't.
        this.controller = (ActivityController<AudioEqActivity>) controller;
        activity = this.controller.get();
    }

    /** Starts the main screen from the launcher, or from the given intent. */
    static MainScreen start(Intent intent) throws Exception {
        return new MainScreen(intent == null ? AppHost.launch() : AppHost.launch(intent));
    }

    /** First start as a person goes through it: accepts the licence and taps the intro hints away. */
    static MainScreen startAccepted() throws Exception {
        // After accepting, this taps hints until the last child of the topmost layout is no longer
        // a HintView.
        MainScreen screen = start(null);
        click(screen.dialogView(R.id.bt_yes));
        while (screen.hintOverlay() != null) {
            tap(screen.hintOverlay());
        }
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at (10, 10) in the view's own coordinates with the same time stamp: a
        // tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** Drags the slider's thumb through the given offsets in pixels and lets go at the last. */
    static void drag(VSlider slider, int... dys) {
        long now = SystemClock.uptimeMillis();
        // Touches at y 100, then moves to 100 + dy for each offset. For example, offsets -40 and
        // -3 go to y 60 and then y 97, and the up comes at 97. At least one offset is needed, or
        // reading the last one throws.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int dy : dys) {
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        }
        int last = dys[dys.length - 1];
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 + last, 0));
        idle();
    }

    void recreate() {
        controller.recreate();
        idle();
        // Recreation makes a new activity, so the reference is fetched again.
        activity = controller.get();
    }

    void menu(int itemId) {
        // itemId is the menu item's id, not its position.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    DialogFragment dialog() {
        // Null when no fragment is shown under that tag.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    View dialogView(int id) {
        return dialog().getDialog().findViewById(id);
    }

    HintView hintOverlay() {
        RelativeLayout topmost = view(R.id.topmost);
        // getChildAt returns null for an empty layout, which the instanceof check turns into null.
        View last = topmost.getChildAt(topmost.getChildCount() - 1);
        return last instanceof HintView ? (HintView) last : null;
    }

    boolean saveEnabled() {
        // The toolbar menu item with id 1, which the tests treat as save.
        return ((Toolbar) view(R.id.toolbar)).getMenu().findItem(1).isEnabled();
    }
}
