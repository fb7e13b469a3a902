package de.zalbevio.aneq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import de.ebbert.audioeq.free.R;
import de.zalbevio.audiocore.AboutDialogFragment;
import de.zalbevio.audiocore.AudioFXService;
import de.zalbevio.audiocore.IAudioFxService;
import de.zalbevio.audiocore.view.VSlider;
import de.zalbevio.device.ShadowEqualizerDevice;
import de.zalbevio.ui.LicenseAndPrivacyPolicyDialogFragment;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioEqActivityTest {

    private AudioFXService service;
    private IAudioFxService equalizer;
    private ActivityController<AudioEqActivity> controller;
    private AudioEqActivity activity;

    @Before
    public void startProcess() throws Exception {
        service = (AudioFXService) AppHost.startProcess().get(AudioFXService.class);
        equalizer = IAudioFxService.Stub.asInterface(service.onBind(null));
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        controller = (ActivityController<AudioEqActivity>) (intent == null ? AppHost.launch() : AppHost.launch(intent));
        activity = controller.get();
    }

    /** First start as a person sees it: accepts the licence and taps the intro hints away. */
    private void startAccepted() throws Exception {
        start(null);
        click(dialogView(R.id.bt_yes));
        while (hintOverlay() != null) {
            tap(hintOverlay());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** Drags the slider's thumb through the given offsets in pixels and lets go at the last. */
    private static void drag(VSlider slider, int... dys) {
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int dy : dys) {
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        }
        int last = dys[dys.length - 1];
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 + last, 0));
        idle();
    }

    private View dialogView(int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog.getDialog().findViewById(id);
    }

    private HintView hintOverlay() {
        RelativeLayout topmost = activity.findViewById(R.id.topmost);
        View last = topmost.getChildAt(topmost.getChildCount() - 1);
        return last instanceof HintView ? (HintView) last : null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean saveEnabled() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(1).isEnabled();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private Equalizer deviceEqualizer() {
        return ReflectionHelpers.getField(service, "equalizer");
    }

    @Test
    public void launcherStartsMainScreenWithLicenceDialogOfTwoPages() throws Exception {
        start(null);

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof LicenseAndPrivacyPolicyDialogFragment);
        assertTrue(dialog.getDialog().isShowing());
        ViewPager pages = (ViewPager) dialogView(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("License agreement", pages.getAdapter().getPageTitle(0));
        assertEquals("Privacy policy", pages.getAdapter().getPageTitle(1));
    }

    @Test
    public void acceptedLicenceIsStoredAndNotAskedAgain() throws Exception {
        start(null);
        click(dialogView(R.id.bt_yes));

        assertTrue(prefs().getBoolean("lic_accepted", false));
        assertFalse(activity.isFinishing());
        controller.recreate();
        idle();
        activity = controller.get();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void declinedLicenceClosesTheApp() throws Exception {
        start(null);
        click(dialogView(R.id.bt_no));

        assertFalse(prefs().getBoolean("lic_accepted", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introHintsAdvanceByTapAndHelpShowsTheFeatureHints() throws Exception {
        start(null);
        click(dialogView(R.id.bt_yes));

        // start, five feature hints, end
        for (int i = 0; i < 6; i++) {
            tap(hintOverlay());
            assertNotNull("hint " + (i + 2) + " shows", hintOverlay());
        }
        tap(hintOverlay());
        assertNull(hintOverlay());

        menu(6);
        for (int i = 0; i < 4; i++) {
            tap(hintOverlay());
        }
        assertNotNull(hintOverlay());
        tap(hintOverlay());
        assertNull(hintOverlay());
    }

    @Test
    public void boundScreenShowsBandFrequenciesAndLevels() throws Exception {
        equalizer.setProperty(1, -1200);
        equalizer.setProperty(3, 350);
        startAccepted();

        String[] labels = {"60", "230", "910", "3.6k", "14k"};
        String[] values = {"+0.0dB", "-12.0dB", "+0.0dB", "+3.5dB", "+0.0dB"};
        for (int band = 0; band < 5; band++) {
            assertEquals(labels[band], text(labelId(band)));
            assertEquals(values[band], text(valueId(band)));
            assertEquals(equalizer.getBandGain(band), ((VSlider) activity.findViewById(sliderId(band))).getValue());
        }
    }

    private static int labelId(int band) {
        return new int[] {R.id.label0, R.id.label1, R.id.label2, R.id.label3, R.id.label4}[band];
    }

    private static int valueId(int band) {
        return new int[] {R.id.value0, R.id.value1, R.id.value2, R.id.value3, R.id.value4}[band];
    }

    private static int sliderId(int band) {
        return new int[] {R.id.slider0, R.id.slider1, R.id.slider2, R.id.slider3, R.id.slider4}[band];
    }

    @Test
    public void checkboxTurnsEqualizerOnWithNotificationAndOff() throws Exception {
        startAccepted();
        NotificationManager notifications =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        click(activity.findViewById(R.id.cb_eq));
        assertTrue(equalizer.isEnabled());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        click(activity.findViewById(R.id.cb_eq));
        assertFalse(equalizer.isEnabled());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void checkboxTurnsEqualizerOffAfterTheScreenIsRecreated() throws Exception {
        startAccepted();
        click(activity.findViewById(R.id.cb_eq));

        controller.recreate();
        idle();
        activity = controller.get();
        CheckBox box = activity.findViewById(R.id.cb_eq);
        assertTrue(box.isChecked());
        click(box);
        assertFalse(equalizer.isEnabled());
    }

    @Test
    public void movedSliderSetsBandLevelAndMarksUnsaved() throws Exception {
        startAccepted();
        assertFalse(saveEnabled());

        VSlider slider = activity.findViewById(R.id.slider2);
        drag(slider, -23);

        int level = slider.getValue();
        assertTrue(level > 300 && level < 400);
        assertEquals(level, equalizer.getBandGain(2));
        assertEquals(String.format(Locale.ROOT, "%+.1fdB", level / 100.0), text(R.id.value2));
        assertEquals("unsaved", text(R.id.tv_settings));
        assertTrue(saveEnabled());
    }

    @Test
    public void serviceClampsLevelsToTheDeviceRange() throws Exception {
        equalizer.setProperty(0, 2000);
        equalizer.setProperty(1, -2000);
        assertEquals(1500, equalizer.getBandGain(0));
        assertEquals(-1500, equalizer.getBandGain(1));

        equalizer.setBandLevels(new int[] {1499, 1501});
        assertEquals(1499, equalizer.getBandGain(0));
        assertEquals(1500, equalizer.getBandGain(1));
    }

    @Test
    public void backClosesHintsThenPanelThenStopsServiceAndRecordsTheStart() throws Exception {
        start(null);
        click(dialogView(R.id.bt_yes));

        back();
        assertNull(hintOverlay());
        assertFalse(activity.isFinishing());

        menu(2);
        back();
        assertFalse(activity.isFinishing());

        back();
        assertTrue(activity.isFinishing());
        assertEquals(AudioFXService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        controller.pause();
        assertEquals(1, prefs().getInt("pref.start_count", 0));
        assertTrue(prefs().getLong("pref.first_start_ts", 0) > 0);
    }

    @Test
    public void audioSessionFromPlayerBindsAndNewSessionMovesTheEqualizer() throws Exception {
        Intent player = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 42);
        start(player);
        click(dialogView(R.id.bt_yes));
        assertEquals(42, ((ShadowEqualizerDevice) Shadow.extract(deviceEqualizer())).getAudioSession());

        click(activity.findViewById(R.id.cb_eq));
        drag((VSlider) activity.findViewById(R.id.slider0), -23);
        int level = equalizer.getBandGain(0);

        // Android pauses an activity before it delivers a new intent and resumes it after.
        controller.pause().newIntent(new Intent(player).putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 77)).resume();
        idle();
        assertEquals(77, ((ShadowEqualizerDevice) Shadow.extract(deviceEqualizer())).getAudioSession());
        assertEquals(level, equalizer.getBandGain(0));
        assertTrue(equalizer.isEnabled());
    }

    @Test
    public void rotationKeepsTheUnsavedState() throws Exception {
        startAccepted();
        drag((VSlider) activity.findViewById(R.id.slider0), -23);

        controller.recreate();
        idle();
        activity = controller.get();
        assertEquals("unsaved", text(R.id.tv_settings));
        assertTrue(saveEnabled());
    }

    private void clickPreference(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The value the slider commits after a drag from zero through the given offsets. */
    private static int dragFromZero(VSlider slider, int... dys) {
        slider.setValue(0);
        drag(slider, dys);
        return slider.getValue();
    }

    @Test
    public void optionsTakeEffectOnTheMainScreenAtOnce() throws Exception {
        startAccepted();
        menu(4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
        idle();
        ListView list = options.getListView();
        assertEquals(4, list.getAdapter().getCount());
        VSlider slider = activity.findViewById(R.id.slider0);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        clickPreference(list, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.marker0).getVisibility());
        clickPreference(list, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.marker0).getVisibility());

        // A drag that ends near zero snaps to zero's pixel, and vibrates once the option is on.
        assertEquals(dragFromZero(slider, 0), dragFromZero(slider, -40, -3));
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        clickPreference(list, 2);
        dragFromZero(slider, -40, -3);
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
        clickPreference(list, 1);
        assertNotEquals(dragFromZero(slider, 0), dragFromZero(slider, -40, -3));

        menu(2);
        clickPreference(list, 3);
        View firstDevicePreset = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.items)).getChildAt(0);
        click(firstDevicePreset);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        options.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(options.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(options).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void aboutShowsNameVersionRevisionBuildAndCopyright() throws Exception {
        startAccepted();
        menu(7);

        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(about instanceof AboutDialogFragment);
        View v = about.getView();
        assertEquals("Equalizer", ((TextView) v.findViewById(R.id.title)).getText().toString());
        assertEquals("Version : 1.0", ((TextView) v.findViewById(R.id.version)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.revision)).getText().toString().matches("Revision: \\S+"));
        assertTrue(((TextView) v.findViewById(R.id.build_time)).getText().toString().matches("Build   : \\S+"));
        assertEquals(activity.getString(R.string.copyright), ((TextView) v.findViewById(R.id.copyright)).getText().toString());
    }

    @Test
    public void marketMenuOpensTheMarketLinkOrToastsWhyNot() throws Exception {
        startAccepted();
        menu(5);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MarketLinks.afxMarketUri, market.getData());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(5);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
