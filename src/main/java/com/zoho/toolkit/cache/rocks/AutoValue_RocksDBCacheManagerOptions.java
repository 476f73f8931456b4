/*
 * Holds an immutable pair of a RocksStorePool and a function from cache name to RocksDB name, with
 * value equality over both fields. Instances come only from the nested Builder. Its setters reject
 * null, and build refuses to run until both fields are set. toBuilder copies an existing instance
 * into a fresh Builder, so one field can be changed without touching the original.
 */
package com.zoho.toolkit.cache.rocks;

import com.zoho.toolkit.rocksdb.RocksStorePool;

import java.util.function.Function;

final class AutoValue_RocksDBCacheManagerOptions extends RocksDBCacheManagerOptions {

  private final RocksStorePool rocksStorePool;

  private final Function<String,String> cacheToRocksDBNameMapper;

  /**
   * Private: only Builder.build calls this, and only after checking both arguments are non-null,
   * so equals and hashCode can dereference the fields without null checks.
   */
  private AutoValue_RocksDBCacheManagerOptions(
      RocksStorePool rocksStorePool,
      Function<String,String> cacheToRocksDBNameMapper) {
    this.rocksStorePool = rocksStorePool;
    this.cacheToRocksDBNameMapper = cacheToRocksDBNameMapper;
  }

  @Override
  public RocksStorePool rocksStorePool() {
    return rocksStorePool;
  }

  @Override
  public Function<String,String> cacheToRocksDBNameMapper() {
    return cacheToRocksDBNameMapper;
  }

  @Override
  public String toString() {
    return "RocksDBCacheManagerOptions{"
        + "rocksStorePool=" + rocksStorePool + ", "
        + "cacheToRocksDBNameMapper=" + cacheToRocksDBNameMapper
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RocksDBCacheManagerOptions) {
      RocksDBCacheManagerOptions that = (RocksDBCacheManagerOptions) o;
      // Reads the other side through its accessors, so any RocksDBCacheManagerOptions can match.
      // For a lambda mapper, equals is Object identity, so two options built with separately
      // written lambdas compare unequal.
      return this.rocksStorePool.equals(that.rocksStorePool())
          && this.cacheToRocksDBNameMapper.equals(that.cacheToRocksDBNameMapper());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XOR-ing each field's hash, so field order changes the result;
    // int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= rocksStorePool.hashCode();
    h$ *= 1000003;
    h$ ^= cacheToRocksDBNameMapper.hashCode();
    return h$;
  }

  @Override
  public RocksDBCacheManagerOptions.Builder toBuilder() {
    return new AutoValue_RocksDBCacheManagerOptions.Builder(this);
  }

  static final class Builder extends RocksDBCacheManagerOptions.Builder {
    private RocksStorePool rocksStorePool;
    private Function<String,String> cacheToRocksDBNameMapper;
    Builder() {
    }
    /**
     * Copies both fields from source, so a builder made this way can call build at once.
     */
    private Builder(RocksDBCacheManagerOptions source) {
      this.rocksStorePool = source.rocksStorePool();
      this.cacheToRocksDBNameMapper = source.cacheToRocksDBNameMapper();
    }
    @Override
    public RocksDBCacheManagerOptions.Builder rocksStorePool(RocksStorePool rocksStorePool) {
      if (rocksStorePool == null) {
        throw new NullPointerException("Null rocksStorePool");
      }
      this.rocksStorePool = rocksStorePool;
      return this;
    }
    @Override
    public RocksDBCacheManagerOptions.Builder cacheToRocksDBNameMapper(Function<String,String> cacheToRocksDBNameMapper) {
      if (cacheToRocksDBNameMapper == null) {
        throw new NullPointerException("Null cacheToRocksDBNameMapper");
      }
      this.cacheToRocksDBNameMapper = cacheToRocksDBNameMapper;
      return this;
    }
    @Override
    public RocksDBCacheManagerOptions build() {
      // Gathers every unset field before throwing; with only the pool unset the message is
      // "Missing required properties: rocksStorePool".
      if (this.rocksStorePool == null
          || this.cacheToRocksDBNameMapper == null) {
        StringBuilder missing = new StringBuilder();
        if (this.rocksStorePool == null) {
          missing.append(" rocksStorePool");
        }
        if (this.cacheToRocksDBNameMapper == null) {
          missing.append(" cacheToRocksDBNameMapper");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RocksDBCacheManagerOptions(
          this.rocksStorePool,
          this.cacheToRocksDBNameMapper);
    }
  }

}
