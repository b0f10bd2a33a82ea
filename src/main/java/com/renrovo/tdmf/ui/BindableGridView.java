/*
 * A GridView whose items, template and click commands are set through binding. The first
 * setItemsSource builds a BindableListAdapter from the view binder and a template selector chosen
 * from the XML attributes kept at construction; later calls only replace the items. Taps and long
 * presses map the position back to the bound item and pass it to the click or long-click command.
 */
package com.renrovo.tdmf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

import java.util.List;

// GridView with data binding support, the grid twin of BindableListView
public class BindableGridView extends GridView
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IBindableView {

    private ICommand onClick = ICommand.empty;
    private ICommand onLongClick = ICommand.empty;
    protected BindableListAdapter adapter;
    protected IViewBinder viewBinder;

    protected AttributeSet attrs;

    public BindableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        // Both constructors register the view as its own item listener, so clicks reach the
        // commands whichever constructor is used.
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    public BindableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public IViewBinder getViewBinder() {
        return viewBinder;
    }

    public void setViewBinder(IViewBinder value) {
        viewBinder = value;
    }

    public ICommand getClick() {
        return onClick;
    }

    public void setClick(ICommand value) {
        onClick = value;
    }

    public ICommand getLongClick() {
        return onLongClick;
    }

    public void setLongClick(ICommand value) {
        onLongClick = value;
    }

    public void setItemsSource(List<?> value) {
        if (adapter == null) {
            // An itemTemplate layout id in XML takes priority. Otherwise the templateSelector
            // attribute is looked up by name through the view binder, so setViewBinder must be
            // called before the first setItemsSource.
            ITemplateSelector selector = hasItemTemplate(attrs)
                ? new DefaultTemplateSelector(getItemTemplate(attrs))
                : (ITemplateSelector) getViewBinder().find(getTemplateSelector(attrs));
            adapter = new BindableListAdapter(getContext(), getViewBinder(), selector);
            adapter.setItemsSource(value);
            setAdapter(adapter);
        } else {
            // The selector and binder chosen on the first call stay; only the items change.
            adapter.setItemsSource(value);
        }
    }

    public List<?> getItemsSource() {
        // null until the first setItemsSource.
        return adapter != null ? adapter.getItemsSource() : null;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        boolean shouldConsumeEvent = false;
        Object parameter = getItemsSource().get(i);
        // A null or refusing command leaves the event unconsumed (false), so the long press is
        // handled as usual. The method returns true only when the command ran.
        if (onLongClick != null && onLongClick.canExecute(parameter)) {
            onLongClick.execute(parameter);
            shouldConsumeEvent = true;
        }
        return shouldConsumeEvent;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object parameter = getItemsSource().get(i);
        if (onClick != null && onClick.canExecute(parameter))
            onClick.execute(parameter);
    }

    protected static boolean hasItemTemplate(AttributeSet attrs) {
        return getItemTemplate(attrs) != 0;
    }

    protected static int getItemTemplate(AttributeSet attrs) {
        // Reads the itemTemplate attribute with no namespace prefix; 0 means the attribute is
        // absent, which is what hasItemTemplate tests.
        return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
    }

    protected static String getTemplateSelector(AttributeSet attrs) {
        return attrs.getAttributeValue(null, "templateSelector");
    }
}
