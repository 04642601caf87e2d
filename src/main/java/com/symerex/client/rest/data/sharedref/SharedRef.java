/*
 * Adds the member assets to the base title values; the asset list starts empty.
 */
package com.symerex.client.rest.data.sharedref;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared reference: one title (series or movie) and the airings and videos of it.
 */
public class SharedRef extends SharedRefBaseObject {
    public List<SharedRefMemberAsset> assets = new ArrayList<>();
}
