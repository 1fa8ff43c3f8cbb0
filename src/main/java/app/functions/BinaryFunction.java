package app.functions;

/**
 * Function type with two arguments.
 */
public interface BinaryFunction<P1, P2, R> extends d8.a_2<R> {
    R invoke(P1 p1, P2 p2);
}
