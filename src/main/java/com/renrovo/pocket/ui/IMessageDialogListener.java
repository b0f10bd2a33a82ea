/*
 * Callback contract for a message dialog, with one method each for the positive button, the
 * negative button and dismissal.
 */
package com.renrovo.pocket.ui;

public interface IMessageDialogListener {
    void onPositiveButtonClick();
    void onNegativeButtonClick();

    void onDismiss();
}
