/*
 * Shows a full-screen photo gallery for one item and drives its overlay chrome from local
 * broadcasts. Creating the fragment hides the host activity's action bar, drawer and action bar
 * spacer, and destroying it shows them again. Between those two points, registered receivers
 * toggle or restore the header, footer, credits and, on tablets, the thumbnail strip. The item
 * must be set before the view is built, because it is handed to the gallery pager in onCreateView.
 * Header, footer and thumbnail visibility are remembered as "Visible"/"Invisible" view tags, so a
 * later update broadcast can reapply the user's last toggle.
 */
package com.renrovo.pocket.interactive;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovo.pocket.App;
import com.renrovo.pocket.intents.TDMFIntent;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.photogallery.BindablePhotoGallery;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.ui.BindableFragment;
import com.renrovo.commons.ui.BindableTextView;

public class PhotoGalleryFragment extends BindableFragment {
    private View                    advertisementView;
    private ActionBar               actionBar;
    private DrawerLayout            drawerMenu;
    private View                    menuView;
    private View                    mainContentView;
    /**
     * Cast from getActivity() in onCreate, so the fragment must be hosted by MainActivity or the
     * cast throws; onDestroy uses it to show the drawer and spacer again.
     */
    private MainActivity            parentActivity;
    private ProgressBar             progressBar;
    BindablePhotoGallery            bindablePhotoGallery;
    private Drawable                previousMainViewBackground;

    private LinearLayout            photogallery_footer;
    private RelativeLayout           photogallery_header;
    private TextView                txtnumofimage;
    private ImageView               cmdshare;
    private BindableTextView credits;
    private TextView                title;
    private LinearLayout            containerthumb;

    /**
     * Registered only on tablets, both in onCreate and onDestroy, so registering and unregistering
     * use the same screen-size check.
     */
    private final BroadcastReceiver             showTumbnail      = new ShowTumbnail();
    /**
     * Registered on every device for all three actions in showData, so a single receiver handles
     * the toggle, update and clear messages.
     */
    private final BroadcastReceiver             showDataImage     = new ShowDataImage();

    private final IntentFilter                  tdmfFilter        = new IntentFilter(TDMFIntent.READY);
    private final IntentFilter                  showThumb         = new IntentFilter("com.renrovo.olympics.PHOTOGALLERY");
    /**
     * Starts with SHOWDATAIMAGE only; onCreate adds UPDATEDATAIMAGE and CLEARADV before the
     * receiver is registered.
     */
    private final IntentFilter                  showData          = new IntentFilter("com.renrovo.olympics.SHOWDATAIMAGE");

    /**
     * Defaults to VISIBLE, so restoring before any saved value sets the advertising view back to
     * visible.
     */
    private int                                 previousAdvertisementVisibility = View.VISIBLE;

    private Item                                item;

    public Item getItem() {
        return item;
    }

    public void setItem(final Item value) {
        item = value;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hiding the spacer, drawer and action bar here is undone in onDestroy; actionBar is kept
        // as a field so onDestroy can show the same bar again.
        parentActivity = (MainActivity) getActivity();
        parentActivity.hideActionBarSpacer();
        parentActivity.hideDrawer();
        actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        if(ScreenUtils.isTablet(getActivity())) {
            App.getLocalBroadcastManagerInstance().registerReceiver(showTumbnail, showThumb);
        }
        // The actions must be added before registerReceiver, because the filter is read when the
        // receiver is registered.
        showData.addAction("com.renrovo.olympics.UPDATEDATAIMAGE");
        showData.addAction("com.renrovo.olympics.CLEARADV");
        App.getLocalBroadcastManagerInstance().registerReceiver(showDataImage, showData);
    }

    /**
     * Stores the advertising view's current visibility before hiding it, so
     * restoreBackgroundLayout can put back exactly the earlier state instead of assuming VISIBLE.
     */
    private void prepareBackgroundLayout() {
        advertisementView = getActivity().findViewById(R.id.advertising);
        previousAdvertisementVisibility = advertisementView.getVisibility();
        advertisementView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // The thumbnail strip is looked up only on tablets, so containerthumb stays null on phones
        // and every receiver checks it for null.
        if(ScreenUtils.isTablet(getActivity()))
            containerthumb = (LinearLayout)view.findViewById(R.id.containerthumb);
        photogallery_footer = (LinearLayout)view.findViewById(R.id.photogallery_footer);
        photogallery_header = (RelativeLayout)view.findViewById(R.id.photogallery_header);
        txtnumofimage = (TextView)view.findViewById(R.id.txtnumofimage);
        cmdshare = (ImageView)view.findViewById(R.id.cmdshare);
        // Cast to BindableTextView but stored as a plain TextView; the share action only reads its
        // text.
        title = (BindableTextView)view.findViewById(R.id.title);
        credits = (BindableTextView)view.findViewById(R.id.credits);
        bindablePhotoGallery = (BindablePhotoGallery) view.findViewById(R.id.photogallery_pager);
        // Passes whatever item was set earlier; an item set after this point is not forwarded to
        // the pager.
        bindablePhotoGallery.setItem(item);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Looks up the action bar again once the activity exists and hides it before the
        // superclass runs; this is the reference onDestroy later shows.
        actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionBar != null) {
            actionBar.show();
        }
        parentActivity.showDrawer();
        parentActivity.showActionBarSpacer();
        // Uses the same tablet check as onCreate so the thumbnail receiver is unregistered only
        // where it was registered.
        if(ScreenUtils.isTablet(getActivity()))
            App.getLocalBroadcastManagerInstance().unregisterReceiver(showTumbnail);
        App.getLocalBroadcastManagerInstance().unregisterReceiver(showDataImage);
    }

    /**
     * Counterpart to prepareBackgroundLayout: restores the saved visibility and also clears the
     * advertising view's background to transparent.
     */
    private void restoreBackgroundLayout() {
        advertisementView.setVisibility(previousAdvertisementVisibility);
        advertisementView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Maps load-status broadcasts to the progress bar: READY hides it and LOADING shows it, both
     * posted to the UI thread and skipped once the fragment has no activity.
     */
    private class TDMFStatusUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equalsIgnoreCase(TDMFIntent.READY)) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            } else if (intent.getAction().equalsIgnoreCase(TDMFIntent.LOADING)) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else if (intent.getAction().equalsIgnoreCase(TDMFIntent.FAILED)) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }
    }

    /**
     * Toggles the tablet thumbnail strip on each PHOTOGALLERY broadcast and records the new state
     * in the view tag, which the UPDATEDATAIMAGE branch reads later.
     */
    private class ShowTumbnail extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.renrovo.olympics.PHOTOGALLERY")) {
                // A null activity means the fragment is detached, so the broadcast is dropped
                // rather than touching views.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (containerthumb != null) {
                                if(containerthumb.getVisibility() == View.VISIBLE) {
                                    containerthumb.setTag("Invisible");
                                    containerthumb.setVisibility(View.GONE);
                                } else {
                                    containerthumb.setTag("Visible");
                                    containerthumb.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Handles the three gallery actions. SHOWDATAIMAGE toggles the header, footer and credits.
     * UPDATEDATAIMAGE refreshes the counter and reapplies the tagged visibility. CLEARADV hides
     * all the chrome.
     */
    private class ShowDataImage extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.renrovo.olympics.SHOWDATAIMAGE")) {
                // The extras are captured by the runnable and by the share listener, so a later
                // share click uses the url from this broadcast.
                final Bundle bundle = intent.getExtras();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The footer's current visibility decides the direction of the toggle
                            // for the header, footer and credits together; the tags are updated to
                            // match.
                            if(photogallery_footer.getVisibility()== View.VISIBLE) {
                                photogallery_footer.setTag("Invisible");
                                photogallery_header.setTag("Invisible");
                                photogallery_footer.setVisibility(View.GONE);
                                photogallery_header.setVisibility(View.GONE);
                                credits.setVisibility(View.GONE);
                            } else {
                                photogallery_footer.setTag("Visible");
                                photogallery_header.setTag("Visible");
                                photogallery_footer.setVisibility(View.VISIBLE);
                                photogallery_header.setVisibility(View.VISIBLE);
                                credits.setVisibility(View.VISIBLE);
                                // The counter is only refreshed when the chrome becomes visible;
                                // for example current 3 and total 12 display as "3/12".
                                txtnumofimage.setText(bundle.getInt("current") + "/" + bundle.getInt("total"));
                                // A missing "isShareable" extra reads as false, which hides the
                                // share button.
                                if (!bundle.getBoolean("isShareable")) {
                                    cmdshare.setVisibility(View.INVISIBLE);
                                } else {
                                    cmdshare.setVisibility(View.VISIBLE);
                                    // The listener is replaced on every broadcast, so it always
                                    // shares the latest title and url.
                                    cmdshare.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                            share.setType("text/plain");
                                            share.putExtra(Intent.EXTRA_SUBJECT, title.getText().toString());
                                            // The shared text is the title, " - ", then the url
                                            // extra; for example the title "Final" with the url u
                                            // gives "Final - u".
                                            share.putExtra(Intent.EXTRA_TEXT, title.getText().toString() +" - " +bundle.getString("url"));
                                            getActivity().startActivity(Intent.createChooser(share, "Share with"));
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            } else if (intent.getAction().equalsIgnoreCase("com.renrovo.olympics.UPDATEDATAIMAGE")) {
                final Bundle bundle = intent.getExtras();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the toggle branch, this always updates the counter, whether
                            // the chrome is shown or not.
                            txtnumofimage.setText(bundle.getInt("current") + "/" + bundle.getInt("total"));
                            // Any tag other than "Visible", including a null tag before the first
                            // toggle, leaves the header INVISIBLE rather than GONE, so its layout
                            // space is kept.
                            if (photogallery_header.getTag() != null && photogallery_header.getTag() instanceof String && ((String) photogallery_header.getTag()).equalsIgnoreCase("Visible")) {
                                photogallery_header.setVisibility(View.VISIBLE);
                            } else {
                                photogallery_header.setVisibility(View.INVISIBLE);
                            }
                            if (photogallery_footer.getTag() != null && photogallery_footer.getTag() instanceof String && ((String) photogallery_footer.getTag()).equalsIgnoreCase("Visible")) {
                                photogallery_footer.setVisibility(View.VISIBLE);
                            } else {
                                photogallery_footer.setVisibility(View.INVISIBLE);
                            }
                            // The thumbnail strip follows the same tag rule as the header and
                            // footer, and is only touched on tablets where it was looked up.
                            if (ScreenUtils.isTablet(getActivity())) {
                                if (containerthumb != null) {
                                    if (containerthumb.getTag() != null && containerthumb.getTag() instanceof String && ((String) containerthumb.getTag()).equalsIgnoreCase("Visible")) {
                                        containerthumb.setVisibility(View.VISIBLE);
                                    } else {
                                        containerthumb.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                            // The share button is recomputed from this broadcast's extras, so a
                            // non-shareable image hides it even while the header is visible.
                            if (!bundle.getBoolean("isShareable")) {
                                cmdshare.setVisibility(View.INVISIBLE);
                            } else {
                                cmdshare.setVisibility(View.VISIBLE);
                                cmdshare.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                        share.setType("text/plain");
                                        share.putExtra(Intent.EXTRA_SUBJECT, title.getText().toString());
                                        share.putExtra(Intent.EXTRA_TEXT, title.getText().toString() + " - " + bundle.getString("url"));
                                        getActivity().startActivity(Intent.createChooser(share, "Share with"));
                                    }
                                });
                            }
                        }
                    });
                }
            } else if (intent.getAction().equalsIgnoreCase("com.renrovo.olympics.CLEARADV")) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // CLEARADV hides the views with GONE but leaves their tags alone, so a
                            // later UPDATEDATAIMAGE brings back whatever the user last toggled.
                            if(photogallery_header != null) {
                                photogallery_header.setVisibility(View.GONE);
                            }
                            if(photogallery_footer != null) {
                                photogallery_footer.setVisibility(View.GONE);
                            }
                            if(containerthumb != null) {
                                containerthumb.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

        }
    }

}
