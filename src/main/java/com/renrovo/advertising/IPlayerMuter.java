/*
 * Lets an ad plugin hide and mute the player, or show and unmute it.
 */
package com.renrovo.advertising;

public interface IPlayerMuter {
    void setDivaVisibleAndAudible(boolean visible);
}
