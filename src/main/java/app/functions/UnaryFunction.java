package app.functions;

/**
 * Function type with one argument.
 */
public interface UnaryFunction<P1, R> extends d8.a_2<R> {
    R invoke(P1 p1);
}
