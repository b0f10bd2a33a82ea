/*
 * Contract for a presenter that checks, shows and receives popup data.
 */
package com.renrovo.pocket.popup;

import com.renrovo.tdmf.TDMFData;

public interface IPopUpPresenter {

    boolean isToShow();
    void present();
    boolean check();
    void setTDMFData(TDMFData tdmfData);

}
