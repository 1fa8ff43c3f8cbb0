package app.device

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData whose value is delivered once: only one observer gets each new value, and an observer
 * that subscribes again (e.g. after a configuration change) does not get the old value a second
 * time. The last value can still be read with value.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Each observer is wrapped, so removeObserver with the original observer does not find the
        // wrapper.
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag is set before super, because super dispatches to active observers at once, and
        // they must see it.
        pending.set(true)
        super.setValue(t)
    }
}
