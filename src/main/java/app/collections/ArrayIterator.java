package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** A read-only iterator over the elements of an array.
 * @param <T> the type of the array elements
 */
public final class ArrayIterator<T> implements Iterator<T> {
    /**
     * Position of the next element. It is public, so outside writes move the cursor.
     */
    public int index;
    public final T[] array;

    public ArrayIterator(T[] array) {
        this.array = array;
    }

    /** Returns {@code true} if the iteration has yet more elements. */
    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    /** Returns the next element of this iterator. */
    @Override
    public T next() {
        // Past the end, index is restored so hasNext stays false. Repeated calls keep throwing
        // NoSuchElementException.
        try {
            return array[index++];
        } catch (final ArrayIndexOutOfBoundsException e) {
            --index;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    /** Not supported, the iterator is read-only. */
    @Override
    public void remove() {
        throw new UnsupportedOperationException(
                "Operation is not supported for read-only collection");
    }
}
