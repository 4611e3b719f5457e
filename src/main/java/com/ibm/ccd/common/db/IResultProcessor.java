package com.ibm.ccd.common.db;

/** Turns the rows of a query into what its caller works with. */
public interface IResultProcessor {

    Object process(String[][] rows);
}
