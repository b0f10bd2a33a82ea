/*
 * Plain data model for a camera layout read from JSON. It holds a list of assets, each naming a
 * target, the minimum display size it applies to, its native size and keyed image strings, plus a
 * list of cameras with normalized position, pointer rotation, asset keys and state. The public
 * field names are the JSON keys that the default Gson in MulticamPlaygroundEntryParser reads, so
 * renaming a field changes which key fills it.
 */
package com.renrovo.multicam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MulticamPlaygroundCamerasEntry {

	public static class Asset {
		public String Target = "";		//specifica a quale entry è riferito l'asset

		public int Targetwidth = 0;		//specifica la larghezza minima alla quale questo asset deve essere applicato
		
		public int Targetheight = 0;	//specifica l'altezza minima alla quale questo asset deve essere applicato

		public int Width = 0;			//larghezza nativa dell'asset
		
		public int Height = 0;			//altezza nativa dell'asset
		
		/**
		 * The initializer leaves an empty map when the JSON has no such key. equals and hashCode
		 * still accept a null map.
		 */
		public HashMap<String, String> Images = new HashMap<String, String>();

		@Override
		public int hashCode() {
			// Combines the same six fields that equals compares, with multiplier 31 and 0 for a
			// null Images or Target, so equal assets hash alike.
			final int prime = 31;
			int result = 1;
			result = prime * result + Height;
			result = prime * result + ((Images == null) ? 0 : Images.hashCode());
			result = prime * result + ((Target != null) ? Target.hashCode() : 0);
			result = prime * result + Targetheight;
			result = prime * result + Targetwidth;
			result = prime * result + Width;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Comparing with getClass means an instance of a subclass is never equal to a plain
			// Asset.
			if (getClass() != obj.getClass())
				return false;
			Asset other = (Asset) obj;
			if (Height != other.Height)
				return false;
			if (Images == null) {
				if (other.Images != null)
					return false;
			} else if (!Images.equals(other.Images))
				return false;
			if (Target == null) {
				if (other.Target != null)
					return false;
			} else if (!Target.equals(other.Target))
				return false;
			if (Targetheight != other.Targetheight)
				return false;
			if (Targetwidth != other.Targetwidth)
				return false;
			if (Width != other.Width)
				return false;
			return true;
		}
	}
	
	public static class AssetList {
		public List<Asset> Assets = new ArrayList<Asset>();
	}
	
	public static class Camera {
		
		/**
		 * Both sentinels keep every default, so Camera.equals finds Empty and Invalid equal; only
		 * == tells them apart.
		 */
		public static final Camera Empty = new Camera();
		public static final Camera Invalid = new Camera();
		
		public String assetActive = "";
		
		public String assetInactive = "";
		
		public String assetSelect = "";
		
		public String assetLightbeam = "";
		
		public String state = "";

		/**
		 * This flag takes part in equals and hashCode, so changing it changes both results for the
		 * same camera.
		 */
		public boolean current = false;
		
		public String Id = ""; //identificativo della camera

		public String Name = ""; //nome della camera
		
		public String Description = ""; //Descrizione.

		/**
		 * MulticamCameraDrawable multiplies this by the bounds width to get a pixel offset, and
		 * compares it directly with a normalized point x when hit-testing.
		 */
		public float NormalX = 0; //coordinata normalizzata della camera
		
		public float NormalY = 0; //coordinata normalizzata della camera
		
		/**
		 * MulticamCameraDrawable passes this to Canvas.rotate, which turns clockwise in screen
		 * coordinates for positive degrees.
		 */
		public float RotationDeg = 0; //rotazione (in gradi) del puntatore

		public String AssetKey = ""; //identificativo dell'asset
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((AssetKey == null) ? 0 : AssetKey.hashCode());
			result = prime * result + ((Description == null) ? 0 : Description.hashCode());
			result = prime * result + ((Id == null) ? 0 : Id.hashCode());
			result = prime * result + ((Name == null) ? 0 : Name.hashCode());
			// Floats are hashed and compared through floatToIntBits, so 0.0f and -0.0f differ
			// while NaN matches NaN, which keeps hashCode consistent with equals.
			result = prime * result + Float.floatToIntBits(NormalX);
			result = prime * result + Float.floatToIntBits(NormalY);
			result = prime * result + Float.floatToIntBits(RotationDeg);
			result = prime * result + ((assetActive == null) ? 0 : assetActive.hashCode());
			result = prime * result + ((assetInactive == null) ? 0 : assetInactive.hashCode());
			result = prime * result + ((assetLightbeam == null) ? 0 : assetLightbeam.hashCode());
			result = prime * result + ((assetSelect == null) ? 0 : assetSelect.hashCode());
			// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
			result = prime * result + ( current ? 1231 : 1237);
			result = prime * result + ((state != null) ? state.hashCode() : 0);
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Camera other = (Camera) obj;
			if (AssetKey == null) {
				if (other.AssetKey != null)
					return false;
			} else if (!AssetKey.equals(other.AssetKey))
				return false;
			if (Description == null) {
				if (other.Description != null)
					return false;
			} else if (!Description.equals(other.Description))
				return false;
			if (Id == null) {
				if (other.Id != null)
					return false;
			} else if (!Id.equals(other.Id))
				return false;
			if (Name == null) {
				if (other.Name != null)
					return false;
			} else if (!Name.equals(other.Name))
				return false;
			if (Float.floatToIntBits(NormalX) != Float
					.floatToIntBits(other.NormalX))
				return false;
			if (Float.floatToIntBits(NormalY) != Float
					.floatToIntBits(other.NormalY))
				return false;
			if (Float.floatToIntBits(RotationDeg) != Float
					.floatToIntBits(other.RotationDeg))
				return false;
			if (assetActive == null) {
				if (other.assetActive != null)
					return false;
			} else if (!assetActive.equals(other.assetActive))
				return false;
			if (assetInactive == null) {
				if (other.assetInactive != null)
					return false;
			} else if (!assetInactive.equals(other.assetInactive))
				return false;
			if (assetLightbeam == null) {
				if (other.assetLightbeam != null)
					return false;
			} else if (!assetLightbeam.equals(other.assetLightbeam))
				return false;
			if (assetSelect == null) {
				if (other.assetSelect != null)
					return false;
			} else if (!assetSelect.equals(other.assetSelect))
				return false;
			if (current != other.current)
				return false;
			if (state == null) {
				if (other.state != null)
					return false;
			} else if (!state.equals(other.state))
				return false;
			return true;
		}
	}
	
	public AssetList AssetsList = new AssetList();
	
	/**
	 * The list order is the index space that MulticamCameraDrawable's selectedIndex refers to.
	 */
	public List<Camera> Cameras = new ArrayList<Camera>();
	
	/**
	 * Shared sentinel instances that the parser returns for a null parse result (Empty) and a
	 * failed parse (Invalid). This class has no equals, so callers tell them apart by reference.
	 */
	public static final MulticamPlaygroundCamerasEntry Empty = new MulticamPlaygroundCamerasEntry();
	public static final MulticamPlaygroundCamerasEntry Invalid = new MulticamPlaygroundCamerasEntry();
}
