/*
 * Cache manager that gives each cache its own RocksDB column, all under one group in a
 * RocksStorePool, and keeps the open caches in an inner CacheManager. Creation maps the cache name
 * to an optional database name, requests the column, wraps it in RocksCacheOptions and registers a
 * destroy hook that drops the column. Listing the pool group also exposes caches that exist in the
 * pool but are not open. Closing only delegates to the inner manager, while destroying also
 * removes the column, directly when the cache is not open.
 */
package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.cache.CacheBaseOptions;
import com.zoho.toolkit.cache.CacheManager;
import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.rocksdb.RocksColumn;
import com.zoho.toolkit.rocksdb.RocksStore;
import com.zoho.toolkit.rocksdb.RocksStorePool;

import java.util.Collection;
import java.util.Collections;
import java.util.function.Function;

import lombok.NonNull;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
public class RocksDBCacheManager implements CacheManager {

    /**
     * Every cache column is requested, listed and destroyed under this one group, so cacheNames
     * reflects the columns in it.
     */
    private static final String GROUP = "CACHES";
    private final RocksStorePool rocksStorePool;
    /**
     * Maps a cache name to a RocksDB instance name; a null result makes creation use the pool
     * overload without a database name.
     */
    private final Function<String,String> cacheToRocksDBNameMapper;
    /**
     * Holds the open caches; getCache, closeCache and close go only through it.
     */
    private final CacheManager cacheManager = CacheManager.newInstance();

    public static RocksDBCacheManager newInstance(@NonNull RocksStorePool rocksStorePool){
        return newInstance(RocksDBCacheManagerOptions.builder().rocksStorePool(rocksStorePool).build());
    }

    public static RocksDBCacheManager newInstance(@NonNull RocksDBCacheManagerOptions options){
        return new RocksDBCacheManager(options.rocksStorePool(), options.cacheToRocksDBNameMapper());
    }


    public <K, V, C extends Cache<K, V>, CC extends CacheBaseOptions<K, V, CC>> C createCache(
            @NonNull String cacheName,
            @NonNull CC cacheOptions
    ) {
        // Other option types are rejected up front, since creation reads its marshallers from
        // RocksPooledCacheOptions.
        if(!(cacheOptions instanceof RocksPooledCacheOptions)) throw new IllegalArgumentException("RocksDBCacheManager can only be used with RocksPooledCacheOptions");
        // Only open caches are checked, and a duplicate name fails instead of returning the open
        // cache as getOrCreateCache does.
        if(this.cacheManager.contains(cacheName)) throw new IllegalArgumentException("Cache with name " + cacheName + " already exists");
        return internalCreateCache(cacheName, (RocksPooledCacheOptions<K, V>) cacheOptions);
    }

    private <K,V,C extends Cache<K,V>> C internalCreateCache(
            String cacheName,
            RocksPooledCacheOptions<K,V> cacheOptions
    ){
        final String rocksDBName = this.cacheToRocksDBNameMapper.apply(cacheName);
        final RocksColumn rocksColumn;
        if(rocksDBName == null) rocksColumn = this.rocksStorePool.requestRocksColumn(cacheName, GROUP);
        else rocksColumn = this.rocksStorePool.requestRocksColumn(cacheName, GROUP, rocksDBName);
        // The store is looked up by cache name after the column is requested, tying the cache to
        // whichever store holds that column.
        final RocksStore rocksStore = this.rocksStorePool.rocksStoreForColumn(cacheName);

        final Cache<K,V> cache = this.cacheManager
                .getOrCreateCache(
                        cacheName,
                        name -> RocksCacheOptions.<K,V>builder()
                                .rocksStore(rocksStore)
                                .keyMarshaller(cacheOptions.keyMarshaller())
                                .valueMarshaller(cacheOptions.valueMarshaller())
                                .rocksColumnCreator((columnName, store) -> rocksColumn)
                                .build()
                );

        // This hook is how destroyCache removes the column of an open cache.
        cache.registerOnDestroy(ListenMode.SYNCHRONOUS, () -> this.rocksStorePool.destroyColumn(cacheName, GROUP));

        return (C) cache;
    }

    @Override
    public <K, V, C extends Cache<K, V>, CC extends CacheBaseOptions<K, V, CC>> C getOrCreateCache(
            @NonNull String cacheName,
            @NonNull Function<String, CC> function
    ) {
        // Otherwise the function's options are cast without createCache's type check, so another
        // option type fails with a ClassCastException.
        if(this.cacheManager.contains(cacheName)) return this.cacheManager.getCache(cacheName);
        CC cacheOptions = function.apply(cacheName);
        return internalCreateCache(cacheName, (RocksPooledCacheOptions<K, V>) cacheOptions);
    }

    @Override
    public <K, V, C extends Cache<K, V>> C getCache(@NonNull String cacheName) {
        return this.cacheManager.getCache(cacheName);
    }

    @Override
    public boolean contains(@NonNull String cacheName) {
        // Also true for caches whose column exists in the pool but which are not open, while
        // getCache looks only at open caches.
        return this.cacheManager.contains(cacheName) || cacheNames().contains(cacheName);
    }

    public Collection<String> cacheNames(){
        // The group check yields an empty set before any cache column has been created.
        return this.rocksStorePool.groups().contains(GROUP) ? this.rocksStorePool.columnsInGroup(GROUP) : Collections.emptySet();
    }

    @Override
    public void closeCache(@NonNull String cacheName) {
        this.cacheManager.closeCache(cacheName);
    }

    @Override
    public void destroyCache(@NonNull String cacheName) {
        // If cache is open, destroying via cacheManager will also destroy the column
        // Otherwise, we need to explicitly destroy the column
        if(this.cacheManager.contains(cacheName)) this.cacheManager.destroyCache(cacheName);
        else this.rocksStorePool.destroyColumn(cacheName, GROUP);
    }

    @Override
    public void close() {
        // Only the inner manager is closed; the store pool is not closed here.
        this.cacheManager.close();
    }

    private RocksDBCacheManager(RocksStorePool rocksStorePool, Function<String,String> cacheToRocksDBNameMapper) {
        this.rocksStorePool = rocksStorePool;
        this.cacheToRocksDBNameMapper = cacheToRocksDBNameMapper;
    }

}
