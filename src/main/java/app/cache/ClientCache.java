package app.cache;

public interface ClientCache {
}
