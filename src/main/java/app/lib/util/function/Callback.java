/*
 * Receives the values of one event as a variable list of one type.
 */
package app.lib.util.function;

/**
 * Receives the values of one event, e.g. placement id, payload and ad.
 */
public interface Callback<T> {
    @SuppressWarnings("unchecked")
    void invoke(T... args);
}
