/*
 * Holds the view models that several views share, as plain properties filled in by whoever
 * assembles them. It carries the timeline, four marker view models (home, away, both and ticks),
 * thumbnails, the settings panel, the team and the colors. Only the team property notifies
 * listeners when it changes.
 */
package com.renrovo.timeline.viewmodels;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.panel.SettingsPanelViewModel;

public class AggregateViewModel extends ViewModel { // used to share viewmodels across views
	
	private TimelineViewModel timeline;
	public TimelineViewModel getTimeline() {
		return timeline;
	}
	public void setTimeline(TimelineViewModel timeline) {
		this.timeline = timeline;
	}

	/**
	 * Home, away, both and ticks are separate MarkersViewModel instances, each with its own cached
	 * drawable and subscriptions.
	 */
	private MarkersViewModel homeMarkers;
	public MarkersViewModel getHomeMarkers() {
		return homeMarkers;
	}
	public void setHomeMarkers(MarkersViewModel homeMarkers) {
		this.homeMarkers = homeMarkers;
	}
	
	private MarkersViewModel awayMarkers;
	public MarkersViewModel getAwayMarkers() {
		return awayMarkers;
	}
	public void setAwayMarkers(MarkersViewModel awayMarkers) {
		this.awayMarkers = awayMarkers;
	}
	
	private MarkersViewModel bothMarkers;
	public MarkersViewModel getBothMarkers() {
		return bothMarkers;
	}
	public void setBothMarkers(MarkersViewModel bothMarkers) {
		this.bothMarkers = bothMarkers;
	}
	
	private MarkersViewModel ticks;
	public MarkersViewModel getTicks() {
		return ticks;
	}
	public void setTicks(MarkersViewModel ticks) {
		this.ticks = ticks;
	}
	
	private ThumbnailsViewModel thumbnails;
	public ThumbnailsViewModel getThumbnails() {
		return thumbnails;
	}
	public void setThumbnails(ThumbnailsViewModel thumbnails) {
		this.thumbnails = thumbnails;
	}
	
	private SettingsPanelViewModel settingsPanel;
	public SettingsPanelViewModel getSettingsPanel() {
		return settingsPanel;
	}
	public void setSettingsPanel(SettingsPanelViewModel settingsPanel) {
		this.settingsPanel = settingsPanel;
	}
	
	private TeamViewModel team;
	public TeamViewModel getTeam() {
		return team;
	}
	public void setTeam(TeamViewModel team) {
		this.team = team;
		// Only setTeam raises a change notification, named "Team". The other setters replace the
		// reference without notifying anyone.
		raisePropertyChanged("Team");
	}
	
	private ColorsViewModel colors;
	public ColorsViewModel getColors() {
		return colors;
	}
	public void setColors(ColorsViewModel colors) {
		this.colors = colors;
	}
}
