// Small stand-in for the toolkit module zoho.toolkit.rocksdb: a RocksDBException that leaves unchecked.
package com.zoho.toolkit.rocksdb;

import org.rocksdb.RocksDBException;

public class UncheckedRocksDBException extends RuntimeException {

    public UncheckedRocksDBException(RocksDBException cause) {
        super(cause);
    }

    interface RocksCall<T> {
        T call() throws RocksDBException;
    }

    static <T> T unchecked(RocksCall<T> call) {
        try {
            return call.call();
        } catch (RocksDBException e) {
            throw new UncheckedRocksDBException(e);
        }
    }
}
