/*
 * A text-entry settings row with an extra button that subscribes or unsubscribes push
 * notifications for whatever is typed in the row's item_settings field. The subscribed state is
 * kept only in the button's tag: null means not subscribed, and each click flips it. The
 * IPushManager is resolved from the App singleton when the preference is created.
 */
package com.renrovo.pocket.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.push.IPushManager;

public class EditPreferenceCustom extends EditTextPreference{
    private IServiceLocator serviceLocator = App.getInstance();
    private IPushManager pushManager = serviceLocator.getService(IPushManager.class);

    public EditPreferenceCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.custom_edit_text_action_bar);
    }

    public EditPreferenceCustom(Context context) {
        super(context);
        setLayoutResource(R.layout.custom_edit_text_action_bar);
    }


    public EditPreferenceCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.custom_edit_text_action_bar);
    }

    @Override
    protected void onBindView(View view) {
        final View viewSetting = view;
        ViewGroup viewGroup = (ViewGroup)viewSetting;
        // This runs before super.onBindView, so any Switch in the row has no checked-change
        // listener while the superclass binds it.
        clearListenerInViewGroup(viewGroup);
        super.onBindView(viewSetting);
        final Button mySwitch = (Button) view.findViewById(R.id.button_settings);
        mySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button with no tag, as after a fresh inflation, registers on its next click.
                if(mySwitch.getTag() != null) {
                    mySwitch.setTag(null);
                    mySwitch.setText("Sottoscrivi");
                    EditText text = (EditText) viewSetting.findViewById(R.id.item_settings);
                    // The push calls in this handler run directly on the UI thread.
                    pushManager.unsubscribePush(text.getText().toString());

                }else {
                    pushManager.registerPush(((EditText) viewSetting.findViewById(R.id.item_settings)).getText().toString());
                    mySwitch.setText("Rimuovi");
                    mySwitch.setTag("Sottoscritto");
                }
            }
        });
    }

    /**
     * A depth-first walk. In each group it clears the first direct Switch child and skips that
     * group's remaining children. Returning from a nested group lets the parent's loop continue.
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
