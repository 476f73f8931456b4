/*
 * Holds an immutable set of five settings for a RocksDB-backed cache: the store, a statistics
 * switch, key and value marshallers, and a function that makes a column from a name and a store.
 * The nested builder collects the values through chained setters, each rejecting null, and build
 * checks that every property was given before it calls the private constructor. toBuilder goes the
 * other way, seeding a builder from an existing instance so that one setting can be changed and a
 * fresh instance built. equals and hashCode use all five properties, so instances holding the same
 * values act as the same map key.
 */
package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.marshaller.BinaryMarshaller;
import com.zoho.toolkit.rocksdb.RocksColumn;
import com.zoho.toolkit.rocksdb.RocksStore;

import java.util.function.BiFunction;

/**
 * Instances come only from the builder's build, which has already refused null for the four
 * reference properties, so the methods below dereference those fields without null checks.
 */
final class AutoValue_RocksCacheOptions<K, V> extends RocksCacheOptions<K, V> {

    private final RocksStore rocksStore;
    private final boolean enableStats;
    private final BinaryMarshaller<K> keyMarshaller;
    private final BinaryMarshaller<V> valueMarshaller;
    private final BiFunction<String, RocksStore, RocksColumn> rocksColumnCreator;

    private AutoValue_RocksCacheOptions(
            RocksStore rocksStore,
            boolean enableStats,
            BinaryMarshaller<K> keyMarshaller,
            BinaryMarshaller<V> valueMarshaller,
            BiFunction<String, RocksStore, RocksColumn> rocksColumnCreator) {
        this.rocksStore = rocksStore;
        this.enableStats = enableStats;
        this.keyMarshaller = keyMarshaller;
        this.valueMarshaller = valueMarshaller;
        this.rocksColumnCreator = rocksColumnCreator;
    }

    @Override
    public RocksStore rocksStore() {
        return rocksStore;
    }

    @Override
    public boolean enableStats() {
        return enableStats;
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
    public BiFunction<String, RocksStore, RocksColumn> rocksColumnCreator() {
        return rocksColumnCreator;
    }

    @Override
    public String toString() {
        return "RocksCacheOptions{"
                + "rocksStore=" + rocksStore + ", "
                + "enableStats=" + enableStats + ", "
                + "keyMarshaller=" + keyMarshaller + ", "
                + "valueMarshaller=" + valueMarshaller + ", "
                + "rocksColumnCreator=" + rocksColumnCreator
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any RocksCacheOptions, not only this class, and compares through the other
        // object's accessors, so a different subclass holding the same five values counts as
        // equal.
        if (o instanceof RocksCacheOptions) {
            RocksCacheOptions<?, ?> that = (RocksCacheOptions<?, ?>) o;
            return this.rocksStore.equals(that.rocksStore())
                    && this.enableStats == that.enableStats()
                    && this.keyMarshaller.equals(that.keyMarshaller())
                    && this.valueMarshaller.equals(that.valueMarshaller())
                    && this.rocksColumnCreator.equals(that.rocksColumnCreator());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes each property in declaration order by multiplying by 1000003 and then xoring in
        // its hash; int overflow wraps silently. For example, the first two steps give 1 * 1000003
        // = 1000003, which is then xored with the store's hash. Reordering the properties changes
        // every resulting hash.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.rocksStore.hashCode();
        h$ *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so the
        // primitive hashes like its boxed form.
        h$ ^= this.enableStats ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= this.keyMarshaller.hashCode();
        h$ *= 1000003;
        h$ ^= this.valueMarshaller.hashCode();
        h$ *= 1000003;
        h$ ^= this.rocksColumnCreator.hashCode();
        return h$;
    }

    @Override
    public RocksCacheOptions.Builder<K, V> toBuilder() {
        // The copy constructor marks the primitive as set, so build on the returned builder
        // succeeds even if no setter is called.
        return new AutoValue_RocksCacheOptions.Builder<>(this);
    }

    /**
     * Reference properties use null to mean unset, while the primitive enableStats defaults to
     * false either way, so a separate bit records whether it was given.
     */
    static final class Builder<K, V> extends RocksCacheOptions.Builder<K, V> {
        private RocksStore rocksStore;
        private boolean enableStats;
        private BinaryMarshaller<K> keyMarshaller;
        private BinaryMarshaller<V> valueMarshaller;
        private BiFunction<String, RocksStore, RocksColumn> rocksColumnCreator;
        /**
         * Bit 1 records that enableStats was given a value; it is the only bit used, so the byte
         * is always 0 or 1.
         */
        private byte setFlags;

        Builder() {
        }

        Builder(RocksCacheOptions<K, V> source) {
            this.rocksStore = source.rocksStore();
            this.enableStats = source.enableStats();
            this.keyMarshaller = source.keyMarshaller();
            this.valueMarshaller = source.valueMarshaller();
            this.rocksColumnCreator = source.rocksColumnCreator();
            // Every property comes from an already built instance, so the enableStats bit is
            // marked here as well.
            setFlags = 1;
        }

        @Override
        public RocksCacheOptions.Builder<K, V> rocksStore(RocksStore rocksStore) {
            // Null is refused at set time, so the null checks in build only catch properties that
            // were never set.
            if (rocksStore == null) {
                throw new NullPointerException("Null rocksStore");
            }
            this.rocksStore = rocksStore;
            return this;
        }

        @Override
        public RocksCacheOptions.Builder<K, V> enableStats(boolean enableStats) {
            this.enableStats = enableStats;
            setFlags |= 1;
            return this;
        }

        @Override
        public RocksCacheOptions.Builder<K, V> keyMarshaller(BinaryMarshaller<K> keyMarshaller) {
            if (keyMarshaller == null) {
                throw new NullPointerException("Null keyMarshaller");
            }
            this.keyMarshaller = keyMarshaller;
            return this;
        }

        @Override
        public RocksCacheOptions.Builder<K, V> valueMarshaller(BinaryMarshaller<V> valueMarshaller) {
            if (valueMarshaller == null) {
                throw new NullPointerException("Null valueMarshaller");
            }
            this.valueMarshaller = valueMarshaller;
            return this;
        }

        @Override
        public RocksCacheOptions.Builder<K, V> rocksColumnCreator(BiFunction<String, RocksStore, RocksColumn> rocksColumnCreator) {
            if (rocksColumnCreator == null) {
                throw new NullPointerException("Null rocksColumnCreator");
            }
            this.rocksColumnCreator = rocksColumnCreator;
            return this;
        }

        @Override
        public RocksCacheOptions<K, V> build() {
            // Fast path when everything is present; comparing setFlags to 1 works because bit 1 is
            // the only bit ever set.
            if (setFlags == 1
                    && rocksStore != null
                    && keyMarshaller != null
                    && valueMarshaller != null
                    && rocksColumnCreator != null) {
                return new AutoValue_RocksCacheOptions<>(
                        this.rocksStore,
                        this.enableStats,
                        this.keyMarshaller,
                        this.valueMarshaller,
                        this.rocksColumnCreator);
            }
            // Lists every absent property, not just the first. For example, a builder with only
            // the two marshallers set throws "Missing required properties: rocksStore enableStats
            // rocksColumnCreator".
            StringBuilder missing = new StringBuilder();
            if (rocksStore == null) {
                missing.append(" rocksStore");
            }
            if ((setFlags & 1) == 0) {
                missing.append(" enableStats");
            }
            if (keyMarshaller == null) {
                missing.append(" keyMarshaller");
            }
            if (valueMarshaller == null) {
                missing.append(" valueMarshaller");
            }
            if (rocksColumnCreator == null) {
                missing.append(" rocksColumnCreator");
            }
            throw new IllegalStateException("Missing required properties:" + missing);
        }
    }

}
