/*
 * Resolves a forward and a reverse view animation for an animation name at a location. Lookup
 * tries an exact name-and-location entry, then a per-location default, then a global fallback that
 * starts as the empty animation pair. Keys are lower-cased, so names and locations match
 * regardless of case.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationRegistry;

import java.util.HashMap;
import java.util.Map;

public class AnimationRegistry implements IViewAnimationRegistry {

    private static class AnimationEntry {
        public final IViewAnimation straight;
        public final IViewAnimation reverse;

        public AnimationEntry(IViewAnimation straight, IViewAnimation reverse) {
            this.straight = straight;
            this.reverse = reverse;
        }
    }

    /**
     * The global fallback, replaced only through registerDefaultAnimation; getEntry returns it
     * when nothing else matches.
     */
    private AnimationEntry nullEntry = new AnimationEntry(ViewAnimatorUtils.Animations.empty, ViewAnimatorUtils.Animations.empty);

    private Map<String, AnimationEntry> animations = new HashMap<String, AnimationEntry>();
    private Map<String, AnimationEntry> defaultAnimationsByLocation = new HashMap<String, AnimationEntry>();

    @Override
    public void registerDefaultAnimation(IViewAnimation anim, IViewAnimation revAnim) {
        // Both directions must be given; if either is null, the call is ignored and the previous
        // fallback stays.
        if(anim != null && revAnim != null) {
            this.nullEntry = new AnimationEntry(anim, revAnim);
        }
    }

    @Override
    public void registerAnimation(String animation, String location, IViewAnimation anim, IViewAnimation revAnim) {
        putEntry(animation, location, anim, revAnim);
    }

    @Override
    public void registerAnimationForLocation(String location, IViewAnimation anim, IViewAnimation revAnim) {
        putDefaultEntry(location, anim, revAnim);
    }

    @Override
    public IViewAnimation getAnimation(String animation, String location) {
        return getEntry(animation, location).straight;
    }

    @Override
    public IViewAnimation getReverseAnimation(String animation, String location) {
        return getEntry(animation, location).reverse;
    }

    private AnimationEntry getEntry(String animation, String position) {
        // Example: registerAnimation("Slide", "Left", ...) stores "slide_left", so
        // getAnimation("SLIDE", "left") finds it. getAnimation("fade", "left") falls back to the
        // "left" location default if one exists, and otherwise to nullEntry.
        AnimationEntry ent = animations.get(makeKey(animation, position));

        if(ent == null) {
            ent = defaultAnimationsByLocation.get(makeDefaultKey(position));
        }

        if(ent == null) {
            ent = nullEntry;
        }

        return ent;
    }

    private void putEntry(String animation, String position, IViewAnimation straight, IViewAnimation reverse) {
        animations.put(makeKey(animation, position), new AnimationEntry(straight, reverse));
    }

    private void putDefaultEntry(String position, IViewAnimation straight, IViewAnimation reverse) {
        defaultAnimationsByLocation.put(makeDefaultKey(position), new AnimationEntry(straight, reverse));
    }

    /**
     * The "_" joins name and location, so ("a_b", "c") and ("a", "b_c") share the key "a_b_c". A
     * null argument throws at toLowerCase.
     */
    private String makeKey(String animation, String position)     { return animation.toLowerCase() + "_" + position.toLowerCase(); }
    private String makeDefaultKey(String position)                { return position.toLowerCase(); }

}
