package com.evlatra.cvr.BottomNavigation.settingstag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.device.DeviceSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the whole settings screen: one row per section of the device settings, each a
 * section title over the section's own SetRecyclerAdapter. The section adapters are built once
 * here, so their handlers live as long as this adapter.
 */
public class SetBigAdapter extends RecyclerView.Adapter<SetBigAdapter.SectionViewHolder> {

    private Context context;
    private DeviceSettings deviceSettings;
    /**
     * Index i holds the adapter for section i. The list is filled once, so sections added later
     * get no row.
     */
    private ArrayList<SetRecyclerAdapter> adapterList = new ArrayList<>();

    public SetBigAdapter(Context context, DeviceSettings deviceSettings) {
        this.context = context;
        this.deviceSettings = deviceSettings;
        for (int i = 0; i < deviceSettings.getSectionList().size(); i++) {
            // The section index tells each adapter which section's entries to show.
            adapterList.add(new SetRecyclerAdapter(context, i, deviceSettings));
        }
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.settings_section_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        holder.title.setText(deviceSettings.getSectionList().get(position).strId);
        // The adapter built in the constructor is reused, so its state outlives recycled rows.
        holder.list.setAdapter(adapterList.get(position));
    }

    @Override
    public int getItemCount() {
        return adapterList.size();
    }

    // Applies the firmware upgrade through the section that holds the upgrade row
    public void instantUpgrade() {
        // Only the first section holding an upgrade entry is used. With none, nothing happens.
        List<DeviceSettings.Section> sectionList = deviceSettings.getSectionList();
        for (int i = 0; i < sectionList.size(); i++) {
            for (DeviceSettings.Entry entry : sectionList.get(i).entries) {
                if (entry.name.isUpgradeFirmware()) {
                    adapterList.get(i).instantUpgrade();
                    // Stops at the first match, so the upgrade is applied once.
                    return;
                }
            }
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RecyclerView list;

        SectionViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.section_name);
            list = view.findViewById(R.id.section_list);
            list.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // The outer list scrolls; the rows of a section are laid out in full.
            list.setNestedScrollingEnabled(false);
        }
    }
}
