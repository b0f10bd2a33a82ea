/*
 * Immutable settings bundle for the multicam player module, which reads the tablet and fullMode
 * flags, the VideoData and the Configuration from it during its init stages. It also carries
 * layout and view ids, renderer ids, a wizard-open subject and a list of failure definitions, each
 * pairing a Failure subclass with resource word tags and codes. All fields are final and are set
 * once by the constructor.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.failure.Failure;

import java.util.Arrays;
import java.util.List;

public class ModuleDivaConfig {

	/**
	 * Stores a Failure subclass together with title, message and action tags, an action result
	 * code and a cancel id, exactly as given.
	 */
	public static class DivaFailureDef {
		public final Class<? extends Failure> errorClass;
		public final String messageResWordTag;
		public final String titleResWordTag;
		public final String actionClickResWordTag;
		public final int actionClickResultCode;
		public final int actionCancelResId;
		
		/**
		 * The title tag comes before the message tag here, although the fields are declared the
		 * other way round, so callers must pass them in this parameter order.
		 */
		public DivaFailureDef(Class<? extends Failure> errorClass, String titleResWordTag, String messageResWordTag,
				String actionClickResWordTag, int actionClickResultCode, int actionCancelResId) {
			super();
			this.errorClass = errorClass;
			this.messageResWordTag = messageResWordTag;
			this.titleResWordTag = titleResWordTag;
			this.actionClickResWordTag = actionClickResWordTag;
			this.actionClickResultCode = actionClickResultCode;
			this.actionCancelResId = actionCancelResId;
		}
		
	}
	
	public final ISubject<Boolean> wizardOpen;

	public final String spoileringTimelineActionName;
	public final int rootLayoutId;
	public final int videoViewId;
	public final int alertDefaultLayoutId;
	public final int visualCueLayoutId;
	public final int subtitleLayout;
	public final int idRenderer608;
	public final int idRenderer708;
	public final boolean modal;
	public final boolean tablet;
	public final boolean multicam;
	public final boolean fullMode;
	
	public final List<DivaFailureDef> failureDefinitions;
	
	public final VideoData vd;
	
	public final Configuration configuration;
	
	/**
	 * The parameter order differs from the field order: subtitleLayout and both renderer ids come
	 * before videoViewId, so positional arguments must follow this signature.
	 */
	public ModuleDivaConfig(
			final ISubject<Boolean> wizardOpen,
			String spoileringTimelineActionName,
			int rootLayoutId,
			int subtitleLayout, int idRenderer608, int idRenderer708,
			int videoViewId,
			int alertDefaultLayoutId,
			int visualCueLayoutId,
			boolean modal,
			boolean tablet,
			boolean multicam,
			boolean fullMode,
			final VideoData vd,
			final Configuration configuration,
			DivaFailureDef... failureDefinitions
			) {
				this.wizardOpen   = wizardOpen;
				this.spoileringTimelineActionName = spoileringTimelineActionName;
				this.rootLayoutId = rootLayoutId;
				this.videoViewId = videoViewId;
				this.alertDefaultLayoutId = alertDefaultLayoutId;
				this.visualCueLayoutId = visualCueLayoutId;
				this.subtitleLayout = subtitleLayout; 
				this.idRenderer608 = idRenderer608;
				this.idRenderer708 = idRenderer708;
				this.modal = modal;
				this.tablet = tablet;
				this.multicam = multicam;
				this.fullMode = fullMode;
				// Arrays.asList wraps the varargs array in a fixed-size list, so add or remove
				// throws UnsupportedOperationException. Passing no definitions gives an empty
				// list.
				this.failureDefinitions = Arrays.asList(failureDefinitions);
				this.vd = vd;
				this.configuration=configuration;
			}
}
