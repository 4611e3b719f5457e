package com.ibm.ccd.common.db;

/**
 * A select run on a request's connection, its ? markers bound to its arguments; its derived
 * queries wrap it as a subquery.
 */
public class Query implements IQuery {

    private final DBContext db;
    private final String sql;
    private final Object[] args;
    /** The ORDER BY list over the subquery's columns, or null. */
    private final String orderBy;

    public Query(DBContext db, String sql) {
        this(db, sql, new Object[0]);
    }

    Query(DBContext db, String sql, Object[] args) {
        this(db, sql, args, null);
    }

    private Query(DBContext db, String sql, Object[] args, String orderBy) {
        this.db = db;
        this.sql = sql;
        this.args = args;
        this.orderBy = orderBy;
    }

    public IQuery getCountQuery() {
        return new Query(db, "SELECT COUNT(*) FROM (" + sql + ") q", args);
    }

    public IQuery getOrderByQuery(String expression, boolean ascending) {
        return new Query(db, sql, args, expression + (ascending ? " ASC" : " DESC"));
    }

    public IQuery getOrderByQuery(int column, boolean ascending) {
        return getOrderByQuery(String.valueOf(column + 1), ascending);
    }

    public IQuery getRowNumberQuery(String[] keyColumns, String condition) {
        StringBuffer order = new StringBuffer(orderBy == null ? "" : orderBy);
        for (int i = 0; i < keyColumns.length; i++) {
            order.append(order.length() == 0 ? "" : ", ").append(keyColumns[i]);
        }
        return new Query(db, "SELECT rn - 1 FROM (SELECT q.*, ROW_NUMBER() OVER (ORDER BY " + order + ") rn FROM ("
                + sql + ") q) r WHERE " + condition + " ORDER BY rn", args);
    }

    public IQuery getRangeQuery(int start, int end) {
        return new Query(db, "SELECT * FROM (" + sql + ") q" + orderClause() + " OFFSET " + start + " ROWS FETCH NEXT "
                + Math.max(0, end - start) + " ROWS ONLY", args);
    }

    public Object execute() {
        return db.executeQuery(orderBy == null ? sql : "SELECT * FROM (" + sql + ") q" + orderClause(), args);
    }

    /** The rows as the processor (e.g. a table class) gives them. */
    public Object execute(IResultProcessor processor) {
        return processor.process((String[][]) execute());
    }

    private String orderClause() {
        return orderBy == null ? "" : " ORDER BY " + orderBy;
    }
}
