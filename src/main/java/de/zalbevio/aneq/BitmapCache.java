/*
 * Renders equalizer preset thumbnails off the main thread and keeps them in a map shared by every
 * instance. getBitmap returns a stored bitmap at once. Otherwise it returns null and starts a
 * BitmapLoadTask, which renders through one shared PresetGraphRenderer and then, in onPostExecute,
 * stores the result and notifies the listener. A per-instance pending list stops the same preset
 * being queued twice while a render is running. The Companion supplies the cache through
 * ArgSingleton and can recycle and drop all stored bitmaps.
 */
package de.zalbevio.aneq;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import de.ebbert.audioeq.free.R;
import de.zalbevio.ui.ArgSingleton;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BitmapCache {

    /**
     * Static, so the Companion's clear() can reach it; lookups match keys through EqPresetInfo's
     * equals and hashCode.
     */
    private final static HashMap<EqPresetInfo, Bitmap> bitmaps = new HashMap<EqPresetInfo, Bitmap>();
    private final PresetGraphRenderer renderer;
    private final ArrayList<EqPresetInfo> pending = new ArrayList<EqPresetInfo>();

    private BitmapCache(Context ctx) {
        ctx = ctx.getApplicationContext();

        final Resources r = ctx.getResources();

        final int dp1 = r.getDimensionPixelSize(R.dimen.dp1);
        final int dp10 = r.getDimensionPixelSize(R.dimen.dip10);

        // Stroke width 10dp, no background, a border width of 0 and a grid stroke of 0, so
        // hasBorder and hasGrid stay false and the 4 grid lines are never drawn.
        PresetGraphRenderer.RendererConfig rc = new PresetGraphRenderer.RendererConfig(dp10, false, 0f, false, 0, 4);
        rc.setGradient(true);
        rc.setVerticalPadding(dp1*2);
        rc.setHorizontalPadding(rc.getVerticalPadding());

        // Thumbnails are 72dp by 48dp with 2dp of padding on every side.
        renderer = new PresetGraphRenderer(ctx, r.getDimensionPixelOffset(R.dimen.dp72), r.getDimensionPixelOffset(R.dimen.dp48), rc);
    }

    public BitmapCache(Context ctx, DefaultConstructorMarker marker) {
        this(ctx);
    }

    public final Bitmap getBitmap(EqPresetInfo eqInfo, OnBitmapLoadedListener callback) {

        if(bitmaps.containsKey(eqInfo)) {
            return bitmaps.get(eqInfo);
        }

        // While a render is pending, further calls start nothing and their listeners are not kept,
        // so only the first caller's listener hears about the result.
        if(!pending.contains(eqInfo)) {
            pending.add(eqInfo);
            new BitmapLoadTask(eqInfo, callback).execute();
        }

        return null;
    }

    public final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        private final EqPresetInfo preset;
        private final OnBitmapLoadedListener callback;

        public BitmapLoadTask(EqPresetInfo eqInfo, OnBitmapLoadedListener callback) {
            preset = eqInfo;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return renderer.render(preset);
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {

            try {
                if(isCancelled()) bmp = null;

                // A null result is neither cached nor reported, so the next getBitmap call for
                // this preset tries again.
                if(bmp != null) {
                    bitmaps.put(preset, bmp);
                    if (callback != null) {
                        callback.onBitmapLoaded(preset, bmp);
                    }
                }
            } finally {
                // Removed in finally so the preset can be requested again even if the listener
                // throws.
                pending.remove(preset);
            }
        }
    }


    public static interface OnBitmapLoadedListener {
        void onBitmapLoaded(EqPresetInfo eqInfo, Bitmap bmp);
    }


    public static final Companion companion = new Companion();

    public static final class Companion extends ArgSingleton<BitmapCache, Context> {

        private Companion() {
            super(BitmapCacheCreator.INSTANCE);
        }

        /**
         * Clear the bitmap cache
         */
        public synchronized void clear() {
            // Recycled bitmaps can no longer be drawn, so bitmaps handed out before this call must
            // not be used afterwards.
            if(!bitmaps.isEmpty()) {
                for(Bitmap bmp : bitmaps.values()) {
                    bmp.recycle();
                }
                bitmaps.clear();
                System.gc();
            }
        }
    }
}
