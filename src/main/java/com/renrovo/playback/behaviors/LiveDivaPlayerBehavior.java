/*
 * Applies the live-stream policy through the IDivaPlayerBehavior hooks. The player calls these on
 * ready, suspend, resume, burial, seek and time updates, and each hook answers by driving
 * IDivaPlayerControl. Positions are turned into long values through IDivaPlayerTimeResolver before
 * any comparison. onUpdateTimes keeps the current position inside the live window and tracks the
 * expected end, and onSeekCalled clamps seek targets to the context's video bounds.
 */
package com.renrovo.playback.behaviors;

import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;

public class LiveDivaPlayerBehavior<P> implements IDivaPlayerBehavior<P> {
	/**
	 * The current position must pass the window end by more than this before playback is ended;
	 * seekTolerance sets how far it may fall behind the start.
	 */
	protected final static long liveTolerance = 2000L;
	protected final static long seekTolerance = 20000L;
	/**
	 * Only the value 1 is singled out, in onUpdateTimes: it lets the expected end only grow, and
	 * any other value makes it follow the window end.
	 */
	int dvrType = 1; 

	public LiveDivaPlayerBehavior(int dvrType) {
		this.dvrType = dvrType;
	}

	@Override
	public void setDvrType(int dvrType) {
		this.dvrType = dvrType;
	}

	@Override
	public void onPlayerReady(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> resolver){
		player.playLive();
    }
	@Override
	public void onVideoEnded(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> resolver) {
	}

    @Override
    public void onPlayerBuried(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> resolver) {
		player.pause();
		player.endPlay();
    }
	
	/**
	 * Playback is always paused, and the session is also ended unless the plugin reports
	 * background persistence.
	 */
	@Override
	public void onPlayerSuspend(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> resolver) {
		if (player.askCapabilityVideoPlugin(CapabilityVideoPlugin.backgroungPersistence)) {
			player.pause();
		}
		else {
			player.pause();
			player.endPlay();
		}
	}

    /**
     * Does nothing if the old state or context is null. A non-null startPlayingWithTime only
     * chooses the branch; its value is never read here.
     */
    @Override
    public void onPlayerResume(
    	IDivaPlayerControl<P> player, 
    	DivaPlayerContext<P> oldDivaPlayerContext,
    	PlayerStatus oldState,  
    	IDivaPlayerTimeResolver<P> resolver,
    	boolean player_was_buried,
    	Long startPlayingWithTime) {
    	 
		if(oldState != null && oldDivaPlayerContext != null) {
			if(player_was_buried) {
				// When the buried player was playing, it rejoins the live edge if a start time was
				// given, and otherwise resumes at the saved current position with the flag set to
				// true.
				if(oldState == PlayerStatus.Playing) {
					if (startPlayingWithTime != null )
						player.playLive();
					else
						player.playAt(oldDivaPlayerContext.getCurrentPosition(), true);
				} else {
					if (startPlayingWithTime != null )
						player.playLive();
					else
						player.setStartupPosition(oldDivaPlayerContext.getCurrentPosition());

					player.pause();
				}
			} else {
				// A player that was not buried goes straight back to live if it was playing, or is
				// parked paused at its saved position.
				if(oldState == PlayerStatus.Playing) {
					player.playLive();
				} else {
					player.setStartupPosition(oldDivaPlayerContext.getCurrentPosition());
					player.pause();
				}
			}
		}        
    }
	
	/**
	 * Rebuilds the context through the five-argument constructor, so the video bounds in the
	 * result become the start and end positions.
	 */
	@Override
	public DivaPlayerContext<P> onUpdateTimes(IDivaPlayerControl<P> player, DivaPlayerContext<P> oldDivaPlayerContext, IDivaPlayerTimeResolver<P> resolver) {
		long start = resolver.convertPositionToLong(oldDivaPlayerContext.getStartPosition());
		long time = resolver.convertPositionToLong(oldDivaPlayerContext.getCurrentPosition());
		long end = resolver.convertPositionToLong(oldDivaPlayerContext.getEndPosition());
		long originalStart = resolver.convertPositionToLong(oldDivaPlayerContext.getOriginalVideoStart());
		long expectedEnd = resolver.convertPositionToLong(oldDivaPlayerContext.getExpectedEnd());
		
		// Example: with end 90000 and a previous expectedEnd of 95000, dvrType 1 keeps 95000,
		// while any other type gives 90000.
		if (dvrType == 1)  expectedEnd = Math.max(end, expectedEnd);
		else expectedEnd = end;
		
		DivaPlayerContext<P> retval;
		// Example: start 100000, time 70000: 70000 < 80000, so the current position snaps to the
		// start and the player seeks there. A time equal to the original start is left alone.
		if(time < start - seekTolerance && time != originalStart) {
			retval = new DivaPlayerContext<P>(
				oldDivaPlayerContext.getStartPosition(),
				oldDivaPlayerContext.getStartPosition(),
				oldDivaPlayerContext.getEndPosition(),
				oldDivaPlayerContext.getOriginalVideoStart(),
                resolver.convertLongToPosition(expectedEnd));
			player.seek(oldDivaPlayerContext.getStartPosition());
		}
		else if(time - liveTolerance > end && end > start) {
			retval = new DivaPlayerContext<P>(
				oldDivaPlayerContext.getStartPosition(),
				oldDivaPlayerContext.getCurrentPosition(),
				oldDivaPlayerContext.getCurrentPosition(),
				oldDivaPlayerContext.getOriginalVideoStart(),
                resolver.convertLongToPosition(expectedEnd));
			
			player.endPlay(true);
		}
		else {
			retval = new DivaPlayerContext<P>(
				oldDivaPlayerContext.getStartPosition(),
				oldDivaPlayerContext.getCurrentPosition(),
				oldDivaPlayerContext.getEndPosition(),
				oldDivaPlayerContext.getOriginalVideoStart(),
                resolver.convertLongToPosition(expectedEnd));
		}
		
		return retval;
	}
	
	/**
	 * If start exceeds end, the end check runs last, so a target below start comes back as end.
	 */
	@Override
	public P onSeekCalled(IDivaPlayerControl<P> player, P position, IDivaPlayerTimeResolver<P> resolver)
	{
		DivaPlayerContext<P> context = player.getPlayerContext();
		long start = resolver.convertPositionToLong(context.getVideoStartPosition());
		long end = resolver.convertPositionToLong(context.getVideoEndPosition());
		long time = resolver.convertPositionToLong(position);
		
		P retPos = position;
		if(time < start)
			retPos = resolver.convertLongToPosition(start);
		if(time > end)
		    retPos = resolver.convertLongToPosition(end);
		
		return retPos;
	}

	@Override
	public boolean onCanPlay(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> resolver) {
		return true;
	}
}
