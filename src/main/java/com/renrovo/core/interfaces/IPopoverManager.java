/*
 * Overlay manager type for popovers that adds no members to IOverlayManager.
 */
package com.renrovo.core.interfaces;

public interface IPopoverManager extends IOverlayManager {
}
