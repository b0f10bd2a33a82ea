// Stand-in for the v7 mediarouter library's MediaRouteChooserDialogFragment: only the members this
// project or the MediaRouteButton stand-in calls. A dialog listing the routes that match the selector;
// picking one selects it.
package android.support.v7.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteChooserDialogFragment extends DialogFragment {

    /**
     * Kept only in a field, so a recreated fragment has no selector and lists nothing; the library
     * keeps it in the fragment's arguments and rejects a null selector.
     */
    private MediaRouteSelector selector;

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MediaRouter router = MediaRouter.getInstance(getActivity());
        final List<MediaRouter.RouteInfo> choices = new ArrayList<MediaRouter.RouteInfo>();
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (selector != null && route.matchesSelector(selector)) {
                choices.add(route);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("Cast to");
        if (choices.isEmpty()) {
            builder.setMessage("No devices available");
        } else {
            String[] names = new String[choices.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = choices.get(i).getName();
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    router.selectRoute(choices.get(which));
                }
            });
        }
        return builder.create();
    }
}
