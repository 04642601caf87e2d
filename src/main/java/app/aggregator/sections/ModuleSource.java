/*
 * Contract for streaming content modules for zero or more query strings.
 */
package app.aggregator.sections;

import app.content.model.ContentModule;

import rx.Observable;

public interface ModuleSource {
    Observable<ContentModule> loadModules(String...queries);
}
