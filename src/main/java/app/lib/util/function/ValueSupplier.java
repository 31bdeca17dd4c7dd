/*
 * Returns a value freshly on every call to get.
 */
package app.lib.util.function;

/**
 * Supplies a value each time it is asked, e.g. whether an ad may show now.
 */
public interface ValueSupplier<T> {
    T get();
}
