// Small stand-in for the toolkit module zoho.toolkit.cache: a cache that is read and written, with listeners.
package com.zoho.toolkit.cache;

import com.zoho.toolkit.cache.listeners.ListenMode;

import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public interface Cache<K, V> extends ROCache<K, V> {

    void put(K key, V value);

    void putAll(Map<? extends K, ? extends V> map);

    void remove(K key);

    void removeAll(Set<? extends K> keys);

    void clear();

    void destroy();

    void registerOnDestroy(ListenMode listenMode, Runnable listener);

    void registerOnEntryAddition(ListenMode listenMode, BiConsumer<K, V> listener);

    void registerOnEntryRemoval(ListenMode listenMode, Consumer<K> listener);

    void registerOnClearEntries(ListenMode listenMode, Runnable listener);
}
