/*
 * Adapts a native RocksDB iterator into a closeable iterator of decoded entries, walking every key
 * from the first. next() decodes the current key and value, then advances the native cursor, so
 * hasNext() tells whether another position exists.
 */
package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.cache.Entry;
import com.zoho.toolkit.cache.internal.entry.DefaultEntry;
import com.zoho.toolkit.commons.CloseableIterator;
import com.zoho.toolkit.marshaller.BinaryMarshaller;

class RocksIteratorWrapper<K, V> implements CloseableIterator<Entry<K,V>>{
    
    protected final org.rocksdb.RocksIterator iterator;
    protected final BinaryMarshaller<K> keyBinaryMarshaller;
    protected final BinaryMarshaller<V> valueBinaryMarshaller;
    /**
     * Raw and decoded forms of the key last returned by next().
     */
    protected byte[] prevKeyBytes;

    protected K prevKey;
    

    public RocksIteratorWrapper(org.rocksdb.RocksIterator iterator, BinaryMarshaller<K> keyBinaryMarshaller, BinaryMarshaller<V> valueBinaryMarshaller) {
        this.iterator = iterator;
        // Moves to the smallest key so the first next() yields the first entry.
        iterator.seekToFirst();
        this.keyBinaryMarshaller = keyBinaryMarshaller;
        this.valueBinaryMarshaller = valueBinaryMarshaller;
    }

    public boolean hasNext() {
        return iterator.isValid();
    }


    @Override
    public Entry<K, V> next() {
        prevKeyBytes = iterator.key();
        prevKey = keyBinaryMarshaller.parseBytes(prevKeyBytes);
        V value = valueBinaryMarshaller.parseBytes(iterator.value());
        iterator.next();
        return new DefaultEntry<K, V>(prevKey, value);
    }

    @Override
    public void close() {
        // Releases the native iterator once iteration is done.
        iterator.close();
    }    
}
