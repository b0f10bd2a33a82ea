/*
 * Registers forward and reverse animations as a default, per location, or per name and location,
 * and looks up either direction by name and location.
 */
package com.renrovo.core.interfaces;

public interface IViewAnimationRegistry {
    void registerDefaultAnimation(IViewAnimation animation, IViewAnimation reverseAnimation);
    void registerAnimationForLocation(String location, IViewAnimation animation, IViewAnimation reverseAnimation);
    void registerAnimation(String name, String location, IViewAnimation animation, IViewAnimation reverseAnimation);
    IViewAnimation getAnimation(String name, String location);
    IViewAnimation getReverseAnimation(String name, String location);
}
