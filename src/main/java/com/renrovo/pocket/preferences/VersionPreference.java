/*
 * A settings row whose summary shows the installed app's version name followed by its version code
 * in parentheses, for example "1.4 (27)". Each constructor sets the settings_item layout and
 * computes the summary once. Binding then copies the preference's string form into the row's
 * item_settings label.
 */
package com.renrovo.pocket.preferences;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renrovo.pocket.olympics.R;

public class VersionPreference extends Preference {

    public VersionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.settings_item);
        updateSummary();
    }

    public VersionPreference(Context context, AttributeSet attrs){
        super(context, attrs);
        setLayoutResource(R.layout.settings_item);
        updateSummary();
    }

    public VersionPreference(Context context){
        super(context);
        setLayoutResource(R.layout.settings_item);
        updateSummary();
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView text = (TextView) view.findViewById(R.id.item_settings);
        text.setText(toString());

    }

    /**
     * If the package lookup throws, the defaults "0.0.2" and 1 remain, so the summary is always
     * set and would read "0.0.2 (1)".
     */
    private void updateSummary() {
        String version = "0.0.2";
        int versionCode = 1;
        try {
            PackageInfo pInfo = this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0);
            version = pInfo.versionName;
            versionCode = pInfo.versionCode;
        }
        catch (Exception ex) {}
        // The int version code is rendered through %s, which formats it as its decimal string.
        String summary = String.format("%s (%s)", version, versionCode);
        this.setSummary(summary);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }
}
