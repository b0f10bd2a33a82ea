/*
 * Shows the user an error dialog when an entitlement check fails, after resetting the player.
 * Texts come from the vocabulary, keyed by the failure's return code. The dialog's form depends on
 * the player configuration and the failure's action code. Two action codes add a button that
 * closes the player and broadcasts the failure details in a Bundle under the key names defined
 * here.
 */
package com.renrovo.entitlement.embedded;

import android.os.Bundle;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Action;
import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import org.joda.time.Instant;

public class EmbeddedEntitlementFailureHandler implements IFailureHandler<EmbeddedEntitlementFailure> {
    /**
     * Bundle keys for the return code, video id and action parameters broadcast when the player
     * closes after a failure.
     */
    public static String RESULT_ENTITLEMENT_FAILED_ERROR_CODE = "DIVA.ENTITLEMENT.FAILED.ERROR.CODE";
    public static String RESULT_ENTITLEMENT_FAILED_VIDEO_ID = "DIVA.ENTITLEMENT.FAILED.VIDEO.ID";
    public static String RESULT_ENTITLEMENT_FAILED_ARGUMENTS = "DIVA.ENTITLEMENT.FAILED.ARGUMENTS";

    public static int RESULT_ENTITLEMENT_FAILED = 1234;

    /**
     * Resolved dialog texts for one return code: title, message and button label.
     */
    public static class Def {
        public String titleResCaption;
        public String messageResCaption;
        public String buttonTextCaption;
    }

    @IInjector.Inject
    private ModuleEmbeddedEntitlementConfig config;

    @IInjector.Inject
    private ILogger logger;

    @IInjector.Inject
    private IFailureManager failureManager;

    @IInjector.Inject
    private IAlertManager alertManager;

    @IInjector.Inject
    private ModuleDivaConfig divaConfig;

    @IInjector.Inject
    private IDivaPlayerControl<Instant> divaPlayer;

    @IInjector.Inject
    private ILifeCycleManager mediator;

    @IInjector.Inject
    private IVocabulary vocabulary;

    @Override
    public void onFailure(final EmbeddedEntitlementFailure failure) {

        logger.warning("entitlement check failed, resetting player for future video playback");
        // Reset runs before any dialog so the player is ready for a later video even if no message
        // can be shown.
        divaPlayer.reset();

        Def def = definitionFor(failure.returnCode);

        if (def == null) {
            logger.error("cannot display error message, no mapping for return code '" + failure.returnCode + "' was found");
        } else {
            // In modal or multicam mode the action code is ignored and a plain dialog without a
            // button is shown.
            if (divaConfig.modal || divaConfig.multicam) {
                alertManager.build().setTitle(def.titleResCaption).setMessage(def.messageResCaption).create().show();
            } else {
                // An empty action is treated like ACTION_MESSAGE: a dialog with no extra button.
                if (failure.action.equals("") || failure.action.equals(EmbeddedEntitlementFailure.ACTION_MESSAGE)) {
                    alertManager.build().setTitle(def.titleResCaption).setMessage(def.messageResCaption).create().show();
                } else if (failure.action.equals(EmbeddedEntitlementFailure.ACTION_MESSAGE_LINK)) {
                    // The button closes the player and broadcasts the failure; PropagateClose is
                    // set to true in the Bundle.
                    alertManager.build()
                            .setTitle(def.titleResCaption)
                            .setMessage(def.messageResCaption)
                            .setActionButton(def.buttonTextCaption, new Action<IAlertManager.IAlert>() {
                                @Override
                                public void invoke(IAlertManager.IAlert alert) {
                                    alert.dismiss();

                                    Bundle result = new Bundle();

                                    result.putInt(RESULT_ENTITLEMENT_FAILED_ERROR_CODE, failure.returnCode);
                                    result.putString(RESULT_ENTITLEMENT_FAILED_VIDEO_ID, failure.videoId);
                                    result.putString(RESULT_ENTITLEMENT_FAILED_ARGUMENTS, failure.actionParameters);
                                    result.putBoolean("PropagateClose", true);

                                    mediator.closeWithBroadcast(result);
                                }
                            })
                            .create().show();
                } else if (failure.action.equals(EmbeddedEntitlementFailure.ACTION_MESSAGE_CALLBACK)) {
                    // Same dialog and broadcast as the ACTION_MESSAGE_LINK case.
                    alertManager.build()
                            .setTitle(def.titleResCaption)
                            .setMessage(def.messageResCaption)
                            .setActionButton(def.buttonTextCaption, new Action<IAlertManager.IAlert>() {
                                @Override
                                public void invoke(IAlertManager.IAlert alert) {
                                    alert.dismiss();

                                    Bundle result = new Bundle();

                                    result.putInt(RESULT_ENTITLEMENT_FAILED_ERROR_CODE, failure.returnCode);
                                    result.putString(RESULT_ENTITLEMENT_FAILED_VIDEO_ID, failure.videoId);
                                    result.putString(RESULT_ENTITLEMENT_FAILED_ARGUMENTS, failure.actionParameters);
                                    result.putBoolean("PropagateClose", true);

                                    mediator.closeWithBroadcast(result);
                                }
                            })
                            .create().show();
                } else {
                    // Unknown action codes show nothing and are only logged.
                    logger.error("cannot display error message, no mapping for action '" + failure.action + "' was found");
                }
            }
        }
    }

    /**
     * Builds texts by vocabulary lookup; title and button label are shared by every code.
     */
    private Def definitionFor(int returnCode) {
        Def def = new Def();

        def.titleResCaption  = vocabulary.getWord("diva_error_title");
        def.buttonTextCaption = vocabulary.getWord("diva_error_button_ok");
        // The message key ends with the return code, for example 11 gives entitlementCode_11.
        def.messageResCaption = vocabulary.getWord("entitlementCode_"+returnCode);

        return def;
    }
}
