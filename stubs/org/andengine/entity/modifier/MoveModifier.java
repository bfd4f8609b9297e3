/* Stand-in for AndEngine GLES2 (not served by any registry): written from the game's calls, not the engine's source. */
package org.andengine.entity.modifier;

/** Moves an entity over time. The game only declares fields of this type and never makes one. */
public abstract class MoveModifier implements IEntityModifier {
}
