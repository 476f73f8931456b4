/**
 * Declares the module that exports the RocksDB cache package; the requires static entries are
 * needed when compiling and are optional at run time.
 */
module zoho.toolkit.cache.rocks {
    requires static java.compiler;
    requires static lombok;
    requires auto.value.annotations;
    requires com.google.common;
    requires static org.jetbrains.annotations;
    requires rocksdbjni;
    requires zoho.toolkit.cache;
    requires zoho.toolkit.commons;
    requires zoho.toolkit.marshaller;
    requires zoho.toolkit.rocksdb;
    exports com.zoho.toolkit.cache.rocks;
}
