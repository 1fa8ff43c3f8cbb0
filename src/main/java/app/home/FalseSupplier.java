package app.home;

import app.collections.Lambda;
import app.functions.Producer;

/**
 * Zero-argument producer that always yields Boolean.FALSE; INSTANCE lets callers share one object.
 */
public final class FalseSupplier extends Lambda implements Producer {
    public static final FalseSupplier INSTANCE = new FalseSupplier();

    public FalseSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Boolean.FALSE;
    }
}
