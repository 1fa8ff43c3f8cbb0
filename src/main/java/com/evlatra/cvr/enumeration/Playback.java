/*
 * Enumerates player states, with one predicate per constant plus isStoppedPaused, which combines
 * two of them.
 */
package com.evlatra.cvr.enumeration;

public enum Playback {
	END_REACHED, STOPPED, PLAYING, PAUSED, ERR_SOURCED, BUFFERING, BUFFERING_END;
	
	public boolean isEndReached() {
		return equals(END_REACHED);
	}
	
	public boolean isStopped() {
		return equals(STOPPED);
	}
	
	public boolean isPlaying() {
		return equals(PLAYING);
	}
	
	public boolean isPaused() {
		return equals(PAUSED);
	}
	
	public boolean isErrSourced() {
		return equals(ERR_SOURCED);
	}
	
	public boolean isBuffering() {
		return equals(BUFFERING);
	}
	
	public boolean isBufferingEnd() {
		return equals(BUFFERING_END);
	}
	
	/**
	 * True in either STOPPED or PAUSED; every other state, including END_REACHED, returns false.
	 */
	public boolean isStoppedPaused() {
		return isStopped() || isPaused();
	}
}
