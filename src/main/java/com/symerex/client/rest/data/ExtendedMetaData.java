/*
 * One name and value pair, both strings, read from the JSON as sent.
 */
package com.symerex.client.rest.data;

/**
 * A named extra value of a program or video (extended_metadata_attribute).
 */
public class ExtendedMetaData {
    public String field_name;
    public String field_value;
}
