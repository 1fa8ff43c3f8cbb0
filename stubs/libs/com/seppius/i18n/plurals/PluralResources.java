// Stand-in for seppius' PluralResources (not served): quantity strings come from Android's own
// Resources, whose plural rules cover the languages that library was written for.
package com.seppius.i18n.plurals;

import android.content.res.Resources;

public class PluralResources {
    private final Resources resources;

    public PluralResources(Resources resources) throws SecurityException, NoSuchMethodException {
        this.resources = resources;
    }

    public String getQuantityString(int id, int quantity) throws Resources.NotFoundException {
        return resources.getQuantityString(id, quantity);
    }
}
