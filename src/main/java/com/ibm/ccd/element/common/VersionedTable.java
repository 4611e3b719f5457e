package com.ibm.ccd.element.common;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.util.Const;

/**
 * A table of versioned rows, each of an owner (a spec, an attribute collection). A row is current
 * while its *_next_version_id is Const.CURRENT_VERSION. A change made in version V closes the rows
 * it replaces or drops (their next version id becomes V - 1) and adds its rows with version id V.
 */
class VersionedTable {

    static final VersionedTable NOD = new VersionedTable("nod", "nod_spec_id", new String[] {"nod_id"},
            new String[] {"nod_name", "nod_type"});
    static final VersionedTable NOH = new VersionedTable("noh", "noh_spec_id", new String[] {"noh_child_node_id"},
            new String[] {"noh_parent_node_id", "noh_order"});
    static final VersionedTable NOA = new VersionedTable("noa", "noa_spec_id", new String[] {"noa_node_id", "noa_name"},
            new String[] {"noa_value"});
    static final VersionedTable SPA = new VersionedTable("spa", "spa_spec_id", new String[] {"spa_name"},
            new String[] {"spa_value"});
    static final VersionedTable AGN = new VersionedTable("agn", "agn_attr_group_id", new String[] {"agn_spec_id", "agn_node_id"},
            new String[] {"agn_included"});

    private final String table;
    private final String owner;
    private final String[] keys;
    private final String[] columns;

    private VersionedTable(String table, String owner, String[] keys, String[] values) {
        this.table = table;
        this.owner = owner;
        this.keys = keys;
        columns = new String[keys.length + values.length];
        System.arraycopy(keys, 0, columns, 0, keys.length);
        System.arraycopy(values, 0, columns, keys.length, values.length);
    }

    /** The key of a row: its key columns' values. */
    static String key(Object[] values) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : "\u0001").append(values[i]);
        }
        return sb.toString();
    }

    /** The owner's current rows by key; a row holds the key columns' values, then the others'. */
    Map read(DBContext db, int ownerId) {
        StringBuffer select = new StringBuffer("SELECT ");
        for (int i = 0; i < columns.length; i++) {
            select.append(i == 0 ? "" : ", ").append(columns[i]);
        }
        String[][] rows = db.executeQuery(select + " FROM " + table + " WHERE " + owner + " = ? AND " + table
                + "_next_version_id = " + Const.CURRENT_VERSION, new Object[] {Integer.valueOf(ownerId)});
        Map result = new LinkedHashMap();
        for (int i = 0; i < rows.length; i++) {
            put(result, rows[i]);
        }
        return result;
    }

    /** Puts a row (the key columns' values, then the others') by its key. */
    void put(Map rows, String[] row) {
        rows.put(key(Arrays.copyOf(row, keys.length)), row);
    }

    /**
     * Writes the change from the rows before to the rows after (both by key, as read gives them) in
     * a version; returns the number of rows closed and added.
     */
    int write(DBContext db, int ownerId, Map before, Map after, int version) {
        int written = 0;
        for (Iterator it = before.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry row = (Map.Entry) it.next();
            if (!Arrays.equals((Object[]) row.getValue(), (Object[]) after.get(row.getKey()))) {
                close(db, ownerId, (String[]) row.getValue(), version);
                written++;
            }
        }
        for (Iterator it = after.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry row = (Map.Entry) it.next();
            if (!Arrays.equals((Object[]) row.getValue(), (Object[]) before.get(row.getKey()))) {
                insert(db, ownerId, (String[]) row.getValue(), version);
                written++;
            }
        }
        return written;
    }

    private void close(DBContext db, int ownerId, String[] row, int version) {
        StringBuffer sql = new StringBuffer("UPDATE " + table + " SET " + table + "_next_version_id = ? WHERE " + owner + " = ?");
        Object[] args = new Object[keys.length + 2];
        args[0] = Integer.valueOf(version - 1);
        args[1] = Integer.valueOf(ownerId);
        for (int i = 0; i < keys.length; i++) {
            sql.append(" AND ").append(keys[i]).append(" = ?");
            args[i + 2] = row[i];
        }
        db.executeUpdate(sql + " AND " + table + "_next_version_id = " + Const.CURRENT_VERSION, args);
    }

    private void insert(DBContext db, int ownerId, String[] row, int version) {
        StringBuffer sql = new StringBuffer("INSERT INTO " + table + " (" + owner);
        Object[] args = new Object[columns.length + 3];
        args[0] = Integer.valueOf(ownerId);
        for (int i = 0; i < columns.length; i++) {
            sql.append(", ").append(columns[i]);
            args[i + 1] = row[i];
        }
        args[columns.length + 1] = Integer.valueOf(version);
        args[columns.length + 2] = Integer.valueOf(Const.CURRENT_VERSION);
        sql.append(", ").append(table).append("_version_id, ").append(table).append("_next_version_id) VALUES (?");
        for (int i = 1; i < args.length; i++) {
            sql.append(", ?");
        }
        db.executeUpdate(sql.append(")").toString(), args);
    }
}
