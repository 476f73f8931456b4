// Small stand-in for the toolkit module zoho.toolkit.rocksdb, written from how zoho.toolkit.cache.rocks calls it, over the real rocksdbjni.
module zoho.toolkit.rocksdb {
    requires static lombok;
    requires transitive rocksdbjni;
    exports com.zoho.toolkit.rocksdb;
}
