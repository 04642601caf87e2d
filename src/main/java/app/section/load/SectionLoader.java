package app.section.load;

import rx.Completable;

/**
 * Common entry point for sections that load their content; the load completes once the content
 * is held by the section.
 */
public interface SectionLoader {
    Completable load();
}
