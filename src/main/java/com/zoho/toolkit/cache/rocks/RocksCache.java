package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.marshaller.BinaryMarshaller;
import com.zoho.toolkit.rocksdb.RocksStore;

import lombok.NonNull;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
public interface RocksCache<K,V> extends Cache<K,V>{
    static <K,V> RocksCache<K,V> create(@NonNull String storeName, @NonNull RocksCacheOptions<K,V> options){
        return (RocksCache<K,V>) options.create(storeName);
    }

    @ApiStatus.Experimental
    static RocksCache<byte[],byte[]> createRawCache(@NonNull String storeName, @NonNull RocksStore rocksStore){
        return new RocksCacheImpl<>(storeName, RocksCacheOptions.<byte[],byte[]>builder()
                .keyMarshaller(BinaryMarshaller.byteArrayMarshaller())
                .valueMarshaller(BinaryMarshaller.byteArrayMarshaller())
                .rocksStore(rocksStore)
                .build());
    }

}
