/*
 * Coroutine body that sends one setting to the device, mirrors the accepted value into the view
 * model's observable fields, and logs an analytics event for keys the view model says to persist.
 * For the special-cased vendor the value travels as the command parameter; for other vendors it
 * travels as the value argument. The displayed text is the raw value, a resolution index or a
 * mapped exposure value, depending on the key and the reply.
 */
package app.settings;

import android.app.Application;
import android.os.Bundle;

import androidx.databinding.ObservableField;

import app.device.DeviceConfig;
import app.net.Analytics;
import app.settings2.CommandBuilder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(
   c = "com.evlatra.cvr.settings.SettingsViewModel$setSetting$1",
   f = "SettingsViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SetSettingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final SettingsViewModel viewModel;
   public final String key;
   public final String value;

   public SetSettingCoroutine(SettingsViewModel viewModel, String key, String value, Continuation<? super SetSettingCoroutine> completion) {
      super(2, (Continuation) completion);
      this.viewModel = viewModel;
      this.key = key;
      this.value = value;
   }

   @Override
   public final Continuation<Unit> create(Object result, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new SetSettingCoroutine(this.viewModel, this.key, this.value, (Continuation) completion);
   }

   @Override
   public Object invoke(Object scope, Object completion) {
      SetSettingCoroutine coroutine = new SetSettingCoroutine(this.viewModel, this.key, this.value, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // The command string is derived from the key alone; the value is attached by sendCommand
      // below.
      String command = this.viewModel.buildSetCommand(this.key);
      boolean isNovatek = Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK");
      SettingsViewModel viewModel = this.viewModel;
      String parameter;
      String stringValue;
      int mask;
      // The special-cased vendor takes the value as a parameter with an empty value argument;
      // other vendors get an empty parameter and the value itself.
      if (isNovatek) {
         parameter = this.value;
         stringValue = null;
         mask = 12;
      } else {
         stringValue = this.value;
         mask = 8;
         parameter = "";
      }

      String response = viewModel.sendCommand(command, parameter, stringValue != null ? stringValue : "", false);
      CommandBuilder parser;
      String shownValue;
      ObservableField<String> field;
      // The reply is parsed and validated only for the special-cased vendor. For the resolution
      // key the field gets the index found for the value rather than the value itself.
      if (Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK") && (parser = CommandBuilder.INSTANCE).isResponseValid(command, parser.parseResponse(response))) {
         shownValue = Intrinsics.areEqual(this.key, "resolution") ? this.viewModel.findResolutionIndex(this.value) : this.value;
         field = this.viewModel.settingValues.get(this.key);
         if (field != null) {
            field.set(shownValue);
         }
      } else if (!Intrinsics.areEqual(response, "-1")) {
         if (!Intrinsics.areEqual(this.key, "exposure_value")) {
            ObservableField<String> valueField = this.viewModel.settingValues.get(this.key);
            if (valueField != null) {
               valueField.set(this.value);
            }
         } else {
            shownValue = this.viewModel.mapExposureValue(this.value);
            field = this.viewModel.settingValues.get(this.key);
            if (field != null) {
               field.set(shownValue);
            }
         }
      }

      SettingsViewModel owner = this.viewModel;
      String key = this.key;
      String value = this.value;
      // Logging happens whether or not the device accepted the value; e.g. key resolution with
      // value 2 logs key_value "resolution_2".
      if (owner.shouldPersist(key)) {
         Analytics analytics = Analytics.INSTANCE;
         Application context = owner.getApp();
         analytics.setUserProperty(context, "DP_Model", DeviceConfig.model);
         Bundle bundle = new Bundle();
         bundle.putString("feature", key);
         bundle.putString("key_value", key + "_" + value);
         analytics.logEvent(context, "settings_event", bundle);
      }

      return Unit.INSTANCE;
   }
}
