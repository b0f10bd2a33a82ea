package it.fenvara.view;

public final class R {
	public static final class styleable {
		public static final int TintedImageView_tint = 0;
		/**
		 * @attr ref it.fenvara.view.R.styleable#TintedImageView_tint
		 */
		public static final int[] TintedImageView = { R.attr.tint };
	}

	public static final class string{
    	
    	public static final int app_name=2131296381;
    }
	
	public static final class attr {
		public static final int tint = 2130772303;
	}
}
