// Small stand-in for the toolkit module zoho.toolkit.rocksdb: named RocksStores in subfolders, each column in a named group.
package com.zoho.toolkit.rocksdb;

import static com.zoho.toolkit.rocksdb.UncheckedRocksDBException.unchecked;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;

import org.rocksdb.RocksIterator;

public final class RocksStorePool implements AutoCloseable {

    private static final String DEFAULT_STORE = "default";

    private final Path folder;
    private final Map<String, RocksStore> stores = new HashMap<>();
    // Each store keeps its columns' groups in its default column family: column name -> group name.
    private final Map<String, String> columnStores = new HashMap<>();
    private final Map<String, String> columnGroups = new HashMap<>();

    private RocksStorePool(Path folder) {
        this.folder = folder;
    }

    public static RocksStorePool open(@NonNull Path folder) {
        final RocksStorePool pool = new RocksStorePool(folder);
        try (Stream<Path> children = Files.list(Files.createDirectories(folder))) {
            children.filter(Files::isDirectory).forEach(child -> pool.store(child.getFileName().toString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return pool;
    }

    private RocksStore store(String storeName) {
        RocksStore store = stores.get(storeName);
        if (store == null) {
            store = RocksStore.open(folder.resolve(storeName));
            stores.put(storeName, store);
            try (RocksIterator iterator = store.rocksDB().newIterator()) {
                for (iterator.seekToFirst(); iterator.isValid(); iterator.next()) {
                    final String column = new String(iterator.key(), UTF_8);
                    columnStores.put(column, storeName);
                    columnGroups.put(column, new String(iterator.value(), UTF_8));
                }
            }
        }
        return store;
    }

    public RocksColumn requestRocksColumn(@NonNull String columnName, @NonNull String group) {
        return requestRocksColumn(columnName, group, DEFAULT_STORE);
    }

    public synchronized RocksColumn requestRocksColumn(@NonNull String columnName, @NonNull String group, @NonNull String storeName) {
        if (!columnStores.containsKey(columnName)) {
            final RocksStore store = store(storeName);
            unchecked(() -> {
                store.rocksDB().put(columnName.getBytes(UTF_8), group.getBytes(UTF_8));
                return null;
            });
            columnStores.put(columnName, storeName);
            columnGroups.put(columnName, group);
        }
        return store(columnStores.get(columnName)).getOrCreateRocksColumn(columnName);
    }

    public synchronized RocksStore rocksStoreForColumn(@NonNull String columnName) {
        final String storeName = columnStores.get(columnName);
        return storeName == null ? null : stores.get(storeName);
    }

    public synchronized Set<String> groups() {
        return Set.copyOf(columnGroups.values());
    }

    public synchronized Set<String> columnsInGroup(@NonNull String group) {
        return columnGroups.entrySet().stream().filter(entry -> entry.getValue().equals(group))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    public synchronized void destroyColumn(@NonNull String columnName, @NonNull String group) {
        if (!columnGroups.remove(columnName, group)) {
            return;
        }
        final RocksStore store = stores.get(columnStores.remove(columnName));
        store.dropColumn(columnName);
        unchecked(() -> {
            store.rocksDB().delete(columnName.getBytes(UTF_8));
            return null;
        });
    }

    @Override
    public synchronized void close() {
        stores.values().forEach(RocksStore::close);
        stores.clear();
    }
}
