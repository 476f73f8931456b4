// Small stand-in for the toolkit module zoho.toolkit.commons, written from how zoho.toolkit.cache.rocks calls it.
module zoho.toolkit.commons {
    requires static lombok;
    exports com.zoho.toolkit.commons;
}
