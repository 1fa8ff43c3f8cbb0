package com.evlatra.cvr.data;

public class SdCardSpace {

    public final long capacity;
    public final long available;
    public final long used;

    /**
     * Default constructor for empty values.
     * <p/>
     * Some functions may return even when failed, the function results an empty SD card space,
     * this default constructor is suitable to deal with this kind of situation.
     */
    public SdCardSpace() {
        this(0L, 0L);
    }

    public SdCardSpace(long capacity, long available) {
        this.capacity = capacity;
        this.available = available;
        // Derived value, for example capacity 32 with available 20 gives used 12. It goes negative
        // if available exceeds capacity.
        this.used = capacity - available;
    }

}
