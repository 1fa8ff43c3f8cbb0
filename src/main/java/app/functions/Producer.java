package app.functions;

/**
 * Function type with no arguments.
 */
public interface Producer<R> extends d8.a_2<R> {
    R invoke();
}
