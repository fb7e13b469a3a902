/*
 * Builds an anchored popup menu from a list of entries and shows it above or below its anchor
 * view. Callers fill the items list through addItem or addSeparator. Each show() inflates one row
 * per entry into itemsContainer and stores that row in item.view. It then measures the content and
 * picks the side of the anchor with more room, capping the scroller height if the list does not
 * fit. Finally it places the arrow under the anchor's centre and picks an animation before
 * showing. updateItems later refreshes icons on the rows that show() built.
 */
package de.zalbevio.audiocore.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.zalbevio.audiocore.AudioLogger;
import de.zalbevio.audiocore.UiResources;

import java.util.ArrayList;

/**
 * Popup window, shows an ActionBar style menu.
 */
public class ActionPopup extends AnchoredPopup {
	
	/**
	 * One menu entry. Its view field is filled by addItemViews on each show() and is what
	 * updateItemIcon edits. A disabled entry is drawn with disabled icon and text and gets no
	 * click listener.
	 */
	public static class Item {
		protected View view;
		
		final String title;
		final View.OnClickListener listener;
		private final Drawable icon;
		boolean enabled = true;
		
		public Item(Drawable icon, String title, View.OnClickListener listener) {
			this.icon = icon;
			this.title = title;
			this.listener = listener;
		}
		
		public Item(String title, View.OnClickListener listener) {
			this(null, title, listener);
		}
		
		protected Drawable getDrawable() {
			return icon;
		}
		
		/**
		 * Not read by the popup; callers can attach their own data to an entry here.
		 */
		public Object tag;
	}
	
	/**
	 * The base icon is null, so getDrawable alone decides between checkedIcon and uncheckedIcon
	 * from the checked state.
	 */
	public static class ToggleItem extends Item {
		private Drawable uncheckedIcon, checkedIcon;
		private boolean checked;
		
		public ToggleItem(Drawable unchecked, Drawable checked, String title, View.OnClickListener listener) {
			super(null, title, listener);
			uncheckedIcon = unchecked;
			checkedIcon = checked;
		}
		
		@Override
		protected Drawable getDrawable() {
			return checked ? checkedIcon : uncheckedIcon;
		}
		
		
		/**
		 * Changes only the state; the displayed icon follows after updateItems() or the next
		 * show().
		 */
		public void setChecked(boolean flag) {
			checked = flag;
		}
	}
	
	/**
	 * Has a null title and listener; createItemView tests for this type first and draws it as a
	 * thin line instead of a row.
	 */
	public static class SeparatorItem extends Item {
		public SeparatorItem() {
			super(null, null);
		}
	}
	
	private final View 			contentView;
	private final ImageView 	arrowDown;
	private final ImageView 	arrowUp;
	private final Context		context;
	private final LayoutInflater inflater;
	
	private ViewGroup 			itemsContainer;
	private final boolean showArrows;
	/**
	 * Values 1 to 6 choose a style in applyAnimation; any other value leaves the popup's animation
	 * style untouched.
	 */
	private int animationType;
	private ScrollView scroller;
	
	private ArrayList<Item> items = new ArrayList<>();
	
	public ActionPopup(View anchor) {
		this(anchor, true);
	}
	
	public ActionPopup(View anchor, boolean showArrows) {
		super(anchor);
		
		this.showArrows = showArrows;
		context = anchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(UiResources.layout.popup, null);
		
		arrowDown = (ImageView) contentView.findViewById(UiResources.id.arrow_down);
		arrowUp = (ImageView) contentView.findViewById(UiResources.id.arrow_up);
		
		setContent(contentView);
		
		itemsContainer = (ViewGroup) contentView.findViewById(UiResources.id.items);
		scroller = (ScrollView) contentView.findViewById(UiResources.id.scroller);
		
		// automatic: chosen from the arrow position
		animationType = 6;
	}
	
	/**
	 * requestedX is the anchor's centre measured from the popup's left edge; subtracting half the
	 * arrow width puts the arrow's middle there. The unused arrow becomes INVISIBLE so it keeps
	 * its space, while with showArrows false both are GONE and take no space.
	 */
	private void positionArrows(int arrow, int requestedX) {
		View showArrow = (arrow == UiResources.id.arrow_up) ? arrowUp : arrowDown;
		View hideArrow = (arrow == UiResources.id.arrow_up) ? arrowDown : arrowUp;
		
		final int arrowWidth = arrowUp.getMeasuredWidth();
		
		if (showArrows) {
			showArrow.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
			param.leftMargin = requestedX - arrowWidth / 2;
			hideArrow.setVisibility(View.INVISIBLE);
		} else {
			showArrow.setVisibility(View.GONE);
			hideArrow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * In automatic mode, with screenWidth 1080 the bounds are 270 and 810: an arrow x of 100 picks
	 * Left, 500 picks Center, 900 picks Right. onTop selects the PopUp or PopDown variant; fade
	 * has only one style.
	 */
	private void applyAnimation(int screenWidth, int requestedX, boolean onTop) {
		int arrowWidth = arrowUp.getMeasuredWidth();
		int x = requestedX - arrowWidth / 2;
		
		int animStyle;
		
		switch (animationType) {
			case 1: // left
				animStyle = onTop ? UiResources.style.Animations_PopUpMenu_Left : UiResources.style.Animations_PopDownMenu_Left;
				break;
			
			case 2: // right
				animStyle = onTop ? UiResources.style.Animations_PopUpMenu_Right : UiResources.style.Animations_PopDownMenu_Right;
				break;
			
			case 3: // center
				animStyle = onTop ? UiResources.style.Animations_PopUpMenu_Center : UiResources.style.Animations_PopDownMenu_Center;
				break;
			
			case 4: // reflect
				animStyle = onTop ? UiResources.style.Animations_PopUpMenu_Reflect : UiResources.style.Animations_PopDownMenu_Reflect;
				break;
			
			case 5: // fade
				animStyle = UiResources.style.Animations_PopDownMenu_Fade;
				break;
			
			case 6: // automatic
				if (x <= screenWidth / 4) {
					animStyle = onTop ? UiResources.style.Animations_PopUpMenu_Left : UiResources.style.Animations_PopDownMenu_Left;
				} else if (x > screenWidth / 4 && x < screenWidth / 4 * 3) {
					animStyle = onTop ? UiResources.style.Animations_PopUpMenu_Center : UiResources.style.Animations_PopDownMenu_Center;
				} else {
					animStyle = onTop ? UiResources.style.Animations_PopUpMenu_Right : UiResources.style.Animations_PopDownMenu_Right;
				}
				break;
			
			default:
				return;
		}
		
		popup.setAnimationStyle(animStyle);
	}
	
	private View createItemView(Item item) {
		if (item instanceof SeparatorItem) {
			LinearLayout v = (LinearLayout) inflater.inflate(UiResources.layout.popup_item, null);
			
			// imagesView
			ImageView iconView = (ImageView) v.findViewById(UiResources.id.icon);
			iconView.setVisibility(View.GONE);
			
			// textView
			TextView textView = (TextView) v.findViewById(UiResources.id.title);
			textView.setVisibility(View.GONE);
			
			// container
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
			params.setMargins(0, 4, 0, 4);
			v.setLayoutParams(params);
			v.setBackgroundColor(0xcc888888);
			
			return v;
		}
		
		LinearLayout v = (LinearLayout) inflater.inflate(UiResources.layout.popup_item, null);
		Drawable icon = item.getDrawable();
		ImageView iconView = (ImageView) v.findViewById(UiResources.id.icon);
		if (icon != null) {
			iconView.setImageDrawable(icon);
			iconView.setEnabled(item.enabled);
		} else {
			iconView.setVisibility(View.GONE);
		}
		
		if (item.title != null) {
			TextView textView = (TextView) v.findViewById(UiResources.id.title);
			textView.setText(item.title);
			textView.setEnabled(item.enabled);
		}
		
		// Disabled entries get no listener, so tapping them runs nothing.
		if (item.listener != null && item.enabled) v.setOnClickListener(item.listener);
		return v;
	}
	
	/**
	 * Relies on item.view from an earlier show(). Only the icon is updated, and entries whose
	 * drawable is null, such as separators, are left as they are. The equals check skips the
	 * redraw when the icon is unchanged.
	 */
	private void updateItemIcon(Item item) {
		View v = item.view;
		Drawable icon = item.getDrawable();
		if (icon != null) {
			ImageView iconView = (ImageView) v.findViewById(UiResources.id.icon);
			if (!icon.equals(iconView.getDrawable())) {
				iconView.setImageDrawable(icon);
				v.postInvalidate();
			}
		}
	}
	
	private void addItemViews() {
		// Views of an earlier show() go, so that showing again does not list the items twice.
		itemsContainer.removeAllViews();
		for (Item item : items) {
			View v = createItemView(item);
			item.view = v;
			
			v.setFocusable(true);
			v.setClickable(true);
			
			itemsContainer.addView(v);
		}
	}
	
	/**
	 * Takes effect on the next show(); a popup already on screen keeps its rows.
	 */
	public void addItem(Item item) {
		items.add(item);
	}
	
	public void updateItems() {
		for (Item item : items) {
			updateItemIcon(item);
		}
	}
	
	public void addSeparator() {
		items.add(new SeparatorItem());
	}
	
	/**
	 * Returns the live list, so edits by the caller change what the next show() builds.
	 */
	public ArrayList<Item> getItems() {
		return items;
	}
	
	public void show() {
		popup.setBackgroundDrawable(background);
		
		int xPos, yPos;
		int[] location = new int[2];
		boolean onTop;
		
		anchor.getLocationOnScreen(location);
		
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		// Rows must exist before measuring so the measured size includes them.
		addItemViews();
		
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		popup.setContentView(contentView);
		
		int rootHeight = contentView.getMeasuredHeight();
		itemsContainer.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.UNSPECIFIED);
		AudioLogger.log("root Width: "+itemsContainer.getMeasuredWidth());
		
		int rootWidth = contentView.getMeasuredWidth();
		
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		// Example: screen 1080, anchor left 900 and width 100, popup width 300. 900 + 300 exceeds
		// 1080, so xPos = 900 - 200 = 700, aligning the popup's right edge with the anchor's right
		// edge at 1000.
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
		} else {
			// An anchor wider than the popup gets the popup centred under it; otherwise their left
			// edges line up.
			if (anchor.getWidth() > rootWidth) {
				xPos = (anchorRect.centerX() - (rootWidth / 2));
			} else {
				xPos = anchorRect.left;
			}
		}
		
		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;
		
		// Opens on the side with more room; a tie opens below.
		onTop = (dyTop > dyBottom);
		
		if (onTop) {
			// The content is taller than the space above, so the popup sits 15 pixels from the top
			// and the scroller is shortened to make the list scroll.
			if (rootHeight > dyTop) {
				yPos = 15;
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = dyTop - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;
			
			// Caps the scroller to the space under the anchor so a long list scrolls instead of
			// running off screen.
			if (rootHeight > dyBottom) {
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = dyBottom;
			}
		}
		
		// A popup below the anchor gets the up arrow, and one above gets the down arrow, both
		// pointing at the anchor.
		positionArrows((!onTop) ? UiResources.id.arrow_up : UiResources.id.arrow_down, anchorRect.centerX() - xPos);
		applyAnimation(screenWidth, anchorRect.centerX(), onTop);
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
	
	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}
}
