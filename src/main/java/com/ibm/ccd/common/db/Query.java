package com.ibm.ccd.common.db;

/** A named query of QueryExec, its arguments bound, run on the request's connection. */
public class Query implements IQuery {

    private final DBContext db;
    private final String sql;
    private final Object[] args;

    Query(DBContext db, String sql, Object[] args) {
        this.db = db;
        this.sql = sql;
        this.args = args;
    }

    public Object execute() {
        return db.executeQuery(sql, args);
    }
}
