/*
 * Shows a rendered graph of the equalizer preset passed in the intent under "eqinfo", centred on
 * screen, with a Save menu item that writes it as a PNG to external storage. onCreate builds the
 * layout and a square renderer, then starts ThumbnailTask. The task renders on a worker thread
 * and, back on the main thread, stores the bitmap in thumbnail and shows it. With no preset extra,
 * no renderer or task is created and the screen stays empty.
 */
package de.zalbevio.aneq;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.ebbert.audioeq.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ThumbnailActivity extends Activity {
  public static final ThumbnailCompanion companion = new ThumbnailCompanion(null);
  private ImageView imgView;
  private EqPresetInfo presetInfo;
  private PresetGraphRenderer renderer;
  private Bitmap thumbnail;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RelativeLayout layout = new RelativeLayout(this);
    this.imgView = new ImageView(this);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    layout.addView(this.imgView, params);
    setContentView(layout);
    this.presetInfo = getIntent().getParcelableExtra("eqinfo");
    Resources res = getResources();
    if (this.presetInfo != null) {
      PresetGraphRenderer.RendererConfig rendererConfig = new PresetGraphRenderer.RendererConfig(3, false, 0.0f, false, 1, 3);
      rendererConfig.setVerticalPadding(2);
      // Horizontal padding first copies the vertical value of 2 and is then overwritten from the
      // dip32 resource, so only vertical padding ends up as 2.
      rendererConfig.setHorizontalPadding(rendererConfig.getVerticalPadding());
      rendererConfig.setGradient(true);
      rendererConfig.setHorizontalPadding(res.getDimensionPixelSize(R.dimen.dip32));
      rendererConfig.setGridStrokeWidth(res.getDimensionPixelOffset(R.dimen.dp4));
      // The same dimension is used for width and height, so the thumbnail is square.
      int size = res.getDimensionPixelSize(R.dimen.dip192);
      this.renderer = new PresetGraphRenderer(this, size, size, rendererConfig);
      new ThumbnailTask(this.presetInfo).execute(new String[0]);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(0, 1, 0, "Save");
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == 1) {
      // Nothing is saved until the background render has delivered the bitmap.
      if (this.presetInfo != null && this.thumbnail != null) {
        try {
          File exportRoot = Environment.getExternalStorageDirectory();
          // The name comes only from getName, so saving the same preset again replaces the
          // earlier file.
          File targetFile = new File(exportRoot, "eqthumb_" + this.presetInfo.getName() + ".png");
          OutputStream fos = new FileOutputStream(targetFile);
          // PNG is lossless, so Android ignores the quality argument of 90 for this format.
          this.thumbnail.compress(Bitmap.CompressFormat.PNG, 90, fos);
          fos.close();
          Toast.makeText(this, targetFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
          // A file that cannot be opened or written is reported through MarketLinks, and no toast
          // is shown.
          MarketLinks.reportError(e);
        }
      }
      return true;
    }
    return false;
  }

  public static final class ThumbnailCompanion {
    private ThumbnailCompanion() {
    }

    public ThumbnailCompanion(DefaultConstructorMarker marker) {
      this();
    }
  }

  private final class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
    private final EqPresetInfo info;

    public ThumbnailTask(EqPresetInfo eqInfo) {
      this.info = eqInfo;
    }

    /**
     * Runs on the worker thread and returns null when no renderer was created.
     */
    protected Bitmap renderThumb(String... params) {
      if (ThumbnailActivity.this.renderer != null) {
        return ThumbnailActivity.this.renderer.render(this.info);
      }
      return null;
    }

    /**
     * Runs on the main thread through onPostExecute. A null result clears the image and leaves
     * thumbnail null, so Save does nothing.
     */
    protected void showThumbnail(Bitmap thumb) {
      ThumbnailActivity.this.thumbnail = thumb;
      ThumbnailActivity.this.imgView.setImageBitmap(thumb);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
      return renderThumb(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      showThumbnail(result);
    }
  }
}
