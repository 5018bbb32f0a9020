/*
 * Collects query settings on top of the inherited conditions. orderBy appends terms in call order,
 * while limit and distinct keep only the last value set; DB reads them through the package-private
 * getters.
 */
package com.symevio.dal;

import java.util.ArrayList;

/**
 * WHERE conditions (see Conditions), ordering, row limit and DISTINCT for DB.getAll.
 */
public class Options extends Conditions {
	private final ArrayList<String> orderBy = new ArrayList<>();
	private int limit;
	private boolean distinct;

	/**
	 * Each call adds a column after the earlier ones: true ascending, false descending.
	 */
	public void orderBy(String field, boolean ascending) {
		orderBy.add(field + (ascending ? " ASC" : " DESC"));
	}

	/**
	 * At most this many rows; 0 or less means no limit.
	 */
	public void limit(int limit) {
		this.limit = limit;
	}

	public void distinct(boolean distinct) {
		this.distinct = distinct;
	}

	/**
	 * The ORDER BY list without the keyword, or "".
	 */
	String getOrderBy() {
		// For example, orderBy("Name", false) then orderBy("Id", true) gives "Name DESC, Id ASC".
		return android.text.TextUtils.join(", ", orderBy);
	}

	int getLimit() {
		return limit;
	}

	boolean isDistinct() {
		return distinct;
	}
}
