/*
 * Robolectric tests for the app's secondary screens: the preset thumbnail and its PNG export, the
 * log list and its delete action, the privacy policy page, and the promo image shown when the
 * banner fails. Before each test the process is set up and AsyncTask work is made to run inline,
 * so screens are filled by the time they start. Tests that must see a screen before its background
 * work ends swap that executor for a list that only collects the tasks.
 */
package de.zalbevio.aneq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import de.ebbert.audioeq.free.R;
import de.zalbevio.LogFile;
import de.zalbevio.LogListFragmentActivity;
import de.zalbevio.audiocore.view.VSlider;
import de.zalbevio.ui.PrivacyPolicyFragmentActivity;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startProcess() throws Exception {
        AppHost.startProcess();
        // Makes each AsyncTask's background step run at once on the calling thread; its result is
        // still posted to the main looper, which is why start() idles afterwards.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts an activity as Android does for an explicit intent to a class the manifest declares. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() carries the activity through create, start, resume and first layout; the idle
        // after it lets results posted in that pass reach the views before the caller checks them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        MainScreen.idle();
        return activity;
    }

    @Test
    public void thumbnailMenuItemShowsTheSlidersGraphAndSavesItAsPng() throws Exception {
        MainScreen screen = MainScreen.startAccepted();
        MainScreen.drag((VSlider) screen.view(R.id.slider1), -23);
        int level = ((VSlider) screen.view(R.id.slider1)).getValue();

        Toolbar toolbar = screen.view(R.id.toolbar);
        assertEquals("Thumbnail", toolbar.getMenu().findItem(8).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(8, 0);
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        EqPresetInfo preset = intent.getParcelableExtra("eqinfo");
        assertEquals("unsaved", preset.getName());
        // Only band 1 was dragged, so band 0 keeps its zero level.
        assertEquals(level, preset.getBandLevel(1));
        assertEquals(0, preset.getBandLevel(0));
        ThumbnailActivity activity = start(ThumbnailActivity.class, intent);

        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) layout.getChildAt(0);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(192, shown.getWidth());
        assertEquals(192, shown.getHeight());

        shadowOf(activity).clickMenuItem(1);
        // The file is eqthumb_ plus the preset name, at the top of external storage, and the toast
        // shows its absolute path.
        File png = new File(Environment.getExternalStorageDirectory(), "eqthumb_unsaved.png");
        assertEquals(png.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(192, saved.getWidth());
        // One pixel near the bottom centre must match exactly. PNG is lossless, so this shows the
        // file holds the drawn graph and not just an image of the right size.
        assertEquals(shown.getPixel(96, 180), saved.getPixel(96, 180));
    }

    @Test
    public void thumbnailScreenSavesNothingWithoutAPresetOrBeforeItsGraphIsDrawn() {
        ThumbnailActivity activity = start(ThumbnailActivity.class, new Intent(app, ThumbnailActivity.class));

        shadowOf(activity).clickMenuItem(1);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "eqthumb_null.png").exists());

        List<Runnable> renders = new ArrayList<>();
        // From here AsyncTasks are only collected, so the second screen's render never runs and
        // the save is tried before any graph exists.
        ShadowPausedAsyncTask.overrideExecutor(renders::add);
        EqPresetInfo preset = new EqPresetInfo("Early");
        preset.setBandLevel(0, 300);
        activity = start(ThumbnailActivity.class, new Intent(app, ThumbnailActivity.class).putExtra("eqinfo", preset));
        shadowOf(activity).clickMenuItem(1);
        // One task is queued after start and the save click, and while it stays unrun there must
        // be no toast and no file.
        assertEquals(1, renders.size());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "eqthumb_Early.png").exists());
    }

    @Test
    public void logScreenListsEntriesOfThreeFieldsAndDeletesTheLog() throws Exception {
        File log = LogFile.instance.getFile();
        try (FileWriter out = new FileWriter(log)) {
            out.write("2026-12-01 10:00\tERROR\tno equalizer\n");
            out.write("too short\tline\n");
            out.write("2026-12-02 11:00\tINFO\tstarted\textra\n");
        }
        LogListFragmentActivity activity = start(LogListFragmentActivity.class,
                new Intent(app, LogListFragmentActivity.class));

        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        // A null convert view makes the adapter build a fresh row for position 1, the second kept
        // line.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2026-12-02 11:00", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("INFO", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("started", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());

        // Menu item 0 removes the log file itself, not only the shown rows.
        shadowOf(activity).clickMenuItem(0);
        assertFalse(log.exists());
        assertEquals("Log file deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logScreenShowsTheEmptyViewWithoutALog() {
        LogListFragmentActivity activity = start(LogListFragmentActivity.class,
                new Intent(app, LogListFragmentActivity.class));

        assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void logScreenClosedBeforeTheLogIsReadDropsTheEntries() {
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<LogListFragmentActivity> screen = Robolectric.buildActivity(
                LogListFragmentActivity.class, new Intent(app, LogListFragmentActivity.class)).setup();
        screen.pause().stop().destroy();

        // setup() queued exactly one load, and pause, stop and destroy did not run it.
        assertEquals(1, loads.size());
        loads.get(0).run();
        MainScreen.idle();
    }

    @Test
    public void privacyPolicyScreenShowsTheAssetPage() throws Exception {
        PrivacyPolicyFragmentActivity activity = start(PrivacyPolicyFragmentActivity.class,
                new Intent(app, PrivacyPolicyFragmentActivity.class));

        WebView web = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("privacy_policy.html")) {
            // A positive first byte shows the asset is present and not empty.
            assertTrue(page.read() > 0);
        }
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedBannerFallsBackToThePromoImageThatOpensTheMarket() throws Exception {
        MainScreen screen = MainScreen.startAccepted();

        LinearLayout root = screen.view(R.id.root);
        // The promo is expected as the root layout's last child, and no AdView may remain among
        // the children.
        View promo = root.getChildAt(root.getChildCount() - 1);
        assertTrue(promo instanceof ImageView);
        assertEquals(R.drawable.aneq_gopro, shadowOf(((ImageView) promo).getDrawable()).getCreatedFromResId());
        for (int i = 0; i < root.getChildCount(); i++) {
            assertFalse(root.getChildAt(i) instanceof AdView);
        }

        MainScreen.click(promo);
        Intent market = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MarketLinks.afxMarketUri, market.getData());

        // From here Robolectric refuses intents that no installed activity resolves, as on a
        // device without a market app. The second click must start nothing and must not crash.
        shadowOf(app).checkActivities(true);
        MainScreen.click(promo);
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }
}
