/*
 * Shows a notification built from an ActionItem, either untimed or for a number of seconds, with
 * an OnTooltipsComplete callback given to the timed variant.
 */
package com.renrovo.core.interfaces;

import com.renrovo.core.ActionItem;

public interface INotificationManager {
    void setParameters(ActionItem actionItem);
    void show();
    void showWithTimeout(int timeInSeconds, OnTooltipsComplete onTooltipsComplete);
    void dismiss();

    public interface OnTooltipsComplete {
        void onTooltipsComplete();
    }
}
