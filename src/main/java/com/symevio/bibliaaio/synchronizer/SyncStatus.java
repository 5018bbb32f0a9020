/*
 * Two-state flag whose getValue text, not the constant's name, is the stored form.
 */
package com.symevio.bibliaaio.synchronizer;

/**
 * Whether a row has been synchronized; these strings are what SEP_SYN and UPDATED_TO_NAVIGATOR
 * store.
 */
public enum SyncStatus {

	NO_SYNCHRONIZED("0"),
	SYNCHRONIZED("1")
	;

	private final String value;

	private SyncStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

}
