/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.entity.scene.menu;

import org.andengine.entity.scene.Scene;

/**
 * A plain scene in this stub, with no menu items or item-click listener, unlike AndEngine's
 * MenuScene.
 */
public class MenuScene extends Scene {
}
