package com.ibm.ccd.common.db;

/** A named query of QueryExec, its arguments bound, run by execute with the table that reads its rows. */
public class Query {

    private final DBContext db;
    private final String sql;
    private final Object[] args;

    Query(DBContext db, String sql, Object[] args) {
        this.db = db;
        this.sql = sql;
        this.args = args;
    }

    /** The rows of the query, as the table's row objects. */
    public Object execute(RowMapper table) {
        return table.map(db.executeQuery(sql, args));
    }
}
