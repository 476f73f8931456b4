/*
 * Experimental cache interface extending ROCache whose static factory builds a RORocksCacheImpl
 * for the given name and RocksCacheOptions.
 */
package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.cache.ROCache;

import lombok.NonNull;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Experimental
public interface RORocksCache<K,V> extends ROCache<K,V>{
    static <K,V> RORocksCache<K,V> create(@NonNull String cacheName, @NonNull RocksCacheOptions<K,V> options){
        return new RORocksCacheImpl<>(cacheName, options);
    }
}
