/*
 * Immutable wizard settings: the layout inflated for the overlay, its default location and
 * animation, and a subject whose emissions make the view model close the wizard.
 */
package com.renrovo.wizard;

import com.renrovo.commons.reactive.ISubject;

public class ModuleWizardConfig {
    public final int layoutResId;
    public final String overlayLocation;
    public final String overlayAnimation;
    public final ISubject<Boolean> back;

    public ModuleWizardConfig(int layoutResId, String overlayLocation,
                              String overlayAnimation, ISubject<Boolean> back) {
        this.layoutResId = layoutResId;
        this.overlayAnimation = overlayAnimation;
        this.overlayLocation = overlayLocation;
        this.back = back;
    }
}
