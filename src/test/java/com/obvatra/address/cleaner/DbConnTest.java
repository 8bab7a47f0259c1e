/*
 * Checks that DbConn keeps handing out one pooled connection while it works, and hands out a new
 * one after the database behind it goes away and comes back. The test reads Utils' private static
 * parameters by reflection and points their url at an H2 TCP server that serves the same in-memory
 * sample database. It then stops and restarts that server on the same port, and restores the url
 * in finally so later tests still reach the database directly.
 */
package com.obvatra.address.cleaner;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.Properties;

import org.h2.tools.Server;
import org.junit.jupiter.api.Test;

class DbConnTest {

    @Test
    void sharedConnectionIsReplacedAfterTheServerRestarts() throws Exception {
        TestDatabase.create();
        Field field = Utils.class.getDeclaredField("parameters");
        field.setAccessible(true);
        Properties parameters = (Properties) field.get(null);
        String url = parameters.getProperty("url");
        // Port 0 lets the server take any free port, which is read back with getPort.
        Server server = Server.createTcpServer("-tcpPort", "0").start();
        try {
            // the sample database in memory, reached over the network from now on
            DbConn.getPooledConnection().close();
            parameters.setProperty("url", "jdbc:h2:tcp://localhost:" + server.getPort() + "/" + url.substring("jdbc:h2:".length()));
            Connection before = DbConn.getPooledConnection();
            assertSame(before, DbConn.getPooledConnection());
            server.stop();
            // The server restarts on the old port, so the url set above still reaches it, but the
            // connection taken before has lost its server.
            server = Server.createTcpServer("-tcpPort", String.valueOf(server.getPort())).start();
            Connection after = DbConn.getPooledConnection();
            assertNotSame(before, after);
            // Running a query shows the replacement connection actually works.
            after.createStatement().executeQuery("SELECT COUNT(*) FROM ADDR_PARAM").close();
        } finally {
            server.stop();
            parameters.setProperty("url", url);
        }
    }
}
