/*
 * Checks that a RORocksCache opened on a secondary RocksStore reads what a RocksCache on the
 * primary store writes, through each read method, and counts reads when stats are enabled.
 */
package com.zoho.toolkit.cache.rocks;

import static com.zoho.toolkit.cache.rocks.RocksCacheTest.entries;
import static com.zoho.toolkit.cache.rocks.RocksCacheTest.options;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.toolkit.rocksdb.RocksStore;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RORocksCacheTest {

    @Test
    void readOnlyCacheSeesWhatThePrimaryWrites(@TempDir Path primaryDir, @TempDir Path secondaryDir) {
        try (RocksStore primary = RocksStore.open(primaryDir)) {
            final RocksCache<String, String> writer = RocksCache.create("items", options(primary));
            // The secondary is opened on the primary's directory with its own directory beside it;
            // the writes below happen after the reader exists, yet every read sees them.
            try (RocksStore secondary = RocksStore.openSecondary(primaryDir, secondaryDir)) {
                final RocksCacheOptions<String, String> readOptions = options(secondary).toBuilder().enableStats().build();
                final RORocksCache<String, String> reader = RORocksCache.create("items", readOptions);
                writer.put("a", "1");
                writer.put("b", "2");
                assertEquals("1", reader.get("a"));
                assertEquals(Arrays.asList("2", null), reader.getAllAsList(List.of("b", "x")));
                assertEquals(Map.of("a", "1"), reader.getAllAsMap(Set.of("a", "x")));
                assertTrue(reader.containsKey("b"));
                assertFalse(reader.containsKey("x"));
                assertEquals(List.of("a=1", "b=2"), entries(reader.iterator()));
                assertEquals("items", reader.cacheName());
                // Three hits: get("a"), "b" in the list and "a" in the map; two misses: "x" in the
                // list and "x" in the map. containsKey and the iterator change neither count.
                assertEquals(3, reader.stats().hitCount());
                assertEquals(2, reader.stats().missCount());
                // createRO on the options opens another reader for an existing name; a name the
                // primary never wrote throws IllegalStateException.
                assertEquals("2", readOptions.createRO("items").get("b"));
                assertThrows(IllegalStateException.class, () -> readOptions.createRO("missing"));
                reader.close();
            }
        }
    }
}
