/*
 * A toggle settings row whose switch subscribes or unsubscribes push notifications for the
 * preference key. Each bind clears stale Switch listeners, lets SwitchPreference bind, and
 * restores the checked state from storage. It then installs a change listener that hands each push
 * call to ThreadPoolScheduler.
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
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.push.IPushManager;
import com.renrovo.commons.reactive.ThreadPoolScheduler;

public class SwitchPreferenceCustom extends SwitchPreference {
    private IServiceLocator serviceLocator = App.getInstance();
    private IPushManager pushManager = serviceLocator.getService(IPushManager.class);

    public SwitchPreferenceCustom(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);

        setLayoutResource(R.layout.custom_switch_layout);
    }

    public SwitchPreferenceCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.custom_switch_layout);
    }

    /**
     * Behaves the same as the two-argument constructor with no attributes.
     */
    public SwitchPreferenceCustom(Context context) {
        super(context, null);
        setLayoutResource(R.layout.custom_switch_layout);
    }

    @Override
    protected void onBindView(View view) {
        final View viewSetting = view;
        ViewGroup viewGroup = (ViewGroup)viewSetting;
        // Clearing runs before super.onBindView, so a listener from an earlier bind is not
        // attached while the superclass sets the Switch's state.
        clearListenerInViewGroup(viewGroup);
        super.onBindView(viewSetting);
        Switch mySwitch = (Switch) view.findViewById(R.id.switch_settings);
        // This defaults to false when nothing is stored; only a true value changes the switch
        // here.
        Boolean initVal = getPersistedBoolean(false);
        if (initVal) {
            mySwitch.setChecked(true);
        }
        // This replaces any listener set on an earlier bind, so only one is active at a time.
        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, Object newValue) {

                Log.d(preference.getKey(), preference.getKey());
                SwitchPreference p = (SwitchPreference) preference;
                // The listener runs before SwitchPreference stores the new value, so isChecked()
                // still holds the old state. An unchecked switch being turned on registers, and a
                // checked one being turned off unsubscribes.
                if (!p.isChecked()) {
                    ThreadPoolScheduler.instance.schedule(new Runnable() {
                        @Override
                        public void run() {

                            pushManager.registerPush(preference.getKey());
                        }
                    });

                } else {
                    ThreadPoolScheduler.instance.schedule(new Runnable() {
                        @Override
                        public void run() {
                            pushManager.unsubscribePush(preference.getKey());
                        }
                    });
                }
                return true;             // return true to update SharedPreferences. Return false to not update them.
            }
        });

        TextView title = (TextView)view.findViewById(R.id.item_settings);
        title.setText(toString());
    }

    /**
     * This is the same walk as in EditPreferenceCustom: the first direct Switch in each group is
     * cleared, and that ends only that group's loop.
     */
    private void clearListenerInViewGroup(ViewGroup viewGroup){
        if(viewGroup != null){
            int count = viewGroup.getChildCount();
            for(int n = 0; n < count; ++n){
                View child = viewGroup.getChildAt(n);
                if(child instanceof Switch){
                    ((Switch) child).setOnCheckedChangeListener(null);
                    return;
                } else if(child instanceof ViewGroup){
                    ViewGroup childGroup = (ViewGroup)child;
                    clearListenerInViewGroup(childGroup);
                }
            }
        }
    }



}
