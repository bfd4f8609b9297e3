/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.engine.handler;

import java.util.ArrayList;

/**
 * Update handlers in the order they were registered. A handler may register or unregister
 * handlers from inside its own update: one added then runs from the next update on, one removed
 * doesn't run again.
 */
public class UpdateHandlerList extends ArrayList<IUpdateHandler> {
	private static final long serialVersionUID = 1L;

	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : toArray(new IUpdateHandler[size()])) {
			if (contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
	}
}
