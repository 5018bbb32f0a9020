package com.symevio.dal;

/**
 * Conditions that Options.and(group) or Options.or(group) puts in parentheses, e.g.
 * A = ? AND (B = ? OR B = ?).
 */
public class Group extends Conditions {

	/**
	 * The options are the ones the group will be added to; they are not changed here.
	 */
	public Group(Options options) {
	}
}
