/*
 * A switch preference that stores an opt-in or opt-out choice in the settings manager and, when
 * the user flips it, saves the new choice and asks a tracker to update itself. Every constructor
 * applies the same custom layout and fetches that tracker from the tracking handler by a fixed
 * key. On each bind, the code first detaches any change listener left on the nested Switch and
 * then lets the base class bind. It then sets the switch from the stored value and installs a
 * fresh preference-change listener.
 */
package com.renrovo.pocket.preferences;

import android.content.Context;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.tracking.ITracking;
import com.renrovo.tdmf.tracking.TrackingHandler;

public class SwitchPrivacyNhkCustom extends SwitchPreference {

    /**
     * Resolved when the fields are initialized, so App and its services must already exist before
     * any constructor runs. Declaration order ensures this field is set before the two lookups
     * below use it.
     */
    private IServiceLocator serviceLocator = App.getInstance();
    private TrackingHandler trackingHandler = serviceLocator.getService(TrackingHandler.class);
    private ISettingsManager settingsManager = serviceLocator.getService(ISettingsManager.class);
    /**
     * Set in every constructor. It is null if trackingFor returns null, which the change listener
     * checks before using it.
     */
    private ITracking trackingService ;

    public SwitchPrivacyNhkCustom(Context context) {
        super(context, null);
        setLayoutResource(R.layout.custom_switch_layout);
        trackingService = trackingHandler.trackingFor("NHK");

    }

    public SwitchPrivacyNhkCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.custom_switch_layout);
        trackingService = trackingHandler.trackingFor("NHK");
    }

    public SwitchPrivacyNhkCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.custom_switch_layout);
        trackingService = trackingHandler.trackingFor("NHK");
    }

    @Override
    protected void onBindView(View view) {
        ViewGroup viewGroup = (ViewGroup) view;

        // Clears the listener on the first Switch found before the base class binds. Setting the
        // checked state during binding then cannot fire a listener left from a previous bind of
        // the same view.
        clearListenerInViewGroup(viewGroup);
        super.onBindView(view);
        Switch mySwitch = (Switch) view.findViewById(R.id.switch_settings);

        // The choice is read under the key "true" with a null default. Null or "opdtedout" turns
        // the switch off and "optedin" turns it on. Any other string leaves the switch as the base
        // class bound it.
        String optStatus = settingsManager.getValue("true", null);
        if(optStatus==null){
            mySwitch.setChecked(false);
        } else if (optStatus.equals("optedin")){
            mySwitch.setChecked(true);
        } else if (optStatus.equals("opdtedout")){
            mySwitch.setChecked(false);
        }

        setOnPreferenceChangeListener(
                new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // newValue is the switch's new checked state, which SwitchPreference
                        // supplies as a Boolean. It is saved as "optedin" or "opdtedout", the same
                        // strings onBindView reads back.
                        if((Boolean) newValue){
                            settingsManager.setValue("true", "optedin");
                        } else{
                            settingsManager.setValue("true", "opdtedout");
                        }

                        Log.d(preference.getKey(), preference.getTitle().toString());
                        if (trackingService != null) {
                            trackingService.updateTracker(null);
                        }
                        // Returning true lets the preference accept and persist the new checked
                        // state as well.
                        return true;
                    }
                }
        );

        TextView text = (TextView) view.findViewById(R.id.item_settings);
        // The label shows the preference's string form, not a fixed resource text.
        text.setText(toString());

    }

    /**
     * Searches the view tree depth-first for a Switch and clears its checked-change listener. The
     * break ends only the loop at the current level, so a Switch found inside a nested group does
     * not stop the search in its parent groups.
     */
    private void clearListenerInViewGroup(ViewGroup viewGroup) {
        if(viewGroup!=null){
            int count = viewGroup.getChildCount();
            for(int n=0;n<count;n++){
                View view = viewGroup.getChildAt(n);
                if (view instanceof Switch){
                    ((Switch) view).setOnCheckedChangeListener(null);
                    break;
                } else if(view instanceof ViewGroup){
                    clearListenerInViewGroup((ViewGroup)view);
                }
            }
        }
    }
}
