// Stand-in for the v7 mediarouter library's MediaRouteControllerDialogFragment: only the members this
// project or the MediaRouteButton stand-in calls. A dialog naming the selected route, whose "Stop
// casting" button selects the default route again.
package android.support.v7.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouter;

public class MediaRouteControllerDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MediaRouter router = MediaRouter.getInstance(getActivity());
        // A plain AlertDialog here; the library shows a MediaRouteControllerDialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(router.getSelectedRoute().getName())
                .setPositiveButton("Stop casting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        router.selectRoute(router.getDefaultRoute());
                    }
                })
                .create();
    }
}
