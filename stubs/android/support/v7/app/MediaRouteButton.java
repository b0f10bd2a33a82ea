// Stand-in for the v7 mediarouter library's MediaRouteButton: only the members this project calls, and
// the constructors a layout inflates it with. A click shows, through the dialog factory, the route
// chooser while the selected route is not one of the selector's, or else the route controller. It
// must sit in a FragmentActivity. It draws no icon of its own.
package android.support.v7.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    private static final String CHOOSER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteChooserDialogFragment";
    private static final String CONTROLLER_FRAGMENT_TAG = "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";

    private MediaRouteSelector selector = new MediaRouteSelector.Builder().build();
    private MediaRouteDialogFactory dialogFactory = new MediaRouteDialogFactory();

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        this.dialogFactory = factory;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return showDialog() || handled;
    }

    private boolean showDialog() {
        FragmentManager fragmentManager = fragmentActivity().getSupportFragmentManager();
        MediaRouter router = MediaRouter.getInstance(getContext());
        if (!router.getSelectedRoute().matchesSelector(selector)) {
            if (fragmentManager.findFragmentByTag(CHOOSER_FRAGMENT_TAG) != null) {
                return false;
            }
            MediaRouteChooserDialogFragment chooser = dialogFactory.onCreateChooserDialogFragment();
            chooser.setRouteSelector(selector);
            chooser.show(fragmentManager, CHOOSER_FRAGMENT_TAG);
        } else {
            if (fragmentManager.findFragmentByTag(CONTROLLER_FRAGMENT_TAG) != null) {
                return false;
            }
            dialogFactory.onCreateControllerDialogFragment().show(fragmentManager, CONTROLLER_FRAGMENT_TAG);
        }
        return true;
    }

    private FragmentActivity fragmentActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("The activity must be a subclass of FragmentActivity");
    }
}
