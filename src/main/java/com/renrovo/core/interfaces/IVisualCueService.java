/*
 * Shows and hides a visual cue.
 */
package com.renrovo.core.interfaces;

public interface IVisualCueService {
    void showCue();
    void hideCue();
}
