/*
 * Fallback settings set that passes two false flags to its parent and adds only an About entry to
 * the inherited native set, used when no model-specific settings class can be loaded.
 */
package com.evlatra.cvr.device;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.Settings;

import java.util.Set;

public class DeviceSettingsEmpty extends DeviceSettings {

    public DeviceSettingsEmpty() {
        super(false, false);
        addNativeEntry(nativeSet);
    }

    private void addNativeEntry1(Set<Entry> nativeSet) {
        nativeSet.add(new Entry(Settings.TERMS_OF_USE, R.mipmap.ic_settings_terms_of_use, R.string.settings_entry_terms_of_use));
    }

    private void addNativeEntry(Set<Entry> nativeSet) {
        nativeSet.add(new Entry(Settings.ABOUT, R.mipmap.ic_settings_about, R.string.about));
    }

}
