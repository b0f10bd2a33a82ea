/*
 * Backs the title overlay's view. It mirrors the title of each non-null VideoData into Title and
 * exposes colors and an optional score view model. On every tenth doOpenVersion call it shows a
 * debug dialog of build and component versions. Those versions are collected once in the
 * constructor from the package info, path composer entries and registered media watchers. Setting
 * a score turns HasScore on and HasTitle off.
 */
package com.renrovo.title.viewmodels;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;

import java.util.List;

public class TitleViewModel extends ViewModel {
	private Context context;
	
	IObservable<VideoData> videoDatas;
	private IDisposable videoDataSubscription;
	
	private ColorsViewModel colors;
	
	private String title;
	
	private TitleScoreViewModel score;
	
	private boolean hasScore = false;
	private boolean hasTitle = true;
	private IMediaPlayerFactory playerFactory;
	
	/**
	 * Counts doOpenVersion calls since the last dialog, from 0 up to 10.
	 */
	private int counter = 0;
	private static String DEBUG = "DEBUG";
	private boolean visibilityScore;

	/**
	 * Holds one line per registered media watcher, each ending with a newline.
	 */
	private StringBuilder mediaTrackingPluginsVersion = new StringBuilder();

	private String buildVersion;
	
	private final String divaVersion;
	private final String imaVersion;
	private final String gaVersion;
	private final String castVersion;
	private final String adVersion;
	private final String appCompatVersion;
	private final String mediaRouterVersion;
	private final String supportLibraryVersion;

	public TitleScoreViewModel getScore(){
		return this.score;
	}
	
	/**
	 * The flags flip even for a null score, and no method sets them back.
	 */
	public void setScore(TitleScoreViewModel score){
		this.hasScore = true;
		this.hasTitle = false;
		this.score = score;
		this.raisePropertyChanged("Score");
	}
		
	public void setColors(ColorsViewModel colorsViewModel) {
		colors = colorsViewModel;
		raisePropertyChanged("Colors");
	}

	public ColorsViewModel getColors() {
		return colors;
	}
	
	private void setTitle(String title) {
		// title starts empty, so the first nonempty title raises Title; repeats of the same title
		// raise nothing.
		if (!this.title.equals(title)) {
			this.title = title;
			this.raisePropertyChanged("Title");
		}

	}
	public String getTitle() {
		return this.title;
	}
	
	/**
	 * Always true, so version opening is never disabled.
	 */
	public boolean canOpenVersion(){
		return true;
	}
	
	// every tenth call shows a dialog with the component versions
	public void doOpenVersion(){ 
		counter++;
		
		if (counter == 10) {
			// The count resets before the dialog is scheduled, so the next dialog needs ten more
			// calls.
			counter = 0;
			// Android dialogs must be built and shown on the main thread, hence the UI scheduler.
			UiThreadScheduler.instance.schedule(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(DEBUG);
					builder.setCancelable(false);

					// Only the video plugin version is read at show time; every other line was
					// fixed at construction.
					builder.setMessage(divaVersion + "\n" + buildVersion + "\n" + playerFactory.getVideoPluginVersion() + "\n" + imaVersion + "\n" + gaVersion + "\n" + adVersion + "\n" + castVersion + "\n" + appCompatVersion + "\n" + supportLibraryVersion + "\n" + mediaRouterVersion + "\n" +  mediaTrackingPluginsVersion.toString());
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int arg1) {
			                dialog.dismiss();
			            }
			        });

					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
	}
	
	public boolean getHasScore() {
		return hasScore;
	}
	
	public boolean getHasTitle() {
		return hasTitle;
	}
	
	public TitleViewModel(
			IObservable<VideoData> videodata, 
			Context context, 
			IMediaPlayerFactory playerFactory,
			IPathComposer pathComposer,
			List<IMediaPlayerLifecycleWatcher> mediaPlayerWatchers) {
		
		// The app's own package info supplies versionName for the dialog.
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		this.buildVersion = pInfo.versionName;
	
		// Joins three path composer entries with dots; for example, entries 4, 2 and 1 give the
		// prefix followed by "4.2.1".
		this.divaVersion = "Diva " + pathComposer.getEntry("Diva.MajorVersion") + "." 
								   + pathComposer.getEntry("Diva.MinorVersion") + "."
								   + pathComposer.getEntry("Diva.PatchVersion");
		
		this.imaVersion = "IMA SDK v3 3.3.0"; 		
		this.gaVersion = "Play Services Google Analytics 8.4.0";
		this.castVersion = "Play Services Google Cast 8.4.0";
		this.adVersion = "Play Services Google Ads 8.4.0";
		this.appCompatVersion = "AppCompat v7 23.2.1";		
		this.mediaRouterVersion = "MediaRouter v7 23.2.1";			
		this.supportLibraryVersion = "Support v4 23.2.1";
		
		this.playerFactory = playerFactory;
		this.title = "";
		this.context = context;
		
		// Each watcher contributes one line, in list order.
		for (IMediaPlayerLifecycleWatcher watcherRegistered : mediaPlayerWatchers) {
			this.mediaTrackingPluginsVersion.append(watcherRegistered.getVersionPluginMediaTracking() + "\n");				
		}
		
		// Subscribing here lets the title update as soon as video data arrives.
		registerVideoDatas(videodata);
	}
	
	public void registerVideoDatas(IObservable<VideoData> videoDatas) {
		
		this.videoDataSubscription = videoDatas
			.subscribe(new Observer<VideoData>() {
					@Override
					public void onNext(final VideoData obj) {
						// Null emissions are skipped, keeping the current title.
						if (obj != null) {
							TitleViewModel.this.setTitle(obj.title);
						}
					}
		});
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		
		// The null check and reset make repeated dispose calls harmless.
		if (videoDataSubscription != null)
			videoDataSubscription.dispose();
		
		videoDataSubscription = null;
	}
}
