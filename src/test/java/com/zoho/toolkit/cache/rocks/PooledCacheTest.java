/*
 * Exercises caches that live as columns of one shared RocksStorePool, built from
 * RocksPooledCacheOptions that carry a RocksPoolCacheBridge to the pool. The same options work
 * through the in-memory manager from CacheManager.newInstance() and through RocksDBCacheManager. A
 * name mapper sends "big" to "side" and every other name to null, and the tests then expect "big"
 * and "small" to unwrap to different stores; one test hands the mapper to the bridge, another to
 * the manager options. Each test opens the pool on a fresh temp directory and checks which store
 * each cache unwraps to, which names are listed, and that destroy drops data while close keeps it.
 */
package com.zoho.toolkit.cache.rocks;

import static com.zoho.toolkit.cache.rocks.RocksCacheTest.STRINGS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.cache.CacheManager;
import com.zoho.toolkit.rocksdb.RocksStore;
import com.zoho.toolkit.rocksdb.RocksStorePool;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PooledCacheTest {

    /**
     * JUnit sets a new directory before each test, so one test's pool never sees another's data;
     * the persistence test opens the pool on it twice within the same test.
     */
    @TempDir
    Path dir;

    /**
     * Shared builder for String caches: keys and values both go through the UTF-8 STRINGS
     * marshaller, and the bridge is a required property, since build() throws
     * IllegalStateException without it.
     */
    static RocksPooledCacheOptions<String, String> options(RocksPoolCacheBridge bridge) {
        return RocksPooledCacheOptions.<String, String>builder()
                .keyMarshaller(STRINGS).valueMarshaller(STRINGS).rocksPoolCacheBridge(bridge).build();
    }

    @Test
    void pooledCachesWorkThroughAnyCacheManager() {
        // Resources close in reverse order, so the manager and its caches close before the pool
        // under them.
        try (RocksStorePool pool = RocksStorePool.open(dir); CacheManager manager = CacheManager.newInstance()) {
            final RocksPoolCacheBridge bridge = new RocksPoolCacheBridge(pool, name -> name.equals("big") ? "side" : null);
            final Cache<String, String> big = manager.getOrCreateCache("big", name -> options(bridge));
            final Cache<String, String> small = manager.getOrCreateCache("small", name -> options(bridge));
            big.put("a", "1");
            // unwrap hands back the very store the pool gives for that column name, so assertSame
            // holds.
            assertSame(pool.rocksStoreForColumn("big"), big.unwrap(RocksStore.class));
            assertSame(pool.rocksStoreForColumn("small"), small.unwrap(RocksStore.class));
            assertNotSame(pool.rocksStoreForColumn("big"), pool.rocksStoreForColumn("small"));
            // Set.copyOf drops the order of whatever collection the bridge returns, so only
            // membership is compared.
            assertEquals(Set.of("big", "small"), Set.copyOf(bridge.pooledCacheNames()));
            // Destroying through the cache itself, not the manager, still takes "big" out of both:
            // the manager finds the cache closed on lookup and forgets it, and the bridge no
            // longer lists it.
            big.destroy();
            assertFalse(manager.contains("big"));
            assertEquals(Set.of("small"), Set.copyOf(bridge.pooledCacheNames()));
            // Creating "big" again builds a new cache under the same name; the null read proves
            // destroy removed the stored entry rather than only closing the cache.
            final Cache<String, String> again = manager.getOrCreateCache("big", name -> options(bridge));
            assertNull(again.get("a"));
        }
        // Needs no open pool: the builder itself throws IllegalStateException at build() when the
        // bridge is missing.
        assertThrows(IllegalStateException.class,
                () -> RocksPooledCacheOptions.<String, String>builder().keyMarshaller(STRINGS).valueMarshaller(STRINGS).build());
    }

    @Test
    void rocksDBCacheManagerKeepsCachesInThePool() {
        try (RocksStorePool pool = RocksStorePool.open(dir)) {
            // Here the mapper lives in the manager options, and the bridge below is built from the
            // pool alone.
            final RocksDBCacheManager manager = RocksDBCacheManager.newInstance(RocksDBCacheManagerOptions.builder()
                    .rocksStorePool(pool).cacheToRocksDBNameMapper(name -> name.equals("big") ? "side" : null).build());
            final RocksPooledCacheOptions<String, String> options = options(new RocksPoolCacheBridge(pool));
            // createCache and getOrCreateCache take the same options object, and both caches end
            // up in the one pool.
            final Cache<String, String> big = manager.createCache("big", options);
            final Cache<String, String> small = manager.getOrCreateCache("small", name -> options);
            big.put("a", "1");
            // The manager keeps the created instance and returns it by name rather than building
            // another.
            assertSame(big, manager.getCache("big"));
            assertSame(pool.rocksStoreForColumn("big"), big.unwrap(RocksStore.class));
            assertNotSame(pool.rocksStoreForColumn("big"), small.unwrap(RocksStore.class));
            // Closing the manager closes the caches it opened, as big.isClosed() shows, while the
            // pool stays open until the try block ends.
            manager.close();
            assertTrue(big.isClosed());
        }
        // The pool is reopened on the same directory with a manager given only the pool, yet it
        // lists both names, reports "big" before anything reopens it, and reads "a"="1", so names
        // and entries outlast the first pool.
        try (RocksStorePool pool = RocksStorePool.open(dir)) {
            final RocksDBCacheManager manager = RocksDBCacheManager.newInstance(pool);
            assertEquals(Set.of("big", "small"), Set.copyOf(manager.cacheNames()));
            assertTrue(manager.contains("big"));
            assertEquals("1", manager.getOrCreateCache("big", name -> options(new RocksPoolCacheBridge(pool))).get("a"));
        }
    }

    @Test
    void closeKeepsTheDataAndDestroyDropsIt() {
        try (RocksStorePool pool = RocksStorePool.open(dir)) {
            final RocksDBCacheManager manager = RocksDBCacheManager.newInstance(pool);
            final RocksPooledCacheOptions<String, String> options = options(new RocksPoolCacheBridge(pool));
            // Set.of iterates in no fixed order, which does not matter because each cache gets the
            // same single entry.
            for (String name : Set.of("open", "closed")) {
                manager.createCache(name, options).put("a", "1");
            }
            // After closeCache the manager hands out no open instance for the name, yet contains
            // still reports it because the data is kept, and reopening reads "a" back.
            manager.closeCache("closed");
            assertNull(manager.getCache("closed"));
            assertTrue(manager.contains("closed"));
            assertEquals("1", manager.getOrCreateCache("closed", name -> options).get("a"));
            // The cache is closed again, so destroyCache is shown working on a closed name as well
            // as on the open one after it.
            manager.closeCache("closed");
            manager.destroyCache("closed");
            manager.destroyCache("open");
            // After both destroys the manager lists no names, and recreating either name starts
            // empty.
            assertEquals(Set.of(), Set.copyOf(manager.cacheNames()));
            assertFalse(manager.contains("open"));
            assertNull(manager.getOrCreateCache("closed", name -> options).get("a"));
            assertNull(manager.getOrCreateCache("open", name -> options).get("a"));
        }
    }

    @Test
    void createCacheRefusesOtherOptionsAndOpenNames() {
        try (RocksStorePool pool = RocksStorePool.open(dir)) {
            final RocksDBCacheManager manager = RocksDBCacheManager.newInstance(pool);
            final RocksPooledCacheOptions<String, String> options = options(new RocksPoolCacheBridge(pool));
            // A second createCache for a name already open is refused, and so are plain
            // RocksCacheOptions, even for a new name and a column from the same pool.
            manager.createCache("open", options);
            assertThrows(IllegalArgumentException.class, () -> manager.createCache("open", options));
            final RocksCacheOptions<String, String> plain = RocksCacheTest.options(pool.rocksStoreForColumn("open"));
            assertThrows(IllegalArgumentException.class, () -> manager.createCache("other", plain));
        }
    }
}
