/*
 * Holds the player's UI colors as strings and publishes each one as a property. The constructor
 * copies almost every color from a ColorsResolver in one pass. Three colors are derived instead: a
 * fixed white-with-alpha value, the seekbar background built from white plus an alpha, and the
 * control bar button foreground alpha built from the resolver's button foreground. Every setter
 * stores its field and then calls raisePropertyChanged from the ViewModel base with the property's
 * name. Only Bg, SeekbarBg and WhiteAlpha can be changed from outside after construction; the rest
 * have private setters.
 */
package com.renrovo.colors;

import android.util.Log;

import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.util.DivaUtil;

/**
 * Each color is kept as the String the resolver returns, with no parsing or checking here, so a
 * null or malformed value is stored and announced as is.
 */
public class ColorsViewModel extends ViewModel{

	/**
	 * Literal colors for the values not taken from the resolver; WHITE is only an input to the
	 * alpha helper and is never exposed directly.
	 */
	private static final String WHITE = "0xFFFFFF";
	private static final String WHITE_ALPHA_THIRTY = "0x4DFFFFFF";
	
	/**
	 * The name passed to raisePropertyChanged for this field is "WhiteAlpha", following the getter
	 * getWhiteAlpha rather than the field name.
	 */
	private String alphaWhite;
	private String headerBg;
	private String headerFg;
	private String seekbarBg;
	private String bg;
	private String controlbarFg;
	private String controlbarBg;
	private String controlbarButtonFgAlpha;
	private String controlbarButtonFgSelected;
	private String controlbarButtonFg;
	private String controlbarButtonBg;
	private String overlayHighlightFg;
	private String menuButtonBg;
	private String menuButtonBgSelected;
	private String menuButtonFg;
	private String menuButtonFgSelected;
	private String controlbarButtonBgSelected;
	private String controlbarLiveButtonBgSelected;
	private String controlbarLiveButtonFgSelected;
	private String controlbarLiveButtonBg;
	private String controlbarLiveButtonFg;
	private String chromecastColor;
	private String controlbarProgresBarBg;
	private String controlbarTimelineBg;
	private String controlbarScrubberBg;
	private String controlbarTimelineFg;

	private String controlbarZoomFrameBg;
	
    /**
     * Kept from the constructor, but the constructor reads colors through its parameter, and no
     * other method here reads this field.
     */
    private ColorsResolver colorsResolver;
    
    /**
     * Reads each resolver getter once, in groups: background, header, menu buttons, overlay,
     * control bar, its buttons, the live button, progress bar and timeline, and zoom frame. Each
     * value is a snapshot, so later resolver changes do not reach these fields.
     */
    public ColorsViewModel(ColorsResolver colorsResolver){
    	this.colorsResolver = colorsResolver;
    	
    	// Each setter raises its change notification here as well, so constructing the object
    	// fires one notification per property.
    	setWhiteAlpha(WHITE_ALPHA_THIRTY);
    	setBg(colorsResolver.getBg());
    	// The seekbar background is not themed: it always starts as WHITE combined with the alpha
    	// string "99" by DivaUtil.addAlphaInColor, whatever the resolver holds.
    	setSeekbarBg(DivaUtil.addAlphaInColor(WHITE, "99"));
    	
    	setHeaderBg(colorsResolver.getHeaderBg());
    	setHeaderFg(colorsResolver.getHeaderFg());
    	
    	setMenuButtonBg(colorsResolver.getMenuButtonBg());
    	setMenuButtonBgSelected(colorsResolver.getMenuButtonBgSelected());
    	setMenuButtonFg(colorsResolver.getMenuButtonFg());
    	setMenuButtonFgSelected(colorsResolver.getMenuButtonFgSelected());
    	
    	setOverlayHighlightFg(colorsResolver.getOverlayHighlightFg());
    	
    	setControlbarBg(colorsResolver.getControlbarBg());
    	setControlbarFg(colorsResolver.getControlbarFg());
    	
    	setControlbarButtonBg(colorsResolver.getControlbarButtonBg());
    	setControlbarButtonBgSelected(colorsResolver.getControlbarButtonBgSelected());
    	setControlbarButtonFg(colorsResolver.getControlbarButtonFg());
    	// Derived from a second call to the resolver's button foreground, not from the field set
    	// just above, so it matches that field only if the resolver returns the same value on both
    	// calls; the alpha string "4D" is applied by DivaUtil.addAlphaInColor.
    	setControlbarButtonFgAlpha(DivaUtil.addAlphaInColor(colorsResolver.getControlbarButtonFg(), "4D"));
    	setControlbarButtonFgSelected(colorsResolver.getControlbarButtonFgSelected());

    	setControlbarLiveButtonBg(colorsResolver.getControlbarLiveButtonBg());
    	setControlbarLiveButtonBgSelected(colorsResolver.getControlbarLiveButtonBgSelected());
    	setControlbarLiveButtonFg(colorsResolver.getControlbarLiveButtonFg());
    	setControlbarLiveButtonFgSelected(colorsResolver.getControlbarLiveButtonFgSelected());
    	
    	setControlbarProgresBarBg(colorsResolver.getControlbarProgresBarBg());
    	setControlbarTimelineBg(colorsResolver.getControlbarTimelineBg());
    	setControlbarScrubberBg(colorsResolver.getControlbarScrubberBg());
    	setControlbarTimelineFg(colorsResolver.getControlbarTimelineFg());
    	
    	setControlbarZoomFrameBg(colorsResolver.getControlbarZoomFrameBg());
    }

	
	public String getWhiteAlpha() { return alphaWhite; }
	/**
	 * Public, like setSeekbarBg and setBg, so these three can be replaced after construction, and
	 * each replacement raises its notification.
	 */
	public void setWhiteAlpha(String alphaWhite) {
		this.alphaWhite = alphaWhite;
		raisePropertyChanged("WhiteAlpha");
	}
	
	public String getSeekbarBg() {
		return seekbarBg;
	}
	public void setSeekbarBg(String seekbarBg) {
		this.seekbarBg = seekbarBg;
		raisePropertyChanged("SeekbarBg");
	}
	
	public String getBg() {
		return bg;
	}
	public void setBg(String bg) {
		this.bg = bg;
		raisePropertyChanged("Bg");
	}

	public String getOverlayHighlightFg() {
		return overlayHighlightFg;
	}
	/**
	 * Private: this setter and the ones after it are called only from the constructor, so their
	 * properties stay fixed for the object's lifetime.
	 */
	private void setOverlayHighlightFg(String overlayHighlightFg) {
		this.overlayHighlightFg = overlayHighlightFg;
		raisePropertyChanged("OverlayHighlightFg");
	}

	public String getHeaderBg() {
		return headerBg;
	}
	private void setHeaderBg(String headerBg) {
		this.headerBg = headerBg;
		raisePropertyChanged("HeaderBg");
	}

	public String getHeaderFg() {
		return headerFg;
	}
	private void setHeaderFg(String headerFg) {
		this.headerFg = headerFg;
		raisePropertyChanged("HeaderFg");
	}
	
	public String getMenuButtonBg() {
		return menuButtonBg;
	}
	private void setMenuButtonBg(String menuButtonBg) {
		this.menuButtonBg = menuButtonBg;
		raisePropertyChanged("MenuButtonBg");
	}

	
	public String getMenuButtonBgSelected() {
		return menuButtonBgSelected;
	}
	private void setMenuButtonBgSelected(String menuButtonBgSelected) {
		this.menuButtonBgSelected = menuButtonBgSelected;
		raisePropertyChanged("MenuButtonBgSelected");
	}
	
	public String getMenuButtonFg() {
		return menuButtonFg;
	}
	private void setMenuButtonFg(String menuButtonFg) {
		this.menuButtonFg = menuButtonFg;
		raisePropertyChanged("MenuButtonFg");
	}

	public String getMenuButtonFgSelected() {
		return menuButtonFgSelected;
	}
	private void setMenuButtonFgSelected(String menuButtonFgSelected) {
		this.menuButtonFgSelected = menuButtonFgSelected;
		raisePropertyChanged("MenuButtonFgSelected");
	}	
		
	
	
	
	
	public String getControlbarBg() {
		return controlbarBg;
	}
	private void setControlbarBg(String controlbarBg) {
		this.controlbarBg = controlbarBg;
		raisePropertyChanged("ControlbarBg");
	}
	
	public String getControlbarFg() {
		return controlbarFg;
	}
	private void setControlbarFg(String controlbarFg) {
		this.controlbarFg = controlbarFg;
		raisePropertyChanged("ControlbarFg");
	}
	
	
	
	public String getControlbarButtonBg() {
		return controlbarButtonBg;
	}
	private void setControlbarButtonBg(String controlbarButtonBg) {
		this.controlbarButtonBg = controlbarButtonBg;
		raisePropertyChanged("ControlbarButtonBg");
	}
	
	
	public String getControlbarButtonBgSelected() {
		return controlbarButtonBgSelected;
	}
	private void setControlbarButtonBgSelected(String controlbarButtonBgSelected) {
		this.controlbarButtonBgSelected = controlbarButtonBgSelected;
		raisePropertyChanged("ControlbarButtonBgSelected");
	}
	
	public String getControlbarButtonFg() {
		return controlbarButtonFg;
	}
	private void setControlbarButtonFg(String controlbarButtonFg) {
		this.controlbarButtonFg = controlbarButtonFg;
		raisePropertyChanged("ControlbarButtonFg");
	}
	

	public String getControlbarButtonFgAlpha() {
		return controlbarButtonFgAlpha;
	}
	/**
	 * Besides storing and notifying, this setter writes the value to the Android error log under
	 * the tag COLOR each time it runs, which here is once, during construction.
	 */
	private void setControlbarButtonFgAlpha(String controlbarButtonFgAlpha) {
		this.controlbarButtonFgAlpha = controlbarButtonFgAlpha;
		Log.e("COLOR", "alpha: " + controlbarButtonFgAlpha);
		raisePropertyChanged("ControlbarButtonFgAlpha");
	}
	
	public String getControlbarButtonFgSelected() {
		return controlbarButtonFgSelected;
	}
	private void setControlbarButtonFgSelected(String controlbarButtonFgSelected) {
		this.controlbarButtonFgSelected = controlbarButtonFgSelected;
		raisePropertyChanged("ControlbarButtonFgSelected");
	}
	
	
	//live
	public String getControlbarLiveButtonBg() {
		return controlbarLiveButtonBg;
	}
	private void setControlbarLiveButtonBg(String controlbarLiveButtonBg) {
		this.controlbarLiveButtonBg = controlbarLiveButtonBg;
		raisePropertyChanged("ControlbarLiveButtonBg");
	}
	
	
	public String getControlbarLiveButtonBgSelected() {
		return controlbarLiveButtonBgSelected;
	}
	private void setControlbarLiveButtonBgSelected(String controlbarLiveButtonBgSelected) {
		this.controlbarLiveButtonBgSelected = controlbarLiveButtonBgSelected;
		raisePropertyChanged("ControlbarLiveButtonBgSelected");
	}
	
	public String getControlbarLiveButtonFg() {
		return controlbarLiveButtonFg;
	}
	private void setControlbarLiveButtonFg(String controlbarLiveButtonFg) {
		this.controlbarLiveButtonFg = controlbarLiveButtonFg;
		raisePropertyChanged("ControlbarLiveButtonFg");
	}
	
	public String getControlbarLiveButtonFgSelected() {
		return controlbarLiveButtonFgSelected;
	}
	private void setControlbarLiveButtonFgSelected(String controlbarLiveButtonFgSelected) {
		this.controlbarLiveButtonFgSelected = controlbarLiveButtonFgSelected;
		raisePropertyChanged("ControlbarLiveButtonFgSelected");
	}
	

	//bar
	public String getControlbarProgresBarBg() {
		return controlbarProgresBarBg;
	}
	private void setControlbarProgresBarBg(String controlbarProgresBarBg) {
		this.controlbarProgresBarBg = controlbarProgresBarBg;
		// The notification name uses the same spelling as getControlbarProgresBarBg, so renaming
		// one without the other would make the names disagree.
		raisePropertyChanged("ControlbarProgresBarBg");
	}	

	public String getControlbarTimelineBg() {
		return controlbarTimelineBg;
	}
	private void setControlbarTimelineBg(String controlbarTimelineBg) {
		this.controlbarTimelineBg = controlbarTimelineBg;
		raisePropertyChanged("ControlbarTimelineBg");
	}
	
	
	public String getControlbarScrubberBg() {
		return controlbarScrubberBg;
	}
	private void setControlbarScrubberBg(String controlbarScrubberBg) {
		this.controlbarScrubberBg = controlbarScrubberBg;
		raisePropertyChanged("ControlbarScrubberBg");
	}
	
	
	public String getControlbarTimelineFg() {
		return controlbarTimelineFg;
	}
	private void setControlbarTimelineFg(String controlbarTimelineFg) {
		this.controlbarTimelineFg = controlbarTimelineFg;
		raisePropertyChanged("ControlbarTimelineFg");
	}	
	
	public String getControlbarZoomFrameBg() {
		return controlbarZoomFrameBg;
	}
	private void setControlbarZoomFrameBg(String controlbarZoomFrameBg) {
		this.controlbarZoomFrameBg = controlbarZoomFrameBg;
		raisePropertyChanged("ControlbarZoomFrameBg");
	}	
}
