package app.settings;

import android.content.Context;

import app.dialog.IndexPickerDialog;
import app.media.IndexItem;
import com.evlatra.cvr.settings.SettingsFragment;

/**
 * Resolution and frame-rate picker; the chosen pair is stored as the setting index that
 * LoadBalanceHelper.rangeFor maps to it.
 */
public final class ResolutionPicker extends IndexPickerDialog {

    public final SettingsFragment fragment;

    public final String key;

    public ResolutionPicker(SettingsFragment fragment, String keyValue, Context context, boolean supportQHD, boolean supportHDR) {
        super(context, supportQHD, supportHDR);
        this.fragment = fragment;
        this.key = keyValue;
    }

    /**
     * Stores the index whose pair equals the chosen resolution and frame rate; a pair missing from
     * the table leaves the setting unchanged.
     */
    @Override // app.dialog.IndexPickerDialog
    public void onIndexSelected(IndexItem indexItem) {
        // rangeFor gives its last pair for every index past the table, so the search ends there.
        int index = 0;
        IndexItem item = LoadBalanceHelper.INSTANCE.rangeFor(index);
        while (item.resolutionIndex != indexItem.resolutionIndex || item.fpsIndex != indexItem.fpsIndex) {
            IndexItem next = LoadBalanceHelper.INSTANCE.rangeFor(index + 1);
            // Two equal pairs in a row end the search, so the table must never hold the same pair
            // at neighbouring indices, or later indices are never reached.
            if (next.resolutionIndex == item.resolutionIndex && next.fpsIndex == item.fpsIndex) {
                return;
            }
            index++;
            item = next;
        }
        // The index is stored as its decimal text, e.g. the fourth pair in the table as "3".
        fragment.updateSetting(key, String.valueOf(index));
    }
}
