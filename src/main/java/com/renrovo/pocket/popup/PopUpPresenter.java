/*
 * Decides whether the popup may appear and shows a PopUpDialogFragment on the activity's fragment
 * manager. Both the stored popuptermandcondition setting (true when unset) and the
 * popuptermandcondition boolean resource must be true.
 */
package com.renrovo.pocket.popup;

import android.app.Activity;

import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.TDMFData;

public class PopUpPresenter implements IPopUpPresenter {
    private Activity activity;
    private ISettingsManager settingsManager;
    private boolean isToShow = false;
    private TDMFData tdmfData;

    public PopUpPresenter(Activity activity, ISettingsManager settingsManager){
        this.activity = activity;
        this.settingsManager = settingsManager;
        // This value is taken once at construction; later changes are seen only by check() and
        // present().
        this.isToShow = check();
    }

    @Override
    public boolean isToShow() {
        return isToShow;
    }

    @Override
    public void setTDMFData(TDMFData tdmfData) {
        // This must be called before present() for the dialog's home navigation to run on dismiss.
        this.tdmfData = tdmfData;
    }

    @Override
    public void present() {
        if(check()) {
            PopUpDialogFragment popUpDialogFragment = new PopUpDialogFragment(settingsManager,tdmfData);
            popUpDialogFragment.show(activity.getFragmentManager(), PopUpDialogFragment.class.getSimpleName());
        }
    }
    @Override
    public boolean check(){
        return settingsManager.getValue("popuptermandcondition", true)
                && activity.getResources().getBoolean(R.bool.popuptermandcondition);
    }
}
