/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.audio.sound;

/** A short clip. The stand-in plays no audio; it keeps the clip's volume and whether it plays. */
public class Sound {
	private float mVolume = 1;
	private boolean mPlaying;

	public void play() {
		this.mPlaying = true;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
