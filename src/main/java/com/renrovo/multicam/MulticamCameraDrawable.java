/*
 * Draws a layout of cameras onto a canvas. Each camera's own drawable is centred at its normalized
 * position scaled to this drawable's bounds and rotated by its angle, and a beam drawable is
 * overlaid on the camera at the selected list index. Camera drawables are looked up by camera Id
 * in the supplied map, and cameras with no entry or a non-positive intrinsic size are skipped both
 * when drawing and when hit-testing. getCameraAtNormalPosition maps a normalized point back to a
 * camera using each icon's intrinsic size relative to the current bounds.
 */
package com.renrovo.multicam;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;

public class MulticamCameraDrawable extends Drawable {

	private List<MulticamPlaygroundCamerasEntry.Camera> cameras;
	private HashMap<String, Drawable> camerasWithDrawable;
	private int selectedIndex;
	private Drawable beamDrawable;
	
	public MulticamCameraDrawable(List<MulticamPlaygroundCamerasEntry.Camera> cameras, int selectedIndex, HashMap<String, Drawable> camerasWithDrawable, Drawable drawableBeam) {
		this.cameras = cameras;
		this.camerasWithDrawable = camerasWithDrawable;
		this.selectedIndex = selectedIndex;
		this.beamDrawable = drawableBeam;
		// Centring the beam on the origin lets draw place it with the same translate and rotate as
		// the camera it belongs to.
		if(beamDrawable != null)
			this.beamDrawable.setBounds(-beamDrawable.getIntrinsicWidth() / 2,
										-beamDrawable.getIntrinsicHeight() / 2,
										beamDrawable.getIntrinsicWidth() / 2,
										beamDrawable.getIntrinsicHeight() / 2);
	}

	@Override
	public void draw(Canvas canvas) {
		if (cameras == null || cameras.size() <= 0)
			return;

		Rect bounds = getBounds();
		int w = bounds.width();
		int h = bounds.height();

		if (w <= 0 || h <= 0)
			return;

		for (int i = 0; i < cameras.size(); i++) {
			MulticamPlaygroundCamerasEntry.Camera cam = cameras.get(i);
			Drawable camDrawable = camerasWithDrawable.get(cam.Id);
			if(camDrawable != null){
				// Bounds centred on (0,0) put the icon's centre on the camera point after
				// translate, and make rotate turn it about that centre.
				camDrawable.setBounds(-camDrawable.getIntrinsicWidth() / 2,
										-camDrawable.getIntrinsicHeight() / 2,
										camDrawable.getIntrinsicWidth() / 2,
										camDrawable.getIntrinsicHeight() / 2);
				int dw = camDrawable.getIntrinsicWidth();
				int dh = camDrawable.getIntrinsicHeight();
				
				if (dw <= 0 || dh <= 0)
					continue;

				// The normalized coordinates are scaled by the bounds size. With 400x200 bounds,
				// NormalX 0.25 and NormalY 0.5, the icon is centred at (100, 100) in canvas
				// coordinates.
				int x = (int) (w * cam.NormalX);
				int y = (int) (h * cam.NormalY);
	
				canvas.save();
				canvas.translate(x, y);
				canvas.rotate(cam.RotationDeg);
				
				camDrawable.draw(canvas);
				// selectedIndex is compared with the list position i, not with a camera Id, so it
				// must follow the order of cameras.
				if(i == selectedIndex && beamDrawable != null)
					beamDrawable.draw(canvas);
				
				// restore undoes this camera's translate and rotate, so the next camera starts
				// from the unrotated canvas.
				canvas.restore();
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}
	
	public MulticamPlaygroundCamerasEntry.Camera getCameraAtNormalPosition(float x, float y) {
		Rect bounds = getBounds();
		if (bounds.width() <= 0 || bounds.height() <= 0)
            return null;

        for (MulticamPlaygroundCamerasEntry.Camera camera : cameras) {
            Drawable camDrawable = camerasWithDrawable.get(camera.Id);
            if (camDrawable == null)
                continue;
            int w = camDrawable.getIntrinsicWidth();
            int h = camDrawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0)
                continue;

            // The hit box half-extent in normalized units is the icon size divided by the bounds
            // size. A 40-pixel icon in 400-pixel-wide bounds gives 0.1, so any x within 0.1 of
            // NormalX on either side matches. The first camera in list order that matches is
            // returned.
            float nw = (float) w / bounds.width();
            float nh = (float) h / bounds.height();
			float deltax = Math.abs(x-camera.NormalX);
			float deltay = Math.abs(y-camera.NormalY);

            if (deltax <= nw && deltay <= nh)
                return camera;
        }

        return null;
	}
}
