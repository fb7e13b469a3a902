/*
 * Gives the audiocore package the app's resource ids, in nested classes named like the generated R
 * ones (string, layout, id, dimen, color, drawable, style, styleable). Each field is the
 * same-named entry of de.ebbert.audioeq.free.R, so code here writes UiResources.id.title where it
 * would write R.id.title. Nothing is computed and no state is kept. A resource that audiocore
 * starts to read needs its own field here, holding the matching R entry, or the reference won't
 * compile.
 */
package de.zalbevio.audiocore;

import de.ebbert.audioeq.free.R;

/**
 * Resources of the audiocore part, as the app's generated R holds them; only the members this
 * part reads.
 */
public final class UiResources
{
    /**
     * Holds only constants, so it is never instantiated.
     */
    private UiResources()
    {
    }

    /**
     * String resource ids, to be resolved through a Context.
     */
    public static final class string
    {
        public static final int app_name = R.string.app_name;
        public static final int copyright = R.string.copyright;
        public static final int service_started = R.string.service_started;
        public static final int unknown = R.string.unknown;
    }

    public static final class layout
    {
        public static final int about = R.layout.about;
        public static final int popup = R.layout.popup;
        public static final int popup_item = R.layout.popup_item;
    }

    public static final class id
    {
        public static final int arrow_down = R.id.arrow_down;
        public static final int arrow_up = R.id.arrow_up;
        public static final int build_time = R.id.build_time;
        public static final int copyright = R.id.copyright;
        public static final int icon = R.id.icon;
        public static final int items = R.id.items;
        public static final int revision = R.id.revision;
        public static final int scroller = R.id.scroller;
        public static final int title = R.id.title;
        public static final int version = R.id.version;
    }

    /**
     * Dimension resource ids; resolving them through Resources gives pixels for the current
     * density.
     */
    public static final class dimen
    {
        public static final int dp1 = R.dimen.dp1;
        public static final int dp2 = R.dimen.dp2;
        public static final int dp3 = R.dimen.dp3;
        public static final int dp16 = R.dimen.dp16;
        public static final int sp9 = R.dimen.sp9;
    }

    public static final class color
    {
        public static final int green = R.color.green;
        public static final int red = R.color.red;
    }

    public static final class drawable
    {
        public static final int btn_check_buttonless_off = R.drawable.btn_check_buttonless_off;
        public static final int btn_check_buttonless_on = R.drawable.btn_check_buttonless_on;
    }

    /**
     * Animation style ids in a pop-down set and a pop-up set; the pop-up set has no Fade entry.
     */
    public static final class style
    {
        public static final int Animations_PopDownMenu_Center = R.style.Animations_PopDownMenu_Center;
        public static final int Animations_PopDownMenu_Fade = R.style.Animations_PopDownMenu_Fade;
        public static final int Animations_PopDownMenu_Left = R.style.Animations_PopDownMenu_Left;
        public static final int Animations_PopDownMenu_Reflect = R.style.Animations_PopDownMenu_Reflect;
        public static final int Animations_PopDownMenu_Right = R.style.Animations_PopDownMenu_Right;
        public static final int Animations_PopUpMenu_Center = R.style.Animations_PopUpMenu_Center;
        public static final int Animations_PopUpMenu_Left = R.style.Animations_PopUpMenu_Left;
        public static final int Animations_PopUpMenu_Reflect = R.style.Animations_PopUpMenu_Reflect;
        public static final int Animations_PopUpMenu_Right = R.style.Animations_PopUpMenu_Right;
    }

    /**
     * The int[] fields are attribute lists to pass to obtainStyledAttributes. Each int field is an
     * index into the TypedArray that call returns. The array assigned here is the same object R
     * holds, not a copy.
     */
    public static final class styleable
    {
        /**
         * Attributes a VSlider reads from XML: horizontal, background, min, max, interrupt line
         * width and thumb, each with its index constant below.
         */
        public static final int[] de_zalbevio_audiocore_view_VSlider = R.styleable.de_zalbevio_audiocore_view_VSlider;
        public static final int de_zalbevio_audiocore_view_VSlider_horizontal = R.styleable.de_zalbevio_audiocore_view_VSlider_horizontal;
        public static final int de_zalbevio_audiocore_view_VSlider_sliderBackground = R.styleable.de_zalbevio_audiocore_view_VSlider_sliderBackground;
        public static final int de_zalbevio_audiocore_view_VSlider_sliderMax = R.styleable.de_zalbevio_audiocore_view_VSlider_sliderMax;
        public static final int de_zalbevio_audiocore_view_VSlider_sliderMin = R.styleable.de_zalbevio_audiocore_view_VSlider_sliderMin;
        public static final int de_zalbevio_audiocore_view_VSlider_sliderValueInterruptLineWidth = R.styleable.de_zalbevio_audiocore_view_VSlider_sliderValueInterruptLineWidth;
        public static final int de_zalbevio_audiocore_view_VSlider_thumb = R.styleable.de_zalbevio_audiocore_view_VSlider_thumb;
        /**
         * Attributes of VSliderMarkerView; only textSize has an index here.
         */
        public static final int[] de_zalbevio_audiocore_view_VSliderMarkerView = R.styleable.de_zalbevio_audiocore_view_VSliderMarkerView;
        public static final int de_zalbevio_audiocore_view_VSliderMarkerView_textSize = R.styleable.de_zalbevio_audiocore_view_VSliderMarkerView_textSize;
    }
}
