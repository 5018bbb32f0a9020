/*
 * Contract for any value that can give its text form through getString.
 */
package com.symevio.dal;

public interface ExpresionSide {
	public String getString();
}
