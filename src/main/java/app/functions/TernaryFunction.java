/*
 * Three-parameter Kotlin function marker that declares no invoke method.
 */
package app.functions;

public interface TernaryFunction<P1, P2, P3, R> extends kotlin.Function<R> {
}
