package org.andengine.entity;

public interface IEntity {
	void setAlpha(float pAlpha);

	void setScale(float pScale);
}
