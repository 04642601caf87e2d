package app.section.load;

import rx.Single;

/**
 * Common entry point for sections that produce their content as a single result.
 */
public interface SectionLoader {
    Single load();
}
