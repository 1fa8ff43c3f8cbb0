/*
 * Scales a screen side into a width for text: full-width locales get 2/5 of it and half-width
 * locales 3/5, so 1000 gives 400 or 600.
 */
package com.evlatra.cvr.activity.settings;

public enum SettingsFont {
    FULL_WIDTH {
        @Override
        public int adjust(int size){
            return size * 2 / 5; 
        }
    },
    HALF_WIDTH {
        @Override
        public int adjust(int size){
            return size * 3 / 5; 
        }
    };
    public abstract int adjust(int size);
}
