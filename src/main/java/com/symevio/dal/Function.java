/*
 * Builds nested SQL function text as immutable values. lower starts from a column with no bound
 * arguments, and each replace wraps an earlier Function, keeping its arguments and appending the
 * two new ones so they match the placeholders from left to right.
 */
package com.symevio.dal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SQL function applied to a column, e.g. replace(lower(Topic), ?, ?). Literal arguments are
 * written as "?" and bound, in order, from getArguments().
 */
public class Function implements ExpresionSide {
	private final String sql;
	private final List<String> arguments;

	private Function(String sql, List<String> arguments) {
		this.sql = sql;
		this.arguments = arguments;
	}

	public static Function lower(FieldParam field) {
		return new Function("lower(" + field.getString() + ")", Collections.<String>emptyList());
	}

	public static Function replace(Function function, String from, String to) {
		// Copied so the wrapped Function's list, which may be the immutable empty list from lower,
		// is never changed; replace(replace(lower(A),"x","y"),"z","w") yields arguments x, y, z,
		// w.
		List<String> arguments = new ArrayList<>(function.getArguments());
		arguments.add(from);
		arguments.add(to);
		return new Function("replace(" + function.getString() + ", ?, ?)", arguments);
	}

	@Override
	public String getString() {
		return sql;
	}

	/**
	 * The values for the "?" placeholders of getString(), in order.
	 */
	List<String> getArguments() {
		return arguments;
	}
}
