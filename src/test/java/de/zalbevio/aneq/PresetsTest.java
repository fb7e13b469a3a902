/*
 * Robolectric tests of preset handling on the main screen and the list screen. They cover saving
 * the current levels under a name, the popup panel that lists device and stored presets and
 * applies one, keeping a choice across recreation, renaming and deleting in the list's action
 * mode, dialog cancelability and shared thumbnails. Each test binds the equalizer service to read
 * back the gains the screen set, opens the store and runs AsyncTasks inline. Results are checked
 * against the service, the store and the visible texts, and the interstitial count is read to see
 * which actions show one.
 */
package de.zalbevio.aneq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import de.ebbert.audioeq.free.R;
import de.zalbevio.audiocore.AudioFXService;
import de.zalbevio.audiocore.IAudioFxService;
import de.zalbevio.audiocore.date.DateFormatter;
import de.zalbevio.audiocore.view.ActionPopup;
import de.zalbevio.audiocore.view.VSlider;
import de.zalbevio.ui.ConfirmDialogFragment;
import de.zalbevio.ui.DialogShower;
import de.zalbevio.ui.EnterNameDialogFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {

    private IAudioFxService equalizer;
    private PresetStore store;

    @Before
    public void startProcess() throws Exception {
        // The started process hands back the service. For an in-process binder, Stub.asInterface
        // returns the service's own implementation, so gain reads are direct calls.
        AudioFXService service = (AudioFXService) AppHost.startProcess().get(AudioFXService.class);
        equalizer = IAudioFxService.Stub.asInterface(service.onBind(null));
        store = PresetStore.companion.getInstance(RuntimeEnvironment.getApplication());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Inserts a preset with levels for bands 0 upward; insert sets its id, so callers can load it
     * again.
     */
    private EqPresetInfo stored(String name, int... levels) {
        EqPresetInfo preset = new EqPresetInfo(name);
        for (int band = 0; band < levels.length; band++) {
            preset.setBandLevel(band, levels[band]);
        }
        store.insert(preset);
        return preset;
    }

    private static List<String> names(List<EqPresetInfo> presets) {
        List<String> names = new ArrayList<>();
        for (EqPresetInfo preset : presets) {
            names.add(preset.getName());
        }
        return names;
    }

    /**
     * AdHelper keeps the number of shown interstitials in a private static field, read here by
     * reflection.
     */
    private static int shownInterstitials() {
        return ReflectionHelpers.getStaticField(AdHelper.class, "shownCount");
    }

    private static void positiveButton(DialogFragment dialog) {
        MainScreen.click(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void savedPresetTakesTheServiceLevelsAndItsNameIsShown() throws Exception {
        MainScreen screen = MainScreen.startAccepted();
        MainScreen.drag((VSlider) screen.view(R.id.slider1), -23);
        // Menu item 1 opens the name dialog, prefilled with Custom.
        screen.menu(1);

        EditText name = (EditText) screen.dialogView(R.id.et_name);
        assertEquals("Custom", name.getText().toString());
        name.setText("Rock");
        positiveButton(screen.dialog());

        EqPresetInfo rock = store.loadAll().get(0);
        assertEquals("Rock", rock.getName());
        // The saved levels must match the service's gain on each of the five bands.
        for (int band = 0; band < 5; band++) {
            assertEquals(equalizer.getBandGain(band), rock.getBandLevel(band));
        }
        // The drag of -23 left band 1 above zero, so the check cannot pass on a flat preset.
        assertTrue(rock.getBandLevel(1) > 0);
        assertEquals("Preset Rock saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Rock", screen.text(R.id.tv_settings));
        // Right after saving, the settings match a stored preset, so save is disabled.
        assertFalse(screen.saveEnabled());
        assertEquals(1, shownInterstitials());

        screen.menu(1);
        name = (EditText) screen.dialogView(R.id.et_name);
        name.setText("Jazz");
        // The keyboard's Done action saves just as the positive button does.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        MainScreen.idle();
        assertEquals(List.of("Jazz", "Rock"), names(store.loadAll()));
        // The second save adds a preset but shows no further interstitial.
        assertEquals(1, shownInterstitials());
    }

    private static PopupWindow panel() {
        // The panel is a PopupWindow, and the application shadow keeps the latest one shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View panelItem(int index) {
        return ((ViewGroup) panel().getContentView().findViewById(R.id.items)).getChildAt(index);
    }

    private static String title(View item) {
        // Separator rows keep their title hidden and are reported as a dash.
        TextView title = item.findViewById(R.id.title);
        return title.getVisibility() == View.VISIBLE ? title.getText().toString() : "-";
    }

    private static boolean checked(View item) {
        // An item counts as checked when its icon was created from led_on.
        ImageView icon = item.findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.led_on;
    }

    @Test
    public void panelListsDeviceThenStoredPresetsAndAppliesTheChosenOne() throws Exception {
        stored("Old", 100, 200, 300, 400, 500);
        EqPresetInfo newest = stored("New", -100, -200, -300, -400, -500);
        MainScreen screen = MainScreen.startAccepted();
        screen.menu(2);

        List<String> titles = new ArrayList<>();
        ViewGroup items = panel().getContentView().findViewById(R.id.items);
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(title(items.getChildAt(i)));
        }
        assertEquals(List.of("Flat", "Bass", "Treble", "-", "New", "Old", "-", "Manage presets"), titles);
        // Flat, preset 0, is checked at start.
        assertTrue(checked(panelItem(0)));

        MainScreen.click(panelItem(1));
        assertEquals(600, equalizer.getBandGain(0));
        assertEquals(600, ((VSlider) screen.view(R.id.slider0)).getValue());
        // Bass sets band 0 to 600 millibels, shown as +6.0dB: hundredths of a decibel, one
        // decimal, with a sign.
        assertEquals("+6.0dB", screen.text(R.id.value0));
        assertEquals("Bass", screen.text(R.id.tv_settings));
        assertTrue(checked(panelItem(1)));
        assertFalse(checked(panelItem(0)));
        // A device preset shows no interstitial; the stored one chosen below raises the count to
        // 1.
        assertEquals(0, shownInterstitials());

        MainScreen.click(panelItem(4));
        for (int band = 0; band < 5; band++) {
            assertEquals(newest.getBandLevel(band), equalizer.getBandGain(band));
        }
        // New has -100 on band 0, shown as -1.0dB.
        assertEquals("-1.0dB", screen.text(R.id.value0));
        assertEquals("New", screen.text(R.id.tv_settings));
        assertTrue(checked(panelItem(4)));
        assertFalse(checked(panelItem(1)));
        assertEquals(1, shownInterstitials());
        assertTrue(panel().isShowing());

        // A touch on the activity at x 5, y 400 closes the panel, which stayed open through both
        // choices.
        screen.activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 400, 0));
        MainScreen.idle();
        assertFalse(panel().isShowing());
    }

    @Test
    public void panelShownAgainListsEachItemOnce() throws Exception {
        MainScreen screen = MainScreen.startAccepted();
        ActionPopup popup = new ActionPopup(screen.view(R.id.toolbar));
        popup.addItem(new ActionPopup.Item("One", null));
        popup.addItem(new ActionPopup.Item("Two", null));
        popup.show();
        popup.dismiss();
        popup.show();

        ViewGroup items = panel().getContentView().findViewById(R.id.items);
        assertEquals(2, items.getChildCount());
    }

    @Test
    public void rotationKeepsTheChosenStoredPreset() throws Exception {
        stored("Kept", 100, 100, 100, 100, 100);
        MainScreen screen = MainScreen.startAccepted();
        screen.menu(2);
        MainScreen.click(panelItem(4));

        // recreate rebuilds the activity as a rotation does; the stored preset's name and the
        // disabled save come back.
        screen.recreate();
        assertEquals("Kept", screen.text(R.id.tv_settings));
        assertFalse(screen.saveEnabled());
    }

    @Test
    public void managePresetsListsRenamesAndDeletes() throws Exception {
        EqPresetInfo first = stored("First", 0, 0, 0, 0, 0);
        stored("Second", 0, 0, 0, 0, 0);
        stored("Third", 0, 0, 0, 0, 0);
        MainScreen screen = MainScreen.startAccepted();
        screen.menu(2);
        MainScreen.click(panelItem(6));
        assertEquals("First", screen.text(R.id.tv_settings));
        screen.menu(3);
        // The main screen is paused and stopped as Android does when the list screen covers it, so
        // the restart at the end goes through its return path.
        screen.controller.pause().stop();
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        ActivityController<EqPresetListFragmentActivity> list =
                Robolectric.buildActivity(EqPresetListFragmentActivity.class, intent).setup();
        MainScreen.idle();
        PresetListFragment fragment = (PresetListFragment) list.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView rows = fragment.getListView();

        assertEquals(3, rows.getCount());
        List<String> rowNames = new ArrayList<>();
        // All three rows are laid out, so each child index matches its adapter position.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            rowNames.add(((TextView) row.findViewById(R.id.name)).getText().toString());
            EqPresetInfo preset = (EqPresetInfo) rows.getItemAtPosition(i);
            assertEquals(DateFormatter.format(preset.getTimestamp()),
                    ((TextView) row.findViewById(R.id.time)).getText().toString());
            Bitmap thumb = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.thumb)).getDrawable()).getBitmap();
            // Row thumbnails are 72 by 48.
            assertEquals(72, thumb.getWidth());
            assertEquals(48, thumb.getHeight());
        }
        assertEquals(List.of("Third", "Second", "First"), rowNames);

        // Row 2 holds First, the oldest preset.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        MainScreen.idle();
        assertTrue(((Checkable) rows.getChildAt(2)).isChecked());
        // The fragment keeps its ActionMode in a private field, read by reflection.
        ActionMode mode = ReflectionHelpers.getField(fragment, "actionMode");
        assertEquals("1 selected", mode.getTitle().toString());
        // Menu item 1 is enabled with one row selected and, further down, disabled with two.
        assertTrue(mode.getMenu().findItem(1).isEnabled());

        mode.getMenu().performIdentifierAction(1, 0);
        MainScreen.idle();
        DialogFragment rename = (DialogFragment) list.get().getSupportFragmentManager().findFragmentByTag("dialog");
        EditText name = rename.getDialog().findViewById(R.id.et_name);
        assertEquals("First", name.getText().toString());
        name.setText("Renamed ");
        positiveButton(rename);
        // The trailing space is trimmed before the name is stored.
        assertEquals("Renamed", store.load(first.getPresetId()).getName());
        assertEquals("Renamed", ((TextView) rows.getChildAt(2).findViewById(R.id.name)).getText().toString());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        MainScreen.idle();
        mode = ReflectionHelpers.getField(fragment, "actionMode");
        // Only rows 0 and 1 count, so the selection of row 2 ended with the rename.
        assertEquals("2 selected", mode.getTitle().toString());
        assertFalse(mode.getMenu().findItem(1).isEnabled());

        // Menu item 2 asks for confirmation before deleting Third and Second.
        mode.getMenu().performIdentifierAction(2, 0);
        MainScreen.idle();
        DialogFragment confirm = (DialogFragment) list.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(confirm);
        positiveButton(confirm);
        assertEquals(List.of("Renamed"), names(store.loadAll()));
        assertEquals(1, rows.getCount());

        shadowOf(list.get()).clickMenuItem(android.R.id.home);
        assertTrue(list.get().isFinishing());
        list.pause().stop().destroy();
        // On return the main screen runs restart, start and resume, and picks up the new name of
        // its current preset.
        screen.controller.restart().start().resume();
        MainScreen.idle();
        assertEquals("Renamed", screen.text(R.id.tv_settings));
    }

    /** Shows the dialog with one boolean argument, presses back on it and tells whether it stayed. */
    private static boolean staysOnBack(MainScreen screen, DialogFragment dialog, String key, boolean value) {
        Bundle args = new Bundle();
        args.putBoolean(key, value);
        dialog.setArguments(args);
        DialogShower.INSTANCE.show(screen.activity.getSupportFragmentManager(), dialog);
        MainScreen.idle();
        dialog.getDialog().onBackPressed();
        MainScreen.idle();
        // A dismissed DialogFragment can drop its dialog, so a null dialog counts as closed.
        return dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    @Test
    public void dialogsMadeNotCancelableStayOnBack() throws Exception {
        MainScreen screen = MainScreen.startAccepted();

        assertTrue(staysOnBack(screen, new ConfirmDialogFragment(), "cancelable", false));
        // The open dialog is dismissed before the next one is shown.
        screen.dialog().dismiss();
        assertTrue(staysOnBack(screen, new EnterNameDialogFragment(), EnterNameDialogFragment.KEY_CANCEL, false));
        screen.dialog().dismiss();
        assertFalse(staysOnBack(screen, new ConfirmDialogFragment(), "cancelable", true));
    }

    @Test
    public void thumbnailsAreSharedByEqualPresetsAndReleasedOnClose() throws Exception {
        EqPresetInfo preset = stored("Thumb", 1500, 0, -1500, 0, 0);
        MainScreen screen = MainScreen.startAccepted();
        BitmapCache cache = BitmapCache.companion.getInstance(screen.activity);
        // This call starts the thumbnail. Its result is ignored, and the bitmap is fetched again
        // after idling.
        cache.getBitmap(preset, null);
        MainScreen.idle();
        Bitmap thumb = cache.getBitmap(preset, null);
        assertNotNull(thumb);
        // store.load returns another object with the same id, which equals the preset, so the
        // cache hands back the same Bitmap.
        assertSame(thumb, cache.getBitmap(store.load(preset.getPresetId()), null));

        screen.controller.pause().stop().destroy();
        assertTrue(thumb.isRecycled());
    }
}
