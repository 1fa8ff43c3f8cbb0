/*
 * Lays out the device settings list for a RecyclerView, putting a section header before each group
 * of settings. The constructor maps every setting id to a section title and counts items per
 * section in first-seen order. From those counts it records the adapter position of each header,
 * and toDataIndex turns an adapter position back into an index in settingItems by subtracting the
 * headers before it. getItemViewType picks a header, option, switch or plain-value row, and
 * onCreateViewHolder inflates the matching binding. onBindViewHolder then fills the row from
 * settingsValue and wires clicks to listeners that report through callback.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.settings.SettingsFragment;
import com.evlatra.cvr.settings.data.SettingItem;

import app.binding.SettingOptionBinding;
import app.binding.SettingSwitchBinding;
import app.binding.SettingValueBinding;
import app.settings2.SettingsKeys;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SettingsAdapter extends ListAdapter<SettingItem, RecyclerView.ViewHolder> {
    /**
     * Rows are read from this list by data index; getItemCount and binding both use it rather than
     * the ListAdapter's current list.
     */
    public List<SettingItem> settingItems;
    /**
     * Current value of each setting as text, keyed by setting id; option and switch rows bind
     * these same field objects when their text is numeric.
     */
    public HashMap<String, ObservableField<String>> settingsValue;
    /**
     * Receives setting changes; ToggleClickListener reports switch flips through it.
     */
    public SettingsFragment.SettingsCallback callback;
    public Context context;
    /**
     * Adapter position of each section header mapped to its title, filled once by the constructor
     * and read by getItemCount, getItemViewType, binding and toDataIndex.
     */
    public HashMap<Integer, String> sectionNames = new HashMap<>();

    public SettingsAdapter(Context context, List<SettingItem> settingItems, HashMap<String, ObservableField<String>> settingsValue, SettingsFragment.SettingsCallback callback) {
        super(SettingItemDiffCallback.INSTANCE);
        this.context = context;
        this.settingItems = settingItems;
        this.settingsValue = settingsValue;
        this.callback = callback;
        // counts the items of each section, in order of first appearance
        Map<String, Integer> sectionCounts = new LinkedHashMap<>();
        Iterator<SettingItem> iterator = settingItems.iterator();
        while (iterator.hasNext()) {
            String sectionName;
            // Titles come from string resources, so sections group by their resolved text; any id
            // not listed here, such as time_sync or firmware_version, falls into the system
            // section.
            switch (iterator.next().getId()) {
                case "wifi_ssid":
                    sectionName = context.getResources().getString(R.string.device);
                    break;
                case "wifi_password":
                    sectionName = context.getResources().getString(R.string.device);
                    break;
                case "resolution":
                    sectionName = context.getResources().getString(R.string.video);
                    break;
                case "image_flip":
                    sectionName = context.getResources().getString(R.string.video);
                    break;
                case "exposure_value":
                    sectionName = context.getResources().getString(R.string.video);
                    break;
                case "light_frequency":
                    sectionName = context.getResources().getString(R.string.video);
                    break;
                case "microphone":
                    sectionName = context.getResources().getString(R.string.video);
                    break;
                case "video_length":
                    sectionName = context.getResources().getString(R.string.video);
                    break;
                case "time_lapse":
                    sectionName = context.getResources().getString(R.string.video);
                    break;
                case "loop_record":
                    sectionName = context.getResources().getString(R.string.video);
                    break;
                case "forward_collision":
                    sectionName = context.getResources().getString(R.string.car_assistant);
                    break;
                case "lane_departure":
                    sectionName = context.getResources().getString(R.string.car_assistant);
                    break;
                case "speed_alarm":
                    sectionName = context.getResources().getString(R.string.car_assistant);
                    break;
                case "speed_unit":
                    sectionName = context.getResources().getString(R.string.car_assistant);
                    break;
                case "speed_camera_detect":
                    sectionName = context.getResources().getString(R.string.car_assistant);
                    break;
                case "parking_mode":
                    sectionName = context.getResources().getString(R.string.car_assistant);
                    break;
                case "video_stamp":
                    sectionName = context.getResources().getString(R.string.video_stamp);
                    break;
                case "date_format":
                    sectionName = context.getResources().getString(R.string.video_stamp);
                    break;
                case "time_format":
                    sectionName = context.getResources().getString(R.string.video_stamp);
                    break;
                case "driver_fatigue_alert":
                    sectionName = context.getResources().getString(R.string.car_assistant);
                    break;
                case "head_light_reminder":
                    sectionName = context.getResources().getString(R.string.car_assistant);
                    break;
                case "display":
                    sectionName = context.getResources().getString(R.string.device);
                    break;
                case "noise_reduce":
                    sectionName = context.getResources().getString(R.string.device);
                    break;
                case "g_sensor":
                    sectionName = context.getResources().getString(R.string.device);
                    break;
                case "auto_display_off":
                    sectionName = context.getResources().getString(R.string.device);
                    break;
                case "volume":
                    sectionName = context.getResources().getString(R.string.device);
                    break;
                case "power_save":
                    sectionName = context.getResources().getString(R.string.device);
                    break;
                case "delay_power_off":
                    sectionName = context.getResources().getString(R.string.device);
                    break;
                case "hud":
                    sectionName = context.getResources().getString(R.string.device);
                    break;
                default:
                    Resources resources = context.getResources();
                    sectionName = resources.getString(R.string.system);
                    break;
            }
            // Starts a new section at 1 or adds 1 to its running count; the LinkedHashMap keeps
            // the first-seen order that the header positions depend on.
            Integer NUM = 1;
            if (sectionCounts.containsKey(sectionName)) {
                NUM = sectionCounts.get(sectionName) + NUM;
            }
            sectionCounts.put(sectionName, NUM);
        }
        // each section header takes one position before its items
        int index = 0;
        // Each header sits after all earlier headers and items, which assumes the items of a
        // section are contiguous in settingItems. For example, Device with 2 items and Video with
        // 3 put headers at 0 and 0 + 2 + 1 = 3.
        for (Map.Entry<String, Integer> entry : sectionCounts.entrySet()) {
            sectionNames.put(index, entry.getKey());
            index += entry.getValue() + 1;
        }
    }

    /**
     * Sets only the diff callback; the list, values, callback and context stay unset until
     * assigned.
     */
    public SettingsAdapter() {
        super(SettingItemDiffCallback.INSTANCE);
    }

    @Override
    public int getItemCount() {
        // One row per setting plus one per header; with the Device 2 and Video 3 example that is 5
        // + 2 = 7.
        return settingItems.size() + sectionNames.size();
    }

    @Override
    public int getItemViewType(int position) {
        int textType = 0;
        // Header positions are checked first because they have no setting behind them in
        // settingItems.
        if (sectionNames.containsKey(position)) {
            return 0;
        }
        SettingItem settingItem = settingItems.get(toDataIndex(position));
        String id = settingItem.getId();
        // These ids always use the plain value row (type 3), even if their options include "true"
        // as a switch's would.
        if (Intrinsics.areEqual(id, "wifi_ssid") || Intrinsics.areEqual(id, "power_save") || Intrinsics.areEqual(id, "time_sync") || Intrinsics.areEqual(id, "firmware_version") || Intrinsics.areEqual(id, "card_capacity")) {
            textType = 1;
        }
        if (textType != 0) {
            return 3;
        }
        // Any other setting becomes a switch (2) when its options include "true", and an option
        // row (1) otherwise.
        return settingItem.getOptions().contains("true") ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types follow getItemViewType: 0 header, 1 option, 2 switch; any other value, in practice
        // 3, gets the value row.
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.settings_section_item, parent, false);
                return new SectionViewHolder(view);
            case 1:
                SettingOptionBinding settingOptionBinding = SettingOptionBinding.inflate(inflater);
                return new IndexViewHolder(settingOptionBinding);
            case 2:
                SettingSwitchBinding settingSwitchBinding = SettingSwitchBinding.inflate(inflater);
                return new ToggleViewHolder(settingSwitchBinding);
            default:
                SettingValueBinding settingValueBinding = SettingValueBinding.inflate(inflater);
                return new TextViewHolder(settingValueBinding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows ignore this index and use position to look up their title instead.
        int index = toDataIndex(position);
        if (holder instanceof SectionViewHolder) {
            String sectionName = sectionNames.get(position);
            ((TextView) ((SectionViewHolder) holder).itemView.findViewById(R.id.section_name)).setText(sectionName);
        } else if (holder instanceof IndexViewHolder) {
            SettingItem settingItem = settingItems.get(index);
            try {
                // values that are not numbers fall back to "0"
                ObservableField<String> value = settingsValue.get(settingItem.getId());
                // The parse only tests the value. A missing entry or null text also throws
                // NumberFormatException and takes the fallback, and that fallback field is a new
                // one not stored in settingsValue.
                Integer.valueOf(value != null ? value.get() : null);
                ObservableField<String> selectedValue = settingsValue.get(settingItem.getId());
                ((IndexViewHolder) holder).bind.setSelectedValue(selectedValue);
            } catch (Exception e) {
                ((IndexViewHolder) holder).bind.setSelectedValue(new ObservableField<>("0"));
            }
            ((IndexViewHolder) holder).bind.setSettingItem(settingItem);
            ((IndexViewHolder) holder).bind.setSelectedIndex(SettingsKeys.getSettingIcon(settingItem.getId()));
            ((IndexViewHolder) holder).bind.label.setText(context.getResources().getString(settingItem.getName()));
            ((IndexViewHolder) holder).bind.getRoot().setOnClickListener(new SettingClickListener(settingItem, this));
            if (Intrinsics.areEqual(settingItem.getId(), "date_format")) {
                ObservableField<String> videoStamp = settingsValue.get("video_stamp");
                if (videoStamp != null) {
                    String videoStampValue = videoStamp.get();
                }
            } else {
                ((IndexViewHolder) holder).bind.getRoot().setVisibility(View.VISIBLE);
            }
            ((IndexViewHolder) holder).bind.icon.setColorFilter(context.getColor(R.color.dialogPrimaryColor), PorterDuff.Mode.SRC_ATOP);
        } else if (holder instanceof ToggleViewHolder) {
            SettingItem settingItem = settingItems.get(index);
            try {
                // values that are not numbers fall back to "0"
                ObservableField<String> value = settingsValue.get(settingItem.getId());
                // Same numeric test as the option row, with the same fallback to a new "0" field
                // outside settingsValue.
                Integer num = Integer.valueOf(value != null ? value.get() : null);
                ObservableField<String> selectedValue = settingsValue.get(settingItem.getId());
                ((ToggleViewHolder) holder).bind.setSelectedValue(selectedValue);
            } catch (Exception e) {
                ((ToggleViewHolder) holder).bind.setSelectedValue(new ObservableField<>("0"));
            }
            ((ToggleViewHolder) holder).bind.setSettingItem(settingItem);
            ((ToggleViewHolder) holder).bind.setSelectedIndex(SettingsKeys.getSettingIcon(settingItem.getId()));
            ((ToggleViewHolder) holder).bind.label.setText(context.getResources().getString(settingItem.getName()));
            ((ToggleViewHolder) holder).bind.toggle.setOnClickListener(new ToggleClickListener(settingItem, (ToggleViewHolder) holder, this));
            ((ToggleViewHolder) holder).bind.icon.setColorFilter(context.getColor(R.color.dialogPrimaryColor), PorterDuff.Mode.SRC_ATOP);
        } else if (holder instanceof TextViewHolder) {
            SettingItem settingItem = settingItems.get(index);
            ((TextViewHolder) holder).bind.setSettingItem(settingItem);
            ((TextViewHolder) holder).bind.setSelectedIndex(SettingsKeys.getSettingIcon(settingItem.getId()));
            ((TextViewHolder) holder).bind.label.setText(context.getResources().getString(settingItem.getName()));
            ((TextViewHolder) holder).bind.getRoot().setOnClickListener(new SettingClickListener(this, settingItem));
            SettingValueBinding settingValueBinding = ((TextViewHolder) holder).bind;
            String id = settingItem.getId();
            ObservableField<String> value;
            // Only these three ids show a stored value. Other value rows, such as power_save or
            // time_sync, get a new empty field, and a listed id missing from settingsValue passes
            // null.
            switch (id) {
                case "firmware_version":
                    value = settingsValue.get(settingItem.getId());
                    break;
                case "wifi_ssid":
                    value = settingsValue.get(settingItem.getId());
                    break;
                case "card_capacity":
                    value = settingsValue.get(settingItem.getId());
                    break;
                default:
                    value = new ObservableField<>("");
                    break;
            }
            settingValueBinding.setSelectedValue(value);
            TextView textView = ((TextViewHolder) holder).bind.valueText;
            Context context = this.context;
            // The text color is set on every bind because views are recycled, so a row reused
            // after a highlighted firmware row would otherwise keep the red text.
            boolean highlight = false;
            // Only the firmware_version row can turn red; every other value row keeps the primary
            // text color.
            if (Intrinsics.areEqual(settingItem.getId(), "firmware_version")) {
                ObservableField<String> firmwareVersion = settingsValue.get(settingItem.getId());
                if (firmwareVersion != null) {
                    String version = firmwareVersion.get();
                    // firmware values containing "->" are shown in red
                    if (version != null && StringsKt.contains(version, "->", false)) {
                        // For example, "1.0->1.1" sets the flag, while "1.1" or a null value
                        // leaves the default color.
                        highlight = true;
                    }
                }
            }
            textView.setTextColor(context.getColor(highlight ? R.color.transcend_red : R.color.mtextColorPrimary));
            ((TextViewHolder) holder).bind.icon.setColorFilter(this.context.getColor(R.color.dialogPrimaryColor), PorterDuff.Mode.SRC_ATOP);
        }
    }

    // Converts an adapter position into an index of settingItems by skipping the section headers before it.
    public final int toDataIndex(int position) {
        // Counts headers at positions strictly below position. In the Device 2 and Video 3
        // example, position 4 has headers 0 and 3 before it, which gives index 2, the first Video
        // item.
        int sectionsBefore = 0;
        for (int sectionPosition : this.sectionNames.keySet()) {
            if (sectionPosition < position) {
                sectionsBefore++;
            }
        }
        return position - sectionsBefore;
    }

    /**
     * Option row holding a SettingOptionBinding; as an inner class, each holder keeps a reference
     * to its adapter.
     */
    public final class IndexViewHolder extends RecyclerView.ViewHolder {
        public final SettingOptionBinding bind;

        public IndexViewHolder(SettingOptionBinding bind) {
            super(bind.getRoot());
            this.bind = bind;
        }
    }

    /**
     * Header row; its title is written into the section_name view at bind time.
     */
    public final class SectionViewHolder extends RecyclerView.ViewHolder {
        public SectionViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Value row; its text shows a stored value only for firmware_version, wifi_ssid and
     * card_capacity.
     */
    public final class TextViewHolder extends RecyclerView.ViewHolder {
        public static final int viewType = 0;
        public final SettingValueBinding bind;

        public TextViewHolder(SettingValueBinding bind) {
            super(bind.getRoot());
            this.bind = bind;
        }
    }

    /**
     * Switch row; its click listener sits on the switch itself, and ToggleClickListener keeps this
     * holder to read the switch state at click time.
     */
    public final class ToggleViewHolder extends RecyclerView.ViewHolder {
        public final SettingSwitchBinding bind;

        public ToggleViewHolder(SettingSwitchBinding bind) {
            super(bind.getRoot());
            this.bind = bind;
        }
    }
}
