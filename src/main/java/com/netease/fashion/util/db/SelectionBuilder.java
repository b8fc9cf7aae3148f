/*
 * Builds a selection string with "?" placeholders. joinPending records that or() has just appended
 * " OR ", so the next whereEquals skips its " AND ". getBuilder gives raw access for hand-written
 * terms.
 */
package com.netease.fashion.util.db;

/**
 * Builds a where clause with "?" placeholders: whereEquals("a").whereEquals("b") gives
 * "a=? AND b=?", and or() joins the next term with OR.
 */
public class SelectionBuilder {

    private final StringBuilder builder = new StringBuilder();

    /**
     * True only between or() and the next whereEquals or getBuilder call.
     */
    private boolean joinPending;

    public SelectionBuilder whereEquals(String column) {
        // The first term gets no joiner, and neither does a term that follows or().
        if (builder.length() > 0 && !joinPending) {
            builder.append(" AND ");
        }
        builder.append(column).append("=?");
        joinPending = false;
        return this;
    }

    public SelectionBuilder or() {
        builder.append(" OR ");
        joinPending = true;
        return this;
    }

    /**
     * The clause under construction, for terms written by hand.
     */
    public StringBuilder getBuilder() {
        // Clears the flag, so a whereEquals after hand-written text adds " AND ": or(), then
        // appending "x>0", then whereEquals("y") gives "... OR x>0 AND y=?".
        joinPending = false;
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
