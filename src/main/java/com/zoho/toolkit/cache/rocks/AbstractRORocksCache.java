/*
 * Serves read-only cache lookups from one RocksDB column. Keys are turned into bytes with the key
 * marshaller, read from the column, and parsed back with the value marshaller, while hits and
 * misses are counted in the supplied stats. Implementers provide the marshallers, store, column,
 * stats and sync. Every read first runs checkNotClosed and then sync, so a store that needs
 * refreshing is brought up to date before the column is read. The closed check also ties this
 * cache's lifetime to the store's.
 */
package com.zoho.toolkit.cache.rocks;

import com.google.common.collect.Lists;
import com.zoho.toolkit.cache.Entry;
import com.zoho.toolkit.cache.ROCache;
import com.zoho.toolkit.cache.Stats;
import com.zoho.toolkit.cache.internal.Unwrap;
import com.zoho.toolkit.cache.internal.stats.CountingStats;
import com.zoho.toolkit.commons.CloseableIterator;
import com.zoho.toolkit.commons.Closer;
import com.zoho.toolkit.marshaller.BinaryMarshaller;
import com.zoho.toolkit.rocksdb.RocksColumn;
import com.zoho.toolkit.rocksdb.RocksStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

interface AbstractRORocksCache<K, V> extends ROCache<K, V>, Closer.CloseableResource {

    BinaryMarshaller<K> keyBinaryMarshaller();

    BinaryMarshaller<V> valueBinaryMarshaller();

    RocksStore rocksStore();

    RocksColumn rocksColumn();

    CountingStats countingStats();

    @Override
    default void close() {
        Closer.CloseableResource.super.close();
    }

    @Override
    default boolean isClosed() {
        return Closer.CloseableResource.super.isClosed();
    }

    /**
     * If the store has been closed underneath this cache, the cache closes itself and repeats the
     * check. A closed store is therefore reported as this cache being closed, instead of letting a
     * read reach the closed store.
     */
    @Override
    default void checkNotClosed() {
        Closer.CloseableResource.super.checkNotClosed();
        if (rocksStore().isClosed()) {
            close();
            Closer.CloseableResource.super.checkNotClosed();
        }
    }

    void sync();

    default String cacheName() {
        checkNotClosed();
        return rocksColumn().columnName();
    }

    default V get(@NonNull K key) {
        checkNotClosed();
        sync();
        final byte[] keyBytes = keyBinaryMarshaller().toBytes(key);
        final byte[] valueBytes = rocksColumn().get(keyBytes);
        if (valueBytes == null) {
            countingStats().incrementMisses();
            return null;
        } else {
            countingStats().incrementHits();
            return valueBinaryMarshaller().parseBytes(valueBytes);
        }
    }

    default List<V> getAllAsList(@NonNull List<? extends K> keys) {
        checkNotClosed();
        sync();
        final BinaryMarshaller<K> keyMarshaller = keyBinaryMarshaller();
        final BinaryMarshaller<V> valueMarshaller = valueBinaryMarshaller();
        // Lists.transform gives a lazy view, so each key is marshalled only when multiGetAsList
        // reads it. Results line up with keys by position: for example, keys [a, b] with only a
        // stored give [value of a, null], counted as one hit and one miss.
        final List<byte[]> keyBytes = Lists.transform(keys, keyMarshaller::toBytes);
        final List<byte[]> valuesBytes = rocksColumn().multiGetAsList(keyBytes);
        final CountingStats stats = countingStats();
        final List<V> values = new ArrayList<>(valuesBytes.size());
        for (final byte[] valueByte : valuesBytes) {
            if (valueByte == null) {
                values.add(null);
                stats.incrementMisses();
            } else {
                values.add(valueMarshaller.parseBytes(valueByte));
                stats.incrementHits();
            }
        }
        return values;
    }

    default Map<K, V> getAllAsMap(@NonNull Set<? extends K> keys) {
        checkNotClosed();
        sync();
        final BinaryMarshaller<K> keyMarshaller = keyBinaryMarshaller();
        final BinaryMarshaller<V> valueMarshaller = valueBinaryMarshaller();
        // The set is copied into a list so that index i ties each key to the i-th value returned.
        // Absent keys are left out of the map rather than mapped to null.
        final List<? extends K> keysAsList = new ArrayList<>(keys);
        final List<byte[]> keyBytes = Lists.transform(keysAsList, keyMarshaller::toBytes);
        final List<byte[]> valuesBytes = rocksColumn().multiGetAsList(keyBytes);
        final CountingStats stats = countingStats();
        final Map<K, V> valueMap = new HashMap<>(keys.size());
        for (int i = 0; i < keysAsList.size(); i++) {
            final byte[] vb = valuesBytes.get(i);
            if (vb == null) {
                stats.incrementMisses();
            } else {
                valueMap.put(keysAsList.get(i), valueMarshaller.parseBytes(vb));
                stats.incrementHits();
            }
        }
        return Collections.unmodifiableMap(valueMap);
    }

    default boolean containsKey(@NonNull K key) {
        checkNotClosed();
        sync();
        final byte[] keyBytes = keyBinaryMarshaller().toBytes(key);
        // keyMayExist can give false positives but never false negatives, so it cheaply settles
        // definite misses and the get confirms the rest. Hit and miss counts are not touched here.
        return rocksColumn().keyMayExist(keyBytes) && rocksColumn().get(keyBytes) != null;
    }

    default CloseableIterator<Entry<K, V>> iterator() {
        checkNotClosed();
        sync();
        return new RocksIteratorWrapper<>(rocksColumn().newIterator(), keyBinaryMarshaller(), valueBinaryMarshaller());
    }

    default Stats stats() {
        checkNotClosed();
        return countingStats();
    }

    default boolean isWrapperFor(final Class<?> clazz) {
        return Unwrap.isWrapperFor(clazz, this, rocksStore(), rocksColumn());
    }

    default <T> T unwrap(final Class<T> clazz) {
        return Unwrap.unwrap(clazz, this, rocksStore(), rocksColumn());
    }
}
