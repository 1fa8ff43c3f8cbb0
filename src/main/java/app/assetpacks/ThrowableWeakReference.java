/*
 * Weak reference to a Throwable for use as a map key. Its hash is the referent's identity hash
 * captured at construction, so it stays the same after the referent is collected. Equality
 * compares that hash and the referents by identity.
 */
package app.assetpacks;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ThrowableWeakReference extends WeakReference<Throwable> {
    public final int identityHash;

    public ThrowableWeakReference(Throwable th, ReferenceQueue<Throwable> referenceQueue) {
        super(th, referenceQueue);
        this.identityHash = System.identityHashCode(th);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && obj.getClass() == ThrowableWeakReference.class) {
            // An instance equals itself even after its referent has been cleared, so a map can
            // still match the exact key that is polled from the reference queue.
            if (this == obj) {
                return true;
            }
            ThrowableWeakReference throwableWeakReference = (ThrowableWeakReference) obj;
            // Two cleared references both return null from get, so they compare equal when their
            // stored hashes match.
            if (this.identityHash == throwableWeakReference.identityHash && get() == throwableWeakReference.get()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }
}
