/*
 * Container view model that exposes a chromecast mode view model and a colors view model to a
 * single binding target. Its setters only store the references and raise no property change
 * notification.
 */
package com.renrovo.chromecast;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.ViewModel;

public class AggregateChromecastViewModel extends ViewModel {

    private ChromecastModeViewModel chromecastMode;
    private ColorsViewModel colorsViewModel;

    public ChromecastModeViewModel getChromecastMode() {
        return chromecastMode;
    }
    public ColorsViewModel getColors() {
        return colorsViewModel;
    }

    public void setChromecastMode(ChromecastModeViewModel chromecastMode) {
        this.chromecastMode = chromecastMode;
    }

    public void setColors(ColorsViewModel colorsViewModel) {
        this.colorsViewModel = colorsViewModel;
    }

}
