// Small stand-in for the toolkit module zoho.toolkit.cache: the hits and misses of a cache's reads.
package com.zoho.toolkit.cache;

public interface Stats {

    long hitCount();

    long missCount();
}
