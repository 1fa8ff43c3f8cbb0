/*
 * Copies a collection into an object array in two ways: toArray always builds its own array, while
 * toTypedArray fills the caller's array when it has room. Both size the array from size and then
 * follow the iterator. If the iterator yields more elements, the array grows by about half each
 * time it fills. If it yields fewer, the result is cut to the number of elements read.
 */
package app.collections

/**
 * 空數組
 */
@JvmField
public val EMPTY_ARRAY: Array<Any?> = arrayOf()

/**
 * O(n)
 */
public fun Collection<*>.toArray(): Array<Any?> {
    val size: Int = size
    if (size == 0) {
        // Every empty collection gets this one shared array instead of a new one.
        return EMPTY_ARRAY
    }
    var index = 0
    val iterator: Iterator<Any?> = iterator()
    if (!iterator.hasNext()) {
        return EMPTY_ARRAY
    }
    var a = arrayOfNulls<Any?>(size)
    do {
        a[index++] = iterator.next()
        if (index >= a.size) {
            if (iterator.hasNext()) {
                // ushr binds looser than the arithmetic, so with index 10 this is (10*3+1) ushr 1
                // = 15; ushr keeps the result non-negative even when index*3+1 wraps past
                // Int.MAX_VALUE.
                var newSize = index * 3 + 1 ushr 1
                if (newSize <= index) {
                    // overflow - just make a guess
                    if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 2
                }
                a = a.copyOf(newSize)
            } else {
                return a
            }
        } else if (!iterator.hasNext()) {
            // The iterator gave fewer elements than size promised, so only the filled slots are
            // returned.
            return a.copyOf(index)
        }
    } while (true)
}

/**
 * O(n)
 */
public fun Collection<*>.toTypedArray(a: Array<Any?>): Array<Any?> {
    val size: Int = size
    if (size == 0) {
        if (a.size > 0) {
            // The null in the first slot marks that nothing was written to the caller's array.
            a[0] = null
        }
        return a
    }

    var index = 0
    val iterator: Iterator<Any?> = iterator()
    if (!iterator.hasNext()) {
        if (a.size > 0) {
            a[0] = null
        }
        return a
    }

    // reuse the given array when it is large enough, otherwise allocate one of the same component type
    @Suppress("UNCHECKED_CAST")
    var array: Array<Any?> =
        if (size <= a.size) a
        else java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>

    while (true) {
        array[index++] = iterator.next()
        if (index >= array.size) {
            if (!iterator.hasNext()) {
                return array
            }
            var newSize = index * 3 + 1 ushr 1
            if (newSize <= index) {
                // overflow - just make a guess
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            array = array.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (array === a) {
                // When the caller's array is longer than the elements written, the null after the
                // last element marks where they end; later slots keep whatever the caller had put
                // there.
                a[index] = null
                return a
            }
            return array.copyOf(index)
        }
    }
}
