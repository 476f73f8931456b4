// Small stand-in for the toolkit module zoho.toolkit.cache: thread-safe counts of hits and misses.
package com.zoho.toolkit.cache.internal.stats;

import java.util.concurrent.atomic.LongAdder;

public final class CountingStatsImpl implements CountingStats {

    private final LongAdder hits = new LongAdder();
    private final LongAdder misses = new LongAdder();

    @Override
    public void incrementHits() {
        hits.increment();
    }

    @Override
    public void incrementMisses() {
        misses.increment();
    }

    @Override
    public long hitCount() {
        return hits.sum();
    }

    @Override
    public long missCount() {
        return misses.sum();
    }
}
