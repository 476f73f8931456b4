// Small stand-in for the toolkit module zoho.toolkit.marshaller, written from how zoho.toolkit.cache.rocks calls it.
module zoho.toolkit.marshaller {
    exports com.zoho.toolkit.marshaller;
}
