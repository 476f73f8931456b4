// Small stand-in for the toolkit module zoho.toolkit.cache: a cache that is only read.
package com.zoho.toolkit.cache;

import com.zoho.toolkit.commons.CloseableIterator;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ROCache<K, V> extends AutoCloseable {

    String cacheName();

    V get(K key);

    List<V> getAllAsList(List<? extends K> keys);

    Map<K, V> getAllAsMap(Set<? extends K> keys);

    boolean containsKey(K key);

    CloseableIterator<Entry<K, V>> iterator();

    Stats stats();

    boolean isWrapperFor(Class<?> clazz);

    <T> T unwrap(Class<T> clazz);

    @Override
    void close();

    boolean isClosed();
}
