/*
 * Holds the positions a player behavior reads and rewrites on each time update: the playable
 * window (start and end), the current position, the video bounds that seeks are clamped to, the
 * original video start and the expected end. The position type P is opaque here; the behaviors
 * turn it into long values through a time resolver. The class has no setters, so a change means
 * building a new instance. Equality and hashing look only at start, current and end.
 */
package com.renrovo.playback;

public class DivaPlayerContext<P> {
	private P startPosition;
	private P currentPosition;
	private P endPosition;
	private P videoStartPosition;
	private P videoEndPosition;
	private P originalVideoStart;
	private P expectedEnd;

	/**
	 * The five-argument form copies startPosition and endPosition into the video bounds and stores
	 * its fourth argument as originalVideoStart.
	 */
	public DivaPlayerContext(P startPosition, P currentPosition, P endPosition, P videoStartPosition, P expectedEnd) {
		super();
		this.startPosition = startPosition;
		this.currentPosition = currentPosition;
		this.endPosition = endPosition;
		
		this.videoStartPosition = startPosition;
		this.videoEndPosition = endPosition;
		
		this.originalVideoStart = videoStartPosition;
		this.expectedEnd = expectedEnd;
	}
	
	/**
	 * The seven-argument form stores every value as given, so the video bounds can differ from the
	 * playable window.
	 */
	public DivaPlayerContext(P startPosition, P currentPosition, P endPosition, P videoStartPosition, P videoEndPosition, P originalVideoStart, P expectedEnd) {
		super();
		this.startPosition = startPosition;
		this.currentPosition = currentPosition;
		this.endPosition = endPosition;
		
		this.videoStartPosition = videoStartPosition;
		this.videoEndPosition = videoEndPosition;
		
		this.originalVideoStart = originalVideoStart;
		this.expectedEnd = expectedEnd;
	}

	public P getStartPosition() {
		return startPosition;
	}

	public P getCurrentPosition() {
		return currentPosition;
	}

	public P getEndPosition() {
		return endPosition;
	}
	
	public P getVideoStartPosition() {
		return videoStartPosition;
	}
	
	public P getVideoEndPosition() {
		return videoEndPosition;
	}
	
	public P getOriginalVideoStart() {
		return originalVideoStart;
	}
	
	public P getExpectedEnd() {
		return expectedEnd;
	}

	/**
	 * Two contexts that differ only in video bounds, original start or expected end compare equal.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object obj) {
		boolean res;
	    if (obj == null) {
	    	res = false;
	    } else if (!obj.getClass().equals(this.getClass())) {
	    	// When the classes differ, the answer is left to the other object's equals, called
	    	// with this object.
	    	res = obj.equals(this);
	    } else {
	    	DivaPlayerContext<P> other = (DivaPlayerContext<P>)obj;
			res = other.startPosition.equals(this.startPosition) && other.currentPosition.equals(this.currentPosition) &&
					other.endPosition.equals(this.endPosition);
		}
	    
	    return res;
	}

	/**
	 * Hashes the same three fields that equals compares, with a null field counting as 0, so equal
	 * contexts hash alike.
	 */
	@Override
	public int hashCode() {
		int result = startPosition == null ? 0 : startPosition.hashCode();
		result = 31 * result + (currentPosition == null ? 0 : currentPosition.hashCode());
		result = 31 * result + (endPosition == null ? 0 : endPosition.hashCode());
		return result;
	}
	
	
}
