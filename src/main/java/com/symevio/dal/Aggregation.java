/*
 * Selects the SQL aggregate that DBOperations.aggregate builds.
 */
package com.symevio.dal;

/**
 * What DB.calculate computes: COUNT counts the matching rows, MAX is the largest primary key
 * among them.
 */
public enum Aggregation {
	COUNT,
	MAX
}
