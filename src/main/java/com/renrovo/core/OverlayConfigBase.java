/*
 * Holds an overlay's default location and animation names, which can be changed after
 * construction, and a copy method built on the shallow Object clone, so subclass fields are copied
 * along with them.
 */
package com.renrovo.core;

public abstract class OverlayConfigBase implements Cloneable {

    public OverlayConfigBase(String defaultLocation, String defaultAnimation) {
        this.defaultLocation = defaultLocation;
        this.defaultAnimation = defaultAnimation;
    }

    private String defaultLocation;
    public final String defaultLocation() { return defaultLocation; }
	public final void changeDefaultLocation(String defaultLocation) {
        this.defaultLocation = defaultLocation;
    }
    
    private String defaultAnimation;
    public final String defaultAnimation() { return defaultAnimation; }
	public final void changeDefaultAnimation(String defaultAnimation) {
        this.defaultAnimation = defaultAnimation;
    }

    /**
     * Returns null instead of throwing if clone fails with CloneNotSupportedException.
     */
    public final OverlayConfigBase copy() {
        OverlayConfigBase retval = null;
        try {
			retval = (OverlayConfigBase)clone();
		} catch (CloneNotSupportedException e) {
		}
        return retval;
    }

	@Override
	protected Object clone() throws CloneNotSupportedException {
		OverlayConfigBase retval = null;
		retval = (OverlayConfigBase)super.clone();
		return retval;
	}
    
}
