package weblogic.jdbc.wrapper;

/**
 * Stand-in for WebLogic's wrapper of a vendor STRUCT handed out by its pooled connections: only
 * getVendorObj, the wrapped object. The JNDI stand-in hands out plain H2 connections, which never
 * wrap.
 */
public class Struct {
    private final Object vendorObj;

    public Struct(Object vendorObj) {
        this.vendorObj = vendorObj;
    }

    public Object getVendorObj() {
        return vendorObj;
    }
}
