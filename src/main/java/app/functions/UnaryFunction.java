/*
 * Kotlin function type that maps one P1 argument to an R.
 */
package app.functions;

public interface UnaryFunction<P1, R> extends kotlin.Function<R> {
    R invoke(P1 p1);
}
