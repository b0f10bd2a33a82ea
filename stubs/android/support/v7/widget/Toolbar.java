// Stand-in for appcompat-v7's Toolbar: the framework android.widget.Toolbar (title, navigation,
// menu) under the support name, so layouts and ActionBarActivity.setSupportActionBar can use it.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
