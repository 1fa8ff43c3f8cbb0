/*
 * Single-method interface that yields a value of type T on each call.
 */
package app.assetpacks;

public interface ValueSupplier<T> {
    T get();
}
