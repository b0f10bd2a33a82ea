// Stand-in for appcompat-v7's ActionBarActivity: only the members this project calls. A plain
// framework Activity whose support action bar is the framework one, which a Toolbar can supply.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class ActionBarActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
