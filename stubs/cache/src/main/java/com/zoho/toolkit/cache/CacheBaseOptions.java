// Small stand-in for the toolkit module zoho.toolkit.cache: the options that create a cache.
package com.zoho.toolkit.cache;

import lombok.NonNull;

public abstract class CacheBaseOptions<K, V, CC extends CacheBaseOptions<K, V, CC>> {

    protected abstract Cache<K, V> createCache(String cacheName, CC cacheOptions);

    @SuppressWarnings("unchecked")
    public Cache<K, V> create(@NonNull String cacheName) {
        return createCache(cacheName, (CC) this);
    }
}
