/*
 * Keeps a match scoreboard in step with playback. Whenever the player observable emits the string
 * "PlayerContext", the current player context is fetched. The pushed DetailedScore entries are
 * then filtered to those timed before the playback position that have every name and score
 * nonempty. The newest of them fills the home and away scores, names and badge URLs. Setters raise
 * property changes for view binding, most only when a value changes, and dispose ends the player
 * subscription.
 */
package com.renrovo.title.viewmodels;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.models.DetailedScore;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathEntry;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;

public class TitleScoreViewModel extends ViewModel {

	/**
	 * resolveUri replaces these placeholders in basePath with a team's code and short name.
	 */
	private static String PLACEHOLDER_TEAM_ID = "Opponent.Code";
	private static String PLACEHOLDER_ACR_NAME = "Opponent.ShortName";
	
	private boolean visibilityTeamTitle;
	
	private String urlImageHome;
	private String urlImageAway;
	private String homeName;
	private String awayName;
	private String homeScore;
	private String awayScore;
	private String acronymHomeName;
	private String acronymAwayName;
	/**
	 * Starts empty; setUrlError logs only a nonempty value.
	 */
	private String urlError = "";
	private String basePath;
	
	private TitleScoreViewModel score;
	
	private IPathComposer pathComposer;
	
	private IDivaPlayerControl<Instant> divaPlayer;
	private IPushCollection<DetailedScore> collection;
	private IDisposable collectionSubscription;
	private IProductLogger logger;
		
	/**
	 * Matches only the exact string; null is rejected.
	 */
	private static Predicate<String> isPlayerContext = 
			new Predicate<String> (){public Boolean invoke(String v){ return v != null && v.equals("PlayerContext"); }};
	
	private void setHomeName(String homeName){
		// The stored name is upper-cased, so "Home Side" is kept as "HOME SIDE" before HomeName is
		// raised.
		if (!this.homeName.equals(homeName)) {
			this.homeName = homeName.toUpperCase();
			this.raisePropertyChanged("HomeName");
		}
	}
	
	private void setAwayName(String awayName){
		if (!this.awayName.equals(awayName)) {
			this.awayName = awayName.toUpperCase();
			this.raisePropertyChanged("AwayName");
		}
	}
	
	private void setHomeScore(String homeScore){
		if (!this.homeScore.equals(homeScore)) {
			this.homeScore = homeScore;		
			this.raisePropertyChanged("HomeScore");
		}
	}
	
	private void setAwayScore(String awayScore){
		if (!this.awayScore.equals(awayScore)) {
			this.awayScore = awayScore;
			this.raisePropertyChanged("AwayScore");
		}
	}
	
	public void setUrlImageHome(String url){
		// An empty URL is ignored, leaving the previous badge in place.
		if  (!url.equals("") && !urlImageHome.equals(url)) {
			this.urlImageHome = url;
			this.logger.deliverLog(LoggingLevel.DEBUG, "matchModeBadgeUrl through path composer: " + url, "info", "assets");
			this.raisePropertyChanged("UrlImageHome");
		}
	}
	
	public void setUrlImageAway(String url){
		if  (!url.equals("") && !urlImageAway.equals(url)) {
			this.urlImageAway = url;	
			this.logger.deliverLog(LoggingLevel.DEBUG, "matchModeBadgeUrl away through path composer: " + url, "info", "assets");
			this.raisePropertyChanged("UrlImageAway");		
		} 
	}
	
	private void setVisibilityTeamTitle(boolean visibilityTeamTitle){ 
		if (this.visibilityTeamTitle != visibilityTeamTitle) {
			this.visibilityTeamTitle = visibilityTeamTitle;
			this.raisePropertyChanged("VisibilityTeamTitle");
		}
	}
	
	public boolean isVisibilityTeamTitle(){
		return this.visibilityTeamTitle;
	}
	
	public String getUrlError(){
		return this.urlError;
	}
	
	/**
	 * Unlike the other setters it raises UrlError even when the value is unchanged.
	 */
	public void setUrlError(String urlError) {
		this.urlError = urlError;
		if (!this.urlError.equals("")) {
			this.logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Error loading the file from the path '" + urlError + "', (Configuration section: assets, parameter: matchModeBadgeUrl)", "error", "assets");
		}
		this.raisePropertyChanged("UrlError");
	}
	
	public String getUrlImageHome(){
		return this.urlImageHome;
	}
	
	public String getUrlImageAway(){
		return this.urlImageAway;
	}
	
	public String getHomeName(){
		return this.homeName;
	}
	public String getAwayName(){
		return this.awayName;
	}
	public String getHomeScore(){
		return this.homeScore;
	}
	public String getAwayScore(){
		return this.awayScore;
	}
	
	public String getAcronymHomeName() { return this.acronymHomeName; }
	public String getAcronymAwayName() { return this.acronymAwayName; }
	
	/**
	 * Composes a badge URL from basePath with both placeholders replaced, for example by side A's
	 * team code and short name.
	 */
	private String resolveUri(String id, String acr){
		return pathComposer.compose(
				basePath,
				PathEntry.of(PLACEHOLDER_TEAM_ID, id),
				PathEntry.of(PLACEHOLDER_ACR_NAME, acr));
	}
	
	/**
	 * Refreshes read the string fields, basePath and pathComposer, which are assigned after the
	 * subscription is made, so the player must not emit while subscribe runs.
	 */
	public TitleScoreViewModel(
			IDivaPlayerControl<Instant> divaPlayer, 
			IPushCollection<DetailedScore> collection,
			String basePath,
			IPathComposer pathComposer,
			IProductLogger logger) {
		
		this.divaPlayer = divaPlayer;
		this.collection = collection;
		this.logger = logger;
		
		// Each matching player event is mapped to the current player context, which drives a
		// refresh; the handle is kept for dispose.
		this.collectionSubscription = Observables
				.from(divaPlayer)
				.where(isPlayerContext)
				.select(playerContext(divaPlayer))
				.subscribe(new Observer<DivaPlayerContext<Instant>> (){
						@Override
						public void onNext(DivaPlayerContext<Instant> obj){  refreshTimelineCollection(obj); }	
				});	
		
		// Empty strings let the setters compare with equals from the first refresh on.
		this.urlImageHome = "";
		this.urlImageAway = "";
		this.acronymHomeName = "";
		this.acronymAwayName = "";
		this.awayScore = "";
		this.awayName = "";
		this.homeScore = "";
		this.homeName = "";
		
		this.basePath = basePath;
		this.pathComposer = pathComposer;			
	}

	private void refreshTimelineCollection(DivaPlayerContext<Instant> player) {
		// With no collection a refresh changes nothing.
		if (collection != null)
		{
			long current = player.getCurrentPosition().getMillis();
			
			// Entries must be strictly before the position: at 5000 ms, entries at 3000, 5000 and
			// 7000 leave only 3000.
			List<DetailedScore> ret = Iterables.monoFrom(collection)
					.where(isBefore(current))
					.where(isValid())
					.toList();

			// newest score first
			Collections.sort(ret, new Comparator<DetailedScore>() {
				public int compare(DetailedScore lhs, DetailedScore rhs) {
					// Comparing rhs to lhs sorts by TimeCode descending.
					return rhs.TimeCode.compareTo(lhs.TimeCode);
				}
			});
			
			// Visibility is cleared first, so it stays false when nothing qualifies; when a score
			// exists it goes false then true, raising VisibilityTeamTitle twice.
			setVisibilityTeamTitle(false);
			if (ret.size() > 0) {
				setVisibilityTeamTitle(true);
				
				// The first entry is the latest one timed before the position.
				DetailedScore scoreMatch = ret.get(0);
				
				setHomeScore(scoreMatch.body.ScoreA);
				setAwayScore(scoreMatch.body.ScoreB);
				
				setUrlImageHome(resolveUri(scoreMatch.body.OpponentCodeA, scoreMatch.body.OpponentShortNameA));
				setHomeName(scoreMatch.body.OpponentNameA);
				
				setUrlImageAway(resolveUri(scoreMatch.body.OpponentCodeB, scoreMatch.body.OpponentShortNameB));
				setAwayName(scoreMatch.body.OpponentNameB);
			}
		}
	}

	private static Predicate<DetailedScore> isBefore(final long current) {
		return new Predicate<DetailedScore>() {
				public Boolean invoke(DetailedScore obj){  return (obj != null && obj.TimeCode.getMillis() < current); }
			};
	}
	
	private static Predicate<DetailedScore> isValid() {
				return new Predicate<DetailedScore>() {
				public Boolean invoke(DetailedScore obj) {  
					// Rejects null entries and any entry with an empty name or score on either
					// side.
					return (obj != null && !obj.body.OpponentNameA.equals("") && !obj.body.OpponentNameB.equals("") && !obj.body.ScoreA.equals("") && !obj.body.ScoreB.equals("")); 
				}
			};
	}
	/**
	 * The emitted string is ignored; the context is read from the player at emission time.
	 */
	private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> player) {
		
		return new Func<String, DivaPlayerContext<Instant> >() {
				public DivaPlayerContext<Instant> invoke(String obj) {
					return player.getPlayerContext();
				}
			};
	}

	@Override
	public void dispose() {
		super.dispose();
		
		// The null check and reset make repeated dispose calls harmless.
		if (collectionSubscription != null)
		collectionSubscription.dispose();
		
		collectionSubscription = null;
	}
}
