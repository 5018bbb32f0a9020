package com.symevio.bibliaaio.containers;

/**
 * These strings are what SEP_STA stores; changing them stops existing rows from matching.
 */
public enum SeparatorStatus {
	
	CREATED("0"),
	DELETED("1"),
	UPDATED("2")
	;
	
	private final String value;
	
	private SeparatorStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

}
