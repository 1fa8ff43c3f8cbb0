/*
 * Marks a function object that reports its own parameter count.
 */
package app.collections;

import kotlin.Function;

public interface ArityFunction<R> extends Function<R> {
    int getArity();
}
