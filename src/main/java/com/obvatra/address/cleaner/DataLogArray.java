/*
 * Wraps an array of DataNameValue entries so that it can be printed as a single bracketed string.
 */
package com.obvatra.address.cleaner;

public class DataLogArray {

    DataNameValue[] nvp = null;

    public DataLogArray() {
    }

    public DataLogArray(DataNameValue[] nvp) {
        this.nvp = nvp;
    }

    /**
     * Joins each element's own text with no separator. A null array prints as [-] and an empty one
     * as [].
     */
    public String toString() {
        String txt = "[";
        if (nvp != null) {
            for (int i = 0; i < nvp.length; i++) {
                txt += nvp[i];
            }
        }
        else {
            txt += "-";
        }
        txt += "]";
        return txt;
    }

}
