/*
 * ViewPager whose pages come from a list bound through a view binder. The template selector is
 * fixed at construction when an itemTemplate attribute is present. Otherwise the templateSelector
 * attribute's name is kept and resolved through the view binder when one is set. Each non-null
 * items source builds a new BindablePagerAdapter from the current binder and selector, so the
 * binder should be set first. A null source clears the stored list but leaves the previous adapter
 * in place.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

import java.util.List;

public class BindableViewPager extends ViewPager implements IBindableView {

    protected IViewBinder viewBinder;
    protected ITemplateSelector<Object> templateSelector;
    protected List itemsSource;
    protected PagerAdapter adapter;
    protected AttributeSet attributeSet;
    private String templateSelectorName;
    protected Context context;

    public BindableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attributeSet = attrs;
        // Only one of these two fields is set: a fixed selector when itemTemplate exists,
        // otherwise the name to resolve later.
        templateSelector = hasItemTemplate(attrs) ? new DefaultTemplateSelector(getItemTemplate(attrs)) : null;
        templateSelectorName = hasItemTemplate(attrs) ? null : getTemplateSelector(attrs);
    }


    @Override
    public void setViewBinder(IViewBinder IViewBinder) {
        this.viewBinder = IViewBinder;
        // The selector is resolved only while none exists and the binder is non-null. Once set, a
        // later binder does not replace it.
        if (templateSelector == null && IViewBinder != null) {
            templateSelector = (ITemplateSelector) IViewBinder.find(templateSelectorName);
        }
    }

    @Override
    public IViewBinder getViewBinder() {
        return this.viewBinder;
    }


    public void setItemsSource(List itemsSource) {

        this.itemsSource = itemsSource;

        if(itemsSource != null) {

            // A new adapter is built on every non-null call rather than updating the old one.
            this.adapter = new BindablePagerAdapter(context, viewBinder, templateSelector, this.itemsSource);
            setAdapter(this.adapter);
        }

    }

    public List getItemsSource() {
        return this.itemsSource;
    }

    private static boolean hasItemTemplate(AttributeSet attrs) {
        return getItemTemplate(attrs) != 0;
    }

    private static int getItemTemplate(AttributeSet attrs) {
        return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
    }

    private static String getTemplateSelector(AttributeSet attrs) {
        return attrs.getAttributeValue(null, "templateSelector");
    }
}
