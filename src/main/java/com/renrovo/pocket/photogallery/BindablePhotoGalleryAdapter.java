/*
 * Builds one pager page per list entry for the photo gallery. Advertising entries get a view from
 * the advertising module. Other Items get the template inflated by the view binder, with every
 * binding pointed at the item. Entries that are not Items get an empty View. Each page view is
 * itself the key object that ViewPager uses. Its bindings are cleared before it is removed.
 * setupCustomImageListener ties an image's zoom level to the gallery's paging switch.
 */
package com.renrovo.pocket.photogallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IBindingAssociation;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.App;
import com.renrovo.pocket.advertising.AdvertisingStreamModule;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.ui.BindableImageView;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.tracking.TrackingHandler;

import java.util.List;

public class BindablePhotoGalleryAdapter extends PagerAdapter {
	private List items;
	private IViewBinder viewBinder;
	private int templateLayout;
	private Context context;
	/**
	 * The gallery whose paging is switched on and off by image zoom.
	 */
	private BindablePhotoGallery bpg;
	private TrackingHandler trackingHandler;
	private IServiceLocator serviceLocator;

	public BindablePhotoGalleryAdapter(BindablePhotoGallery bpg,
			Context context, IViewBinder viewBinder, int templateLayout,
			List items) {
		super();

		this.bpg=bpg;
		this.serviceLocator = App.getInstance();
		this.context = context;
		this.viewBinder = viewBinder;
		this.templateLayout = templateLayout;
		this.items = items;
		trackingHandler= serviceLocator.getService(TrackingHandler.class);
		
	}

	public List getItems() {
		return items;
	}

	/**
	 * Replacing the list does not call notifyDataSetChanged, so the pager learns of the change
	 * only when it next asks for the count.
	 */
	public void setItems(List items) {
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
		View rowView = null;
		Object item = items.get(position);
		// The default page for entries that are not Items.
		rowView = new View(context);
		if (item instanceof Item) {
			

			if (AdvertisingStreamModule.getInstance(context).isAdvertising(item)) {
				rowView = AdvertisingStreamModule.getInstance(context).createdADVView();
			
			} else {
				rowView = viewBinder.inflate(context, item,templateLayout, null);
				bindViewToItem(rowView, item);
				
			}

		
			
			
		}

		container.addView(rowView);
		return rowView;
	}

	private void bindViewToItem(View rowView, Object item) {
		List<IBindingAssociation> bindings = viewBinder
				.getBindingsForViewAndChildren(rowView);
		// When no bindings are found, the view is not invalidated or laid out again.
		if (bindings != null && bindings.size() != 0) {
			for (IBindingAssociation b : bindings)
				b.setDataContext(item);
			rowView.invalidate();
			rowView.requestLayout();

		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Bindings are released before the view leaves the container, so a recycled item no longer
		// drives a removed view.
		viewBinder.clearBindingForViewAndChildren((View) object);
		container.removeView((View) object);
	}

	protected void setupCustomImageListener(BindableImageView bindableImageView) {
		// paging is only allowed while the image is not zoomed in
		scaleSubscription = bindableImageView
				.getScaleObservable()
				.subscribe(
						Observers.fromAction(new Action<Float>() {

							@Override
							public void invoke(Float scale) {
								// Example: a scale of 1.0 keeps swiping on, while a scale of 1.5
								// turns it off until the image is zoomed back below 1.1.
								bpg.setPagingEnabled(scale < 1.1f);
							}
						}));
	}

	/**
	 * Holds the latest scale subscription; each call to setupCustomImageListener replaces it.
	 */
	private IDisposable scaleSubscription;
	
	
}
