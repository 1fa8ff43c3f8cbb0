package app.settings;

import androidx.recyclerview.widget.p_2;

import com.evlatra.cvr.settings.data.SettingItem;

/**
 * One shared instance is exposed through INSTANCE.
 */
public final class SettingItemDiffCallback extends p_2<SettingItem> {
    public static final SettingItemDiffCallback INSTANCE = new SettingItemDiffCallback();
}
