/*
 * Runs a swipeable photo gallery over a list of items in which advertising pages may be mixed. The
 * constructor clears the bottom margin of the activity's view flipper, registers a local receiver
 * for go-to-image broadcasts and installs a page listener. On each selected page the listener
 * records the index, tracks the item and broadcasts its position, total and share URL. Advertising
 * pages are left out of those numbers. The item and the item list may be set in either order,
 * because both setters call showItem, which jumps to the chosen item. Detaching restores the
 * flipper's bottom margin to the ad height and unregisters the receiver.
 */
package com.renrovo.pocket.photogallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrovo.pocket.App;
import com.renrovo.pocket.intents.TDMFIntent;
import com.renrovo.pocket.interactive.MainActivity;
import com.renrovo.pocket.interfaces.ICurrentItem;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.ui.BindableViewPager;
import com.renrovo.pocket.ui.TapGestureListener;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TrackingExtension;
import com.renrovo.tdmf.tracking.TrackingHandler;

import java.util.List;

public class BindablePhotoGallery extends BindableViewPager implements
		View.OnClickListener {
	/**
	 * Index of the page whose ID matches item; it keeps its earlier value when no ID matches.
	 */
	private int defaultPosition;
	private Item item;
	private Context contex;
	private boolean pagingEnabled = true;
	private BroadcastReceiver gotoImage = new GotoImage();
	/**
	 * Number of non-advertising Items in the list, counted once when the adapter is built.
	 */
	private int totalcount;
	/**
	 * One-based position shown to the user, which does not count advertising pages.
	 */
	private int currentPositionToShow = 1;
	private String urlToShare;
	/**
	 * True while an advertising page is selected; onClick then does nothing.
	 */
	private boolean isADV=false;
	private int currentPosition=0;
	private TrackingHandler trackingHandler;
	private IServiceLocator serviceLocator;
	private GestureDetectorCompat tapGestureDetector;
	private View.OnClickListener clickListener;

	public BindablePhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.serviceLocator = App.getInstance();
		this.contex = context;
		View v = ((MainActivity) context).findViewById(R.id.viewFlipper);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		v.setLayoutParams(lp);
		v.requestLayout();
		
		trackingHandler = serviceLocator.getService(TrackingHandler.class);
		
		// The tap detector is fed from both touch methods so that taps are seen even while paging
		// is disabled.
		tapGestureDetector = new GestureDetectorCompat(contex, new TapGestureListener(this));

		

		IntentFilter filter = new IntentFilter("com.renrovo.olympics.GOTOIMAGE");
		App.getLocalBroadcastManagerInstance().registerReceiver(gotoImage,
				filter);
		onPageChangeListener = new ViewPager.OnPageChangeListener() {

	

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Nothing is updated or broadcast unless the list implements ICurrentItem.
				if (itemsSource instanceof ICurrentItem) {

					((ICurrentItem) itemsSource).setIndex(position);

					if (!((Item) itemsSource.get(position)).hasBehavior("hasAdvertising")) {

						// advertising pages before this one are not counted in the shown position
						int countAdv = 0;
						List subList = itemsSource.subList(0, position);
						for (Object i : subList) {
							if (i instanceof Item)
								if (((Item) i).hasBehavior("hasAdvertising")) {
									countAdv++;
								}
						}
						
						trackItem((Item) itemsSource.get(position));
						
						currentPosition = position;
						// Example: with pages [photo, ad, photo, photo] and position 3, countAdv
						// is 1, so the shown position is 3 + 1 - 1 = 3 of a total of 3.
						currentPositionToShow = position +( 1 - countAdv);
						// Shares the URL of the item's fifth image (index 4).
						urlToShare = ((Item) itemsSource.get(position)).Images[4].Url;
						Bundle bunlde = new Bundle();
						bunlde.putInt("total", totalcount);
						bunlde.putInt("current", currentPositionToShow);
						bunlde.putBoolean("isShareable", ((Item) itemsSource.get(position)).hasState("isShareable"));
						bunlde.putString("url", urlToShare);
						App.getLocalBroadcastManagerInstance().sendBroadcast(
								TDMFIntent.getUpdateDataImage(bunlde));

						isADV = false;
					} else {
					
						// On an advertising page only a clear broadcast is sent, so the shown
						// position and share URL keep the last photo's values.
						App.getLocalBroadcastManagerInstance().sendBroadcast(TDMFIntent.getClearAdv());
									
							isADV = true;
					}
					
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.d(BindablePhotoGallery.class.getSimpleName(), state + "");
			}
		};

		addOnPageChangeListener(onPageChangeListener);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener;

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		// When the adapter does not exist yet, showItem runs later from setItemsSource.
		this.item = item;
		if (getAdapter() != null)
			showItem();
	}

	// positions the gallery on the item, once both the item and the items are set
	private void showItem() {
		if (item != null) {
			for (int i = 0; i < this.itemsSource.size(); i++)
				if (((Item) this.itemsSource.get(i)).ID
						.equalsIgnoreCase(item.ID)) {
					defaultPosition = i;
					break;
				}

			// ViewPager does not report a selection when it is told to move to the page it is
			// already on. Page 0 is therefore announced by hand.
			if (onPageChangeListener != null && defaultPosition == 0)
				onPageChangeListener.onPageSelected(defaultPosition);
			this.setCurrentItem(defaultPosition);

		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setItemsSource(List itemsSource) {
		// The field is replaced on every call, but the adapter is built only on the first non-null
		// list. Later lists are not handed to the existing adapter.
		this.itemsSource = itemsSource;
		if (itemsSource != null && getAdapter() == null) {
			totalcount = 0;
			super.setItemsSource(itemsSource);
			for (Object item : itemsSource) {
				if(item instanceof Item)
					if(!((Item)item).hasBehavior("hasAdvertising"))
				totalcount++;
			}
			adapter = new BindablePhotoGalleryAdapter(this, contex,
					this.viewBinder, R.layout.single_image_horizontal,
					this.itemsSource);
		
			this.setAdapter(adapter);

			showItem();

			// On tablets, page 0 is announced again when the pager is still on it.
			if (ScreenUtils.isTablet(contex))
				if (onPageChangeListener != null && getCurrentItem() == 0)
					onPageChangeListener.onPageSelected(0);

		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The listener is only stored, not passed to the view, so clicks are delivered through
		// onClick instead.
		clickListener = l;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// If the ad height dimension cannot be read, the bottom margin falls back to 0.
		int tableCorrection = 0;
		try {
			tableCorrection = contex.getResources().getDimensionPixelSize(
					R.dimen.ad_height);
		} catch (Exception e) {
		}
		;
		View v = ((MainActivity) contex).findViewById(R.id.viewFlipper);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		lp.setMargins(0, 0, 0, tableCorrection);
		v.setLayoutParams(lp);

		App.getLocalBroadcastManagerInstance().unregisterReceiver(gotoImage);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tapGestureDetector != null) {
			tapGestureDetector.onTouchEvent(event);
		}
		
		// When paging is disabled, or when the pager throws, the event is reported as not handled.
		if (pagingEnabled) {
			try {
				return super.onTouchEvent(event);
			} catch (Exception e) {
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (tapGestureDetector != null) {
			tapGestureDetector.onTouchEvent(event);
		}
		
		// Returning false here keeps a zoomed image from losing its touches to the pager's swipe
		// handling.
		if (pagingEnabled) {
			try {
				return super.onInterceptTouchEvent(event);
			} catch (Exception e) {
			}
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;

	}

	@Override
	public void onClick(View v) {
		if (!isADV) {
			
			// On tablets the thumbnail strip is also asked to show.
			if(ScreenUtils.isTablet(contex))
			{
				Log.d("Ok", "Ok");
				App.getLocalBroadcastManagerInstance().sendBroadcast(TDMFIntent.getShowThumbIntent());
				
			}
			if (itemsSource != null && itemsSource.size() > 0) {
				Bundle bunlde = new Bundle();
				bunlde.putInt("total", totalcount);
				bunlde.putInt("current", currentPositionToShow);
				if (((Item) itemsSource.get(currentPosition)).hasState("isShareable")) {
					bunlde.putBoolean("isShareable", true);
				} else {
					bunlde.putBoolean("isShareable", false);
				}

				// Before any photo page has been selected, the URL is taken from the list at the
				// shown position minus one.
				if (urlToShare == null) {
					urlToShare = ((Item) itemsSource.get(currentPositionToShow - 1)).Images[4].Url;
					
					
				}
				bunlde.putString("url", urlToShare);
				App.getLocalBroadcastManagerInstance().sendBroadcast(
						TDMFIntent.getShowDataImage(bunlde));
			}
			
		}

	}

	/**
	 * Moves the gallery to the item holding an image whose URL equals the broadcast "source"
	 * extra, ignoring case.
	 */
	private class GotoImage extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"com.renrovo.olympics.GOTOIMAGE")) {
				Bundle extras = intent.getExtras();
				
				if (extras.getString("source") != null) {
					String source = extras.getString("source");
					if(source != null && !source.equalsIgnoreCase("") && adapter instanceof BindablePhotoGalleryAdapter)
					{
						
						
						List list = ((BindablePhotoGalleryAdapter) adapter).getItems();
						for(int i=0; i<list.size();i++)
							
							if(list.get(i)instanceof Item)
							{
								Item item=(Item)list.get(i);
								
								
								if(item.Images.length >0)
								{
									for(Image image : item.Images )
										if(image.Url.equalsIgnoreCase(source))
										{
											setCurrentItem(i);
											// The break only leaves the image loop. The item loop
											// goes on, so when several items match, the last one
											// is shown.
											break;
										}
								}
							}
					}
					
					

				}

			}

		}
	}
	
	/**
	 * Only runs for items with the tracking behaviour.
	 */
	private void trackItem(Item item)
	{
		if(item.hasBehavior("hasTracking"))
		{
			String platForm = "smartphone";
			if(ScreenUtils.isTablet(App.getInstance())) platForm = "tablet";
			// Each tracking entry for the current platform is passed to the handler chosen by its
			// Type. Entries for the other platform are skipped.
			List<TrackingExtension> lstTracking = (List<TrackingExtension>) item.getExtension("Tracking");

			for(int i=0;i<lstTracking.size();i++) {
				TrackingExtension tracking = lstTracking.get(i);
				if(tracking.Platform.equals(platForm)) {
					trackingHandler
					.trackingFor(tracking.Type)
					.trackFor(tracking);
				}
					
			}
			
		}
	}
}
