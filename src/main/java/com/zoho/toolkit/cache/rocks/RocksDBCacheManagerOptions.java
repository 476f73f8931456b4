/*
 * Declares the options for a RocksDB-backed cache manager: a store pool and a function mapping a
 * cache name to a RocksDB name, created through the nested Builder.
 */
package com.zoho.toolkit.cache.rocks;

import com.google.auto.value.AutoValue;
import com.zoho.toolkit.rocksdb.RocksStorePool;

import java.util.function.Function;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
@AutoValue
public abstract class RocksDBCacheManagerOptions {
    public abstract RocksStorePool rocksStorePool();

    public abstract Function<String, String> cacheToRocksDBNameMapper();

    /**
     * Presets the mapper to one returning null for every cache name, so build needs only the pool;
     * callers may still replace the mapper.
     */
    public static Builder builder(){
        return new AutoValue_RocksDBCacheManagerOptions.Builder()
                .cacheToRocksDBNameMapper(cacheName -> null);
    }

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder{
        public abstract Builder rocksStorePool(RocksStorePool rocksStorePool);

        public abstract Builder cacheToRocksDBNameMapper(Function<String, String> cacheToRocksDBNameMapper);

        public abstract RocksDBCacheManagerOptions build();
    }


}
