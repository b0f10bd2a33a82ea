/*
 * Drives the team-acronym box shown over the timeline. On each "PlayerContext" property change
 * from the player, the model fetches the current context and scans the score collection for the
 * latest score whose time code is before the playback position. If that score names both
 * opponents, the box and acronym label become visible and the home and away acronyms are
 * published. Each setter raises a property-changed notification only when its value changes. The
 * player subscription lasts until dispose, and the static visited flag records that some instance
 * has refreshed at least once.
 */
package com.renrovo.timeline.viewmodels;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.models.DetailedScore;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;

public class TeamViewModel extends ViewModel{
    private IPushCollection<DetailedScore> mScoreCollection;
    private String mAcronymHomeName;
    private String mAcronymAwayName;
    private IDisposable mCollectionSubscription;
    /**
     * Static, so it is shared by every instance: it becomes true once any instance refreshes with
     * a non-null collection, and nothing here resets it.
     */
    private static boolean visited = false;
    private boolean visibilityTeamBox;
    private boolean visibilityAcrName;

    public TeamViewModel(IDivaPlayerControl<Instant> divaPlayer, IPushCollection<DetailedScore> scoreCollection) {
        mScoreCollection = scoreCollection;
        // Kept so dispose can end the subscription to the player's property-name stream.
        mCollectionSubscription = Observables.from(divaPlayer)
                .where(isPlayerContext).select(playerContext(divaPlayer))
                .subscribe(new Observer<DivaPlayerContext<Instant>>() {
                    @Override
                    public void onNext(DivaPlayerContext<Instant> obj) {
                        refreshTimelineCollection(obj);
                    }
                });
        // Start as empty strings rather than null so the equals checks in the setters can run on
        // the first refresh.
        mAcronymHomeName = "";
        mAcronymAwayName = "";
    }


    private void setVisibilityTeamBox(boolean visibilityTeamBox) {
        if (this.visibilityTeamBox != visibilityTeamBox) {
            // Only a change away from false is stored, so once the box is shown, later calls with
            // false leave it visible.
            if(!this.visibilityTeamBox){
                this.visibilityTeamBox = visibilityTeamBox;
                raisePropertyChanged("VisibilityTeamBox");
            }
        }
    }

    public boolean isVisibilityTeamBox() {
        return visibilityTeamBox;
    }

    private void setVisibilityAcrName(boolean visibilityAcrName) {
        if (this.visibilityAcrName != visibilityAcrName) {
            this.visibilityAcrName = visibilityAcrName;
            raisePropertyChanged("VisibilityAcrName");
        }
    }

    public boolean isVisibilityAcrName() {
        return visibilityAcrName;
    }


    private void setAcronymHomeName(String acronymName) {

        if(!mAcronymHomeName.equals(acronymName)){
            mAcronymHomeName = acronymName;
            raisePropertyChanged("AcronymHomeName");
        }
    }

    private void setAcronymAwayName(String acronymName) {
        if(!mAcronymAwayName.equals(acronymName)){
            mAcronymAwayName = acronymName;
            raisePropertyChanged("AcronymAwayName");
        }
    }

    public String getAcronymHomeName() {
        return mAcronymHomeName;
    }

    public String getAcronymAwayName() {
        return mAcronymAwayName;
    }

    /**
     * Exact, case-sensitive match; null property names from the stream are dropped.
     */
    private static Predicate<String> isPlayerContext = new Predicate<String>() {
        @Override
        public Boolean invoke(String obj) {
            return obj != null && obj.equals("PlayerContext");
        }
    };

    /**
     * The incoming property name is ignored; each event is replaced by the player's context at
     * that moment.
     */
    private static Func<String, DivaPlayerContext<Instant>> playerContext(
            final IDivaPlayerControl<Instant> divaPlayerControl) {
        return new Func<String, DivaPlayerContext<Instant>>() {
            @Override
            public DivaPlayerContext<Instant> invoke(String obj) {
                return divaPlayerControl.getPlayerContext();
            }
        };
    }

    private void refreshTimelineCollection(DivaPlayerContext<Instant> player) {
        if (mScoreCollection != null) {
            final long current = player.getCurrentPosition().getMillis();
            // Keeps scores strictly before the position: at 90000 ms, a score stamped 90000 is
            // excluded but one stamped 89999 is kept.
            final List<DetailedScore> ret = Iterables.monoFrom(mScoreCollection)
                    .where(isBefore(current)).toList();
            // Descending by TimeCode, so index 0 is the most recent score already reached.
            Collections.sort(ret, new Comparator<DetailedScore>() {
                @Override
                public int compare(final DetailedScore lhs, DetailedScore rhs) {
                    return rhs.TimeCode.compareTo(lhs.TimeCode);
                }
            });


            // The acronym label is hidden first and shown again only if the latest score names
            // both sides; the acronym strings keep their last values either way.
            setVisibilityTeamBox(false);
            setVisibilityAcrName(false);
            if (ret.size() > 0){
              DetailedScore scoreMatch = ret.get(0);
                // An empty short name on either side leaves the label hidden.
                if (!scoreMatch.body.OpponentShortNameA.equals("") && !scoreMatch.body.OpponentShortNameB.equals("")) {
                    setVisibilityTeamBox(true);
                    setVisibilityAcrName(true);
                    setAcronymHomeName(scoreMatch.body.OpponentShortNameA);
                    setAcronymAwayName(scoreMatch.body.OpponentShortNameB);
                }
            }
            visited = true;
        }
    }
    public static boolean isVisited(){
        return visited;
    }
    private static Predicate<DetailedScore> isBefore(final long current){
        return new Predicate<DetailedScore>() {
            @Override
            public Boolean invoke(DetailedScore obj) {
                return obj != null && obj.TimeCode.getMillis() < current;
            }
        };
    }
    private static Predicate<DetailedScore> shortNameAAndBValued(){
        return new Predicate<DetailedScore>() {
            @Override
            public Boolean invoke(DetailedScore obj) {
                return obj != null && !obj.body.OpponentShortNameA.equals("") && !obj.body.OpponentShortNameB.equals("");
            }
        };



    }




    @Override
    public void dispose() {
        // The null check and reset make a second dispose skip the subscription release.
        super.dispose();
        if (mCollectionSubscription != null)
            mCollectionSubscription.dispose();
        mCollectionSubscription = null;
    }
}
