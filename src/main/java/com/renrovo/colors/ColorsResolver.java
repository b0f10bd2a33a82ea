/*
 * Turns the filtered color map into one concrete color string per UI role. Each getter returns the
 * map's value for its key when present and otherwise falls back along a fixed chain: backgrounds
 * fall back to another background or to one of three base colors, and those end at the constants
 * below. A foreground without its own value is WHITE or BLACK, chosen by checkFgColor from the
 * packed RGB value of its matching background. Since the base defaults, WHITE and BLACK are
 * non-null, every getter returns a non-null string unless color parsing throws.
 */
package com.renrovo.colors;

import android.graphics.Color;

import com.renrovo.util.DivaUtil;

import java.util.HashMap;

public class ColorsResolver {

    /**
     * This is the same instance ColorsManager filtered, not a copy, and it is read on each call
     * rather than cached.
     */
    private HashMap<String, String> mapColors;

    /**
     * Last step of every fallback chain that ends at a base color. ColorsSettings starts its base
     * fields with the same three strings.
     */
    public final static String base1_default = "0x0B1D45";
    public final static String base2_default = "0x0E2454";
    public final static String base3_default = "0x7299C6";

    private final static String BLACK = "0x000000";
    private final static String WHITE = "0xffffff";

    /**
     * colors must not be null, as each getter calls get on it.
     */
    public ColorsResolver(HashMap<String, String> colors) {
        this.mapColors = colors;
    }

    /**
     * Pattern shared by every getter: a key that is absent, or was removed by ColorsManager's
     * filtering, gives the fallback instead of null.
     */
    public String getBase1( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_BASE1 ) != null ? mapColors.get(ColorsManager.KEY_COLOR_BASE1 ) : base1_default;
    }

    public String getBase2( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_BASE2 ) != null ? mapColors.get(ColorsManager.KEY_COLOR_BASE2 ) : base2_default ;
    }

    public String getBase3( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_BASE3 ) != null ? mapColors.get(ColorsManager.KEY_COLOR_BASE3 ) : base3_default ;
    }

    public String getOverlayHighlightFg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_OVERLAYHIGHTLIGHTFG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_OVERLAYHIGHTLIGHTFG )  : getBase3( );
    }

    public String getControlbarScrubberBg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARSCRUBBERBG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARSCRUBBERBG )  : getBase3( );
    }

    public String getControlbarTimelineBg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARTIMELINEBG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARTIMELINEBG )  : getBase1( );
    }

    public String getControlbarProgresBarBg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARPROGRESBARBG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARPROGRESBARBG )  : getBase2( );
    }

    /**
     * Worked chain with no live-button, button or base keys set: this resolves
     * checkFgColor(getControlbarLiveButtonBgSelected()), which goes to
     * getControlbarButtonBgSelected(), then getBase3(), then 0x7299C6. If that parses to RGB
     * 0x7299C6, the packed value is below 0x7FFFFF and the result is WHITE.
     */
    public String getControlbarLiveButtonFgSelected( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARLIVEBUTTONFGSELECTED ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARLIVEBUTTONFGSELECTED )  : checkFgColor(getControlbarLiveButtonBgSelected());
    }

    public String getControlbarLiveButtonFg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARLIVEBUTTONFG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARLIVEBUTTONFG )  : checkFgColor(getControlbarLiveButtonBg());
    }

    public String getControlbarLiveButtonBgSelected( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARLIVEBUTTONBGSELECTED ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARLIVEBUTTONBGSELECTED )  : getControlbarButtonBgSelected( );
    }

    public String getControlbarLiveButtonBg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARLIVEBUTTONBG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARLIVEBUTTONBG )  : getControlbarButtonBg( );
    }

    public String getControlbarButtonFgSelected( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARBUTTONFGSELECTED ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARBUTTONFGSELECTED )  : checkFgColor(getControlbarButtonBgSelected());
    }

    public String getControlbarButtonFg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARBUTTONFG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARBUTTONFG )  : checkFgColor(getControlbarButtonBg());
    }

    public String getControlbarButtonBgSelected( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARBUTTONBGSELECTED ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARBUTTONBGSELECTED )  : getBase3( );
    }

    public String getControlbarButtonBg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARBUTTONBG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARBUTTONBG )  : getBase2( );
    }

    /**
     * Two levels of fallback: a missing controlbar background takes getBg, and a missing bg takes
     * base1.
     */
    public String getControlbarBg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARBG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARBG )  : getBg( );
    }

    public String getControlbarFg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARFG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARFG )  : checkFgColor(getControlbarBg());
    }

    public String getMenuButtonFgSelected( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_MENUBUTTONFGSELECTED ) != null ? mapColors.get(ColorsManager.KEY_COLOR_MENUBUTTONFGSELECTED )  : checkFgColor(getMenuButtonBgSelected());
    }

    public String getMenuButtonFg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_MENUBUTTONFG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_MENUBUTTONFG )   : checkFgColor(getMenuButtonBg());
    }

    public String getMenuButtonBgSelected( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_MENUBUTTONBGSELECTED ) != null ? mapColors.get(ColorsManager.KEY_COLOR_MENUBUTTONBGSELECTED )  : getBase3( );
    }

    public String getMenuButtonBg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_MENUBUTTONBG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_MENUBUTTONBG )   : getBase2( );
    }

    public String getHeaderFg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_HEADERFG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_HEADERFG ) : checkFgColor(getHeaderBg());
    }

    public String getHeaderBg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_HEADERBG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_HEADERBG ) : getBase1( );
    }

    public String getBg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_BG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_BG ) : getBase1( );
    }

    /**
     * The contrast is computed against the progress bar background, not against
     * getControlbarTimelineBg.
     */
    public String getControlbarTimelineFg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARTIMELINEFG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARTIMELINEFG ) : checkFgColor(getControlbarProgresBarBg());
    }

    public String getControlbarZoomFrameBg( ) {
        return mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARZOOMFRAMEBG ) != null ? mapColors.get(ColorsManager.KEY_COLOR_CONTROLBARZOOMFRAMEBG ) : getBase3( );
    }

    /**
     * The threshold test on the packed 0xRRGGBB value is decided mostly by red. Red up to 0x7E
     * gives WHITE and red from 0x80 gives BLACK. Red 0x7F gives WHITE unless green and blue are
     * both 0xFF, since 0x7FFFFF itself is not below the limit. For example, 0x0B1D45 gives WHITE
     * and 0x800000 gives BLACK.
     */
    private String checkFgColor(String bgColor) {
        return luminosity(bgColor, 1.0f) < 0x7FFFFF ? WHITE : BLACK;
    }

    /**
     * Extracts the red, green and blue bytes, scales each by p clamped to 0..1, and repacks them
     * as 0xRRGGBB, dropping the alpha byte. With p of 1.0, as checkFgColor passes, the result
     * equals the color's own RGB bits.
     */
    private int luminosity(String bgColor, float p) {
        // Color.parseColor throws IllegalArgumentException for a string it does not accept. That
        // exception would leave through any foreground getter that falls back here.
        int col = Color.parseColor(DivaUtil.transformIntoAndroidColor(bgColor));
        p = Math.min(Math.max(p, 0.0f), 1.0f);
        float r = (float) ((col >> 16) & 0xFF) * p;  // red
        float g = (float)((col >> 8) & 0xFF) * p;    // green
        float b = (float)(col & 0xFF) * p;           // blue
        return (((int) r << 16) | ((int) g << 8) | (int) b);
    }

}
