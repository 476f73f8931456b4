// Small stand-in for the toolkit module zoho.toolkit.rocksdb: one column family of a RocksStore.
package com.zoho.toolkit.rocksdb;

import static com.zoho.toolkit.rocksdb.UncheckedRocksDBException.unchecked;

import java.util.Collections;
import java.util.List;

import lombok.NonNull;

import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;
import org.rocksdb.WriteBatch;
import org.rocksdb.WriteOptions;

public final class RocksColumn implements AutoCloseable {

    private final RocksStore rocksStore;
    private final String columnName;
    private final ColumnFamilyHandle columnHandle;
    private final WriteOptions writeOptions = new WriteOptions();

    RocksColumn(RocksStore rocksStore, String columnName, ColumnFamilyHandle columnHandle) {
        this.rocksStore = rocksStore;
        this.columnName = columnName;
        this.columnHandle = columnHandle;
    }

    public String columnName() {
        return columnName;
    }

    public ColumnFamilyHandle columnHandle() {
        return columnHandle;
    }

    public WriteOptions writeOptions() {
        return writeOptions;
    }

    private RocksDB db() {
        return rocksStore.rocksDB();
    }

    public byte[] get(@NonNull byte[] key) {
        return unchecked(() -> db().get(columnHandle, key));
    }

    public void put(@NonNull byte[] key, @NonNull byte[] value) {
        unchecked(() -> {
            db().put(columnHandle, writeOptions, key, value);
            return null;
        });
    }

    public void delete(@NonNull byte[] key) {
        unchecked(() -> {
            db().delete(columnHandle, writeOptions, key);
            return null;
        });
    }

    public List<byte[]> multiGetAsList(@NonNull List<byte[]> keys) {
        return unchecked(() -> db().multiGetAsList(Collections.nCopies(keys.size(), columnHandle), keys));
    }

    public boolean keyMayExist(@NonNull byte[] key) {
        return db().keyMayExist(columnHandle, key, null);
    }

    public RocksIterator newIterator() {
        return db().newIterator(columnHandle);
    }

    public void clear() {
        try (RocksIterator iterator = newIterator(); WriteBatch batch = new WriteBatch()) {
            for (iterator.seekToFirst(); iterator.isValid(); iterator.next()) {
                batch.delete(columnHandle, iterator.key());
            }
            db().write(writeOptions, batch);
        } catch (RocksDBException e) {
            throw new UncheckedRocksDBException(e);
        }
    }

    public void destroy() {
        rocksStore.dropColumn(columnName);
        close();
    }

    @Override
    public void close() {
        writeOptions.close();
    }
}
