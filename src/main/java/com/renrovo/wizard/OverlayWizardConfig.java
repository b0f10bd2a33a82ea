/*
 * Config type that routes overlay creation to OverlayWizardFactory, passing location and animation
 * through.
 */
package com.renrovo.wizard;

import com.renrovo.core.OverlayConfigBase;

public class OverlayWizardConfig extends OverlayConfigBase {
	public OverlayWizardConfig(String defaultLocation, String defaultAnimation) {
		super(defaultLocation, defaultAnimation);
	}
}
