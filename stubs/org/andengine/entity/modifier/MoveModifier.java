package org.andengine.entity.modifier;

/** Moves an entity over time. The game only declares fields of this type and never makes one. */
public abstract class MoveModifier implements IEntityModifier {
}
