// Small stand-in for the toolkit module zoho.toolkit.cache: how a listener is called.
package com.zoho.toolkit.cache.listeners;

public enum ListenMode {
    /** The listener runs in the calling thread before the call returns. */
    SYNCHRONOUS
}
