/*
 * Supplies one camera model's capability profile to the shared BaseConfig code. The constructor
 * appends twenty-three setting keys to the inherited list and then runs the inherited
 * system-setting and option steps. Overrides return mutable fields with these defaults: new
 * command set on, temp files off, rear lens on, time-zone editing on, partial resolution option
 * and load balancing on, and a live-view delay of 500. Four dual-stream resolution choices are
 * offered. Temp-file playback is not overridden, so the inherited answer applies.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class DP5532Config extends BaseConfig {
   private boolean isNewCmdSet = true;
   private String productName = "DP550";
   private boolean isTmpFileAvailable;
   private boolean hasRearLen = true;
   private boolean supportEditTimeZone = true;
   private boolean partialResolutionOption = true;
   private boolean needLoadBalance = true;
   /**
    * Half the 1000 used by DP5522Config and DP5523Config. Because getLiveviewDelay is overridden,
    * callers receive this value or whatever setLiveviewDelay stores later.
    */
   private long liveviewDelay = 500L;
   /**
    * Each of the four choices joins two resolution/frame-rate parts with '+', and
    * getResolutionOptions hands back this same list instance.
    */
   private final ArrayList<String> resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1440P30+1080P30", "1080P60+1080P30", "1080P30+1080P30", "720P30+720P30"});

   /**
    * Field defaults are set before this body runs. The twenty-three model keys are added before
    * addSystemSettings and initSettingsOptions, so they are present when those two run.
    */
   public DP5532Config() {
      this.initSettingsList();
      this.addSystemSettings();
      this.initSettingsOptions();
   }

   /**
    * Appends keys in display order, with no removal or duplicate check, so the list order is the
    * order written here.
    */
   private void initSettingsList() {
      this.getSettingList().add("resolution");
      this.getSettingList().add("exposure_value");
      this.getSettingList().add("video_length");
      this.getSettingList().add("microphone");

      this.getSettingList().add("light_frequency");
      this.getSettingList().add("loop_record");
      this.getSettingList().add("time_lapse");
      this.getSettingList().add("video_stamp");
      this.getSettingList().add("date_format");
      this.getSettingList().add("g_sensor");
      this.getSettingList().add("volume");
      this.getSettingList().add("display");
      this.getSettingList().add("auto_display_off");
      this.getSettingList().add("delay_power_off");
      this.getSettingList().add("hud");
      this.getSettingList().add("wifi_ssid"); // WIFI配置

      this.getSettingList().add("lane_departure");
      this.getSettingList().add("forward_collision");
      this.getSettingList().add("speed_alarm");
      this.getSettingList().add("speed_unit");
      this.getSettingList().add("head_light_reminder");
      this.getSettingList().add("driver_fatigue_alert");
      this.getSettingList().add("parking_mode");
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

   @Override
   public boolean getPartialResolutionOption() {
      return this.partialResolutionOption;
   }

   @Override
   public void setPartialResolutionOption(boolean partialResolutionOption) {
      this.partialResolutionOption = partialResolutionOption;
   }

   @Override
   public boolean getNeedLoadBalance() {
      return this.needLoadBalance;
   }

   @Override
   public void setNeedLoadBalance(boolean needLoadBalance) {
      this.needLoadBalance = needLoadBalance;
   }

   @Override
   public long getLiveviewDelay() {
      return this.liveviewDelay;
   }

   @Override
   public void setLiveviewDelay(long liveviewDelay) {
      this.liveviewDelay = liveviewDelay;
   }

   /**
    * Returns the live field, so changes made by a caller alter the choices this config reports.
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
