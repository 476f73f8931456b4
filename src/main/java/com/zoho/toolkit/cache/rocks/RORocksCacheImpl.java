/*
 * Read-only cache whose column lives in a RocksStore that follows a primary database. Before each
 * read, the shared lookup code calls sync, which catches the store up with the primary so reads
 * see its latest writes.
 */
package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.cache.internal.ListenableROCache;
import com.zoho.toolkit.cache.internal.stats.CountingStats;
import com.zoho.toolkit.cache.internal.stats.CountingStatsImpl;
import com.zoho.toolkit.cache.internal.stats.DummyCountingStats;
import com.zoho.toolkit.commons.Closer;
import com.zoho.toolkit.marshaller.BinaryMarshaller;
import com.zoho.toolkit.rocksdb.RocksColumn;
import com.zoho.toolkit.rocksdb.RocksStore;
import com.zoho.toolkit.rocksdb.UncheckedRocksDBException;

import lombok.Getter;
import lombok.experimental.Accessors;

import org.rocksdb.RocksDBException;

@Accessors(fluent = true)
class RORocksCacheImpl<K, V> extends ListenableROCache<K, V> implements AbstractRORocksCache<K, V>, RORocksCache<K, V> {
    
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
    
    RORocksCacheImpl(final String cacheName, final RocksCacheOptions<K, V> options) {
        super(Closer.newInstance());
        this.keyBinaryMarshaller = options.keyMarshaller();
        this.valueBinaryMarshaller = options.valueMarshaller();
        this.rocksStore = options.rocksStore();
        // The column is built by the options' creator from the cache name and store. It is
        // registered with the closer so that closing this cache closes the column too. Stats fall
        // back to the shared dummy when they are disabled.
        this.rocksColumn = options.rocksColumnCreator().apply(cacheName, rocksStore);
        closer.register(rocksColumn);
        this.countingStats = options.enableStats() ? new CountingStatsImpl() : DummyCountingStats.DUMMY;
    }
    
    @Override
    public void sync() {
        try {
            rocksStore.rocksDB().tryCatchUpWithPrimary();
        } catch (RocksDBException e) {
            throw new UncheckedRocksDBException(e);
        }
    }
}
