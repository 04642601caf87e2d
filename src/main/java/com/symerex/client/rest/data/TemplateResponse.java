/*
 * Holds the single template string from the server's answer.
 */
package com.symerex.client.rest.data;

/**
 * The stream URL template of one media class.
 */
public class TemplateResponse {
    public String template;
}
