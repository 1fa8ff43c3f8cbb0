/*
 * Holds the fixed capability profile of one camera model as a BaseConfig subclass. The constructor
 * fills the inherited settings-key list with this model's entries and then hands over to the two
 * inherited setup steps. The overridden capability queries are answered from this class's own
 * mutable fields. The new command set and temp-file flags start false, the rear-lens and
 * time-zone-editing flags start true, and two dual-resolution choices are offered.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class DP550Config extends BaseConfig{
   private boolean isNewCmdSet;
   private String productName = "DP550";
   private boolean isTmpFileAvailable;
   private boolean hasRearLen = true;
   private boolean supportEditTimeZone = true;
   private final ArrayList<String> resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1080P+720P","720P+720P"});

   /**
    * Field initialisers have already run by now, after the BaseConfig constructor and before this
    * body. The model keys are added before addSystemSettings and initSettingsOptions, so they are
    * already in the list when those two run.
    */
   public DP550Config() {
      this.initSettingsList();
      this.addSystemSettings();
      this.initSettingsOptions();
   }

   /**
    * Appends fifteen keys, in order, to the list returned by getSettingList(), with no removal or
    * duplicate check.
    */
   private final void initSettingsList() {
      this.getSettingList().add("resolution");
      this.getSettingList().add("exposure_value");
      this.getSettingList().add("video_length");
      this.getSettingList().add("microphone");
      this.getSettingList().add("time_lapse");
      this.getSettingList().add("video_stamp");
      this.getSettingList().add("date_format");
      this.getSettingList().add("g_sensor");
      this.getSettingList().add("volume");
      this.getSettingList().add("display");
      this.getSettingList().add("auto_display_off");
      this.getSettingList().add("delay_power_off");
      this.getSettingList().add("wifi_ssid"); // WiFi Ssid
      this.getSettingList().add("head_light_reminder");
      this.getSettingList().add("driver_fatigue_alert");
   }

   @Override
   public String getProductName() {
      return this.productName;
   }

   @Override
   public void setProductName(String productName) {
      Intrinsics.checkNotNullParameter(productName, "<set-?>");
      this.productName = productName;
   }

   @Override
   public boolean isTmpFileAvailable() {
      return this.isTmpFileAvailable;
   }

   @Override
   public void setTmpFileAvailable(boolean isTmpFileAvailable) {
      this.isTmpFileAvailable = isTmpFileAvailable;
   }

   @Override
   public boolean getHasRearLen() {
      return this.hasRearLen;
   }

   @Override
   public void setHasRearLen(boolean hasRearLen) {
      this.hasRearLen = hasRearLen;
   }

   @Override
   public boolean getSupportEditTimeZone() {
      return this.supportEditTimeZone;
   }

   @Override
   public void setSupportEditTimeZone(boolean supportEditTimeZone) {
      this.supportEditTimeZone = supportEditTimeZone;
   }

   /**
    * Returns the field itself, so a caller that edits the list changes the options this config
    * reports from then on.
    */
   @Override
   public ArrayList<String> getResolutionOptions() {
      return this.resolutionOptions;
   }

   @Override
   public boolean isNewCmdSet() {
      return this.isNewCmdSet;
   }

   @Override
   public void setNewCmdSet(boolean isNewCmdSet) {
      this.isNewCmdSet = isNewCmdSet;
   }
}
