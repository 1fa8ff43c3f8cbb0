/*
 * Kotlin function type taking no arguments and producing an R.
 */
package app.functions;

public interface Producer<R> extends kotlin.Function<R> {
    R invoke();
}
