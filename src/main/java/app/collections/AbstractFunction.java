/*
 * Base for function objects that hold a fixed arity, report it through getArity, and render
 * themselves as text through the shared reflection factory.
 */
package app.collections;

import java.io.Serializable;

public abstract class AbstractFunction<R> implements ArityFunction<R>, Serializable {
    public final int arity;

    public AbstractFunction(int arity) {
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return arity;
    }

    @Override
    public String toString() {
        String result = ReflectionHolder.reflectionFactory.renderLambdaToString(this);
        return result;
    }
}
