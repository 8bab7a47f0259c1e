package com.obvatra.address.cleaner;

/**
 * A name and a value, printed as "name=value;" so that DataLogArray can join them.
 */
public class DataNameValue {
    private String name = null;
    private String value = null;

    public DataNameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return name + "=" + value + ";";
    }
}
