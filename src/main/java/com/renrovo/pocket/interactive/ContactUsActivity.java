/*
 * Has no screen of its own. On create it reads the contact email and subject from settings, passes
 * them as a contact-us item to the item executor, and finishes at once.
 */
package com.renrovo.pocket.interactive;

import android.app.Activity;
import android.os.Bundle;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;

public class ContactUsActivity extends Activity {

    /**
     * These services are looked up from App when the activity object is constructed, before
     * onCreate runs.
     */
    private IServiceLocator serviceLocator = App.getInstance();
    private ISettingsManager settingsManager = serviceLocator.getService(ISettingsManager.class);
    private ITDMFItemExecutor itemExecutor = serviceLocator.getService(ITDMFItemExecutor.class);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both casts assume these settings hold strings.
        String contactUsEmail = (String) settingsManager.getValue(R.string.renrovo_contact_us);
        String contactUsSubject = (String) settingsManager.getValue(R.string.settings_contact_us_subject);

        final Item tdmfItem = new Item();
        // The behavior list and the key passed to execute both use "isContactUs".
        tdmfItem.Behaviors = new String[] {"isContactUs"};
        tdmfItem.Subtitle = contactUsSubject;
        tdmfItem.Url= contactUsEmail;

        itemExecutor.execute(tdmfItem, "isContactUs");

        finish();
    }
}
