/*
 * A plain holder of three optional filter strings, all null until set, with no checks or defaults.
 */
package com.symerex.client.connect.core.epg;

/**
 * The user's filter of the live list: category, genres and child protection rating, each sent
 * with the search when not blank.
 */
public class LiveFilter {
    public String category;
    public String genre_list;
    public String child_protection_rating;
}
