package com.ibm.ccd.common.db;

/** A table class that turns the rows of a query (columns as strings) into its row objects. */
public interface RowMapper {

    /** The rows as an array of the table's row class. */
    Object map(String[][] rows);
}
