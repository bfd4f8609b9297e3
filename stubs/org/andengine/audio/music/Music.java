/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.audio.music;

/** A long track. The stand-in plays no audio; it keeps volume, looping and whether it plays. */
public class Music {
	private float mVolume = 1;
	private boolean mLooping, mPlaying;

	public void play() {
		this.mPlaying = true;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
