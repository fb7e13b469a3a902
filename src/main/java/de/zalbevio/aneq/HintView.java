/*
 * Draws a full-screen overlay that steps the user through an array of hints, one hint per finger
 * lift. onDraw fills the view with the configured background colour and draws the hint at
 * currentIndex. A hint without an anchor view is drawn as a centred text box. A hint with an
 * anchor gets the anchor outlined and a filled pointer shape drawn toward it. onSizeChanged has to
 * run before anchored hints are drawn, because it records the view centre and the overlay's own
 * screen offset, which turn anchor positions into view coordinates. onTouchEvent advances
 * currentIndex, fires the hint callbacks, and tells the OnDismissListener once the last hint is
 * passed.
 */
package de.zalbevio.aneq;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import de.ebbert.audioeq.free.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HintView extends View {
  private final OnDismissListener callback;
  /**
   * Half the view width, set in onSizeChanged; text boxes are centred on it, and it decides
   * whether an anchor counts as left or right.
   */
  private float centerX;
  private float centerY;
  /**
   * Hint whose onHide runs on the next advance or on dismiss; the constructor never sets it, so it
   * stays null until the first advance.
   */
  private Hint currentHint;
  /**
   * Index into hints that onDraw paints; it only grows, in onTouchEvent, and stops at the last
   * index.
   */
  private int currentIndex;
  private final HintConfig config;
  private final Hint[] hints;
  private final Paint paint;
  /**
   * Scratch buffer reused by anchorFor, so each draw does not allocate a new array.
   */
  private final int[] screenLocation;
  private final TextPaint textPaint;
  private int viewHeight;
  private int viewWidth;
  /**
   * This overlay's own screen position, captured in onSizeChanged and subtracted from anchor
   * screen positions.
   */
  private final int[] windowOffset;
  /**
   * Pixel sizes read from resources in the constructor: the cap on text width, the gap between
   * text and its background edge, and the pointer offset.
   */
  private final int maxTextWidth;
  private final int padding;
  private final int arrowSize;

  public interface HintListener {
    void onBeforeShow();

    void onAfterShow();

    void onHide();
  }

  public interface OnDismissListener {
    void onDismiss();
  }

  /**
   * Colours, text size and an optional extra message for the overlay; when extraMessage is null,
   * textFor adds nothing.
   */
  public static class HintConfig {
    private final int backgroundColor;
    private final boolean dismissible;
    private final String extraMessage;
    private final int lineColor;
    private final float textSize;
    private final int textColor;

    public HintConfig(String extraMessage, int backgroundColor, int lineColor, int textColor, float textSize, boolean dismissible) {
      this.extraMessage = extraMessage;
      this.backgroundColor = backgroundColor;
      this.lineColor = lineColor;
      this.textColor = textColor;
      this.textSize = textSize;
      this.dismissible = dismissible;
    }

    public final String getExtraMessage() {
      return this.extraMessage;
    }

    public final int getBackgroundColor() {
      return this.backgroundColor;
    }

    public final int getLineColor() {
      return this.lineColor;
    }

    public final int getTextColor() {
      return this.textColor;
    }

    public final float getTextSize() {
      return this.textSize;
    }
  }

  /**
   * One step of the walkthrough: the text, an optional view to point at (null gives a centred box)
   * and optional show and hide listeners.
   */
  public static final class Hint {
    private final View anchor;
    private final HintListener callback;
    private final String message;

    public Hint(String msg, View anchor, HintListener callback) {
      this.message = msg;
      this.anchor = anchor;
      this.callback = callback;
    }

    // Bit 2 of mask: anchor defaults to null, bit 4: callback defaults to null.
    public Hint(String msg, View anchor, HintListener callback, int mask, DefaultConstructorMarker marker) {
      this(msg, (mask & 2) != 0 ? null : anchor, (mask & 4) != 0 ? null : callback);
    }

    public final String getMessage() {
      return this.message;
    }

    public final View getAnchor() {
      return this.anchor;
    }

    public final HintListener getCallback() {
      return this.callback;
    }
  }

  /**
   * Snapshot of an anchor view's rectangle in overlay coordinates, plus which side of the overlay
   * centre its own centre lies on.
   */
  private static final class Anchor {
    public static final AnchorCompanion Companion = new AnchorCompanion(null);
    private final float centerX;
    private final float centerY;
    private final int height;
    private final int horizontalSide;
    private final float left;
    private final int verticalSide;
    private final int width;
    private final float top;

    public Anchor(float left, float top, int width, int height, float viewCenterX, float viewCenterY) {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      this.centerX = this.left + this.width / 2.0f;
      this.centerY = this.top + this.height / 2.0f;
      // Horizontal code is 4 when the anchor centre is left of the view centre and 8 otherwise;
      // for example, a centre at x=100 in a 1080-wide view (centre 540) gives 4.
      this.horizontalSide = this.centerX < viewCenterX ? 4 : 8;
      // Vertical code is 1 when the anchor centre is above the view centre and 2 otherwise;
      // drawAnchored sends 2 to drawCallout and 1 to drawBubble.
      this.verticalSide = this.centerY < viewCenterY ? 1 : 2;
    }

    public final int getHorizontalSide() {
      return this.horizontalSide;
    }

    public final int getVerticalSide() {
      return this.verticalSide;
    }

    public final float getCenterX() {
      return this.centerX;
    }

    public final float getRight() {
      return this.left + this.width;
    }

    public final float getBottom() {
      return this.top + this.height;
    }

    public final float getLeft() {
      return this.left;
    }

    public final float getTop() {
      return this.top;
    }

    public static final class AnchorCompanion {
      private AnchorCompanion() {
      }

      public AnchorCompanion(DefaultConstructorMarker marker) {
        this();
      }
    }
  }

  /**
   * The check uses currentIndex, not the hint's own position. With three hints and an extra
   * message, indices 0 and 1 show the message, a blank line and the extra text; index 2 meets the
   * length-1 test and shows the message alone.
   */
  private final String textFor(Hint hint) {
    if (this.currentIndex >= this.hints.length - 1 || this.config.getExtraMessage() == null) {
      return hint.getMessage();
    }
    return hint.getMessage() + "\n\n" + this.config.getExtraMessage();
  }

  /**
   * An unanchored hint is drawn as a text box of getTextWidth width, centred horizontally, with
   * its top at one third of the view height.
   */
  private final void drawHint(Canvas c, Hint hint) {
    if (hint.getAnchor() != null) {
      drawAnchored(c, hint);
      return;
    }
    int w = getTextWidth();
    float left = this.centerX - w / 2.0f;
    float top = getHeight() * 0.33f;
    drawText(c, textFor(hint), left, top, w);
  }

  /**
   * Lays the text out centred within width w. It then fills a rounded rectangle, grown by padding
   * on every side, with the line paint and translates the canvas to (x, y) so the layout draws
   * from that corner. save and restore undo the translation for later drawing.
   */
  private final void drawText(Canvas c, String text, float x, float y, int w) {
    c.save();
    StaticLayout staticLayout = new StaticLayout(text, this.textPaint, w, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
    float textH = staticLayout.getHeight();
    RectF backgroundRect = new RectF(x - this.padding, y - this.padding, (x + staticLayout.getWidth()) + this.padding, (y + textH) + this.padding);
    c.drawRoundRect(backgroundRect, 5.0f, 5.0f, this.paint);
    c.translate(x, y);
    staticLayout.draw(c);
    c.restore();
  }

  /**
   * Used only for anchors whose vertical code is 1. The anchor is outlined with the paint briefly
   * switched to STROKE, and the old style is put back so the triangle and text background are
   * still filled.
   */
  private final void drawBubble(Canvas c, Hint hint, Anchor anchor) {
    float f;
    RectF anchorRect = new RectF(anchor.getLeft(), anchor.getTop() + 1.0f, anchor.getRight(), anchor.getBottom());
    Paint.Style oldStyle = this.paint.getStyle();
    this.paint.setStyle(Paint.Style.STROKE);
    c.drawRect(anchorRect, this.paint);
    this.paint.setStyle(oldStyle);
    int w = getTextWidth();
    float textX = this.centerX - w / 2.0f;
    float textY = getHeight() * 0.33f;
    // The text box shifts by arrowSize toward the anchor's side: left for code 4, right for 8, and
    // always up here, because the vertical code is 1.
    float pathX = textX;
    if (anchor.getHorizontalSide() == 4) {
      pathX -= this.arrowSize;
    } else {
      pathX += this.arrowSize;
    }
    float pathY = textY;
    if (anchor.getVerticalSide() == 1) {
      pathY -= this.arrowSize;
    } else {
      pathY += this.arrowSize;
    }
    float anchorX = anchor.getCenterX();
    // The pointer starts at the anchor edge that faces the text: the bottom edge when the anchor
    // lies above the centre.
    float anchorY = anchor.getVerticalSide() == 1 ? anchor.getBottom() : anchor.getTop();
    Path path = new Path();
    // Triangle from the anchor edge point to two points on the top edge of the text background
    // (pathY - padding). The two points are arrowSize apart, on the anchor's side of centerX. It
    // is filled before the text box is drawn over it.
    path.moveTo(anchorX, anchorY);
    path.lineTo(this.centerX, pathY - this.padding);
    if (anchor.getHorizontalSide() == 4) {
      f = this.centerX - this.arrowSize;
    } else {
      f = this.centerX + this.arrowSize;
    }
    path.lineTo(f, pathY - this.padding);
    path.close();
    c.drawPath(path, this.paint);
    drawText(c, textFor(hint), pathX, pathY, w);
  }

  /**
   * Anchor geometry is recomputed on every draw, so the anchor's current on-screen position is
   * used.
   */
  private final void drawAnchored(Canvas c, Hint hint) {
    View anchor = hint.getAnchor();
    Anchor anchorInfo = anchorFor(anchor, this.centerX, this.centerY);
    if (anchorInfo.getVerticalSide() == 2) {
      drawCallout(c, hint, anchorInfo);
    } else {
      drawBubble(c, hint, anchorInfo);
    }
  }

  /**
   * Used for anchors in the lower half. One path holds both the rounded text background and a
   * triangle that runs from the background's bottom edge down to the anchor's top edge, so both
   * are filled with one drawPath. The layout is then drawn at the shifted corner.
   */
  private final void drawCallout(Canvas c, Hint hint, Anchor anchor) {
    float f;
    RectF anchorRect = new RectF(anchor.getLeft(), anchor.getTop() + 1.0f, anchor.getRight(), anchor.getBottom());
    Paint.Style oldStyle = this.paint.getStyle();
    this.paint.setStyle(Paint.Style.STROKE);
    c.drawRect(anchorRect, this.paint);
    this.paint.setStyle(oldStyle);
    int w = getTextWidth();
    float textX = this.centerX - w / 2.0f;
    float textY = getHeight() * 0.33f;
    float pathX = textX;
    if (anchor.getHorizontalSide() == 4) {
      pathX -= this.arrowSize;
    } else {
      pathX += this.arrowSize;
    }
    float pathY = textY;
    if (anchor.getVerticalSide() == 1) {
      pathY -= this.arrowSize;
    } else {
      pathY += this.arrowSize;
    }
    Path path = new Path();
    // The layout is built here rather than in drawText because its height fixes
    // backgroundRect.bottom, where the triangle's base sits.
    StaticLayout staticLayout = new StaticLayout(textFor(hint), this.textPaint, w, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
    float textH = staticLayout.getHeight();
    RectF backgroundRect = new RectF(pathX - this.padding, pathY - this.padding, (pathX + staticLayout.getWidth()) + this.padding, (pathY + textH) + this.padding);
    path.addRoundRect(backgroundRect, 5.0f, 5.0f, Path.Direction.CW);
    float anchorX = anchor.getCenterX();
    float anchorY = anchor.getVerticalSide() == 1 ? anchor.getBottom() : anchor.getTop();
    path.moveTo(this.centerX, backgroundRect.bottom);
    path.lineTo(anchorX, anchorY);
    if (anchor.getHorizontalSide() == 4) {
      f = this.centerX - this.arrowSize;
    } else {
      f = this.centerX + this.arrowSize;
    }
    path.lineTo(f, backgroundRect.bottom);
    path.close();
    c.drawPath(path, this.paint);
    c.save();
    c.translate(pathX, pathY);
    staticLayout.draw(c);
    c.restore();
  }

  /**
   * Width is 66% of the view width, truncated to an int and capped at maxTextWidth; for example,
   * 1080 px gives 712 before the cap is applied.
   */
  private final int getTextWidth() {
    int w = (int) (getWidth() * 0.66f);
    if (w > this.maxTextWidth) {
      return this.maxTextWidth;
    }
    return w;
  }

  /**
   * Runs the current hint's onHide if both exist, then notifies the listener; currentIndex is left
   * unchanged.
   */
  public final void dismiss() {
    if (this.currentHint != null) {
      if (this.currentHint.getCallback() != null) {
        this.currentHint.getCallback().onHide();
      }
    }
    this.callback.onDismiss();
  }

  @Override
  protected void onDraw(Canvas c) {
    c.drawColor(this.config.getBackgroundColor());
    // The constructor rejects an empty array, and the index never passes the last slot, so this
    // lookup stays in range.
    drawHint(c, this.hints[this.currentIndex]);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The offset is stored here so that anchorFor can later measure anchors relative to this
    // overlay, not to the screen.
    getLocationOnScreen(this.windowOffset);
    this.viewWidth = w;
    this.viewHeight = h;
    this.centerX = w / 2.0f;
    this.centerY = h / 2.0f;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Every event other than ACTION_UP is consumed without effect, which keeps touches from
    // reaching views below.
    if (event.getAction() != MotionEvent.ACTION_UP) {
      return true;
    }
    Hint nextHint;
    // On the last hint, a lift only notifies the dismiss listener; the index stays put, so onDraw
    // still has a valid hint.
    if (this.currentIndex >= this.hints.length - 1) {
      this.callback.onDismiss();
    } else {
      if (this.currentHint != null) {
        if (this.currentHint.getCallback() != null) {
          this.currentHint.getCallback().onHide();
        }
      }
      this.currentIndex++;
      nextHint = this.currentIndex < this.hints.length ? this.hints[this.currentIndex] : null;
      if ((nextHint != null ? nextHint.getCallback() : null) != null) {
        nextHint.getCallback().onBeforeShow();
      }
      // postInvalidate only schedules a redraw, so onAfterShow runs before the new hint is
      // actually painted.
      postInvalidate();
      if ((nextHint != null ? nextHint.getCallback() : null) != null) {
        nextHint.getCallback().onAfterShow();
      }
      // Stored last, so the next advance or dismiss calls onHide on this hint.
      this.currentHint = nextHint;
    }
    return true;
  }

  /**
   * Converts the anchor's screen position into overlay coordinates. For example, an anchor at
   * (300, 500) on screen with the overlay at (0, 72) becomes (300, 428).
   */
  private final Anchor anchorFor(View view, float viewCenterX, float viewCenterY) {
    view.getLocationOnScreen(this.screenLocation);
    this.screenLocation[0] = this.screenLocation[0] - this.windowOffset[0];
    this.screenLocation[1] = this.screenLocation[1] - this.windowOffset[1];
    return new Anchor(this.screenLocation[0], this.screenLocation[1], view.getWidth(), view.getHeight(), viewCenterX, viewCenterY);
  }

  /**
   * Takes the hints as varargs and needs at least one. The single paint serves for anchor
   * outlines, pointer fills and text backgrounds in the line colour, and it carries the shadow
   * layer set at the end.
   */
  public HintView(Context ctx, HintConfig config, OnDismissListener callback, Hint... hints) {
    super(ctx);
    this.config = config;
    this.callback = callback;
    TextPaint textPaint = new TextPaint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(config.getTextColor());
    textPaint.setTextSize(config.getTextSize());
    this.textPaint = textPaint;
    Paint paint = new Paint();
    paint.setColor(config.getLineColor());
    paint.setStrokeWidth(ctx.getResources().getDimension(R.dimen.dp2));
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    this.paint = paint;
    this.screenLocation = new int[2];
    this.windowOffset = new int[2];
    // An empty array throws IllegalArgumentException, because onDraw indexes hints[currentIndex]
    // without a check.
    if (hints.length == 0) {
      throw new IllegalArgumentException("You must provide some hints!");
    }
    Resources res = ctx.getResources();
    this.hints = hints;
    this.padding = res.getDimensionPixelSize(R.dimen.dp8);
    this.arrowSize = res.getDimensionPixelSize(R.dimen.dp16);
    this.maxTextWidth = res.getDimensionPixelSize(R.dimen.dp240);
    float shadowSize = res.getDimension(R.dimen.dp3);
    paint.setShadowLayer(shadowSize, shadowSize, shadowSize, 0xcc000000);
  }
}
