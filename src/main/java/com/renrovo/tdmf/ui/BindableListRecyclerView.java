/*
 * RecyclerView counterpart of the bindable list. The first setItemsSource creates a
 * BindableRecyclerViewAdapter whose template selector comes from XML attributes, and later calls
 * only swap the list. It stores click, long-click and scroll commands, and the item callbacks run
 * them with the item at the given position. It also reads the insert_divider styleable attribute
 * and offers subclasses two helpers: refreshAdverting decides from device-specific configuration
 * whether to broadcast a banner refresh, and checkItemCourtesy looks for info items.
 */
package com.renrovo.tdmf.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.App;
import com.renrovo.pocket.intents.TDMFIntent;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.ui.BindableRecyclerViewAdapter;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

// RecyclerView with data binding support
public class BindableListRecyclerView extends RecyclerView
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IBindableView {

    private ICommand onClick = ICommand.empty;
    private ICommand onLongClick = ICommand.empty;
    protected ICommand onScroll = ICommand.empty;
    protected BindableRecyclerViewAdapter adapter;
    protected IViewBinder viewBinder;
    private LinearLayoutManager layoutManager ;
    private final boolean matchParentWidth;
    protected AttributeSet attrs;
    protected Context context;
    private boolean insertDividerPadding;

    public BindableListRecyclerView(Context context, AttributeSet attrs, boolean matchParentWidth) {
        super(context, attrs);
        this.matchParentWidth = matchParentWidth;
        this.attrs = attrs;
        this.context = context;
        // Attribute reading is best-effort: any exception leaves insertDividerPadding false.
        // recycle returns the TypedArray to the system as Android requires.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BindableListRecyclerView);
            insertDividerPadding = a.getBoolean(R.styleable.BindableListRecyclerView_insert_divider, false);
            a.recycle();
        }
        catch (Exception e) { }

    }

    protected boolean shallInsertDividerPadding() {
        return insertDividerPadding;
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

    public ICommand getScroll() {
        return onScroll;
    }

    public void setScroll(ICommand value) {
        onScroll = value;
    }

    public ICommand getLongClick() {
        return onLongClick;
    }

    public void setLongClick(ICommand value) {
        onLongClick = value;
    }

    public void setItemsSource(List<?> value) {

        if (adapter == null) {
            // An itemTemplate layout attribute wins. Otherwise the templateSelector attribute
            // names an object found through the view binder, so in that case setViewBinder must
            // come before the first call.
            ITemplateSelector selector = hasItemTemplate(attrs) ? new DefaultTemplateSelector(getItemTemplate(attrs)) : (ITemplateSelector) getViewBinder().find(getTemplateSelector(attrs));
            adapter = new BindableRecyclerViewAdapter(getContext(), getViewBinder(), selector, matchParentWidth, false, 0);
            adapter.setItemsSource(value);
            this.setAdapter(adapter);
        } else {
            // Later calls reuse the first adapter and selector and just replace the list.
            adapter.setItemsSource(value);
        }

    }

    public List<?> getItemsSource() {
        return adapter != null ? adapter.getItemsSource() : null;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Returns true, consuming the event, only when the command accepted and ran for that item.
        boolean shouldConsumeEvent = false;
        Object parameter = getItemsSource().get(i);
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
        // Read with no namespace; 0 means the attribute is absent.
        return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
    }

    protected static String getTemplateSelector(AttributeSet attrs) {
        return attrs.getAttributeValue(null, "templateSelector");
    }

    protected void refreshAdverting(int scrolly,int scrollx){

        HashMap<String,String> parameters = new HashMap<String,String>() ;
        // Requires a LinearLayoutManager, or a subclass, to have been set through setLayoutManager
        // beforehand.
        int visibleItemCount = layoutManager.getChildCount() ;
        boolean isOK = false ;
        int totalItemCount = layoutManager.getItemCount() ;
        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition() ;
        // This is a ratio of total items to the first visible position, not a percentage: 40 items
        // with position 10 first gives 4.0.
        double percentageScrolled = ((double)totalItemCount / (double)pastVisiblesItems);
        if (ScreenUtils.isTablet(context))
            parameters = this.getParameter(App.getStringArrayBy(R.array.tablet_refreshing)) ;
        else
            parameters = this.getParameter(App.getStringArrayBy(R.array.smartphone_refreshing)) ;

        // A negative scrolly matches the configured direction "down" and a positive one matches
        // "up"; zero matches neither.
        if ((scrolly < 0) && (parameters.get("direction").equalsIgnoreCase("down"))){
            isOK = true ;
        }

        if ((scrolly > 0) && (parameters.get("direction").equalsIgnoreCase("up"))){
            isOK = true ;
        }

        // Broadcasts only when the ratio is an exact multiple of the configured percentage value
        // and the direction matched, for example 4.0 % 2 == 0.
        if ((percentageScrolled % Double.parseDouble(parameters.get("percentage")) == 0) && isOK){
            App.getLocalBroadcastManagerInstance().sendBroadcast(TDMFIntent.getRefreshBanner()) ;
        }
    }

    private HashMap<String,String> getParameter( String[] value){

        HashMap<String,String> hashMap = new HashMap() ;

        for (int i = 0 ; i < value.length ;i++){

            // split takes a regular expression, so the pipe is quoted to split on the literal
            // character. The key is the text before the first pipe and the value the text up to
            // the next one, and a repeated key keeps the last value.
            String[] values = value[i].split(Pattern.quote("|"));
            hashMap.put(values[0], values[1]);
        }

        return hashMap ;
    }

    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // GridLayoutManager extends LinearLayoutManager, so both checks store the same object;
        // other layout managers leave the field unchanged.
        if (layout instanceof LinearLayoutManager)
            layoutManager = (LinearLayoutManager)layout ;
        if (layout instanceof GridLayoutManager)
            layoutManager = (GridLayoutManager)layout ;
    }

    protected boolean checkItemCourtesy(List<?>itemsSource){
        // Returns true at the first Item with state "isInfoItem". Non-Item entries are skipped,
        // and a null or empty list gives false.
        boolean foundCourtesyItem = false ;
        if (itemsSource != null){
            for (int i = 0 ; i < itemsSource.size() ;i++){
                if (itemsSource.get(i) instanceof Item){
                    if (((Item)itemsSource.get(i)).hasState("isInfoItem")) {
                        foundCourtesyItem = true ;
                        break;
                    }
                }
            }
        }

        return foundCourtesyItem ;
    }
}
