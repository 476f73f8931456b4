// Small stand-in for the toolkit module zoho.toolkit.cache, written from how zoho.toolkit.cache.rocks calls it.
module zoho.toolkit.cache {
    requires static lombok;
    requires transitive zoho.toolkit.commons;
    exports com.zoho.toolkit.cache;
    exports com.zoho.toolkit.cache.listeners;
    exports com.zoho.toolkit.cache.internal to zoho.toolkit.cache.rocks;
    exports com.zoho.toolkit.cache.internal.stats to zoho.toolkit.cache.rocks;
    exports com.zoho.toolkit.cache.internal.entry to zoho.toolkit.cache.rocks;
}
