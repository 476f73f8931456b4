/*
 * Holds the settings for a RocksDB-backed cache: store, key and value marshallers, a stats flag
 * and a function choosing the column for a cache name. builder() presets stats off and a column
 * creator, so the store and both marshallers must still be set before build(). createCache and
 * createRO pass options to the writable and read-only cache classes.
 */
package com.zoho.toolkit.cache.rocks;

import com.google.auto.value.AutoValue;
import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.cache.CacheBaseOptions;
import com.zoho.toolkit.cache.ROCache;
import com.zoho.toolkit.marshaller.BinaryMarshaller;
import com.zoho.toolkit.rocksdb.RocksColumn;
import com.zoho.toolkit.rocksdb.RocksStore;

import java.util.function.BiFunction;

@SuppressWarnings("java:S119")
@AutoValue
public abstract class RocksCacheOptions<K, V> extends CacheBaseOptions<K, V, RocksCacheOptions<K, V>> {
    public abstract RocksStore rocksStore();
    public abstract boolean enableStats();
    public abstract BinaryMarshaller<K> keyMarshaller();
    public abstract BinaryMarshaller<V> valueMarshaller();
    /**
     * Maps a cache name and store to the column holding that cache's entries; the default passes
     * the name straight to getOrCreateRocksColumn.
     */
    public abstract BiFunction<String, RocksStore, RocksColumn> rocksColumnCreator();
    public abstract Builder<K, V> toBuilder();

    @Override
    protected Cache<K, V> createCache(String cacheName, RocksCacheOptions<K, V> cacheOptions) {
        return new RocksCacheImpl<>(cacheName,cacheOptions);
    }

    public ROCache<K, V> createRO(String cacheName) {
        return new RORocksCacheImpl<>(cacheName,this);
    }

    /**
     * Both marshallers handle raw byte arrays, so keys and values are stored as given; stats stay
     * off and the default column creator is kept.
     */
    public static RocksCacheOptions<byte[],byte[]> rawCacheOptions(RocksStore rocksStore){
        return RocksCacheOptions.<byte[],byte[]>builder()
            .keyMarshaller(BinaryMarshaller.byteArrayMarshaller())
            .valueMarshaller(BinaryMarshaller.byteArrayMarshaller())
            .rocksStore(rocksStore)
            .build();
    }

    public static <K, V> Builder<K, V> builder() {
        return new AutoValue_RocksCacheOptions.Builder<K, V>()
        .enableStats(false)
        .rocksColumnCreator((cacheName,rocksStore)-> rocksStore.getOrCreateRocksColumn(cacheName));
    }
    
    @AutoValue.Builder
    public static abstract class Builder<K, V> {
        public abstract Builder<K, V> rocksStore(RocksStore rocksStore);
        public abstract Builder<K, V> keyMarshaller(BinaryMarshaller<K> keyMarshaller);
        public abstract Builder<K, V> valueMarshaller(BinaryMarshaller<V> valueMarshaller);
        public abstract Builder<K, V> rocksColumnCreator(BiFunction<String, RocksStore, RocksColumn> rocksColumnCreator);
        /**
         * Shortcut that turns stats on; with no call the flag stays false as set in builder().
         */
        public Builder<K, V> enableStats(){ return enableStats(true); }
        public abstract Builder<K, V> enableStats(boolean enabled);
        
        public abstract RocksCacheOptions<K, V> build();
    }
}
