/*
 * Lets DiffUtil match setting items by id, and treats a matched item as unchanged only when equals
 * reports the two whole items equal.
 */
package app.settings;

import androidx.recyclerview.widget.DiffUtil;

import com.evlatra.cvr.settings.data.SettingItem;

public final class SettingItemDiffCallback extends DiffUtil.ItemCallback<SettingItem> {
    public static final SettingItemDiffCallback INSTANCE = new SettingItemDiffCallback();

    @Override
    public boolean areItemsTheSame(SettingItem oldItem, SettingItem newItem) {
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(SettingItem oldItem, SettingItem newItem) {
        return oldItem.equals(newItem);
    }
}
