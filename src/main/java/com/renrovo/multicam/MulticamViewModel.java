/*
 * View model for a multicam field picker. On construction it fetches and parses a playground
 * configuration off the UI thread, picks the asset set that best fits the screen, loads the
 * background image, and loads each camera's image through a bitmap cache. It then composes the
 * camera images into a MulticamCameraDrawable for binding. Each selection from the association
 * observable resets camera states, marks cameras that have an association as active and the chosen
 * one as current, and loads that camera's light beam. The cameras are redrawn once every camera
 * image and the beam have arrived. A tap maps its coordinates to a camera and runs the open-video
 * command for that camera's association.
 */
package com.renrovo.multicam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.HttpBitmapProvider;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.tdmf.Cache;
import com.renrovo.tdmf.ICache;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.multicam.interfaces.ICachingBitmap;
import com.renrovo.path.IPathComposer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MulticamViewModel extends ViewModel {

    /**
     * Cameras whose Id appears in these associations become active on each selection, and taps
     * look up the association to open by camera Id.
     */
    private List<MulticamAssociation> associations;
    /**
     * Starts empty, so selections that arrive before the playground loads match nothing. It is
     * replaced by the parsed entry's cameras, and their state, current and asset fields are then
     * changed in place.
     */
    private List<MulticamPlaygroundCamerasEntry.Camera> cameras;
    private MulticamResolver resolver;
    private ICommand openVideo;
    private String fieldPath;
    private Context context;
    private ICache cache;
    private IContentProvider<Bitmap> provider;
    private ICachingBitmap cachingBitmap;
    private IProductLogger logger;
    private IDisposable playgroundDataSubscription;
    private IDisposable cameraImageInactiveSubscription;
    private IDisposable cameraImageActiveSubscription;
    private IDisposable playgroundImageSubscription;
    private IDisposable cameraImageSelectSubscription;
    private IDisposable cameraImageBeamSubscription;
    /**
     * Target name passed to the resolver when it chooses the best asset for the screen size.
     */
    private String pngEntryTarget;
    private static final String active = "active";
    private static final String inactive = "inactive";
    private static final String assetDefault = "Default";
    private static final String assetActive = "_Active";
    private static final String assetInactive = "_Inactive";
    private static final String assetSelect = "_Select";
    private static final String assetLightbeam = "_Lightbeam";
    private int width;
    private int height;
    private ActionItem item;
    private IActionItemStore actionItemStore;
    private String maximizeAction;
    private IAnalyticsEventTracker eventTracker;
    private MulticamCameraDrawable camerasDrawable;
    private Drawable playgroundDrawable;
    private MulticamPlaygroundCamerasEntry.Asset best;
    private IPathComposer pathComposer;
    /**
     * Index into cameras of the current camera, or -1 when none is current; it is passed to the
     * camera drawable.
     */
    private int selectedCameraIndex;
    /**
     * Drawing gate: resetState clears it and setBeam sets it, even for a null beam, so cameras are
     * never drawn between a reset and the beam result.
     */
    private boolean beamExist;
    private Drawable drawableBeam;
    private boolean disposed;

    /**
     * Camera Id to the pending drawable for that camera's state image; rebuilt from scratch on
     * every selection.
     */
    private HashMap<String, Observable<Drawable>> camerasWithObservableDrawable = new HashMap<String, Observable<Drawable>>();
    /**
     * Camera Id to drawables already loaded; drawing starts when this holds as many entries as the
     * pending map.
     */
    private HashMap<String, Drawable> camerasWithDrawable = new HashMap<String, Drawable>();
    /**
     * Last requested camera Id. It is replayed after the playground loads, so a selection that
     * arrived before the cameras existed is still applied.
     */
    private String camId = "";

    public MulticamViewModel(Context context,
                             IActionItemStore actionItemStore,
                             List<MulticamAssociation> associations,
                             String maximizeAction,
                             String fieldPath,
                             String pngEntryTarget,
                             IObservable<MulticamAssociation> observable,
                             IObservable<Boolean> subjectBack,
                             ICommand commandOpen,
                             IAnalyticsEventTracker eventTracker,
                             IPathComposer pathComposer,
                             IProductLogger logger) {
        this.actionItemStore = actionItemStore;
        this.maximizeAction = maximizeAction;
        // The field URL is composed once here; an empty result later makes the loader report no
        // field.
        this.fieldPath = pathComposer.compose(fieldPath);
        this.pathComposer = pathComposer;
        this.pngEntryTarget = pngEntryTarget;
        this.context = context;
        this.associations = associations;
        this.cameras = Collections.emptyList();
        this.selectedCameraIndex = -1;
        this.resolver = new MulticamResolver();
        this.openVideo = commandOpen;
        this.eventTracker = eventTracker;
        this.cache = new Cache(50000);
        this.provider = new HttpBitmapProvider();
        this.cachingBitmap = new CachingBitmap(provider, this.cache);
        // The maximize action item is fetched and cancelled at once, so it starts in a stopped
        // state.
        this.item = actionItemStore.get(maximizeAction);
        this.item.cancel();
        this.logger = logger;

        // range(0, 1) emits a single value on the thread pool, which triggers one fetch and parse.
        // Empty or invalid entries are filtered out, so onNext then never runs and the
        // subscription is released only by dispose.
        this.playgroundDataSubscription = Observables.range(0L, 1L, ThreadPoolScheduler.instance)
            .select(playgroundEntryFromPath)
            .where(playgroundValid)
            .observeOn(UiThreadScheduler.instance)
            .subscribe(new Observer<MulticamPlaygroundCamerasEntry>() {
                @Override
                public void onNext(MulticamPlaygroundCamerasEntry obj) {
                    
                    updatePlaygroundData(obj);
                    updateCameraData(obj);         
                    
                    // Reapplies the stored selection now that cameras and their asset paths exist.
                    selectionCamera(camId);

                    // The first valid entry is handled only once; the observer then drops its own
                    // subscription.
                    playgroundDataSubscription = unsubscribe(playgroundDataSubscription);
                }
            });

        Observables.from(observable).observeOn(UiThreadScheduler.instance).subscribe(new Observer<MulticamAssociation>() {
            @Override
            public void onNext(MulticamAssociation obj) {
                selectionCamera(obj.camId);
            }
        });

        Observables.from(subjectBack).observeOn(UiThreadScheduler.instance).subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean obj) {
                // Only a true value from the back subject cancels the action item; false is
                // ignored.
                if (obj)
                    item.cancel();
            }
        });
    }
    
    /**
     * Maximizing is always allowed.
     */
    public boolean canMaximize() {
    	return true;
    }
    
    /**
     * Cancels the action item only while it is running; otherwise nothing happens.
     */
    public void doMaximize() {
    	if (item.isRunning())
    		item.cancel();
    }
    
    /**
     * A tap is accepted only with exactly two coordinates and after the camera drawable has been
     * built.
     */
    public boolean canTap(float[] args) {
    	return args != null && args.length == 2 && camerasDrawable != null;
    }

    public void doTap(float[] args) {

    	if (args != null && args.length == 2 && camerasDrawable != null)
        {
    		// The two values are passed unchanged to the drawable's hit test, which returns null
    		// when no camera is hit.
    		MulticamPlaygroundCamerasEntry.Camera cam = camerasDrawable.getCameraAtNormalPosition(args[0], args[1]);
    		
    		// Taps on the current camera, on empty space, or when no open command is set do
    		// nothing.
    		if (cam != null && !cam.current && openVideo != null) {
    			MulticamAssociation item = null;
    			
                // The loop does not stop early, so when several associations share a camera Id,
                // the last one wins.
                for (MulticamAssociation association : MulticamViewModel.this.associations){
                    if (cam.Id.equals(association.camId))
                        item = association;
                }
    			
    			// Only taps on active cameras are tracked. An association with an empty camId is
    			// reported as "related", for example camId "" gives "related" and camId "c2" gives
    			// "c2".
    			if (cam.state.equals(active)){

                    eventTracker.track(
                    		new AnalyticsPayload(
                					new AnalyticsCoreEvents.AnalyticsMulticamFieldCameraClick(
		                					 item.getMulticamType() , item.videoId, (item.camId.equals("") ? "related" : item.camId), true)));
                }

                // create new Video
                if (item != null){
                	
                	// The command runs only if it accepts this association; the action item is
                	// cancelled either way.
                	if (openVideo.canExecute(item))
                		openVideo.execute(item);
                	
                	ActionItem actionitem = actionItemStore.get(maximizeAction);
                	actionitem.cancel();
                }
            }
        } 
    }

    public Drawable getBigImage() {
        return playgroundDrawable;
    }
    
    public Drawable getCamerasImage() {
        return camerasDrawable;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
    
    private void setWidth(int width) {
    	this.width = width;
    	this.raisePropertyChanged("Width");
    }
    
    private void setHeight(int height) {
    	this.height = height;
    	this.raisePropertyChanged("Height");
    }
    
    private boolean assetEmpty;
    
    private void setAssetEmpty(boolean assetEmpty) {
    	this.assetEmpty = assetEmpty;
    	this.raisePropertyChanged("AssetEmpty");
    }
    
    public boolean getAssetEmpty() {
    	return assetEmpty;
    }
    
    private boolean fieldExist;
    
    private void setFieldExist(boolean fieldExist) {
    	this.fieldExist = fieldExist;
    	this.raisePropertyChanged("FieldExist");
    }
    
    public boolean getFieldExist() {
    	return fieldExist;
    }

    @Override
    public void dispose(){
		if (!disposed){
			this.disposed = true;
	        this.playgroundDataSubscription = this.unsubscribe(this.playgroundDataSubscription);
	        this.cameraImageActiveSubscription = this.unsubscribe(this.cameraImageActiveSubscription);
	        this.playgroundImageSubscription = this.unsubscribe(this.playgroundImageSubscription);
	        this.cameraImageBeamSubscription = this.unsubscribe(this.cameraImageBeamSubscription);
	        this.cameraImageInactiveSubscription = this.unsubscribe(this.cameraImageInactiveSubscription);
	        this.cameraImageSelectSubscription = this.unsubscribe(this.cameraImageSelectSubscription);
        }
    }

    /**
     * Runs on the thread-pool scheduler. An empty field path yields Empty, a failed download
     * yields Invalid, and a parse result of Invalid is logged; in each of these cases the field
     * flags are cleared before the value is returned.
     */
    private Func<Long, MulticamPlaygroundCamerasEntry> playgroundEntryFromPath = new Func<Long, MulticamPlaygroundCamerasEntry>() {
        
    	private IContentProvider<String> provider = new HttpTextProvider();
        private IParser<MulticamPlaygroundCamerasEntry> parser = new MulticamPlaygroundEntryParser();
        
        @Override
        public MulticamPlaygroundCamerasEntry invoke(Long obj) {
            MulticamPlaygroundCamerasEntry entry;
            
            if(fieldPath.equals("")) {
            	setFieldExist(false);
 	    	    setAssetEmpty(true);
                entry=MulticamPlaygroundCamerasEntry.Empty;
            }
            else {
            	Exceptional<String> content = provider.getContent(fieldPath);
            	
            	if(!content.hasValue()) {
            		setFieldExist(false);
 	    	    	setAssetEmpty(true);
            		logger.deliverLog(LoggingLevel.STANDARD,"Multicam: error accessing the URL '"+fieldPath+"', parameter: 'configurationFieldURL', configuration section 'multicam'","error", "Multicam");
                	entry=MulticamPlaygroundCamerasEntry.Invalid;
                }
            	else {
                    entry = parser.parse(content.value());
                    if (entry.equals(MulticamPlaygroundCamerasEntry.Invalid)) {
                    	logger.deliverLog(LoggingLevel.STANDARD,"Multicam: error accessing the URL '"+fieldPath+"', parameter: 'configurationFieldURL', configuration section 'multicam'","error", "Multicam");
                    	setFieldExist(false);
                	    setAssetEmpty(true);
                    }
                }
            }
            return entry;
        }
    };
    
    /**
     * Compares against the Invalid and Empty sentinels by identity, so only a real parsed entry
     * reaches the UI observer.
     */
    private static final Predicate<MulticamPlaygroundCamerasEntry> playgroundValid = new Predicate<MulticamPlaygroundCamerasEntry>() {
        @Override
        public Boolean invoke(MulticamPlaygroundCamerasEntry obj) {
        	return obj != null && obj != MulticamPlaygroundCamerasEntry.Invalid && obj != MulticamPlaygroundCamerasEntry.Empty;
        }
    };

    /**
     * Does nothing when there are no cameras. Otherwise it clears the loaded images and subscribes
     * to every pending observable. Each non-null result is stored under its camera Id, and the
     * drawable is rebuilt once the counts match and the beam step has finished.
     */
    private void updateCamerasDrawable() {
        if (this.cameras.size() >= 1) {

            camerasWithDrawable.clear();
            
            Iterator<java.util.Map.Entry<String, Observable<Drawable>>> it = this.camerasWithObservableDrawable.entrySet().iterator();
            
            while ( it.hasNext() ){
            	final java.util.Map.Entry<String, Observable<Drawable>> entry = it.next();

            	entry.getValue().subscribe(new Observer<Drawable>() {
                    @Override
                    public void onNext(Drawable obj) {
                    	if (obj != null){
                    		camerasWithDrawable.put(entry.getKey(), obj);
                    		
                    		if (camerasWithDrawable.size() == camerasWithObservableDrawable.size() && beamExist)
                    			drawCameras();
                    	}
                    }
                });
            }
        }
    }
    
    private void drawCameras() {
    	
		// A new drawable is built on every redraw from the cameras, the selected index, the loaded
		// images by Id and the beam, which may be null.
		camerasDrawable = new MulticamCameraDrawable(cameras,
				selectedCameraIndex,
				camerasWithDrawable,
				drawableBeam);

        raisePropertyChanged("CamerasImage");
    }
    
    private void updatePlaygroundBigDrawable(Drawable drawable) {
        playgroundDrawable = drawable;

        raisePropertyChanged("BigImage");
    }

    /**
     * An empty Target means the resolver found no asset for this screen, so the cameras are left
     * unchanged and the flags report no field.
     */
    private void updateCameraData(MulticamPlaygroundCamerasEntry camera) {
        // get the BEST entry (the best is different since 'Dimen' (es. 540_960 => H_W)

        best = this.bestEntry(camera);
        
        if (best.Target.equals("")){
        	setFieldExist(false);
	    	setAssetEmpty(true);
        }
        else{
        	cameras = camera.Cameras;
        	createAssetOfCamera(best, cameras);
        }
    }
    
    private void createAssetOfCamera(MulticamPlaygroundCamerasEntry.Asset asset, List<MulticamPlaygroundCamerasEntry.Camera> cameras){
    	for (MulticamPlaygroundCamerasEntry.Camera camera : cameras){
    		
			// The camera's own key is preferred, with Default as a fallback. For example, AssetKey
			// "Cam1" looks up "Cam1_Active" first and uses "Default_Active" if that key is absent;
			// the same rule applies to the next three lines.
			camera.assetActive = asset.Images.get(!asset.Images.containsKey(camera.AssetKey + assetActive) ? assetDefault + assetActive : camera.AssetKey + assetActive);
			camera.assetInactive = asset.Images.get(!asset.Images.containsKey(camera.AssetKey + assetInactive) ? assetDefault + assetInactive : camera.AssetKey + assetInactive);
			camera.assetSelect = asset.Images.get(!asset.Images.containsKey(camera.AssetKey + assetSelect) ? assetDefault + assetSelect : camera.AssetKey + assetSelect);
			camera.assetLightbeam = asset.Images.get(!asset.Images.containsKey(camera.AssetKey + assetLightbeam) ? assetDefault + assetLightbeam : camera.AssetKey + assetLightbeam);
    		
    	}
    }
    
    /**
     * Clearing beamExist blocks any redraw until the new beam result arrives, and every camera
     * goes back to inactive and not current.
     */
    private void resetState(){
    	
    	beamExist = false;
    	
    	for (MulticamPlaygroundCamerasEntry.Camera camera : cameras)
    	{
    		camera.state = inactive;
    		camera.current = false;
    	}
    }

    /**
     * For each association, the matching camera becomes current if it is also the chosen camera,
     * and active otherwise. Cameras without an association stay inactive. For example, with
     * associations A and B and B chosen, A is active, B is current and selectedCameraIndex is B's
     * index. A chosen camera with no association leaves the index at -1.
     */
    private void distinctActiveAndInactive(MulticamPlaygroundCamerasEntry.Camera cameraCurrent){
    	selectBeamForCamera(cameraCurrent);
        selectedCameraIndex = -1;

        for (MulticamAssociation association : this.associations){
                String camId = association.camId;
		    	
		    	for (int i = 0; i < cameras.size(); i++){
		    		
                    if (cameras.get(i).Id.equals(camId) && cameraCurrent != null && cameras.get(i).Id.equals(cameraCurrent.Id)) {
		    			
		    			selectedCameraIndex = i;
		    			cameras.get(i).current = true;
		    		}
		    		else if (cameras.get(i).Id.equals(camId)){
		    			cameras.get(i).state = active;
		    		}
		    	}
		    }
    }

    /**
     * The order matters: states are reset, then marked, and only then are images loaded for the
     * new states. An Id with no matching camera gives a null camera, which means no beam and no
     * current camera.
     */
    private void selectionCamera(String id){
    	
    	this.camId = id;
    	MulticamPlaygroundCamerasEntry.Camera myCamera = null;
        
    	for (MulticamPlaygroundCamerasEntry.Camera camera : cameras)
    	{
    		if (camera.Id.equals(id))
    		{
    			myCamera = camera;
    			break;
    		}
    	}
    	
    	resetState();
    	distinctActiveAndInactive(myCamera);
    	updateInactiveActiveSelectedCamera();
    }
    
    /**
     * Builds one image observable per camera, picked by that camera's new state, then starts
     * loading them all.
     */
    private void updateInactiveActiveSelectedCamera(){
    	
    	camerasWithObservableDrawable.clear();
    	
    	for (MulticamPlaygroundCamerasEntry.Camera camera : cameras){
    		
    		final Observable<Bitmap> bitmap = imageFromPath(camera);
    		
    		Observable<Drawable> drawable = bitmap.select(new Func<Bitmap, Drawable>() {
                @Override
                public Drawable invoke(Bitmap obj) {
                    return new BitmapDrawable(context.getResources(), obj);
                }
            });
            
            camerasWithObservableDrawable.put(camera.Id, drawable);
    	}

        updateCamerasDrawable();
    }

    /**
     * Only the background comes from the playground asset, under the "Bg" key; camera images are
     * resolved separately in updateCameraData.
     */
    private void updatePlaygroundData(MulticamPlaygroundCamerasEntry playground) {

        // get the BEST entry (the best is different since 'Dimen' (es. 540_960 => HxW)
        // all the images, except the cameras, are saved in playground
    	
        MulticamPlaygroundCamerasEntry.Asset best = this.bestEntry(playground);
        
        if (best.Target.equals("")){
        	setFieldExist(false);
	    	setAssetEmpty(true);
        }
        else{
        	Observable<Bitmap> bitmap = imageFromPath(pathComposer.compose(best.Images.get("Bg")));

            Observable<Drawable> drawable = bitmap.select(new Func<Bitmap, Drawable>() {
	            @Override
	            public Drawable invoke(Bitmap obj) {
	                // A missing bitmap maps to null, so the observer below can report the field as
	                // absent instead of wrapping null.
	                return obj == null ? null : new BitmapDrawable(context.getResources(), obj);
	            }
	        });
	        
	        drawable.observeOn(UiThreadScheduler.instance).subscribe(new Observer<Drawable>() {
	            @Override
	            public void onNext(Drawable obj) {
	            	if (obj != null){
	            		updatePlaygroundBigDrawable(obj);
	                }
	        	    // Both flags follow the background result: a loaded image means the field
	        	    // exists and the asset is not empty.
	        	    setFieldExist(obj != null);
	        	    setAssetEmpty(obj != null ? false : true);
	            }
	        });
        }
    }
    
    /**
     * With no camera, the beam is set to null at once, which still lets the cameras draw.
     * Otherwise the beam loads asynchronously and is applied on the UI thread.
     */
    private void selectBeamForCamera(MulticamPlaygroundCamerasEntry.Camera camera){
    	
    	if (camera == null){
    		
    		setBeam(null);
    		updateCamerasDrawable();
    	}
    	else{
    		
    		Observable<Bitmap> bitmap = imageFromPath(camera.assetLightbeam);
    		Observable<Drawable> drawable = bitmap.select(new Func<Bitmap, Drawable>() {
                @Override
                public Drawable invoke(Bitmap obj) {
                    return new BitmapDrawable(context.getResources(), obj);
                }
            });
            
            drawable.observeOn(UiThreadScheduler.instance).subscribe(new Observer<Drawable>() {
                @Override
                public void onNext(Drawable obj) {
            		setBeam(obj);
            		updateCamerasDrawable();
                }
            });
    	}
    }

    /**
     * beamExist is set even for a null drawable, because it marks that the beam step has finished,
     * not that a beam image exists.
     */
    private void setBeam(Drawable drawable){
    	beamExist = true;
    	drawableBeam = drawable;
    }

    /**
     * Passes the screen size in pixels to the resolver and publishes the chosen asset's Height and
     * Width as a side effect. It runs for both the playground and the cameras with the same entry.
     */
    private MulticamPlaygroundCamerasEntry.Asset bestEntry(MulticamPlaygroundCamerasEntry obj) {
        // getting entry for BigImage
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // getting size of screen
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        MulticamPlaygroundCamerasEntry.Asset best = resolver.bestEntry(obj, this.pngEntryTarget, width, height);
        this.setHeight(best.Height);
        this.setWidth(best.Width);
        
        return best;
    }

    /**
     * Always returns null, so callers can dispose and clear a field in one assignment.
     */
    private IDisposable unsubscribe(IDisposable disposable) {
        if(disposable != null) {
            disposable.dispose();
        }
        return null;
    }

    private Observable<Bitmap> imageFromPath(String path) {
        return Observables.asObservable(this.cachingBitmap.fromUrl(pathComposer.compose(path)));
    }
    
    /**
     * The path follows the camera's state: current uses the select image, active the active image,
     * inactive the inactive image, and any other state an empty path.
     */
    private Observable<Bitmap> imageFromPath(MulticamPlaygroundCamerasEntry.Camera camera) {
    	
    	String path = "";
    	
    	if (camera.current)
    		path = camera.assetSelect;
    	else if (camera.state.equals(active))
    		path = camera.assetActive;
    	else if (camera.state.equals(inactive))
    		path = camera.assetInactive;
    	
    	return Observables.asObservable(this.cachingBitmap.fromUrl(pathComposer.compose(path)));
    }
}
