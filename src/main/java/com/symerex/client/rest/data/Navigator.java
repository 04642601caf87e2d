/*
 * A facet with its name, hit count and a list of NavigatorEntry values, which starts empty when
 * the key is missing.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A facet of a search answer: its name, its hit count and its values.
 */
public class Navigator {
    public String name;
    public int count;
    public List<NavigatorEntry> entries = new ArrayList<>();
}
