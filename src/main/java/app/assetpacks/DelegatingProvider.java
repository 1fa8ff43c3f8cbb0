/*
 * Provider whose get forwards to a delegate set later through the public field, throwing
 * IllegalStateException while no delegate is assigned.
 */
package app.assetpacks;

public final class DelegatingProvider<T> implements ValueProvider<T> {
    public ValueProvider<T> delegate;

    @Override
    public final T get() {
        ValueProvider<T> valueProvider = this.delegate;
        if (valueProvider != null) {
            return valueProvider.get();
        }
        throw new IllegalStateException();
    }
}
