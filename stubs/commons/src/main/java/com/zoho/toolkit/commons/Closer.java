// Small stand-in for the toolkit module zoho.toolkit.commons: closes what was registered, last first, once.
package com.zoho.toolkit.commons;

import java.util.ArrayDeque;
import java.util.Deque;

import lombok.NonNull;

public final class Closer implements AutoCloseable {

    private final Deque<AutoCloseable> resources = new ArrayDeque<>();
    private volatile boolean closed;

    private Closer() {
    }

    public static Closer newInstance() {
        return new Closer();
    }

    public synchronized <T extends AutoCloseable> T register(@NonNull T resource) {
        resources.push(resource);
        return resource;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        RuntimeException failure = null;
        while (!resources.isEmpty()) {
            try {
                resources.pop().close();
            } catch (Exception e) {
                if (failure == null) {
                    failure = new IllegalStateException("Failed to close a resource", e);
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    public interface CloseableResource extends AutoCloseable {

        Closer closer();

        @Override
        default void close() {
            closer().close();
        }

        default boolean isClosed() {
            return closer().isClosed();
        }

        default void checkNotClosed() {
            if (isClosed()) {
                throw new IllegalStateException(getClass().getSimpleName() + " is closed");
            }
        }
    }
}
