/*
 * A preference category header drawn with the title_settings layout. After the default binding,
 * its TextViewSample view receives the category's toString() text.
 */
package com.renrovo.pocket.preferences;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renrovo.pocket.olympics.R;

public class MyPreferenceCategory extends PreferenceCategory {

    public MyPreferenceCategory(Context context) {
        super(context);
        // Both constructors set the layout, because inflation from XML and creation in code use
        // different ones.
        setLayoutResource(R.layout.title_settings);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.title_settings);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);//This binds the View
        TextView myTextView = (TextView) view.findViewById(R.id.TextViewSample);
        myTextView.setText(toString());
    }
}
