// Small stand-in for the toolkit module zoho.toolkit.cache: stats that count nothing.
package com.zoho.toolkit.cache.internal.stats;

public enum DummyCountingStats implements CountingStats {
    DUMMY;

    @Override
    public void incrementHits() {
    }

    @Override
    public void incrementMisses() {
    }

    @Override
    public long hitCount() {
        return 0;
    }

    @Override
    public long missCount() {
        return 0;
    }
}
