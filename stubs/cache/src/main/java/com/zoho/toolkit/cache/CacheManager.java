// Small stand-in for the toolkit module zoho.toolkit.cache: a register of open caches by name.
package com.zoho.toolkit.cache;

import java.util.function.Function;

public interface CacheManager extends AutoCloseable {

    static CacheManager newInstance() {
        return new DefaultCacheManager();
    }

    <K, V, C extends Cache<K, V>, CC extends CacheBaseOptions<K, V, CC>> C getOrCreateCache(
            String cacheName, Function<String, CC> function);

    <K, V, C extends Cache<K, V>> C getCache(String cacheName);

    boolean contains(String cacheName);

    void closeCache(String cacheName);

    void destroyCache(String cacheName);

    @Override
    void close();
}
