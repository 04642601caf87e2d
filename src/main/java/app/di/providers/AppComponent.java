package app.di.providers;

/**
 * The application-level graph, {@link AppComponentImpl}. Its bindings are read through the
 * service subgraph ({@link DependencyProvider}), so it declares nothing itself.
 */
public interface AppComponent {
}
