/*
 * Empty abstract base for objects that DB.save accepts.
 */
package com.symevio.dal;

public abstract class Entity {

	public Entity() {

	}
}
