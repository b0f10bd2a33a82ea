/*
 * Holds the 26 color settings as public strings, one per KEY_COLOR_* key in ColorsManager, which
 * copies each field into its map under the key of the same name.
 */
package com.renrovo.colors;

public class ColorsSettings {
    public String base1;
    public String base2;
    public String base3;
    public String bg;
    public String headerBg;
    public String headerFg;
    public String menuButtonBg;
    public String menuButtonBgSelected;
    public String menuButtonFg;
    public String menuButtonFgSelected;
    public String controlbarBg;
    public String controlbarFg;
    public String controlbarButtonBg;
    public String controlbarButtonBgSelected;
    public String controlbarButtonFg;
    public String controlbarButtonFgSelected;
    public String controlbarLiveButtonBg;
    public String controlbarLiveButtonBgSelected;
    public String controlbarLiveButtonFg;
    public String controlbarLiveButtonFgSelected;
    public String controlbarProgresBarBg;
    public String controlbarTimelineBg;
    public String controlbarScrubberBg;
    public String controlbarTimelineFg;
    public String controlbarZoomFrameBg;
    public String overlayHightlightFg;


    /**
     * The three base colors start with the same strings as ColorsResolver's defaults.
     */
    public ColorsSettings(){
        this.base1 = "0x0B1D45";
        this.base2 = "0x0E2454";
        this.base3 = "0x7299C6";
        // The remaining fields start as empty strings, not null, so each map entry ColorsManager
        // builds has a non-null value to pass to the path composer. Whether such an entry is kept
        // is decided there by the "0x" and validity checks.
        this.bg = "";
        this.headerBg = "";
        this.headerFg = "";
        this.menuButtonBg = "";
        this.menuButtonBgSelected = "";
        this.menuButtonFg = "";
        this.menuButtonFgSelected = "";
        this.controlbarBg = "";
        this.controlbarFg = "";
        this.controlbarButtonBg = "";
        this.controlbarButtonBgSelected = "";
        this.controlbarButtonFg = "";
        this.controlbarButtonFgSelected = "";
        this.controlbarLiveButtonBg = "";
        this.controlbarLiveButtonBgSelected = "";
        this.controlbarLiveButtonFg = "";
        this.controlbarLiveButtonFgSelected = "";
        this.controlbarProgresBarBg = "";
        this.controlbarTimelineBg = "";
        this.controlbarScrubberBg = "";
        this.controlbarTimelineFg = "";
        this.controlbarZoomFrameBg = "";
        this.overlayHightlightFg = "";
    }

}
