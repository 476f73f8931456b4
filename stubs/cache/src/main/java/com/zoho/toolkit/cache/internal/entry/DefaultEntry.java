// Small stand-in for the toolkit module zoho.toolkit.cache: an Entry that holds its key and value.
package com.zoho.toolkit.cache.internal.entry;

import com.zoho.toolkit.cache.Entry;

public record DefaultEntry<K, V>(K key, V value) implements Entry<K, V> {

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }
}
