/*
 * Holds an immutable set of three settings: key and value marshallers and a RocksPoolCacheBridge.
 * The nested builder takes each value through a chained setter that refuses null, and build
 * creates an instance only once all three are present. Otherwise it names every absent one in an
 * IllegalStateException. equals and hashCode cover all three properties.
 */
package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.marshaller.BinaryMarshaller;

/**
 * Instances come only from the builder's build, after all three fields are known to be non-null,
 * which is why equals and hashCode below dereference them directly.
 */
final class AutoValue_RocksPooledCacheOptions<K, V> extends RocksPooledCacheOptions<K, V> {

    private final BinaryMarshaller<K> keyMarshaller;
    private final BinaryMarshaller<V> valueMarshaller;
    private final RocksPoolCacheBridge rocksPoolCacheBridge;

    private AutoValue_RocksPooledCacheOptions(
            BinaryMarshaller<K> keyMarshaller,
            BinaryMarshaller<V> valueMarshaller,
            RocksPoolCacheBridge rocksPoolCacheBridge) {
        this.keyMarshaller = keyMarshaller;
        this.valueMarshaller = valueMarshaller;
        this.rocksPoolCacheBridge = rocksPoolCacheBridge;
    }

    @Override
    public BinaryMarshaller<K> keyMarshaller() {
        return keyMarshaller;
    }

    @Override
    public BinaryMarshaller<V> valueMarshaller() {
        return valueMarshaller;
    }

    @Override
    public RocksPoolCacheBridge rocksPoolCacheBridge() {
        return rocksPoolCacheBridge;
    }

    @Override
    public String toString() {
        return "RocksPooledCacheOptions{"
                + "keyMarshaller=" + keyMarshaller + ", "
                + "valueMarshaller=" + valueMarshaller + ", "
                + "rocksPoolCacheBridge=" + rocksPoolCacheBridge
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any RocksPooledCacheOptions and compares through its accessors, so a different
        // subclass holding equal values is equal to this one.
        if (o instanceof RocksPooledCacheOptions) {
            RocksPooledCacheOptions<?, ?> that = (RocksPooledCacheOptions<?, ?>) o;
            return this.keyMarshaller.equals(that.keyMarshaller())
                    && this.valueMarshaller.equals(that.valueMarshaller())
                    && this.rocksPoolCacheBridge.equals(that.rocksPoolCacheBridge());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-1000003-then-xor mixing in declaration order, for example 1 *
        // 1000003 = 1000003 before the key marshaller's hash is xored in. Int overflow wraps, and
        // swapping the order would change the results.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.keyMarshaller.hashCode();
        h$ *= 1000003;
        h$ ^= this.valueMarshaller.hashCode();
        h$ *= 1000003;
        h$ ^= this.rocksPoolCacheBridge.hashCode();
        return h$;
    }

    /**
     * Starts with all three properties null. No property is primitive, so null alone marks a value
     * as unset and no flag byte is needed.
     */
    static final class Builder<K, V> extends RocksPooledCacheOptions.Builder<K, V> {
        private BinaryMarshaller<K> keyMarshaller;
        private BinaryMarshaller<V> valueMarshaller;
        private RocksPoolCacheBridge rocksPoolCacheBridge;

        @Override
        public RocksPooledCacheOptions.Builder<K, V> keyMarshaller(BinaryMarshaller<K> keyMarshaller) {
            if (keyMarshaller == null) {
                throw new NullPointerException("Null keyMarshaller");
            }
            this.keyMarshaller = keyMarshaller;
            return this;
        }

        @Override
        public RocksPooledCacheOptions.Builder<K, V> valueMarshaller(BinaryMarshaller<V> valueMarshaller) {
            if (valueMarshaller == null) {
                throw new NullPointerException("Null valueMarshaller");
            }
            this.valueMarshaller = valueMarshaller;
            return this;
        }

        @Override
        public RocksPooledCacheOptions.Builder<K, V> rocksPoolCacheBridge(RocksPoolCacheBridge rocksPoolCacheBridge) {
            if (rocksPoolCacheBridge == null) {
                throw new NullPointerException("Null rocksPoolCacheBridge");
            }
            this.rocksPoolCacheBridge = rocksPoolCacheBridge;
            return this;
        }

        @Override
        public RocksPooledCacheOptions<K, V> build() {
            // Validates before constructing: if any property is absent, each absent one is
            // appended in turn. For example, a builder with only valueMarshaller set throws
            // "Missing required properties: keyMarshaller rocksPoolCacheBridge".
            if (keyMarshaller == null
                    || valueMarshaller == null
                    || rocksPoolCacheBridge == null) {
                StringBuilder missing = new StringBuilder();
                if (keyMarshaller == null) {
                    missing.append(" keyMarshaller");
                }
                if (valueMarshaller == null) {
                    missing.append(" valueMarshaller");
                }
                if (rocksPoolCacheBridge == null) {
                    missing.append(" rocksPoolCacheBridge");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_RocksPooledCacheOptions<>(
                    this.keyMarshaller,
                    this.valueMarshaller,
                    this.rocksPoolCacheBridge);
        }
    }

}
