// Small stand-in for the toolkit module zoho.toolkit.cache: stats that are counted as the reads go.
package com.zoho.toolkit.cache.internal.stats;

import com.zoho.toolkit.cache.Stats;

public interface CountingStats extends Stats {

    void incrementHits();

    void incrementMisses();
}
