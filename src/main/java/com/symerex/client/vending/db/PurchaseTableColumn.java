/*
 * Enumerates the columns of a purchase table. Each constant pairs a column name, returned by
 * toString, with an SQL type or constraint, returned by getKey. Constants built with one argument
 * default to "text", and getColumnNames collects the names in declaration order.
 */
package com.symerex.client.vending.db;

import vending.purchasedb.Keyed;

public enum PurchaseTableColumn implements Keyed {
    ID("id"),
    TYPE("type"),
    /**
     * The only column declared as the primary key, so each row's offer_id value must be unique.
     */
    OFFER_ID("offer_id", "text primary key"),
    OFFER_TYPE("offer_type"),
    CREATED_TIME("created_time", "numeric"),
    REMAINING_DURATION("remaining_duration", "numeric"),
    STATUS("status"),
    HAS_TRIAL("has_trial", "integer"),
    SHORT_DESCRIPTION("short_description"),
    TRIAL_REMAINING_DURATION("trial_remaining_duration", "numeric"),
    TRIAL_START_TIME("trial_start_time", "numeric"),
    TRIAL_END_TIME("trial_end_time", "numeric"),
    SKU_IDS("sku_ids", "text");

    private String mName;
    private String mSqlConstraint;

    PurchaseTableColumn(String name) {
        mName = name;
        mSqlConstraint = "text";
    }

    PurchaseTableColumn(String name, String sqlConstraint) {
        mName = name;
        mSqlConstraint = sqlConstraint;
    }

    public static String[] getColumnNames() {
        PurchaseTableColumn[] enumArray = values();
        // The array is sized to the thirteen constants above. Adding a column without raising this
        // size makes the loop write past the end and throw.
        String[] columns = new String[13];
        for (int i = 0; i < enumArray.length; i++) {
            columns[i] = enumArray[i].mName;
        }
        return columns;
    }

    @Override
    public String getKey() {
        return mSqlConstraint;
    }

    @Override
    public String toString() {
        return mName;
    }
}
