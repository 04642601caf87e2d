/*
 * Wraps the requested shared references; an omitted list reads as empty.
 */
package com.symerex.client.rest.data.sharedref;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared references asked for by id.
 */
public class SharedRefDetailsResponse {
    public List<SharedRef> shared_refs = new ArrayList<>();
}
