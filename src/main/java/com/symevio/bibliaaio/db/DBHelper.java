/*
 * Wraps a column in nested Function.replace calls, one per accent pair in the table, by recursion.
 */
package com.symevio.bibliaaio.db;

import com.symevio.dal.Function;

public class DBHelper {

    private static String[][] replacement = new String[][] {
            {"á", "a"},
            {"é", "e"},
            {"í", "i"},
            {"ó", "o"},
            {"ú", "u"},
            {"ñ", "n"}
    };

    public static Function getReplacementFunction(Function column, int... startAt)
    {
        // Example: with no startAt, all six pairs are wrapped with á innermost. A startAt of 4
        // wraps only ú and ñ, and 6 or more returns the column as is.
        int initial = startAt.length > 0? startAt[0] : 0;

        if (initial >= replacement.length)
        {
            return column;
        }

        String []current = replacement[initial];

        return getReplacementFunction(Function.replace(column, current[0], current[1]), initial + 1);
    }
}
