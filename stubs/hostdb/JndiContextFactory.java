package hostdb;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Stand-in for the WebLogic server's JNDI tree, chosen with
 * -Djava.naming.factory.initial=hostdb.JndiContextFactory: a lookup of any name gives an H2
 * DataSource for the url, user and password in the system properties hostdb.url, hostdb.user and
 * hostdb.password. Nothing else of Context is served.
 */
public class JndiContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context)Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, (proxy, method, args) -> {
            if (method.getName().equals("lookup")) {
                JdbcDataSource ds = new JdbcDataSource();
                ds.setURL(System.getProperty("hostdb.url"));
                ds.setUser(System.getProperty("hostdb.user", ""));
                ds.setPassword(System.getProperty("hostdb.password", ""));
                return ds;
            }
            if (method.getName().equals("close")) return null;
            throw new OperationNotSupportedException(method.getName());
        });
    }
}
