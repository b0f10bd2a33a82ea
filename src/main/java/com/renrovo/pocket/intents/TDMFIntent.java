/*
 * Collects action names and helpers that each build a new Intent for one action. Three of the
 * actions come from string resources and the rest are fixed literals. The helpers that take a
 * Bundle copy its extras into the new intent before returning it.
 */
package com.renrovo.pocket.intents;

import android.content.Intent;
import android.os.Bundle;

import com.renrovo.pocket.App;
import com.renrovo.pocket.olympics.R;

public class TDMFIntent {

	/**
	 * These resource-backed actions are read from App when the class is initialized, so the App
	 * instance must exist before any member here is first touched. Because the fields are final, a
	 * later change to those resources is not picked up.
	 */
	public static final String READY = App.getInstance().getString(R.string.tdmf_ready_intent);
	public static final String LOADING = App.getInstance().getString(R.string.tdmf_loading_intent);
    public static final String POPUP = "com.renrovo.whitelabel.POPUP";
    public static final String SHOWTHUMBS = "com.renrovo.olympics.PHOTOGALLERY";
    public static final String CLEARADV = "com.renrovo.olympics.CLEARADV";
    public static final String FAILED = App.getInstance().getString(R.string.tdmf_failed_intent);
    public static final String GOTOIMAGE = "com.renrovo.olympics.GOTOIMAGE";
    public static final String SHOWDATAIMAGE = "com.renrovo.olympics.SHOWDATAIMAGE";
    public static final String UPDATEDATAIMAGE = "com.renrovo.olympics.UPDATEDATAIMAGE";
    public static final String FINISHSUPERBOOTSTRAPPERRECEIVER = "com.renrovo.olympics.FINISHSUPERBOOTSTRAPPERRECEIVER";
    public static final String REFRESHBANNER = "com.renrovo.olympics.REFRESHBANNER";

	
	/**
	 * Each call returns a new Intent, so a caller can add extras without affecting intents given
	 * to others.
	 */
	public static final Intent getReadyIntent() {
		return new Intent(READY);
	}

	public static final Intent getLoadingIntent() {
		return new Intent(LOADING);
	}
	
	public static final Intent getPopUpIntent() {
		return new Intent(POPUP);
	}
	
	public static final Intent getShowThumbIntent() {
		return new Intent(SHOWTHUMBS);
	}
	
	public static final Intent getClearAdv() {
		return new Intent(CLEARADV);
	}

    public static final Intent getFinishSuperBootStrapper() {
        return new Intent(FINISHSUPERBOOTSTRAPPERRECEIVER);
    }

    /**
     * Copies every key of b into the new intent's extras; the three image helpers below follow the
     * same pattern.
     */
    public static final Intent getFailedIntent(Bundle b) {
		Intent i = new Intent(FAILED);
        i.putExtras(b);
        return i;
	}

    public static Intent getGotoImageIntent(Bundle b) {
        Intent i = new Intent(GOTOIMAGE);
        i.putExtras(b);
        return i;
    }

    public static Intent getShowDataImage(Bundle b) {
        Intent i = new Intent(SHOWDATAIMAGE);
        i.putExtras(b);
        return i;
    }
    public static Intent getUpdateDataImage(Bundle b) {
        Intent i = new Intent(UPDATEDATAIMAGE);
        i.putExtras(b);
        return i;
    }

    public static Intent getRefreshBanner() {
        return new Intent(REFRESHBANNER);
    }

}
