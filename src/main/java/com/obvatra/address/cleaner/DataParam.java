/*
 * Holds a type name, a value, an exp string, two boolean flags and a search suffix. Three factory
 * methods build preset SOKAK, CADDE and YOLU entries, and clone copies the object field by field.
 */
package com.obvatra.address.cleaner;

public class DataParam {

    private String type = null;
    private String value = null;
    private String exp = null;
    private boolean turkish = true;
    private boolean prefix = false;
    private String searchSuffix = null;

    public DataParam() {
    }

    /**
     * A null searchSuffix is stored as an empty string. The no-argument constructor and
     * setSearchSuffix do not do this, so getSearchSuffix can still return null.
     */
    public DataParam(String type, String value, String exp, boolean turkish, boolean prefix, String searchSuffix) {
        this.type = type;
        this.value = value;
        this.exp = exp;
        this.turkish = turkish;
        this.prefix = prefix;
        this.searchSuffix = (searchSuffix == null ? "" : searchSuffix);
    }

    public static DataParam dpSokak() {
        return new DataParam("SOKAK", "SOKAK", "SOK.", false, false, "SOKAK");
    }

    public static DataParam dpCadde() {
        return new DataParam("CADDE", "CADDE", "CAD.", false, false, "CADDE");
    }

    /**
     * Shares the type CADDE with dpCadde. Its value carries a leading space, while exp does not.
     */
    public static DataParam dpYol() {
        return new DataParam("CADDE", " YOLU", "YOLU", false, false, "YOLU");
    }

    /**
     * Copies all six fields into a new object without calling Object.clone, so no Cloneable check
     * applies. The String fields are shared, and String values cannot change.
     */
    public DataParam clone() {
        DataParam dp = new DataParam();
        dp.type = this.type;
        dp.value = this.value;
        dp.exp = this.exp;
        dp.turkish = this.turkish;
        dp.prefix = this.prefix;
        dp.searchSuffix = this.searchSuffix;
        return dp;
    }

    /**
     * Shows only value and exp; type, the flags and the suffix are left out.
     */
    public String toString() {
        return "VALUE: " + this.value + ", EXP: " + this.exp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getExp() {
        return this.exp;
    }

    public void setTurkish(boolean turkish) {
        this.turkish = turkish;
    }

    public boolean isTurkish() {
        return this.turkish;
    }

    public void setPrefix(boolean prefix) {
        this.prefix = prefix;
    }

    public boolean isPrefix() {
        return this.prefix;
    }

    public void setSearchSuffix(String searchSuffix) {
        this.searchSuffix = searchSuffix;
    }

    public String getSearchSuffix() {
        return this.searchSuffix;
    }

}
