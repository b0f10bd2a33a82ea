/*
 * A settings row that, when tapped, opens an email app with a recipient, subject and body taken
 * from its XML attributes. The body comes from a TextGenerator whose class name is given in the
 * textGenerator attribute and created by reflection. Any failure falls back to a generator that
 * returns null. All three constructors set the same row layout and read the attributes once.
 */
package com.renrovo.pocket.preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrovo.pocket.olympics.R;

public class ContactUsPreference extends Preference {

	/**
	 * An implementation loaded by name needs a public no-argument constructor for newInstance() to
	 * succeed.
	 */
	public static interface TextGenerator {
		
		public String generate();
		
	}
	
	private String recipient;
	private String subject;
	private TextGenerator textGenerator;

	public ContactUsPreference(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.settings_item);
		initAttributes(context, attrs, defStyle);
	}

	public ContactUsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.settings_item);
		initAttributes(context, attrs);
	}

	public ContactUsPreference(Context context) {
		super(context);
		setLayoutResource(R.layout.settings_item);
		initAttributes(context);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView title = (TextView)view.findViewById(R.id.item_settings);
		title.setText(toString());
	}

	/**
	 * The shorter overloads pass null attributes and a zero default style down to the full
	 * initializer.
	 */
	private void initAttributes(Context context) {
		initAttributes(context, null);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		initAttributes(context, attrs, 0);
	}

	private void initAttributes(Context context, AttributeSet attrs,	int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ContactUsPreference, defStyle, 0);
		this.recipient = a.getString(R.styleable.ContactUsPreference_recipient);
		this.subject = a.getString(R.styleable.ContactUsPreference_subject);
		String textGeneratorClassName = a.getString(R.styleable.ContactUsPreference_textGenerator);
		// The class name is copied out before recycle(), because the TypedArray must not be read
		// after that call.
		a.recycle();
		this.textGenerator = getTextGeneratorFrom(textGeneratorClassName);
	}

	/**
	 * A null or unknown name, a missing no-argument constructor, or a class that does not
	 * implement TextGenerator each throws inside the try. The warning is logged and
	 * DefaultTextGenerator is used instead.
	 */
	private TextGenerator getTextGeneratorFrom(String textGeneratorClassName) {
		try {
			@SuppressWarnings("unchecked")
			Class<TextGenerator> textGeneratorClass = (Class<TextGenerator>) Class.forName(textGeneratorClassName);
			return textGeneratorClass.newInstance();
		} catch (Exception e) {
			String errorMessage = String.format(ERROR_MESSAGE, textGeneratorClassName, e.getMessage());
			Log.w(TAG, errorMessage);
		}
		return new DefaultTextGenerator();
	}

	@Override
	protected void onClick() {
		super.onClick();
		showContactUsWindow();
	}

	/**
	 * If no app can handle the intent, the click only logs a warning.
	 */
	private void showContactUsWindow() {
		Intent send = getContactUsIntent();
		Context context = getContext();
		try {
			context.startActivity(send);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, e.getMessage());
		}
	}

	/**
	 * The message/rfc822 type limits the choice to apps that handle email. The generator is asked
	 * for text on every click, not at construction.
	 */
	private Intent getContactUsIntent() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("message/rfc822");
		send.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putExtra(Intent.EXTRA_TEXT, getTextGenerator().generate());
		return send;
	}

	private TextGenerator getTextGenerator() {
		return this.textGenerator;
	}

	private static final String ERROR_MESSAGE = "Error while instancing %s: %s. Using DefaultTextGenerator";
    private static final String TAG = ContactUsPreference.class.getSimpleName();

    /**
     * Returning null leaves the EXTRA_TEXT body null.
     */
    private final class DefaultTextGenerator implements TextGenerator {
        @Override
        public String generate() {
            return null;
        }
    }
	
}
