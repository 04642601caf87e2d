/*
 * Every thread made by one factory gets the same name, so all threads of an executor share it;
 * daemon status and priority are not changed.
 */
package app.threads;

import java.util.concurrent.ThreadFactory;

/**
 * Makes threads named after their owner, so they can be told apart in logs and thread dumps.
 */
public class NamedThreadFactory implements ThreadFactory {
    public final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name);
    }
}
