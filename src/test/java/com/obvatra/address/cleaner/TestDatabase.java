/*
 * Runs stubs/sql/setup.sql and commits through the shared pooled connection, and row reads one
 * ADDR_ADDRESS row for assertions.
 */
package com.obvatra.address.cleaner;

import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.h2.tools.RunScript;

/**
 * Builds the stubs' sample database once per test run, in memory, where test.properties points,
 * and loads the keyword parameters as AppMain does.
 */
class TestDatabase {
    private static boolean created = false;

    /**
     * Synchronized with the flag, so test classes calling it in turn, or at once, build the
     * database only once. The flag is set only after every step succeeds, so a failed build is
     * tried again on the next call.
     */
    static synchronized void create() throws Exception {
        if (created) return;
        try (FileReader setup = new FileReader("stubs/sql/setup.sql")) {
            RunScript.execute(DbConn.getPooledConnection(), setup);
        }
        DbConn.getPooledConnection().commit();
        AppMain.fillParameterValues();
        created = true;
    }

    /**
     * columns is pasted into the SELECT as written, so it may list several comma-separated
     * columns.
     */
    static Object[] row(String columns, long id) throws Exception {
        try (Statement st = DbConn.getPooledConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT " + columns + " FROM ADDR_ADDRESS WHERE ID=" + id)) {
            rs.next();
            Object[] values = new Object[rs.getMetaData().getColumnCount()];
            // SQL NULL stays null and other values become strings, so tests compare text whatever
            // the column type.
            for (int i = 0; i < values.length; i++) values[i] = rs.getObject(i + 1) == null ? null : rs.getString(i + 1);
            return values;
        }
    }
}
