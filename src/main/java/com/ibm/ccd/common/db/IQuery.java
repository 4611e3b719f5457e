package com.ibm.ccd.common.db;

/** A select with its arguments bound, run when asked. */
public interface IQuery {

    /** The rows, each column as a string: String[][]. */
    Object execute();
}
