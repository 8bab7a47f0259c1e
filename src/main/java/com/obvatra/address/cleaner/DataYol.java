package com.obvatra.address.cleaner;

/**
 * A resolved road (cadde or sokak) of ADDR_YOL: every YOL_ID whose keyword matched, the rows of
 * the address's mahalle first, and the first row's details.
 */
public class DataYol {
    private long[] yolIdList = new long[0];

    public long[] getYolIdList() {
        return yolIdList;
    }
}
