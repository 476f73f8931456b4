// Small stand-in for the toolkit module zoho.toolkit.rocksdb: a RocksDB folder opened with every column family it holds.
package com.zoho.toolkit.rocksdb;

import static com.zoho.toolkit.rocksdb.UncheckedRocksDBException.unchecked;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import org.rocksdb.ColumnFamilyDescriptor;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.DBOptions;
import org.rocksdb.Options;
import org.rocksdb.RocksDB;

public final class RocksStore implements AutoCloseable {

    static {
        RocksDB.loadLibrary();
    }

    private final DBOptions options;
    private final RocksDB rocksDB;
    private final boolean secondary;
    private final Map<String, ColumnFamilyHandle> handles = new HashMap<>();
    private volatile boolean closed;

    private RocksStore(Path path, Path secondaryPath) {
        final List<byte[]> names = Files.exists(path.resolve("CURRENT"))
                ? unchecked(() -> {
                    try (Options listOptions = new Options()) {
                        return RocksDB.listColumnFamilies(listOptions, path.toString());
                    }
                })
                : List.of(RocksDB.DEFAULT_COLUMN_FAMILY);
        final List<ColumnFamilyDescriptor> descriptors = names.stream().map(ColumnFamilyDescriptor::new).toList();
        final List<ColumnFamilyHandle> opened = new ArrayList<>();
        this.secondary = secondaryPath != null;
        this.options = new DBOptions().setCreateIfMissing(!secondary);
        this.rocksDB = unchecked(() -> secondary
                ? RocksDB.openAsSecondary(options, path.toString(), secondaryPath.toString(), descriptors, opened)
                : RocksDB.open(options, path.toString(), descriptors, opened));
        for (int i = 0; i < names.size(); i++) {
            handles.put(new String(names.get(i), UTF_8), opened.get(i));
        }
    }

    public static RocksStore open(@NonNull Path path) {
        return new RocksStore(path, null);
    }

    public static RocksStore openSecondary(@NonNull Path primary, @NonNull Path secondary) {
        return new RocksStore(primary, secondary);
    }

    public RocksDB rocksDB() {
        return rocksDB;
    }

    public boolean isClosed() {
        return closed;
    }

    public synchronized RocksColumn getOrCreateRocksColumn(@NonNull String columnName) {
        ColumnFamilyHandle handle = handles.get(columnName);
        if (handle == null) {
            if (secondary) {
                throw new IllegalStateException("A secondary store can't create column " + columnName);
            }
            handle = unchecked(() -> rocksDB.createColumnFamily(new ColumnFamilyDescriptor(columnName.getBytes(UTF_8))));
            handles.put(columnName, handle);
        }
        return new RocksColumn(this, columnName, handle);
    }

    synchronized void dropColumn(String columnName) {
        final ColumnFamilyHandle handle = handles.remove(columnName);
        if (handle != null) {
            unchecked(() -> {
                rocksDB.dropColumnFamily(handle);
                return null;
            });
            handle.close();
        }
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        handles.values().forEach(ColumnFamilyHandle::close);
        rocksDB.close();
        options.close();
    }
}
