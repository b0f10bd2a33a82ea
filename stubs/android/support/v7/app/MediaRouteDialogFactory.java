// Stand-in for the v7 mediarouter library's MediaRouteDialogFactory: only the members this project
// calls or overrides. MediaRouteButton asks it for the dialog to show.
package android.support.v7.app;

public class MediaRouteDialogFactory {

    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new MediaRouteChooserDialogFragment();
    }

    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteControllerDialogFragment();
    }
}
