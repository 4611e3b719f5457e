package com.ibm.ccd.common.db;

/**
 * A select that can be counted, ordered, cut to a range of its rows, or asked for the position of
 * a row; each of these answers a new query and leaves this one as it is.
 */
public interface IQuery {

    /** The number of rows of this query, as its single row. */
    IQuery getCountQuery();

    /** This query ordered by a column or an expression of its columns. */
    IQuery getOrderByQuery(String expression, boolean ascending);

    /** This query ordered by its column of this index (0: the first). */
    IQuery getOrderByQuery(int column, boolean ascending);

    /**
     * The positions (0: the first) in this query's order of the rows that meet the condition; rows
     * that are equal in the order are taken in the order of the key columns.
     */
    IQuery getRowNumberQuery(String[] keyColumns, String condition);

    /** The rows from start up to end (not included) in this query's order. */
    IQuery getRangeQuery(int start, int end);

    /** The rows, each column as a string: String[][]. */
    Object execute();

    /** The rows as the processor gives them. */
    Object execute(IResultProcessor processor);
}
