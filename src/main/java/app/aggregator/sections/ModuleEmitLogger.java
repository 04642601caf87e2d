/*
 * Filter predicate used by ModuleLoader.loadModules that drops null modules and logs every other
 * module at debug level through the loader's EventTracker.
 */
package app.aggregator.sections;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.content.model.ContentModule;

import rx.functions.Func1;

public final class ModuleEmitLogger implements Func1<ContentModule, Boolean> {

    public final ModuleLoader loader;

    public ModuleEmitLogger(ModuleLoader loader) {
        this.loader = loader;
    }

    @Override
    public Boolean call(ContentModule module) {
        // Returning false removes nulls from the stream, so later stages never receive a null
        // module.
        if (module == null) {
            return false;
        }

        loader.logger.log(ModuleLoader.TAG, EventConstants.LogLevel.DEBUG, " >>> EMIT: " + module);
        return true;
    }
}
