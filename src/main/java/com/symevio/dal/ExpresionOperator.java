/*
 * Maps each comparison operator to the SQL token that getSql returns, which goes between a
 * condition's two sides.
 */
package com.symevio.dal;

/**
 * Comparison between a column (or Function) and a value in Options and Group.
 */
public enum ExpresionOperator {
	EQUAL("="),
	LIKE("LIKE"),
	LESS_THAN_OR_EQUAL_TO("<="),
	GREATER_THAN_OR_EQUAL_TO(">=")
	;

	private final String sql;

	private ExpresionOperator(String sql) {
		this.sql = sql;
	}

	String getSql() {
		return sql;
	}
}
