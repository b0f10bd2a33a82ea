package com.renrovo.pocket;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part: the device's window gives a SurfaceView its surface once the view is on screen and tells
 * the holder's callbacks; Robolectric's holder has no surface at all. Here the surface is invalid until the
 * view is attached, then valid, and the callbacks hear of it as on a device.
 */
@Implements(SurfaceView.class)
public class ShadowVideoSurfaceView extends ShadowSurfaceView {

    /**
     * One holder per view, so getHolder and getFakeSurfaceHolder hand out the same object and the
     * same created flag.
     */
    private final DeviceSurfaceHolder holder = new DeviceSurfaceHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        // Set before the callbacks run, so a callback that checks getSurface().isValid() already
        // sees true.
        holder.created = true;
        // Loops over a copy, so a callback may add or remove callbacks without upsetting the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
            callback.surfaceCreated(holder);
    }

    private static class DeviceSurfaceHolder extends FakeSurfaceHolder {
        private boolean created;
        /**
         * Validity follows the created flag of the enclosing holder.
         */
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return created;
            }
        };

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
