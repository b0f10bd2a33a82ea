/*
 * Handles broadcasts whose bundle under "context" carries a "NavigationContext" string that
 * selects either an exit path or a next-video path, both steered by the shared
 * ReleatedVideoManager singleton. On exit in refreshable mode, a background thread waits one
 * second, pops the current activity's fragment back stack, clears the manager's stack context and
 * unblocks resume. Outside refreshable mode, a non-exit broadcast records the "ReleatedVideo"
 * context, hides the advertising view and action bar, and navigates to the manager's next URL.
 * Inside refreshable mode it instead republishes data for that URL on a background thread and then
 * starts the manager's countdown.
 */
package com.renrovo.pocket.video_releated;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interactive.MainActivity;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.interfaces.IFragmentFactory;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;

public class VideoReleatedReceiver extends BroadcastReceiver {

    /**
     * Fixed notification id: posting again with the same id replaces the earlier notification
     * instead of adding a second one.
     */
    public static final int PUSH_NOTIFICATION_ID = 1001;

    private IServiceLocator serviceLocator;
    private INavigationManager navigationManager;
    private ITDMFPublisher publisher;
    private ReleatedVideoManager releatedVM;
    private IFragmentFactory fragmentFactory;


    /**
     * Android creates receivers through this no-argument constructor, so App.getInstance() must
     * already return a usable locator when the first broadcast arrives, or the getService calls
     * fail.
     */
    public VideoReleatedReceiver() {
        this.serviceLocator = App.getInstance();
        this.navigationManager = this.serviceLocator.getService(INavigationManager.class);
        this.publisher = this.serviceLocator.getService(ITDMFPublisher.class);
        this.releatedVM = ReleatedVideoManager.getInstance();
        this.fragmentFactory = this.serviceLocator.getService(IFragmentFactory.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Neither the bundle nor its "NavigationContext" string is checked, so a broadcast missing
        // either throws NullPointerException here or on the next comparison.
        Bundle bundles = intent.getBundleExtra("context");
        String stringExtra = bundles.getString("NavigationContext");

        // The match ignores case, so "EXIT" also exits; any other value, including an empty
        // string, takes the next-video path.
        if (stringExtra.equalsIgnoreCase("exit")) {
            // An exit broadcast outside refreshable mode does nothing.
            if (releatedVM.isRefreshableMode()) {
                // The work runs on a new thread so that the one-second sleep does not hold up
                // onReceive.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000L);
                            App.getInstance().getBootstrapper().getActivity().getFragmentManager().popBackStack();
                            // The stack context is cleared and resume is unblocked only after the
                            // pop call, and only if no earlier step threw.
                            ReleatedVideoManager.getInstance().clearStackContext();
                            releatedVM.setBlockedResume(false);
                        } catch (Exception  e) {
                            Log.e("RELEATED_VIDEO_MODULE", e.toString());
                        }
                    }
                });
                thread.start();
            }
        } else {
            if (!releatedVM.isRefreshableMode()) {
                // On first entry, the context is registered and the advertising view and action
                // bar are hidden before navigating, so the related-video screen opens without
                // them.
                releatedVM.addContext("ReleatedVideo");
                hideAdv();
                hideActionBar();
                navigationManager.navigate("ReleatedVideo", releatedVM.getNextUrl());
            } else {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // In refreshable mode, the publish happens about one second after the
                            // broadcast and the countdown about one second after publishTDMF
                            // returns.
                            Thread.sleep(1000L);
                            publisher.publishTDMF("ReleatedVideo", releatedVM.getNextUrl());
                            Thread.sleep(1000L);
                            releatedVM.startCountdown();
                        } catch (Exception e) {
                            Log.e("RELEATED_VIDEO_MODULE", e.toString());
                        }
                    }
                });
                thread.start();
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleNotification(Context context, Intent intent) {
        String message = intent.getStringExtra("payload");

        if (message != null) {
            Intent i = new Intent(context, MainActivity.class);
            PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentText(message)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setColor(getAppColorFrom(context))
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification);

            if (android.os.Build.VERSION.SDK_INT >= 16) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            }

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(PUSH_NOTIFICATION_ID, builder.build());
        }
    }

    private int getAppColorFrom(Context context) {
        return context.getResources().getColor(R.color.main_brand_color);
    }

    /**
     * Finds the advertising view in the bootstrapper's current activity and collapses it with
     * GONE, so it takes no layout space.
     */
    private void hideAdv() {
        App.getInstance().getBootstrapper().getActivity().findViewById(R.id.advertising).setVisibility(View.GONE);
    }

    private void showAdv() {
        App.getInstance().getBootstrapper().getActivity().findViewById(R.id.advertising).setVisibility(View.GONE);
    }

    /**
     * Hides the system action bar and also collapses the actionBarSpacer view with GONE.
     */
    private void hideActionBar() {
        App.getInstance().getBootstrapper().getActivity().getActionBar().hide();
        App.getInstance().getBootstrapper().getActivity().findViewById(R.id.actionBarSpacer).setVisibility(View.GONE);
    }

    private void showActionBar() {
        App.getInstance().getBootstrapper().getActivity().getActionBar().show();
        App.getInstance().getBootstrapper().getActivity().findViewById(R.id.actionBarSpacer).setVisibility(View.VISIBLE);
    }


}
