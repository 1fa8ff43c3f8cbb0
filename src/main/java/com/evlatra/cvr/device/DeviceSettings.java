/*
 * Builds the ordered list of settings sections for a device screen, where each Section points at
 * one of the protected entry sets. The constructor picks which sections exist from the connected
 * and car-assistant flags. Subclasses then fill those same sets after super() returns. Because
 * each Section holds the set itself, not a copy, the later entries appear through sectionList.
 */
package com.evlatra.cvr.device;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.Settings;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class DeviceSettings {

    /**
     * Field initializers run before the constructor body, so these sets exist when addSection
     * wraps them. LinkedHashSet keeps insertion order, and since Entry does not override equals,
     * only the same instance is deduplicated.
     */
    protected Set<Entry> videoSet = new LinkedHashSet<>();
    protected Set<Entry> videoStampSet = new LinkedHashSet<>();
    protected Set<Entry> deviceSet = new LinkedHashSet<>();
    protected Set<Entry> carAssistantSet = new LinkedHashSet<>();
    protected Set<Entry> systemSet = new LinkedHashSet<>();
    protected Set<Entry> nativeSet = new LinkedHashSet<>();
    private List<Section> sectionList = new ArrayList<>();

    public DeviceSettings(boolean connected, boolean withCarAssistant) {
        addSection(connected, withCarAssistant);
    }

    private void addSection(boolean connected, boolean withCarAssistant) {
        if (connected) {
            addConnectedSection(withCarAssistant);
        } else {
            addDisconnectedSection();
        }
    }

    /**
     * The section order is fixed here: video, video stamp, device, optional car assistant, system,
     * native.
     */
    private void addConnectedSection(boolean withCarAssistant) {
        addVideoSection(sectionList);
        addVideoStampSection(sectionList);
        addDeviceSection(sectionList);
        if (withCarAssistant) {
            addCarAssistantSection(sectionList);
        }
        addSystemSection(sectionList);
        addNativeSection(sectionList);
    }

    /**
     * A disconnected device gets only the native section; entries put in any other set stay out of
     * sectionList.
     */
    private void addDisconnectedSection() {
        addNativeSection(sectionList);
    }

    private void addVideoSection(List<Section> list) {
        list.add(new Section(R.string.settings_section_video, videoSet));
    }

    private void addVideoStampSection(List<Section> list) {
        list.add(new Section(R.string.settings_entry_video_stamp, videoStampSet));
    }

    private void addDeviceSection(List<Section> list) {
        list.add(new Section(R.string.settings_section_device, deviceSet));
    }

    private void addCarAssistantSection(List<Section> list) {
        list.add(new Section(R.string.settings_section_car_assistant, carAssistantSet));
    }

    private void addSystemSection(List<Section> list) {
        list.add(new Section(R.string.settings_section_system, systemSet));
    }

    private void addNativeSection(List<Section> list) {
        list.add(new Section(R.string.settings_section_native, nativeSet));
    }

    public List<Section> getSectionList() {
        // Returns the live list, so changes made by a caller affect this object.
        return sectionList;
    }

    /**
     * An outside call can only come after the subclass constructor has filled systemSet, so an
     * upgrade entry, where one was added, is already present.
     */
    public void notSupportUpgrade() {
        DeviceSettingsUtils.remove(systemSet, Settings.UPGRADE_FIRMWARE);
    }

    public static class Entry {
        /**
         * Each Entry carries a settings key, an icon resource in resId and a label string in
         * strId.
         */
        public Settings name;
        public int resId;
        public int strId;

        public Entry(Settings name, int resId, int strId) {
            this.name = name;
            this.resId = resId;
            this.strId = strId;
        }
    }

    public static class Section {
        public int strId;
        /**
         * Shared with the owning DeviceSettings field, so entries added to that set later appear
         * here too.
         */
        public Set<Entry> entries;

        public Section(int strId, Set<Entry> entries) {
            this.strId = strId;
            this.entries = entries;
        }
    }
}
