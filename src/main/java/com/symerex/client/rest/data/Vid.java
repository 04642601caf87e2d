/*
 * Holds a lineup's id and display name for the user's choice.
 */
package com.symerex.client.rest.data;

/**
 * A video id namespace (lineup) the user can choose when the account has several.
 */
public class Vid {
    public String id;
    public String name;
}
