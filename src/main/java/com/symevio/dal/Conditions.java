/*
 * Collects conditions in insertion order and renders them as SQL only when getWhere runs, so a
 * query's argument list must be filled by that same call. Field and function text goes into the
 * SQL as given, values are bound through "?", and nested groups recurse through the same method.
 */
package com.symevio.dal;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by AND or OR, shared by Options and Group. Equality is the default operator,
 * every value is bound as a "?" argument, and the first condition's connector is ignored.
 */
abstract class Conditions {
	/**
	 * Both the SQL text and the argument list are built by walking this list in order, so the nth
	 * "?" always matches the nth value added.
	 */
	private final ArrayList<Condition> conditions = new ArrayList<>();

	public void and(String field, String value) {
		add("AND", FieldParam.getInstance(field), value, ExpresionOperator.EQUAL);
	}

	public void and(String field, long value) {
		add("AND", FieldParam.getInstance(field), value, ExpresionOperator.EQUAL);
	}

	public void and(String field, String value, ExpresionOperator operator) {
		add("AND", FieldParam.getInstance(field), value, operator);
	}

	public void and(String field, long value, ExpresionOperator operator) {
		add("AND", FieldParam.getInstance(field), value, operator);
	}

	public void and(Function function, String value, ExpresionOperator operator) {
		add("AND", function, value, operator);
	}

	/**
	 * The group's conditions go in parentheses; they are read when the query runs.
	 */
	public void and(Group group) {
		conditions.add(new Condition("AND", null, null, null, group));
	}

	public void or(String field, String value) {
		add("OR", FieldParam.getInstance(field), value, ExpresionOperator.EQUAL);
	}

	public void or(String field, long value) {
		add("OR", FieldParam.getInstance(field), value, ExpresionOperator.EQUAL);
	}

	public void or(String field, String value, ExpresionOperator operator) {
		add("OR", FieldParam.getInstance(field), value, operator);
	}

	public void or(String field, long value, ExpresionOperator operator) {
		add("OR", FieldParam.getInstance(field), value, operator);
	}

	public void or(Function function, String value, ExpresionOperator operator) {
		add("OR", function, value, operator);
	}

	public void or(Group group) {
		conditions.add(new Condition("OR", null, null, null, group));
	}

	/**
	 * Comparisons always carry a null group, which is how getWhere tells them apart from groups.
	 */
	private void add(String connector, ExpresionSide side, Object value, ExpresionOperator operator) {
		conditions.add(new Condition(connector, side, value, operator, null));
	}

	/**
	 * The WHERE expression without the keyword ("" when there is no condition, empty groups are
	 * skipped), adding the values for its "?" to arguments in order.
	 */
	String getWhere(List<Object> arguments) {
		StringBuilder where = new StringBuilder();
		for (Condition condition : conditions) {
			String expression;
			if (condition.group != null) {
				expression = condition.group.getWhere(arguments);
				// An empty group is dropped together with its connector, so and(emptyGroup) leaves
				// the expression unchanged.
				if (expression.isEmpty()) {
					continue;
				}
				expression = "(" + expression + ")";
			} else {
				// A function's own arguments go before the compared value, because its "?" marks
				// come earlier in the text.
				if (condition.side instanceof Function) {
					arguments.addAll(((Function) condition.side).getArguments());
				}
				arguments.add(condition.value);
				expression = condition.side.getString() + " " + condition.operator.getSql() + " ?";
			}
			// Connectors are written only between expressions. Example: and("A", 3) then or("B",
			// 2) gives two expressions joined by " OR " and arguments [3, 2]; a leading or()
			// therefore acts like and().
			if (where.length() > 0) {
				where.append(' ').append(condition.connector).append(' ');
			}
			where.append(expression);
		}
		return where.toString();
	}

	/**
	 * Either a comparison (side, operator, value) or a group.
	 */
	private static class Condition {
		final String connector;
		final ExpresionSide side;
		final Object value;
		final ExpresionOperator operator;
		final Group group;

		Condition(String connector, ExpresionSide side, Object value, ExpresionOperator operator, Group group) {
			this.connector = connector;
			this.side = side;
			this.value = value;
			this.operator = operator;
			this.group = group;
		}
	}
}
