package com.evlatra.cvr.activity.browse;

public enum BrowseFont {
    FULL_WIDTH {
        @Override public int adjust(int size) {
            // A value of 100 gives 70 here, leaving room for wide characters.
            return size * 7 / 10;
        }
    },
    HALF_WIDTH {
        @Override public int adjust(int size) {
            // A value of 100 gives 80 here.
            return size * 4 / 5;
        }
    };

    /**
     * @return true if character needs to occupy space in the display panel.
     */
    public boolean isFullWidth() {
        // Only FULL_WIDTH returns true.
        return equals(FULL_WIDTH);
    }

    public abstract int adjust(int size);

}
