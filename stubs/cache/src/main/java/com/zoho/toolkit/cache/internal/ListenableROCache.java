// Small stand-in for the toolkit module zoho.toolkit.cache: the base of a read-only cache, holding its Closer.
package com.zoho.toolkit.cache.internal;

import com.zoho.toolkit.cache.ROCache;
import com.zoho.toolkit.commons.Closer;

public abstract class ListenableROCache<K, V> implements ROCache<K, V> {

    protected final Closer closer;

    protected ListenableROCache(Closer closer) {
        this.closer = closer;
    }

    public Closer closer() {
        return closer;
    }
}
