package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.rocksdb.RocksColumn;
import com.zoho.toolkit.rocksdb.RocksStore;
import com.zoho.toolkit.rocksdb.RocksStorePool;

import java.util.Collection;
import java.util.Collections;
import java.util.function.UnaryOperator;

import lombok.NonNull;

/**
 * 
 *{@link RocksPoolCacheBridge} is a bridge between a {@link RocksStorePool} and the caches backed by it. 
 *it hands out the {@link RocksColumn} and {@link RocksStore} of a cache from the pool, keeping all cache columns in one group. 
 *@see RocksStore
 *@see RocksStorePool
 */
public final class RocksPoolCacheBridge {

    private final RocksStorePool rocksStorePool;
    private final UnaryOperator<String> cacheToRocksStoreNameMapper;
    /**
     * Every pooled cache's column lives in this one group, so listing and destroying pooled caches
     * only ever touch columns in it.
     */
    private static final String GROUP = "CACHES";

    /**
     * {@code pooledCache} are maintained in a specific {@code group} of the {@code rocksStorePool}. 
     * No RocksStore name is mapped for any cache, so the pool chooses the store.
     * @param rocksStorePool the rocksStore pool to get the cache column from.
     */
    public RocksPoolCacheBridge(@NonNull RocksStorePool rocksStorePool) {
      // The mapper returns null for every name, so getRocksColumn always takes the overload where
      // the pool picks the store.
      this(rocksStorePool,cacheName -> null);
    }

    /**
     * {@code pooledCache} are maintained in a specific {@code group} of the {@code rocksStorePool}. 
     * @param rocksStorePool the rocksStore pool to get the cache column from.
     * @param cacheToRocksStoreNameMapper unary operator to get the RocksStore name for a cache; {@code null} lets the pool choose.
     */
    public RocksPoolCacheBridge(@NonNull RocksStorePool rocksStorePool,
        @NonNull UnaryOperator<String> cacheToRocksStoreNameMapper) {
        this.rocksStorePool = rocksStorePool;
        this.cacheToRocksStoreNameMapper = cacheToRocksStoreNameMapper;
    }

    /**
     * Gets the {@link RocksColumn}  from the {@link RocksStore}.
     * @param cacheName The name of the cache.
     * @return The {@link RocksColumn} that the cache will use.
     */
    RocksColumn getRocksColumn(String cacheName) {
        String rocksDBName = cacheToRocksStoreNameMapper.apply(cacheName);
        // A null store name from the mapper means no store is fixed for this cache and the pool
        // chooses one.
        if (rocksDBName == null) {
            return rocksStorePool.requestRocksColumn(cacheName, GROUP);
        } else {
            return rocksStorePool.requestRocksColumn(cacheName, GROUP, rocksDBName);
        }
    }

    /**
     * Gets the {@link RocksStore} 
     * @param cacheName The name of the cache.
     * @return The {@link RocksStore} that the cache will use.
     */
    RocksStore getRocksStore(String cacheName) {
        // The lookup uses the cache name, the same name the column was requested under;
        // createCache requests the column before calling this.
        return rocksStorePool.rocksStoreForColumn(cacheName);
    }

    /**
     * Gives pooled caches/columns names
     * @return names of the pooled caches, or an empty set if the group does not exist
     */
    public Collection<String> pooledCacheNames() {
        // The group is checked first, so a pool without it yields an empty set instead of being
        // asked for that group's columns.
        return rocksStorePool.groups().contains(GROUP) ? rocksStorePool.columnsInGroup(GROUP) : Collections.emptySet();
    }

    /**
     * Destroys the pooled {@link RocksColumn} of the given cache.
     * 
     * @param cacheName The name of the cache.
     */
    void destroyPooledCache(@NonNull String cacheName) {
        rocksStorePool.destroyColumn(cacheName, GROUP);
    }

}
