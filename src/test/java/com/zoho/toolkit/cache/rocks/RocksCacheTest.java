/*
 * Tests RocksCache on a RocksStore opened in a JUnit temp directory: data outliving the store,
 * null and builder checks, removals, key order, destroy, listeners, stats, raw byte caches, closed
 * states and unwrap. It also holds the STRINGS marshaller and the options and entries helpers that
 * the pooled and read-only tests import. The cache name given to RocksCache.create becomes the
 * name of its column, as the unwrap to RocksColumn shows.
 */
package com.zoho.toolkit.cache.rocks;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.toolkit.cache.Cache;
import com.zoho.toolkit.cache.Entry;
import com.zoho.toolkit.cache.listeners.ListenMode;
import com.zoho.toolkit.commons.CloseableIterator;
import com.zoho.toolkit.marshaller.BinaryMarshaller;
import com.zoho.toolkit.rocksdb.RocksColumn;
import com.zoho.toolkit.rocksdb.RocksStore;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RocksCacheTest {

    /**
     * Encodes strings as UTF-8 both ways, so key order in the store is the order of those bytes;
     * the same instance serves keys and values.
     */
    static final BinaryMarshaller<String> STRINGS = new BinaryMarshaller<>() {
        @Override
        public byte[] toBytes(String value) {
            return value.getBytes(UTF_8);
        }

        @Override
        public String parseBytes(byte[] bytes) {
            return new String(bytes, UTF_8);
        }
    };

    @TempDir
    Path dir;

    /**
     * Builds String options over one store; leaving out the store or the value marshaller makes
     * build() throw, as the null test pins.
     */
    static RocksCacheOptions<String, String> options(RocksStore store) {
        return RocksCacheOptions.<String, String>builder()
                .rocksStore(store).keyMarshaller(STRINGS).valueMarshaller(STRINGS).build();
    }

    /**
     * Drains the iterator into "key=value" strings in the order it yields them, so callers can
     * assert order; the try closes the iterator even if reading fails.
     */
    static List<String> entries(CloseableIterator<Entry<String, String>> iterator) {
        final List<String> entries = new ArrayList<>();
        try (iterator) {
            iterator.forEachRemaining(entry -> entries.add(entry.getKey() + "=" + entry.getValue()));
        }
        return entries;
    }

    @Test
    void putAndGetOutliveTheStore() {
        try (RocksStore store = RocksStore.open(dir)) {
            final RocksCache<String, String> cache = RocksCache.create("users", options(store));
            cache.put("a", "1");
            cache.putAll(Map.of("b", "2", "c", "3"));
            assertEquals("1", cache.get("a"));
            // getAllAsList keeps one slot per key and null for a missing one, which is why the
            // expected list uses Arrays.asList: List.of rejects null.
            assertEquals(Arrays.asList("2", null), cache.getAllAsList(List.of("b", "x")));
            // getAllAsMap leaves missing keys out instead of mapping them to null.
            assertEquals(Map.of("c", "3"), cache.getAllAsMap(Set.of("c", "x")));
            assertTrue(cache.containsKey("b"));
            assertFalse(cache.containsKey("x"));
        }
        try (RocksStore store = RocksStore.open(dir)) {
            // options.create goes through the generic options path and yields a Cache whose column
            // is named after the cache.
            final Cache<String, String> cache = options(store).create("users");
            assertEquals(List.of("a=1", "b=2", "c=3"), entries(cache.iterator()));
            assertEquals("users", cache.unwrap(RocksColumn.class).columnName());
        }
    }

    @Test
    void nullsAndMissingPropertiesAreRefused() {
        try (RocksStore store = RocksStore.open(dir)) {
            final RocksCache<String, String> cache = RocksCache.create("users", options(store));
            assertThrows(NullPointerException.class, () -> cache.put(null, "1"));
            assertThrows(NullPointerException.class, () -> cache.put("a", null));
            assertThrows(NullPointerException.class, () -> cache.get(null));
        }
        // The builder checks at build() and names each missing property in its message, space
        // separated; the test pins the exact text, so rewording it breaks this test.
        final IllegalStateException missing = assertThrows(IllegalStateException.class,
                () -> RocksCacheOptions.<String, String>builder().keyMarshaller(STRINGS).build());
        assertEquals("Missing required properties: rocksStore valueMarshaller", missing.getMessage());
    }

    @Test
    void removalsTakeOnlyTheirKeys() {
        try (RocksStore store = RocksStore.open(dir)) {
            final RocksCache<String, String> cache = RocksCache.create("users", options(store));
            // Five entries; after "a", "b" and "c" go, the iterator starts at "d" because keys
            // come in byte order, and iterator.remove deletes that entry from the cache itself,
            // leaving only "e".
            cache.putAll(Map.of("a", "1", "b", "2", "c", "3", "d", "4", "e", "5"));
            cache.remove("a");
            cache.removeAll(Set.of("b", "c"));
            try (CloseableIterator<Entry<String, String>> iterator = cache.iterator()) {
                assertEquals("d", iterator.next().getKey());
                iterator.remove();
            }
            assertEquals(List.of("e=5"), entries(cache.iterator()));
            cache.clear();
            assertEquals(List.of(), entries(cache.iterator()));
        }
    }

    @Test
    void iteratorGoesInKeyByteOrder() {
        try (RocksStore store = RocksStore.open(dir)) {
            final RocksCache<String, String> cache = RocksCache.create("users", options(store));
            cache.put("b", "2");
            cache.put("B", "3");
            cache.put("a", "1");
            // Byte order, not alphabetical order: "B" is 0x42, below "a" at 0x61 and "b" at 0x62,
            // so the upper-case key comes first.
            assertEquals(List.of("B=3", "a=1", "b=2"), entries(cache.iterator()));
        }
    }

    @Test
    void destroyDropsTheColumnAndClosesTheCache() {
        try (RocksStore store = RocksStore.open(dir)) {
            final RocksCache<String, String> cache = RocksCache.create("users", options(store));
            cache.put("a", "1");
            // destroy both closes the cache and drops its column, so a cache created again under
            // "users" starts without "a".
            cache.destroy();
            assertTrue(cache.isClosed());
            assertNull(RocksCache.create("users", options(store)).get("a"));
        }
    }

    @Test
    void listenersHearEveryChange() {
        // The list is declared outside the try so the assertion after the store closes can still
        // read it.
        final List<String> heard = new ArrayList<>();
        try (RocksStore store = RocksStore.open(dir)) {
            final RocksCache<String, String> cache = RocksCache.create("users", options(store));
            // SYNCHRONOUS listeners run inside each call, so the heard list keeps the exact call
            // order; putAll of one pair fires one addition and removeAll of one key one removal.
            cache.registerOnEntryAddition(ListenMode.SYNCHRONOUS, (key, value) -> heard.add("+" + key + value));
            cache.registerOnEntryRemoval(ListenMode.SYNCHRONOUS, key -> heard.add("-" + key));
            cache.registerOnClearEntries(ListenMode.SYNCHRONOUS, () -> heard.add("clear"));
            cache.registerOnDestroy(ListenMode.SYNCHRONOUS, () -> heard.add("destroy"));
            cache.put("a", "1");
            cache.putAll(Map.of("b", "2"));
            cache.remove("a");
            cache.removeAll(Set.of("b"));
            cache.clear();
            cache.destroy();
        }
        assertEquals(List.of("+a1", "+b2", "-a", "-b", "clear", "destroy"), heard);
    }

    @Test
    void statsCountOnlyWhenEnabled() {
        try (RocksStore store = RocksStore.open(dir)) {
            // toBuilder copies the plain options, and enableStats turns counting on for this cache
            // only.
            final RocksCache<String, String> counted =
                    RocksCache.create("counted", options(store).toBuilder().enableStats().build());
            final RocksCache<String, String> plain = RocksCache.create("plain", options(store));
            // Each cache does the same reads. The counted cache gets one hit and one miss from
            // get, one of each from the list lookup and one of each from the map lookup: 3 and 3.
            // The plain cache reports 0 for both.
            for (RocksCache<String, String> cache : List.of(counted, plain)) {
                cache.put("a", "1");
                cache.get("a");
                cache.get("x");
                cache.getAllAsList(List.of("a", "x"));
                cache.getAllAsMap(Set.of("a", "x"));
            }
            assertEquals(3, counted.stats().hitCount());
            assertEquals(3, counted.stats().missCount());
            assertEquals(0, plain.stats().hitCount() + plain.stats().missCount());
        }
    }

    @Test
    void rawCacheKeepsBytes() {
        try (RocksStore store = RocksStore.open(dir)) {
            // A raw cache stores byte arrays as given; closing it keeps its data, and
            // rawCacheOptions reopens the same column.
            final RocksCache<byte[], byte[]> raw = RocksCache.createRawCache("raw", store);
            raw.put(new byte[] {1}, new byte[] {2});
            raw.close();
            final Cache<byte[], byte[]> again = RocksCacheOptions.rawCacheOptions(store).create("raw");
            // Lookup is by the key's bytes, so a new array {1} finds the value stored under
            // another array with the same content.
            assertArrayEquals(new byte[] {2}, again.get(new byte[] {1}));
        }
    }

    @Test
    void closedCacheOrStoreRefusesCalls() {
        try (RocksStore store = RocksStore.open(dir)) {
            final RocksCache<String, String> cache = RocksCache.create("users", options(store));
            final RocksCache<String, String> other = RocksCache.create("other", options(store));
            // Once closed, the cache throws IllegalStateException on reads and writes alike.
            cache.close();
            assertTrue(cache.isClosed());
            assertThrows(IllegalStateException.class, () -> cache.get("a"));
            assertThrows(IllegalStateException.class, () -> cache.put("a", "1"));
            // Closing the store does not mark the other cache closed at once; its next call fails
            // with IllegalStateException, and only then does it report closed.
            store.close();
            assertFalse(other.isClosed());
            assertThrows(IllegalStateException.class, () -> other.get("a"));
            assertTrue(other.isClosed());
        }
    }

    @Test
    void unwrapGivesCacheStoreAndColumn() {
        try (RocksStore store = RocksStore.open(dir)) {
            final RocksCache<String, String> cache = RocksCache.create("users", options(store));
            // unwrap returns the cache itself or its store; for a class it does not wrap, such as
            // String, isWrapperFor gives false and unwrap throws IllegalArgumentException.
            assertSame(cache, cache.unwrap(RocksCache.class));
            assertSame(store, cache.unwrap(RocksStore.class));
            assertTrue(cache.isWrapperFor(RocksColumn.class));
            assertFalse(cache.isWrapperFor(String.class));
            assertThrows(IllegalArgumentException.class, () -> cache.unwrap(String.class));
        }
    }
}
