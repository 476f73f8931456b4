// Small stand-in for the toolkit module zoho.toolkit.cache: an in-memory CacheManager that forgets a cache once it is closed by any path.
package com.zoho.toolkit.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import lombok.NonNull;

final class DefaultCacheManager implements CacheManager {

    private final Map<String, Cache<?, ?>> caches = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <K, V, C extends Cache<K, V>, CC extends CacheBaseOptions<K, V, CC>> C getOrCreateCache(
            @NonNull String cacheName, @NonNull Function<String, CC> function) {
        C cache = getCache(cacheName);
        if (cache == null) {
            cache = (C) function.apply(cacheName).create(cacheName);
            caches.put(cacheName, cache);
        }
        return cache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <K, V, C extends Cache<K, V>> C getCache(@NonNull String cacheName) {
        final Cache<?, ?> cache = caches.get(cacheName);
        if (cache != null && cache.isClosed()) {
            caches.remove(cacheName);
            return null;
        }
        return (C) cache;
    }

    @Override
    public boolean contains(@NonNull String cacheName) {
        return getCache(cacheName) != null;
    }

    @Override
    public synchronized void closeCache(@NonNull String cacheName) {
        final Cache<?, ?> cache = caches.remove(cacheName);
        if (cache != null) {
            cache.close();
        }
    }

    @Override
    public synchronized void destroyCache(@NonNull String cacheName) {
        final Cache<?, ?> cache = getCache(cacheName);
        if (cache != null) {
            caches.remove(cacheName);
            cache.destroy();
        }
    }

    @Override
    public synchronized void close() {
        caches.values().forEach(Cache::close);
        caches.clear();
    }
}
