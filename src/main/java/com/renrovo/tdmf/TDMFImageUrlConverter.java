/*
 * Turns a bound Item into the URL of one of its images, for one-way data binding. convert reads an
 * image name, and optionally a density label, from the binding parameter, then asks the item for
 * the matching image and returns its Url. When the parameter carries no density, the label is
 * derived from the screen dpi, which the constructor reads once. convertBack always returns null.
 */
package com.renrovo.tdmf;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renrovo.commons.binding.converters.IValueConverter;

import java.util.Locale;

public class TDMFImageUrlConverter implements IValueConverter  {

	private static final String SPLIT_TOKEN = "/";
	/**
	 * Screen dpi captured at construction; it is only consulted when the parameter names no
	 * density.
	 */
	private final int screenDensity;
	
	private static class ImageData {

		public final String screenDensity;
		public final String imageName;

		public ImageData(String imageName, String screenDensity) {
			this.imageName = imageName;
			this.screenDensity = screenDensity;
		}
	}

	private static class DensityDescription {
		public static final String HDPI = "hdpi";
		public static final String MDPI = "mdpi";
		public static final String XHDPI = "xhdpi";
	}

	public TDMFImageUrlConverter(Context context) {
		Context applicationContext = context.getApplicationContext();
		DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
		screenDensity = displayMetrics.densityDpi;
	}
	
	@Override
	public Object convertBack(Object value, Class<?> targetType,
			Object parameter, Locale culture) {
		return null;
	}

	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter,  Locale culture) {
		
		// The bound value must be an Item; any other type fails the cast with a
		// ClassCastException.
		Item itemViewModel = (Item) value;
		ImageData imageData = extractDataFrom(parameter);
		
		return itemViewModel.imageFor(imageData.imageName, imageData.screenDensity).Url;
	}

	protected ImageData extractDataFrom(Object parameter) {
		// The parameter must be non-null, because both branches call toString on it.
		return isCompleteParameter(parameter) ? loadAllDataFrom(parameter)
				: loadImageNameFrom(parameter);
	}
	
	// A complete parameter has the form "imageName/density"
	protected boolean isCompleteParameter(Object parameter) {
		return parameter != null
				&& parameter.toString().contains(SPLIT_TOKEN);
	}
	
	protected ImageData loadAllDataFrom(Object parameter) {
		// For example, "icon/hdpi" gives the name "icon" and the density "hdpi"; any segment after
		// the second is ignored.
		String[] params = parameter.toString().split(SPLIT_TOKEN);		
		return new ImageData(params[0], params[1]);
	}

	protected ImageData loadImageNameFrom(Object parameter) {	
		return new ImageData(parameter.toString(), getScreenDensityDescription());
	}

	private String getScreenDensityDescription() {
		String screenDensityDescription;
		
		// Low and medium dpi both map to "mdpi" and high maps to "hdpi". Every other value, such
		// as 213 or 320, falls to "xhdpi".
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			screenDensityDescription = DensityDescription.MDPI;
			break;
			
		case DisplayMetrics.DENSITY_HIGH:
			screenDensityDescription = DensityDescription.HDPI;
			break;
			
		default:
			screenDensityDescription = DensityDescription.XHDPI;
			break;
		}
		return screenDensityDescription;
	}

}
