package app.home;

/**
 * Always reports false regardless of the producer passed in.
 */
public final class FalseCondition implements y0.c_2.b_2 {
    @Override
    public final boolean a() {
        Boolean valueOf = Boolean.FALSE;
        y8.r_2.c(valueOf, "invoke(...)");
        return valueOf.booleanValue();
    }

    /**
     * The producer argument is not kept.
     */
    public FalseCondition(m8.a_2 producer) {
    }
}
