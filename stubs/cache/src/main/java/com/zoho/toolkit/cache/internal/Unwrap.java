// Small stand-in for the toolkit module zoho.toolkit.cache: finds the first candidate of a class.
package com.zoho.toolkit.cache.internal;

import java.util.Arrays;

import lombok.NonNull;

public final class Unwrap {

    private Unwrap() {
    }

    public static boolean isWrapperFor(@NonNull Class<?> clazz, Object... candidates) {
        return Arrays.stream(candidates).anyMatch(clazz::isInstance);
    }

    public static <T> T unwrap(@NonNull Class<T> clazz, Object... candidates) {
        return Arrays.stream(candidates).filter(clazz::isInstance).findFirst().map(clazz::cast)
                .orElseThrow(() -> new IllegalArgumentException("Not a wrapper for " + clazz.getName()));
    }
}
