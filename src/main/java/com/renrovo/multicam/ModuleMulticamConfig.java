/*
 * Holds the multicam module's settings in final fields. It covers the placement, animation and
 * layout ids for the maximized, list, title and error overlays, plus the commands and subjects
 * handed to the view models. It also holds the video reference used in the feed path, the accepted
 * video formats and the list switch. ModuleMulticam reads the overlay values, and
 * ModuleMulticamViewModelLocator reads the rest.
 */
package com.renrovo.multicam;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.reactive.ISubject;

import java.util.ArrayList;

public class ModuleMulticamConfig {

    public final ICommand commandOpenAutomagically;
    public final ICommand commandOpenVideo;
    /**
     * The same subject instance is passed to the list, title and main view models by the locator.
     */
    public final ISubject<MulticamAssociation> subject;
    public final ISubject<Boolean> subjectBack;
    public final String maximizedLocation;
    public final String maximizedAnimation;
	/**
	 * Placement for the list overlay, filled from the constructor's location parameter.
	 */
	public final String overlayLocation;
	public final String overlayAnimation;
    public final String overlayTitleLocation;
    public final String overlayTitleAnimation;
    public final String overlayErrorLocation;
    public final String overlayErrorAnimation;
	public final int layoutListVideo;
	public final int layoutTitle;
    public final int layoutError;
	public final String multicamType;
    /**
     * Compared case-insensitively with each video source format by the locator; a video with no
     * matching source format is dropped from the list.
     */
    public final ArrayList<String> videoFormatSupported;
    /**
     * Substituted for the cam.videoRef key when the locator composes the feed URL; videoRefVersion
     * fills cam.videoRefVersion the same way.
     */
    public final String videoRef;
    public final String videoRefVersion;
    public final int maximizedLayoutId;
    public final String maximizeActionName;
    /**
     * When false, no list overlay or list view model is created, and on a non-tablet device the
     * title view model gets its flag set to true.
     */
    public final boolean listEnabled;




    /**
     * Parameter order differs from field order, so callers must match this signature exactly;
     * location and animation become the list overlay's placement.
     */
    public ModuleMulticamConfig(
    final String maximizeActionName,
    final int maximizedLayoutId,
    final String maximizedLocation,
    final String maximizedAnimation,
    final int layoutList,
    final String videoRef,
    final String videoRefVersion,
    final ArrayList<String> videoFormatSupported,
    final String multicamType,

	final String location,
    final String animation,
    final ICommand commandOpenAutomagically,
	final ICommand commandOpenVideo,
    final int layoutTitle,
    final String overlayTitleLocation,
    final String overlayTitleAnimation,
    final ISubject<MulticamAssociation> subject,
    final ISubject<Boolean> subjectBack,
    final int laoutError,
    final String overlayErrorLocation,
    final String overlayErrorAnimation,
    final boolean listEnabled,
	MulticamAssociation... videoReferences)
    {

        this.maximizeActionName = maximizeActionName;
        this.maximizedLayoutId = maximizedLayoutId;
        this.maximizedAnimation = maximizedAnimation;
        this.maximizedLocation = maximizedLocation;
		this.layoutTitle = layoutTitle;
		this.overlayTitleLocation = overlayTitleLocation;
        this.overlayTitleAnimation = overlayTitleAnimation;
        this.layoutError = laoutError;
        this.overlayErrorLocation = overlayErrorLocation;
        this.overlayErrorAnimation = overlayErrorAnimation;
		this.layoutListVideo = layoutList;
        this.videoRef = videoRef;
        this.videoRefVersion = videoRefVersion;
        this.videoFormatSupported = videoFormatSupported;
        this.multicamType = multicamType;
		this.overlayLocation = location;
		this.overlayAnimation = animation;
		this.commandOpenAutomagically = commandOpenAutomagically;
        this.commandOpenVideo = commandOpenVideo;
		this.subject = subject;
        this.subjectBack = subjectBack;
        this.listEnabled = listEnabled;
    }
}
