/*
 * PagerAdapter that builds one page per list item. For each page it asks the template selector for
 * a layout, inflates it through the view binder, and sets the item as the data context of every
 * binding in the view tree. The inflated view itself is the page key. isViewFromObject compares by
 * identity, and destroyItem clears the bindings before removing the view from the pager.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IBindingAssociation;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

import java.util.List;

public class BindablePagerAdapter extends PagerAdapter {
    /**
     * Stored as passed in, so changes to the list are seen by getCount and instantiateItem only
     * after notifyDataSetChanged.
     */
    private List items;

    private Context context;
    private IViewBinder viewBinder;
    private ITemplateSelector templateSelector;

    public BindablePagerAdapter(Context context, IViewBinder viewBinder, ITemplateSelector templateSelector, List items) {

        this.context = context;
        this.viewBinder = viewBinder;
        this.templateSelector = templateSelector;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = items.get(position);
        // The position is passed along with the item, so the selector can pick a layout by index
        // as well as by item.
        int template = templateSelector.templateFor(item, position);

        // inflate the template to create the view
        View view = viewBinder.inflate(context, item, template, null);

        // Bindings are set before the view is added to the container.
        this.bindViewToItem(view, item);

        container.addView(view);
        return view;
    }

    private void bindViewToItem(View view, Object item) {
        List<IBindingAssociation> bindings = this.viewBinder.getBindingsForViewAndChildren(view);
        // A view with no bindings is returned as inflated, without the invalidate and layout
        // request.
        if (bindings == null) return;
        if (bindings.size() == 0) return;

        for (IBindingAssociation x : bindings) {
            x.setDataContext(item);
        }

        view.invalidate();
        view.requestLayout();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Bindings are released before the view is detached from the container.
        this.viewBinder.clearBindingForViewAndChildren((View) object);
        container.removeView((View) object);
    }


}
