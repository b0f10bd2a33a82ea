/*
 * Builds and shows in-app alerts as views inflated into the injected root view group. build
 * returns a fresh Alert that serves both as the fluent builder and as the shown alert, and create
 * simply returns it. show inflates the chosen layout bound to the alert, adds it to rootView and
 * records it; dismiss reverses those steps, and clearAllAlerts dismisses every recorded alert.
 * Injection must finish before build, because the Alert constructor reads config.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Action;
import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.ArrayList;
import java.util.List;

public class AlertManager implements IAlertManager {
    @IInjector.Inject private Context context;
    @IInjector.Inject private Activity activity;
    @IInjector.Inject private ModuleDivaConfig config;
    @IInjector.Inject private IViewBinder viewBinder;
    @IInjector.Inject private ViewGroup rootView;
    /**
     * Alerts currently on screen: show adds to it and dismiss removes from it.
     */
    private List<IAlert> alerts;

    @IInjector.InjectCompleted
    protected void created() {
        alerts = new ArrayList<IAlert>();
    }

    /**
     * show passes this alert to viewBinder.inflate, so its public getters and doDismiss/doAction
     * are what the layout can bind to.
     */
    private class Alert implements IAlertBuilder, IAlert {

        private View view = null;
        private Action<IAlert> action = null;
        private String title = "";
        private String message = "";
        private String dismissButtonText = "";
        private String actionButtonText = "";
        private int layoutId;
        private boolean dismissButtonEnabled;
        private boolean actionButtonEnabled;

        public Alert() {
            // Starts from the configured default layout; setCustomLayout replaces it and must be
            // called before show to take effect.
            layoutId = config.alertDefaultLayoutId;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getDismissButtonText() {
            return dismissButtonText;
        }

        public String getActionButtonText() {
            return actionButtonText;
        }

        public boolean isDismissButtonEnabled() {
            return dismissButtonEnabled;
        }

        public boolean isActionButtonEnabled() {
            return actionButtonEnabled;
        }

        public void doDismiss() {
            dismiss();
        }

        public void doAction() {
            if(action != null) {
                action.invoke(this);
            }
        }

        @Override
        public IAlertBuilder setTitle(int titleResId) {
            // A non-positive or missing resource id keeps the current title, e.g. setTitle(0)
            // leaves it unchanged.
            title = safeGetString(titleResId, title);
            return this;
        }

        @Override
        public IAlertBuilder setTitle(String title) {
            // Passing 0 skips the resource lookup, so this only turns a null argument into "".
            this.title = safeGetString(0, title);
            return this;
        }

        @Override
        public IAlertBuilder setMessage(int messageResId) {
            message = safeGetString(messageResId, message);
            return this;
        }

        @Override
        public IAlertBuilder setMessage(String message) {
            this.message = safeGetString(0, message);
            return this;
        }

        @Override
        public IAlertBuilder setDismissButton(int dismissTextResId) {
            // Calling either dismiss setter enables the button, even when the text ends up empty.
            dismissButtonEnabled = true;
            dismissButtonText = safeGetString(dismissTextResId, dismissButtonText);
            return this;
        }

        @Override
        public IAlertBuilder setDismissButton(String dismissButtonText) {
            dismissButtonEnabled = true;
            this.dismissButtonText = safeGetString(0, dismissButtonText);
            return this;
        }

        @Override
        public IAlertBuilder setActionButton(int actionButtonTextResId, Action<IAlert> action) {
            actionButtonEnabled = true;
            // The action may be null, in which case doAction does nothing.
            this.action = action;
            actionButtonText = safeGetString(actionButtonTextResId, actionButtonText);
            return this;
        }

        @Override
        public IAlertBuilder setActionButton(String actionButtonText, Action<IAlert> action) {
            actionButtonEnabled = true;
            this.action = action;
            this.actionButtonText = safeGetString(0, actionButtonText);
            return this;
        }

        @Override
        public IAlertBuilder setCustomLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        @Override
        public IAlert create() {
            return this;
        }

        @Override
        public void show() {
            // A second show while the view exists does nothing; after dismiss clears view, show
            // inflates a new one.
            if (view == null) {
                view = viewBinder.inflate(context, this, layoutId, null);

                rootView.addView(view);
                view.bringToFront();
                alerts.add(this);
            }
        }

        @Override
        public void dismiss() {
            // A repeated dismiss finds view null and only repeats the list removal.
            alerts.remove(this);
            if (view != null)
            {
                rootView.removeView(view);
                viewBinder.clearBindingForViewAndChildren(view);
                view = null;
            }
        }
    }

    @Override
    public IAlertBuilder build() {
        return new Alert();
    }

    @Override
    public void clearAllAlerts() {
        // Iterates over a copy because each dismiss removes itself from alerts, which would break
        // iteration over the live list.
        List<IAlert> currentAlerts = new ArrayList<IAlert>(alerts);
        for(IAlert alert : currentAlerts){
            alert.dismiss();
        }
        alerts.clear();
    }

    private String safeGetString(int resId, String defaultString)
    {
        // Ids of 0 or below mean no resource and go straight to the default; a missing resource
        // also falls back to it, and a null default becomes "".
        if(resId > 0){
            try{
                return context.getResources().getString(resId);
            }catch(Resources.NotFoundException e){
                // return empty string (or provided default) if resource not found
            }
        }
        return defaultString == null ? "" : defaultString;
    }

}
