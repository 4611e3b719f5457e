package com.ibm.ccd.common.db;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;

/**
 * The database connection of one request (setting db_url). It works in autocommit until
 * useTransaction(), which lasts until commit() or rollback(); cleanUp() closes it.
 */
public class DBContext {

    private Connection connection;

    /** Creates the schema and its seed rows when the database is new. */
    public static void initialize() {
        DBContext db = new DBContext();
        try {
            Connection c = db.getConnection();
            ResultSet tables = c.getMetaData().getTables(null, null, "TSEC_CMP_COMPANY", null);
            boolean isNew = !tables.next();
            tables.close();
            if (isNew) {
                InputStream in = DBContext.class.getResourceAsStream("/schema.sql");
                String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                in.close();
                Statement st = c.createStatement();
                String[] statements = schema.replaceAll("(?m)^--.*$", "").split(";");
                for (int i = 0; i < statements.length; i++) {
                    if (statements[i].trim().length() > 0) {
                        st.execute(statements[i]);
                    }
                }
                st.close();
                // the seeded administrator role (1) is granted every object action
                PreparedStatement grant = c.prepareStatement(
                        "INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (1, ?)");
                for (Iterator it = ObjectActionInfo.getObjectActionNames().iterator(); it.hasNext(); ) {
                    grant.setString(1, (String) it.next());
                    grant.executeUpdate();
                }
                grant.close();
            }
        } catch (SQLException e) {
            throw new AustinException("cannot set up the database: " + e.getMessage());
        } catch (IOException e) {
            throw new AustinException("cannot read schema.sql: " + e.getMessage());
        } finally {
            db.cleanUp();
        }
    }

    /** The request's connection, opened when first asked for. */
    public Connection getConnection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(Configuration.getValue("db_url"));
        }
        return connection;
    }

    /** The rows of a query, each column as a string (null stays null). */
    public String[][] executeQuery(String sql) {
        return executeQuery(sql, new Object[0]);
    }

    /** The rows of a query whose ? markers take the arguments, each column as a string. */
    public String[][] executeQuery(String sql, Object[] args) {
        try {
            PreparedStatement st = prepare(sql, args);
            ResultSet rs = st.executeQuery();
            int columns = rs.getMetaData().getColumnCount();
            List rows = new ArrayList();
            while (rs.next()) {
                String[] row = new String[columns];
                for (int i = 0; i < columns; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            st.close();
            return (String[][]) rows.toArray(new String[rows.size()][]);
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
    }

    /** Runs an insert, update or delete whose ? markers take the arguments; returns the rows changed. */
    public int executeUpdate(String sql, Object[] args) {
        try {
            PreparedStatement st = prepare(sql, args);
            int count = st.executeUpdate();
            st.close();
            return count;
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
    }

    private PreparedStatement prepare(String sql, Object[] args) throws SQLException {
        PreparedStatement st = getConnection().prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            st.setObject(i + 1, args[i] instanceof Date ? new Timestamp(((Date) args[i]).getTime()) : args[i]);
        }
        return st;
    }

    public void useTransaction() {
        try {
            getConnection().setAutoCommit(false);
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
    }

    public void commit() {
        try {
            if (connection != null && !connection.getAutoCommit()) {
                connection.commit();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
    }

    public void rollback() {
        try {
            if (connection != null && !connection.getAutoCommit()) {
                connection.rollback();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
    }

    /** Rolls back what is not committed and closes the connection. */
    public void cleanUp() {
        if (connection != null) {
            try {
                rollback();
                connection.close();
            } catch (SQLException e) {
                throw new AustinException(e.getMessage());
            } finally {
                connection = null;
            }
        }
    }

    /** A select on this connection that can be counted, ordered and cut to ranges. */
    public IQuery newQuery(String sql) {
        return new Query(this, sql);
    }
}
