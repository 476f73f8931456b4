/*
 * Builds a cache that stores its data in a column taken from a shared store pool through
 * RocksPoolCacheBridge, and hands the actual cache construction to RocksCacheOptions. createCache
 * first gets the pooled column and its store, then passes both into RocksCacheOptions, and finally
 * ties the column's removal to the cache's destruction.
 */
package com.zoho.toolkit.cache.rocks;

import com.google.auto.value.AutoValue;
import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.cache.CacheBaseOptions;
import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.marshaller.BinaryMarshaller;
import com.zoho.toolkit.rocksdb.RocksColumn;
import com.zoho.toolkit.rocksdb.RocksStore;

@SuppressWarnings("java:S119")
@AutoValue
public abstract class RocksPooledCacheOptions<K, V>
        extends CacheBaseOptions<K, V, RocksPooledCacheOptions<K, V>> {
    public abstract BinaryMarshaller<K> keyMarshaller();
    public abstract BinaryMarshaller<V> valueMarshaller();
    public abstract RocksPoolCacheBridge rocksPoolCacheBridge();

    @Override
    protected Cache<K, V> createCache(String cacheName, RocksPooledCacheOptions<K, V> cacheOptions) {
        RocksPoolCacheBridge rocksPoolCacheBridge = cacheOptions.rocksPoolCacheBridge();
        RocksColumn rocksColumn = rocksPoolCacheBridge.getRocksColumn(cacheName);
        // The column is requested first; the store is then looked up in the pool by the same cache
        // name.
        RocksStore rocksStore = rocksPoolCacheBridge.getRocksStore(cacheName);
        RocksCacheOptions<K, V> rocksCacheOptions = RocksCacheOptions.<K, V>builder()
            .rocksStore(rocksStore)
            .keyMarshaller(cacheOptions.keyMarshaller())
            .valueMarshaller(cacheOptions.valueMarshaller())
            .rocksColumnCreator((columnName, store) -> rocksColumn)
            .build();

        Cache<K, V> cache = rocksCacheOptions.createCache(cacheName, rocksCacheOptions);
        // Destroying the cache also destroys its pooled column, so the name drops out of
        // pooledCacheNames.
        cache.registerOnDestroy(ListenMode.SYNCHRONOUS, () -> rocksPoolCacheBridge.destroyPooledCache(cacheName));

        return cache;
    }

    public static <K, V> Builder<K, V> builder() {
        return new AutoValue_RocksPooledCacheOptions.Builder<K, V>();
    }

    @AutoValue.Builder
    public static abstract class Builder<K, V> {
        public abstract Builder<K, V> keyMarshaller(BinaryMarshaller<K> keyMarshaller);
        public abstract Builder<K, V> valueMarshaller(BinaryMarshaller<V> valueMarshaller);
        public abstract Builder<K, V> rocksPoolCacheBridge(RocksPoolCacheBridge rocksPoolCacheBridge);
        public abstract RocksPooledCacheOptions<K, V> build();
    }
}
