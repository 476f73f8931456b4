// Small stand-in for the toolkit module zoho.toolkit.commons: an iterator that holds a resource.
package com.zoho.toolkit.commons;

import java.util.Iterator;

public interface CloseableIterator<T> extends Iterator<T>, AutoCloseable {

    @Override
    void close();
}
