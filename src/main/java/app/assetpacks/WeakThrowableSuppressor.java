/*
 * Records suppressed exceptions in a side registry keyed weakly by the primary throwable, in place
 * of Throwable.addSuppressed. Each call first purges entries whose throwables have been collected.
 * It then finds or creates the Vector for the throwable and appends the suppressed exception to
 * it.
 */
package app.assetpacks;

import java.lang.ref.Reference;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import compat.SuppressionStrategy;
import refs.WeakKeyMap;

public final class WeakThrowableSuppressor extends SuppressionStrategy {
    public final WeakKeyMap suppressedMap = new WeakKeyMap(3);

    @Override
    public final void addSuppressed(Throwable throwable, Throwable suppressed) {
        if (suppressed != throwable) {
            // A null suppressed exception throws NullPointerException, but only after the
            // self-suppression test, so passing null for both arguments reports self suppression
            // instead.
            Objects.requireNonNull(suppressed, "The suppressed exception cannot be null.");
            WeakKeyMap registry = this.suppressedMap;
            // drop entries whose throwable has been collected
            while (true) {
                Reference reference = registry.queue.poll();
                if (reference == null) {
                    break;
                }
                // References reach the queue once their throwable is collected, and removing them
                // keeps dead entries from piling up.
                registry.map.remove(reference);
            }
            // The lookup key has no queue because it is discarded; only the key that is actually
            // stored is registered with the queue.
            ThrowableWeakReference throwableWeakReference = new ThrowableWeakReference(throwable, null);
            List list = (List) registry.map.get(throwableWeakReference);
            if (list == null) {
                list = new Vector(2);
                // putIfAbsent settles a race between threads adding to the same throwable: the
                // losing thread adopts the list already stored, so no suppressed exception is
                // dropped.
                List existing = (List) ((ConcurrentHashMap) registry.map).putIfAbsent(new ThrowableWeakReference(throwable, registry.queue), list);
                if (existing != null) {
                    list = existing;
                }
            }
            list.add(suppressed);
            return;
        }
        // Passing the same object as both arguments is rejected, with that object attached as the
        // cause.
        throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
    }

    public WeakThrowableSuppressor() {
        super(9);
    }
}
