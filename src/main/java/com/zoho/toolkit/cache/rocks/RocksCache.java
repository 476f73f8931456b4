/*
 * Cache interface with two factories: one hands construction to the options object and casts the
 * result, the other builds a byte-array cache directly over a given RocksStore.
 */
package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.marshaller.BinaryMarshaller;
import com.zoho.toolkit.rocksdb.RocksStore;

import lombok.NonNull;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
public interface RocksCache<K,V> extends Cache<K,V>{
    static <K,V> RocksCache<K,V> create(@NonNull String cacheName, @NonNull RocksCacheOptions<K,V> options){
        // The cast relies on options.create returning a RocksCache, and any other Cache type fails
        // here with a ClassCastException.
        return (RocksCache<K,V>) options.create(cacheName);
    }

    @ApiStatus.Experimental
    static RocksCache<byte[],byte[]> createRawCache(@NonNull String cacheName, @NonNull RocksStore rocksStore){
        return new RocksCacheImpl<>(cacheName, RocksCacheOptions.<byte[],byte[]>builder()
                .keyMarshaller(BinaryMarshaller.byteArrayMarshaller())
                .valueMarshaller(BinaryMarshaller.byteArrayMarshaller())
                .rocksStore(rocksStore)
                .build());
    }

}
