/*
 * Wraps the networks list, which stays empty rather than null when the answer omits it.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks asked for by name.
 */
public class NetworkResponse {
    public List<NetworkData> networks = new ArrayList<>();
}
