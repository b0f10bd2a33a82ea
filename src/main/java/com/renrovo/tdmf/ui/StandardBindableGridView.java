/*
 * A bindable grid that builds its list adapter on the first items source and, when its layout
 * height is WRAP_CONTENT, measures tall enough for all its rows.
 */
package com.renrovo.tdmf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

import java.util.List;

public class StandardBindableGridView extends BindableGridView {

	public StandardBindableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StandardBindableGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setItemsSource(final List<?> value) {
		// The first call picks the item template: an itemTemplate attribute wins, otherwise a
		// template selector is looked up by name through the view binder; later calls only swap
		// the items in the existing adapter.
		if (adapter == null) {
			ITemplateSelector selector;
			if (hasItemTemplate(attrs)) {
				selector = new DefaultTemplateSelector(getItemTemplate(attrs));
			} else {
				selector = (ITemplateSelector)getViewBinder().find(getTemplateSelector(attrs));
			}
			adapter = new BindableListAdapter(getContext(), getViewBinder(), selector);
			adapter.setStandardAndroidBehaviour();
			adapter.setItemsSource(value);			
			setAdapter(adapter);
		} else {
			adapter.setItemsSource(value);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// HACK: Se il listview ha una LayoutParams con WRAP CONTENT forziamo l'altezza
		int heightSpec;
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT)
		{
			// La grandezza e' minore del massimo rappresentabile da MeasureSpec
			heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		} else {
			heightSpec = heightMeasureSpec;
		}
		super.onMeasure(widthMeasureSpec, heightSpec);
	}	
}
