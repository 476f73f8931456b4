// Small stand-in for the toolkit module zoho.toolkit.cache: the base of a cache, calling its listeners.
package com.zoho.toolkit.cache.internal;

import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.commons.Closer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import lombok.NonNull;

public abstract class ListenableCache<K, V> extends ListenableROCache<K, V> implements Cache<K, V> {

    private final List<Runnable> destroyListeners = new CopyOnWriteArrayList<>();
    private final List<BiConsumer<K, V>> additionListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<K>> removalListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> clearListeners = new CopyOnWriteArrayList<>();

    protected ListenableCache(Closer closer) {
        super(closer);
    }

    // SYNCHRONOUS is the only ListenMode: every listener runs in the calling thread.
    @Override
    public void registerOnDestroy(@NonNull ListenMode listenMode, @NonNull Runnable listener) {
        destroyListeners.add(listener);
    }

    @Override
    public void registerOnEntryAddition(@NonNull ListenMode listenMode, @NonNull BiConsumer<K, V> listener) {
        additionListeners.add(listener);
    }

    @Override
    public void registerOnEntryRemoval(@NonNull ListenMode listenMode, @NonNull Consumer<K> listener) {
        removalListeners.add(listener);
    }

    @Override
    public void registerOnClearEntries(@NonNull ListenMode listenMode, @NonNull Runnable listener) {
        clearListeners.add(listener);
    }

    protected void notifyOnEntryAddition(K key, V value) {
        additionListeners.forEach(listener -> listener.accept(key, value));
    }

    protected void notifyOnEntryAddition(Map<? extends K, ? extends V> map) {
        map.forEach(this::notifyOnEntryAddition);
    }

    protected void notifyOnEntryRemoval(K key) {
        removalListeners.forEach(listener -> listener.accept(key));
    }

    protected void notifyOnClearEntries() {
        clearListeners.forEach(Runnable::run);
    }

    protected void notifyOnDestroy() {
        destroyListeners.forEach(Runnable::run);
    }
}
