/*
 * Holds the fixed set of row template names that a tile's template metadata is checked against;
 * the set is read-only, so a new template is added by extending the literal list.
 */
package app.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The row templates the app can show; a tile's "template" metadata names one or more of them.
 */
public final class KnownTemplates {
    /**
     * Wrapped as unmodifiable, so any add or remove at run time throws
     * UnsupportedOperationException.
     */
    public static final Set<String> templates =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("landscape_brief", "full_bleed")));

    private KnownTemplates() {
    }
}
