/*
 * Applies the on-demand (VOD) policy through the same IDivaPlayerBehavior hooks as the live one.
 * It starts with play rather than playLive, ends the session when the video ends, and has no live
 * tolerance. onUpdateTimes returns the context it was given unless the current position strays
 * outside the window. onSeekCalled clamps seek targets to the context's video bounds.
 */
package com.renrovo.playback.behaviors;

import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;

public class VodDivaPlayerBehavior<P> implements IDivaPlayerBehavior<P> {
	protected final static long seekTolerance = 20000L;
	
	@Override
	public void onPlayerReady(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> resolver){
		player.play();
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
     * Does nothing if the old state or context is null.
     */
    @Override
    public void onPlayerResume(
    	IDivaPlayerControl<P> player,  
    	DivaPlayerContext<P> divaPlayerContext, 
    	PlayerStatus oldState, 
    	IDivaPlayerTimeResolver<P> resolver,
		boolean player_was_buried,
		Long startPlayingWithTime)
    {
		if(oldState != null && divaPlayerContext != null) {
	    	P deferredStartPosition;
	    	// An explicit start time takes priority over the saved current position.
	    	if (startPlayingWithTime != null) {
	    		deferredStartPosition = resolver.convertLongToPosition(startPlayingWithTime);
			} else {
				deferredStartPosition = divaPlayerContext.getCurrentPosition();
			}
			// A player that was not buried and that the plugin kept alive in the background keeps
			// its own position, so play is called only if it was playing, and nothing is done
			// otherwise.
			if(!player_was_buried&& player.askCapabilityVideoPlugin(CapabilityVideoPlugin.backgroungPersistence)) {
				if(oldState == PlayerStatus.Playing) {
					player.play();
				}
			} else {
				if(oldState == PlayerStatus.Playing) {
					player.playAt(deferredStartPosition,false);
				} else {
					player.setStartupPosition(deferredStartPosition);
					long time = resolver.convertPositionToLong(divaPlayerContext.getCurrentPosition());
					// This check reads the saved current position, not the deferred one. Example:
					// saved 0 with a start time of 30000 sets the startup position to 30000 but
					// does not pause.
					if (time > 0) {
						player.pause();
					}
				}
			}
		}
    }

	@Override
	public void onVideoEnded(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> resolver) {
		player.endPlay(true);
	}

	/**
	 * Each new context gets the end position as its expected end and, through the five-argument
	 * constructor, video bounds equal to start and end.
	 */
	@Override
	public DivaPlayerContext<P> onUpdateTimes(IDivaPlayerControl<P> player, DivaPlayerContext<P> oldDivaPlayerContext, IDivaPlayerTimeResolver<P> resolver) {
		long start = resolver.convertPositionToLong(oldDivaPlayerContext.getStartPosition());
		long time = resolver.convertPositionToLong(oldDivaPlayerContext.getCurrentPosition());
		long end = resolver.convertPositionToLong(oldDivaPlayerContext.getEndPosition());
		long originalStart = resolver.convertPositionToLong(oldDivaPlayerContext.getOriginalVideoStart());
		
		// When neither correction applies, the caller gets back the same object it passed in.
		DivaPlayerContext<P> retval = oldDivaPlayerContext;
		// Example: start 100000, time 70000 is below 80000, so the current position snaps to the
		// start and the player seeks there, unless 70000 is the original start.
		if(time < start - seekTolerance && time != originalStart) {
			retval = new DivaPlayerContext<P>(
				oldDivaPlayerContext.getStartPosition(),
				oldDivaPlayerContext.getStartPosition(),
				oldDivaPlayerContext.getEndPosition(),
				oldDivaPlayerContext.getOriginalVideoStart(),
                oldDivaPlayerContext.getEndPosition());
			player.seek(oldDivaPlayerContext.getStartPosition());
		}
		else if(time > end && end > start) {
			retval = new DivaPlayerContext<P>(
				oldDivaPlayerContext.getStartPosition(),
				oldDivaPlayerContext.getEndPosition(),
				oldDivaPlayerContext.getEndPosition(),
				oldDivaPlayerContext.getOriginalVideoStart(),
                oldDivaPlayerContext.getEndPosition());
			
			// The session ends only while the player is Playing, so a paused overrun is corrected
			// without ending playback.
			if (player.getPlayerStatus() == PlayerStatus.Playing) {
				player.endPlay(true);
			}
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

	/**
	 * VOD content has no DVR mode, so the value is ignored.
	 */
	@Override
	public void setDvrType(int dvrType) {
	}
}
