/*
 * State of a synchronized item; getValue gives the text that is written to the stored column and
 * compared against it.
 */
package com.symevio.bibliaaio.synchronizer;

/**
 * These strings are what SEP_STA stores; changing them stops existing rows from matching.
 */
public enum ItemStatus {
	
	CREATED("0"),
	DELETED("1"),
	UPDATED("2")
	;
	
	private final String value;
	
	private ItemStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

}
