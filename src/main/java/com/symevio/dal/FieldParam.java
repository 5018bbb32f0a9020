/*
 * Wraps a column name so it can stand where an ExpresionSide is expected; getString returns the
 * name unchanged, without quoting.
 */
package com.symevio.dal;

/**
 * A bare column name used as the innermost argument of a Function.
 */
public class FieldParam implements ExpresionSide {
	private final String name;

	private FieldParam(String name) {
		this.name = name;
	}

	public static FieldParam getInstance(String name) {
		return new FieldParam(name);
	}

	@Override
	public String getString() {
		return name;
	}
}
