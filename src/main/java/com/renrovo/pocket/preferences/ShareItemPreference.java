/*
 * A settings row that, when tapped, sends a plain-text share intent whose text is built once from
 * XML attributes at construction. The shareUrl attribute is a format pattern filled with the app's
 * package name. The shareText pattern then receives an app name and that URL.
 */
package com.renrovo.pocket.preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;

import com.renrovo.pocket.App;
import com.renrovo.pocket.olympics.R;

public class ShareItemPreference extends Preference {
	
	private String shareData;

	public ShareItemPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	public ShareItemPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ShareItemPreference(Context context) {
		super(context);
		initAttributes(context);
	}
	
	/**
	 * The shorter overloads pass null attributes and a zero default style to the full initializer.
	 */
	private void initAttributes(Context context) {
		initAttributes(context, null);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		initAttributes(context, attrs, 0);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ShareItemPreference, defStyle, 0);
		String shareText = a.getString(R.styleable.ShareItemPreference_shareText);
		String shareUrlPattern = a.getString(R.styleable.ShareItemPreference_shareUrl);
		String packageName = App.getInstance().getPackageName();
		String shareUrl = String.format(shareUrlPattern, packageName);
		String appName = App.getStringBy(R.string.app_name);
		String alternativeAppName = App.getStringBy(R.string.settings_alternative_app_name);
		a.recycle();

		// The alternative name is used unless it is null or empty. For example, a shareText of
		// "%s: %s" with the alternative name Foo yields "Foo: " followed by the URL.
		if(alternativeAppName==null || alternativeAppName.equalsIgnoreCase("") ){
			this.shareData = String.format(shareText, appName, shareUrl);
		}else{
			this.shareData = String.format(shareText, alternativeAppName, shareUrl);
		}
		
	}

	@Override
	protected void onClick() {
		super.onClick();
		shareUrl();
	}

	/**
	 * If no share target is found, this only logs a warning.
	 */
	protected void shareUrl() {
		Intent shareIntent = createShareIntent();
		Context context = getContext();
		try {
			context.startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			Log.w(ShareItemPreference.class.getSimpleName(), e.getMessage());
		}
	}

	/**
	 * This is protected so subclasses can change the share payload; shareData is fixed after
	 * construction.
	 */
	protected Intent createShareIntent() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, this.shareData);
		shareIntent.setType("text/plain");
		return shareIntent;
	}

}
