/*
 * Shows a dialog that loads a bundled HTML page into a WebView. On phones the dialog fills the
 * screen, and on tablets it is a smaller window. Back presses and outside touches cannot close it.
 * The confirm button is enabled once the WebView's scroll callback reaches its realHeightWebView
 * value. Confirming stores the opt-in through ISettingsManager and dismisses the dialog. The
 * decline button only opens an alert and leaves the dialog open. On dismissal, if TDMF data was
 * supplied, the config item with the isHome behaviour is published and navigated to, and then the
 * host activity's action bar and spacer are shown again.
 */
package com.renrovo.pocket.popup;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renrovo.pocket.App;
import com.renrovo.pocket.Bootstrapper;
import com.renrovo.pocket.interactive.MainActivity;
import com.renrovo.pocket.interfaces.IConfigHandler;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.ui.WebViewCustomScroll;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PopUpDialogFragment extends DialogFragment implements View.OnClickListener,WebViewCustomScroll.OnScrollChangedCallback{

    private WebViewCustomScroll webView;
    /**
     * These services are resolved from the App singleton when the fragment is constructed, so App
     * must already be initialised.
     */
    private IServiceLocator serviceLocator = App.getInstance();
    private ITDMFPublisher tdmfPublisher = serviceLocator.getService(ITDMFPublisher.class);
    private INavigationManager navigationManager = serviceLocator.getService(INavigationManager.class);
    private Bootstrapper bootstrapper = App.getInstance().getBootstrapper();
    private Button cmdok,cmdodismiss;
    /**
     * This is null when the no-argument constructor is used; onClick then looks it up from App
     * before writing.
     */
    private ISettingsManager settingsManager ;
    private IConfigHandler configHandler;
    /**
     * PopUpPresenter passes this in. It stays null after the framework recreates the fragment, and
     * onDismiss then skips navigation.
     */
    private TDMFData tdmfData;

    /**
     * The framework needs this constructor to re-instantiate the fragment; it leaves
     * settingsManager, configHandler and tdmfData null.
     */
    public PopUpDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public PopUpDialogFragment(ISettingsManager settingsManager,TDMFData tdmfData) {
        this.settingsManager = settingsManager;
        this.configHandler = serviceLocator.getService(IConfigHandler.class);
        this.tdmfData = tdmfData;
    }

    @Override
    public void onStart() {

        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            if(ScreenUtils.isTablet(getActivity())){
                dialog.setCanceledOnTouchOutside(false);// set false in initialize dialog
                Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();

                // The window shrinks by 30% of each screen dimension. For example, a 1280x800
                // display gives offsets of 384 and 240, so the dialog is 896x560.
                int offsetWidthDialog = (mDisplay.getWidth() * 30) / 100;
                int offsetHeightDialog = (mDisplay.getHeight() * 30) / 100;

                dialog.getWindow().setLayout(mDisplay.getWidth() - offsetWidthDialog, mDisplay.getHeight() - offsetHeightDialog);

            } else {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setLayout(width, height);
            }

            // The transparent window background lets the inflated layout's own background show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public int getTheme() {
        // This picks the same theme as onCreate, so the tablet and phone paths stay consistent.
        return ScreenUtils.isTablet(getActivity()) ? android.R.style.Theme_DeviceDefault_Dialog : R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ScreenUtils.isTablet(getActivity())) {
            setStyle(STYLE_NO_FRAME,android.R.style.Theme_DeviceDefault_Dialog);
        } else {
            setStyle(STYLE_NO_FRAME, R.style.DialogAnimation);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With cancel disabled, back presses and outside touches cannot close the dialog; in this
        // class only the confirm button calls dismiss().
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No call for super().
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dialog = inflater.inflate(R.layout.dialog_termandcondition, container);
        cmdok = (Button) dialog.findViewById(R.id.confirm_button);
        cmdodismiss = (Button) dialog.findViewById(R.id.dismiss_button);
        webView = (WebViewCustomScroll) dialog.findViewById(R.id.terms_web_view);
        cmdok.setOnClickListener(this);
        cmdodismiss.setOnClickListener(this);
        webView.setOnScrollChangedCallback(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        String html = readHtml();
        getDialog().setCanceledOnTouchOutside(false);
        webView.loadData(html, "text/html; charset=UTF-8", null);


        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }




    @Override
    public void onClick(View v) {
        // Declining does not close the popup; it only shows a one-button alert over it.
        if(v.getId() == R.id.dismiss_button){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(App.getInstance().getString(R.string.dialog_title_term_conditions));
            alertDialogBuilder.setPositiveButton(App.getInstance().getString(R.string.dialog_title_ok_button), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Nothing to do; the alert closes itself

                        }
                    }
            );

            alertDialogBuilder.show();

        }
         // A view has a single id, so at most one of the two branches runs per click.
         if(v.getId() == R.id.confirm_button) {
             // This covers a fragment that was built with the no-argument constructor.
             if(settingsManager == null){
                 settingsManager = App.getInstance().getService(ISettingsManager.class);
             }
             // Records the opt-in and sets popuptermandcondition to false. PopUpPresenter.check()
             // reads that setting, so it then returns false and the popup is not presented again.
             if (settingsManager != null) {
                 settingsManager.setValue("true", "optedin");
                 settingsManager.setValue("popuptermandcondition", false);
             }
            dismiss();
        }
    }

    /**
     * Calling this again on later scroll events past the threshold leaves the button enabled and
     * clickable, so repeat calls are harmless.
     */
    private void enableConfirmButton(Button but){
        if(!but.isClickable() || !but.isEnabled()){
             but.setEnabled(true);
        }
        but.setClickable(true);
    }

    /**
     * Copies the raw resource into memory one byte at a time. If a read throws, the stack trace is
     * printed and the bytes collected so far are returned. The final toString() decodes with the
     * platform default charset.
     */
    private String readHtml()
    {
        InputStream inputStream = getResources().openRawResource(R.raw.terms_and_conditions);
        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream();

        int i;
        try
        {
            i = inputStream.read();
            while (i != -1)
            {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * Compares the t value from the scroll callback with webView.realHeightWebView. Once t reaches
     * that value the confirm button is enabled, and nothing here disables it again.
     */
    @Override
    public void onScroll(int l, int t) {

        if(t >= webView.realHeightWebView){
            enableConfirmButton(cmdok);
        }

        }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // If there is no TDMF data, or no config item has the isHome behaviour, dismissal only
        // closes the dialog.
        Item homeItem = null;
        homeItem = tdmfData != null ? findItemInConfig(tdmfData,"isHome") : null;
        if(homeItem != null){
            tdmfPublisher.publishTDMF("Menu", tdmfData);
            navigationManager.navigate("Home", homeItem.Url);
        // The action bar and spacer updates are posted to the UI thread of the Bootstrapper's
        // current activity.
        App.getInstance().getBootstrapper().getActivity().runOnUiThread(new Runnable() {
             @Override
            public void run() {
                 ActionBar actionBar = App.getInstance().getBootstrapper().getActivity().getActionBar();
                 if(actionBar != null)
                     actionBar.show();
                 showSpacerInParentActivity();
             }
         });
        }
    }

    /**
     * Returns the last item in the "config" section with the given behaviour, because the loop
     * does not stop at the first match. It returns null for a null or empty list or when nothing
     * matches.
     */
    private Item findItemInConfig(TDMFData configData,String behaviour){
        List<Item> configItems = configData.getMessage().getSection("config").getItems();
        Item itemFound = null;
        if(configItems != null && configItems.size() != 0) {
            for (Item item : configItems) {
                if(item != null && item.hasBehavior(behaviour)){
                    itemFound = item;
                }
            }
        }
        return itemFound;
    }

    /**
     * Only a MainActivity gets the spacer; any other host activity is left unchanged.
     */
    private void showSpacerInParentActivity(){
        if(App.getInstance().getBootstrapper().getActivity() instanceof MainActivity){
            ((MainActivity)App.getInstance().getBootstrapper().getActivity()).showActionBarSpacer();
        }
    }
}
