/*
 * Writable cache over one RocksDB column. Each write marshals keys and values to bytes, writes
 * them to the column, and only then notifies listeners, so a write that throws produces no
 * notification. Bulk puts and removals go through one WriteBatch, so all entries are applied in a
 * single write. Reads come from the shared lookup code, where sync does nothing because this
 * instance writes the store itself.
 */
package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.cache.Entry;
import com.zoho.toolkit.cache.internal.ListenableCache;
import com.zoho.toolkit.cache.internal.stats.CountingStats;
import com.zoho.toolkit.cache.internal.stats.CountingStatsImpl;
import com.zoho.toolkit.cache.internal.stats.DummyCountingStats;
import com.zoho.toolkit.commons.CloseableIterator;
import com.zoho.toolkit.commons.Closer;
import com.zoho.toolkit.marshaller.BinaryMarshaller;
import com.zoho.toolkit.rocksdb.RocksColumn;
import com.zoho.toolkit.rocksdb.RocksStore;
import com.zoho.toolkit.rocksdb.UncheckedRocksDBException;

import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.NonNull;
import lombok.experimental.Accessors;

import org.rocksdb.RocksDBException;
import org.rocksdb.WriteBatch;

@Accessors(fluent = true)
class RocksCacheImpl<K, V> extends ListenableCache<K, V> implements AbstractRORocksCache<K, V>, RocksCache<K, V> {

    @Getter
    private final BinaryMarshaller<K> keyBinaryMarshaller;
    @Getter
    private final BinaryMarshaller<V> valueBinaryMarshaller;
    @Getter
    private final RocksStore rocksStore;
    @Getter
    private final RocksColumn rocksColumn;
    @Getter
    private final CountingStats countingStats;
    
    /**
     * This generated getter replaces the interface default cacheName, so the name is returned from
     * this field without a closed check and without asking the column.
     */
    @Getter
    private final String cacheName;    
    
    RocksCacheImpl(final String cacheName, final RocksCacheOptions<K, V> options) {
        super(Closer.newInstance());
        this.keyBinaryMarshaller = options.keyMarshaller();
        this.valueBinaryMarshaller = options.valueMarshaller();
        this.cacheName = cacheName;
        this.rocksStore = options.rocksStore();
        this.rocksColumn = options.rocksColumnCreator().apply(cacheName, rocksStore);
        closer.register(rocksColumn);
        this.countingStats = options.enableStats() ? new CountingStatsImpl() : DummyCountingStats.DUMMY;
    }

    @Override
    public void sync() {
        //NOOP
    }
    
    public void put(@NonNull K key, @NonNull V value) {
        checkNotClosed();
        final byte[] keyBytes = keyBinaryMarshaller.toBytes(key);
        final byte[] valueBytes = valueBinaryMarshaller.toBytes(value);
        rocksColumn.put(keyBytes, valueBytes);
        notifyOnEntryAddition(key, value);
    }
    
   /**
    * An empty map still performs an empty batch write and then calls notifyOnEntryAddition with
    * that empty map.
    */
   public void putAll(@NonNull Map<? extends K, ? extends V> map) {
        checkNotClosed();
        try (final WriteBatch writeBatch = new WriteBatch()) {
            for (final Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
                final byte[] keyBytes = keyBinaryMarshaller.toBytes(entry.getKey());
                final byte[] valueBytes = valueBinaryMarshaller.toBytes(entry.getValue());
                writeBatch.put(rocksColumn.columnHandle(), keyBytes, valueBytes);
            }
            rocksStore.rocksDB().write(rocksColumn.writeOptions(), writeBatch);
        } catch (RocksDBException e) {
            throw new UncheckedRocksDBException(e);
        }
        notifyOnEntryAddition(map);
    }
    
    public void remove(@NonNull K key) {
        checkNotClosed();
        internalRemove(key, keyBinaryMarshaller.toBytes(key));
    }
    
    public void removeAll(@NonNull Set<? extends K> keys) {
        checkNotClosed();
        try (final WriteBatch writeBatch = new WriteBatch()) {
            for (final K key : keys) {
                writeBatch.delete(rocksColumn.columnHandle(), keyBinaryMarshaller.toBytes(key));
            }
            rocksStore.rocksDB().write(rocksColumn.writeOptions(), writeBatch);
        } catch (RocksDBException e) {
            throw new UncheckedRocksDBException(e);
        }
        // Listeners are notified for every requested key, whether or not it was stored, since the
        // batch delete does not report which keys existed.
        keys.forEach(this::notifyOnEntryRemoval);
    }
    
    private void internalRemove(final K key, final byte[] keyBytes) {
        rocksColumn.delete(keyBytes);
        notifyOnEntryRemoval(key);
    }
    
    /**
     * The column is destroyed and listeners are notified while the cache is still open. Only then
     * does close end the cache and close the registered column.
     */
    public void destroy() {
        checkNotClosed();
        rocksColumn.destroy();
        notifyOnDestroy();
        close();
    }
    
    @Override
    public CloseableIterator<Entry<K, V>> iterator() {
        checkNotClosed();
        // Unlike the interface default, this skips sync, which is a no-op here. Its remove deletes
        // the entry last returned by the iterator, using the prevKey and prevKeyBytes kept by the
        // wrapper, and notifies listeners the same way remove does.
        return new RocksIteratorWrapper<K, V>(rocksColumn.newIterator(), keyBinaryMarshaller, valueBinaryMarshaller) {
            @Override
            public void remove() {
                RocksCacheImpl.this.internalRemove(prevKey, prevKeyBytes);
            }
        };
    }
    
    public void clear() {
        checkNotClosed();
        rocksColumn.clear();
        notifyOnClearEntries();
    }
}
