// Small stand-in for the toolkit module zoho.toolkit.cache: one key and its value.
package com.zoho.toolkit.cache;

public interface Entry<K, V> {

    K getKey();

    V getValue();
}
