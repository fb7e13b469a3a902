/*
 * Drives the equalizer app end to end under Robolectric. Before each test, AppHost resets the
 * process's static state and creates the manifest's services; the test keeps both the
 * AudioFXService object and its AIDL interface. Tests start the main screen through MainScreen and
 * act on it with clicks, taps, drags, menu items and keys. They then check the result both on
 * screen and in the service, whose band gains are in hundredths of a dB (350 shows as +3.5dB). A
 * shadow subclass makes one audio session fail to get an equalizer, so the error path can be
 * tested.
 */
package de.zalbevio.aneq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import de.ebbert.audioeq.free.R;
import de.zalbevio.audiocore.AboutDialogFragment;
import de.zalbevio.audiocore.AudioFXService;
import de.zalbevio.audiocore.IAudioFxService;
import de.zalbevio.audiocore.view.VSlider;
import de.zalbevio.audiocore.view.VSliderMarkerView;
import de.zalbevio.device.ShadowEqualizerDevice;
import de.zalbevio.ui.LicenseAndPrivacyPolicyDialogFragment;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioEqActivityTest {

    /**
     * The service instance AppHost created; tests read its private fields through reflection.
     */
    private AudioFXService service;
    /**
     * The service's binder interface, the same one the screen uses. Tests set and read band gains
     * and the enabled state through it, even before any screen starts.
     */
    private IAudioFxService equalizer;
    /**
     * Set by each test that starts a screen; JUnit makes a new test object per test, so no screen
     * carries over.
     */
    private MainScreen screen;

    @Before
    public void startProcess() throws Exception {
        // Must run before anything else in a test, because Robolectric keeps the app's static
        // singletons from the previous test.
        service = (AudioFXService) AppHost.startProcess().get(AudioFXService.class);
        // asInterface on a binder from the same process returns the local stub, so these calls
        // reach the service directly on the test thread.
        equalizer = IAudioFxService.Stub.asInterface(service.onBind(null));
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private Equalizer deviceEqualizer() {
        // The service's android.media.audiofx.Equalizer. Its shadow, ShadowEqualizerDevice,
        // reports the audio session it was made for.
        return ReflectionHelpers.getField(service, "equalizer");
    }

    @Test
    public void launcherStartsMainScreenWithLicenceDialogOfTwoPages() throws Exception {
        // A null intent means the manifest's launch intent; in a fresh process the licence has not
        // been accepted yet, so its dialog shows first.
        screen = MainScreen.start(null);

        DialogFragment dialog = screen.dialog();
        assertTrue(dialog instanceof LicenseAndPrivacyPolicyDialogFragment);
        assertTrue(dialog.getDialog().isShowing());
        ViewPager pages = (ViewPager) screen.dialogView(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("License agreement", pages.getAdapter().getPageTitle(0));
        assertEquals("Privacy policy", pages.getAdapter().getPageTitle(1));
    }

    @Test
    public void acceptedLicenceIsStoredAndNotAskedAgain() throws Exception {
        screen = MainScreen.start(null);
        MainScreen.click(screen.dialogView(R.id.bt_yes));

        // The choice is kept in the default shared preferences under lic_accepted, so the
        // recreated activity has no fragment tagged dialog.
        assertTrue(prefs().getBoolean("lic_accepted", false));
        assertFalse(screen.activity.isFinishing());
        screen.recreate();
        assertNull(screen.dialog());
    }

    @Test
    public void declinedLicenceClosesTheApp() throws Exception {
        screen = MainScreen.start(null);
        MainScreen.click(screen.dialogView(R.id.bt_no));

        // Declining stores nothing and finishes the activity.
        assertFalse(prefs().getBoolean("lic_accepted", false));
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void introHintsAdvanceByTapAndHelpShowsTheFeatureHints() throws Exception {
        screen = MainScreen.start(null);
        MainScreen.click(screen.dialogView(R.id.bt_yes));

        // start, five feature hints, end
        for (int i = 0; i < 6; i++) {
            // Each of these six taps must leave a next hint showing; the message names the hint
            // expected, 2 through 7.
            MainScreen.tap(screen.hintOverlay());
            assertNotNull("hint " + (i + 2) + " shows", screen.hintOverlay());
        }
        // The tap on the seventh hint ends the series.
        MainScreen.tap(screen.hintOverlay());
        assertNull(screen.hintOverlay());

        // Menu item 6 shows five hints: four taps leave one showing and the fifth clears it.
        screen.menu(6);
        for (int i = 0; i < 4; i++) {
            MainScreen.tap(screen.hintOverlay());
        }
        assertNotNull(screen.hintOverlay());
        MainScreen.tap(screen.hintOverlay());
        assertNull(screen.hintOverlay());
    }

    @Test
    public void boundScreenShowsBandFrequenciesAndLevels() throws Exception {
        // The gains are set before the screen exists, so the screen must read them from the
        // service: -1200 shows as -12.0dB and 350 as +3.5dB.
        equalizer.setBandGain(1, -1200);
        equalizer.setBandGain(3, 350);
        screen = MainScreen.startAccepted();

        // Frequencies of 1000 Hz and up are labelled in thousands with a k.
        String[] labels = {"60", "230", "910", "3.6k", "14k"};
        String[] values = {"+0.0dB", "-12.0dB", "+0.0dB", "+3.5dB", "+0.0dB"};
        for (int band = 0; band < 5; band++) {
            assertEquals(labels[band], screen.text(labelId(band)));
            assertEquals(values[band], screen.text(valueId(band)));
            assertEquals(equalizer.getBandGain(band), ((VSlider) screen.view(sliderId(band))).getValue());
        }
    }

    /**
     * These three map a band index from 0 to 4 to its view id; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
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
        screen = MainScreen.startAccepted();
        NotificationManager notifications =
                (NotificationManager) screen.activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // The first click enables the effect and posts one notification; the second disables it
        // and clears the notification.
        MainScreen.click(screen.view(R.id.cb_eq));
        assertTrue(equalizer.isEnabled());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        MainScreen.click(screen.view(R.id.cb_eq));
        assertFalse(equalizer.isEnabled());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void checkboxTurnsEqualizerOffAfterTheScreenIsRecreated() throws Exception {
        screen = MainScreen.startAccepted();
        MainScreen.click(screen.view(R.id.cb_eq));

        // The recreated screen must show the box checked from the service's state, and its new box
        // must still turn the effect off.
        screen.recreate();
        CheckBox box = screen.view(R.id.cb_eq);
        assertTrue(box.isChecked());
        MainScreen.click(box);
        assertFalse(equalizer.isEnabled());
    }

    @Test
    public void movedSliderSetsBandLevelAndMarksUnsaved() throws Exception {
        screen = MainScreen.startAccepted();
        assertFalse(screen.saveEnabled());

        VSlider slider = screen.view(R.id.slider2);
        // Drags 23 px up from the touch point at y 100. The level must land above +3 dB and below
        // +4 dB, and that same level must reach the service, the value label and the save state.
        MainScreen.drag(slider, -23);

        int level = slider.getValue();
        assertTrue(level > 300 && level < 400);
        assertEquals(level, equalizer.getBandGain(2));
        // Locale.ROOT keeps the decimal separator a dot whatever the JVM's locale is.
        assertEquals(String.format(Locale.ROOT, "%+.1fdB", level / 100.0), screen.text(R.id.value2));
        // A change not yet saved shows as unsaved and enables the save item.
        assertEquals("unsaved", screen.text(R.id.tv_settings));
        assertTrue(screen.saveEnabled());
    }

    @Test
    public void serviceClampsLevelsToTheDeviceRange() throws Exception {
        // Gains are clamped to the device range of -1500 to 1500 by setBandGain and setBandLevels
        // alike.
        equalizer.setBandGain(0, 2000);
        equalizer.setBandGain(1, -2000);
        assertEquals(1500, equalizer.getBandGain(0));
        assertEquals(-1500, equalizer.getBandGain(1));

        // setBandLevels sets bands from index 0 in array order; 1501 on band 1 is cut to 1500.
        equalizer.setBandLevels(new int[] {1499, 1501});
        assertEquals(1499, equalizer.getBandGain(0));
        assertEquals(1500, equalizer.getBandGain(1));
    }

    @Test
    public void backClosesHintsThenPanelThenStopsServiceAndRecordsTheStart() throws Exception {
        screen = MainScreen.start(null);
        MainScreen.click(screen.dialogView(R.id.bt_yes));

        // Right after accepting, the intro hints are showing, so the first back only closes them.
        screen.back();
        assertNull(screen.hintOverlay());
        assertFalse(screen.activity.isFinishing());

        // Menu item 2 opens a panel, and the second back closes it, again without finishing.
        screen.menu(2);
        screen.back();
        assertFalse(screen.activity.isFinishing());

        // The third back finishes the activity and stops AudioFXService.
        screen.back();
        assertTrue(screen.activity.isFinishing());
        assertEquals(AudioFXService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The start is read back only after the pause: the count is 1 for this first start, and
        // the first-start time is a positive clock value.
        screen.controller.pause();
        assertEquals(1, prefs().getInt("pref.start_count", 0));
        assertTrue(prefs().getLong("pref.first_start_ts", 0) > 0);
    }

    @Test
    public void audioSessionFromPlayerBindsAndNewSessionMovesTheEqualizer() throws Exception {
        // An effect control panel intent such as a music player sends, carrying its audio session
        // 42.
        Intent player = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 42);
        screen = MainScreen.start(player);
        MainScreen.click(screen.dialogView(R.id.bt_yes));
        // Once the licence is accepted, the device equalizer must be made for the player's session
        // 42.
        assertEquals(42, ((ShadowEqualizerDevice) Shadow.extract(deviceEqualizer())).getAudioSession());

        MainScreen.click(screen.view(R.id.cb_eq));
        MainScreen.drag((VSlider) screen.view(R.id.slider0), -23);
        // Kept so the session change below can be shown to keep the band level.
        int level = equalizer.getBandGain(0);

        // Android pauses an activity before it delivers a new intent and resumes it after.
        screen.controller.pause().newIntent(new Intent(player).putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 77)).resume();
        // Runs the work posted by the new intent. The equalizer must then sit on session 77 with
        // the same band 0 level, and still be enabled.
        MainScreen.idle();
        assertEquals(77, ((ShadowEqualizerDevice) Shadow.extract(deviceEqualizer())).getAudioSession());
        assertEquals(level, equalizer.getBandGain(0));
        assertTrue(equalizer.isEnabled());
    }

    /** A device that has no equalizer for audio session 77. */
    @Implements(Equalizer.class)
    public static class NoEqualizerForSession77 extends ShadowEqualizerDevice {
        /**
         * Runs in place of Equalizer's constructor. Session 77 throws, with the message the error
         * dialog must show; any other session goes on to ShadowEqualizerDevice.
         */
        @Implementation
        @Override
        protected void __constructor__(int priority, int audioSession) {
            if (audioSession == 77) {
                throw new UnsupportedOperationException("Effect library not loaded");
            }
            super.__constructor__(priority, audioSession);
        }
    }

    @Test
    @Config(shadows = NoEqualizerForSession77.class)
    public void sessionWithoutEqualizerShowsTheErrorAndTheScreenStaysUsable() throws Exception {
        Intent player = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 42);
        screen = MainScreen.start(player);
        MainScreen.click(screen.dialogView(R.id.bt_yes));
        MainScreen.click(screen.view(R.id.cb_eq));

        screen.controller.pause().newIntent(new Intent(player).putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 77)).resume();
        MainScreen.idle();
        // After the failed switch to session 77, the service reports status 2 and the screen shows
        // the exception's message in an AlertDialog.
        assertEquals(2, equalizer.getStatus());
        assertEquals("Effect library not loaded",
                shadowOf((AlertDialog) screen.dialog().getDialog()).getMessage().toString());
        screen.dialog().dismiss();

        // With no equalizer, the box can't enable the effect: both clicks leave it off. Drags,
        // menu item 2 and the unsaved mark must still work.
        MainScreen.click(screen.view(R.id.cb_eq));
        assertFalse(equalizer.isEnabled());
        MainScreen.click(screen.view(R.id.cb_eq));
        assertFalse(equalizer.isEnabled());
        MainScreen.drag((VSlider) screen.view(R.id.slider0), -23);
        screen.menu(2);
        assertEquals("unsaved", screen.text(R.id.tv_settings));
    }

    private static Bitmap drawn(View view, int width, int height) {
        // A view made in code has no size until it is laid out, so this lays it out at the given
        // size and then draws it into a new ARGB_8888 bitmap.
        view.layout(0, 0, width, height);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    /**
     * NATIVE graphics mode draws real pixels, so two bitmaps can differ at all.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sliderMadeInCodeDrawsAndMarkersTakeTheirTextSize() {
        Application app = RuntimeEnvironment.getApplication();
        // Built without XML attributes, the slider must still draw and get the range -1500 to
        // 1500.
        VSlider slider = new VSlider(app, false);
        drawn(slider, 40, 300);
        assertEquals(-1500, slider.getMinValue());
        assertEquals(1500, slider.getMaxValue());

        VSliderMarkerView plain = new VSliderMarkerView(app, Robolectric.buildAttributeSet().build());
        // 30px in textSize must change the drawn pixels compared with the default text size.
        VSliderMarkerView large = new VSliderMarkerView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.textSize, "30px").build());
        plain.setSlider(slider);
        large.setSlider(slider);
        assertFalse(drawn(plain, 40, 300).sameAs(drawn(large, 40, 300)));
    }

    @Test
    public void rotationKeepsTheUnsavedState() throws Exception {
        screen = MainScreen.startAccepted();
        // The drag marks the settings unsaved, and that state must survive the recreate a rotation
        // causes.
        MainScreen.drag((VSlider) screen.view(R.id.slider0), -23);

        screen.recreate();
        assertEquals("unsaved", screen.text(R.id.tv_settings));
        assertTrue(screen.saveEnabled());
    }

    private void clickPreference(ListView list, int position) {
        // Builds the row view from the adapter and clicks it as the list would, with the position
        // also as the id; idling lets the preference change reach the main screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        MainScreen.idle();
    }

    /** The value the slider commits after a drag from zero through the given offsets. */
    private static int dragFromZero(VSlider slider, int... dys) {
        // Starting from 0 each time makes the results of separate calls comparable.
        slider.setValue(0);
        MainScreen.drag(slider, dys);
        return slider.getValue();
    }

    @Test
    public void optionsTakeEffectOnTheMainScreenAtOnce() throws Exception {
        screen = MainScreen.startAccepted();
        screen.menu(4);
        // Menu item 4 only records the intent for OptionsActivity, since Robolectric doesn't start
        // activities, so the test builds it from that intent.
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
        MainScreen.idle();
        ListView list = options.getListView();
        assertEquals(4, list.getAdapter().getCount());
        VSlider slider = screen.view(R.id.slider0);
        Vibrator vibrator = (Vibrator) screen.activity.getSystemService(Context.VIBRATOR_SERVICE);

        // The first preference toggles marker0: one click hides it and the next shows it again.
        clickPreference(list, 0);
        assertEquals(View.GONE, screen.view(R.id.marker0).getVisibility());
        clickPreference(list, 0);
        assertEquals(View.VISIBLE, screen.view(R.id.marker0).getVisibility());

        // A drag that ends near zero snaps to zero's pixel, and vibrates once the option is on.
        assertEquals(dragFromZero(slider, 0), dragFromZero(slider, -40, -3));
        // Nothing has vibrated before the third preference is clicked; after it, the snapped drag
        // vibrates for 10 ms.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        clickPreference(list, 2);
        dragFromZero(slider, -40, -3);
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
        // After the second preference, a drag ending at -3 px no longer lands where a motionless
        // drag does, so snapping stops applying.
        clickPreference(list, 1);
        assertNotEquals(dragFromZero(slider, 0), dragFromZero(slider, -40, -3));

        // With the panel of menu item 2 open, the fourth preference opens a popup; picking its
        // first item must close it.
        screen.menu(2);
        clickPreference(list, 3);
        View firstDevicePreset = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.items)).getChildAt(0);
        MainScreen.click(firstDevicePreset);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Back must finish the options screen with the fade_in transition and raise
        // AdHelper.shownCount from 0, where AppHost set it, to 1.
        options.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(options.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(options).getPendingTransitionEnterAnimationResourceId());
        assertEquals(1, (int) ReflectionHelpers.getStaticField(AdHelper.class, "shownCount"));
    }

    @Test
    public void aboutShowsNameVersionRevisionBuildAndCopyright() throws Exception {
        screen = MainScreen.startAccepted();
        // Menu item 7 opens the about dialog fragment.
        screen.menu(7);

        DialogFragment about = (DialogFragment) screen.dialog();
        assertTrue(about instanceof AboutDialogFragment);
        View v = about.getView();
        assertEquals("Equalizer", ((TextView) v.findViewById(R.id.title)).getText().toString());
        assertEquals("Version : 1.0", ((TextView) v.findViewById(R.id.version)).getText().toString());
        // Revision and build time are checked only by form: the label, then one token without
        // spaces.
        assertTrue(((TextView) v.findViewById(R.id.revision)).getText().toString().matches("Revision: \\S+"));
        assertTrue(((TextView) v.findViewById(R.id.build_time)).getText().toString().matches("Build   : \\S+"));
        assertEquals(screen.activity.getString(R.string.copyright), ((TextView) v.findViewById(R.id.copyright)).getText().toString());
    }

    @Test
    public void marketMenuOpensTheMarketLinkOrToastsWhyNot() throws Exception {
        screen = MainScreen.startAccepted();
        screen.menu(5);
        Intent market = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Menu item 5 views the market link.
        assertEquals(MarketLinks.afxMarketUri, market.getData());

        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // second click must end in a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.menu(5);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
