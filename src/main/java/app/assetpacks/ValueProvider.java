/*
 * Generic interface with one method that returns a value of type T.
 */
package app.assetpacks;

public interface ValueProvider<T> {
    T get();
}
