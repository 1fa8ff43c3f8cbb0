/*
 * Coroutine body that applies a date format and a time format to the device and then records both
 * on the view model. For the special-cased vendor it sends the date and time commands one at a
 * time and checks each reply. Only after both replies pass does it fold the two values into one
 * combined format index, stored under "date_format". For other vendors it computes that combined
 * index locally and sends it as the value of the date command. The body has no suspension points,
 * so a single invokeSuspend call runs it to the end.
 */
package app.settings;

import androidx.databinding.ObservableField;

import app.device.DeviceConfig;
import app.settings2.CommandBuilder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

@DebugMetadata(
   c = "com.evlatra.cvr.settings.SettingsViewModel$setDateTime$1",
   f = "SettingsViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SetDateTimeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final SettingsViewModel viewModel;
   // Held by reference, so the command string is read from element when the body runs, not when
   // the coroutine is built.
   public final Ref.ObjectRef<String> dateCommand;
   public final String dateValue;
   public final Ref.ObjectRef<String> timeCommand;
   public final String timeValue;

   public SetDateTimeCoroutine(SettingsViewModel viewModel, Ref.ObjectRef<String> dateCommand, String dateValue, Ref.ObjectRef<String> timeCommand, String timeValue, Continuation<? super SetDateTimeCoroutine> completion) {
      // Arity 2 matches the Function2 contract of a scope plus a continuation.
      super(2, (Continuation) completion);
      this.viewModel = viewModel;
      this.dateCommand = dateCommand;
      this.dateValue = dateValue;
      this.timeCommand = timeCommand;
      this.timeValue = timeValue;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      return (Continuation<Unit>) (Continuation) new SetDateTimeCoroutine(this.viewModel, this.dateCommand, this.dateValue, this.timeCommand, this.timeValue, (Continuation) completion);
   }

   @Override
   public Object invoke(Object scope, Object completion) {
      // Builds a fresh instance for the given continuation and runs its body at once; because the
      // body never suspends, Unit is returned only after every command has been sent.
      SetDateTimeCoroutine coroutine = new SetDateTimeCoroutine(this.viewModel, this.dateCommand, this.dateValue, this.timeCommand, this.timeValue, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if the value handed in is a failed Result; otherwise that value is ignored.
      ResultKt.throwOnFailure(result);
      boolean isNovatek = Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK");
      // Combined date/time display format index
      int format = 1;
      if (isNovatek) {
         String dateResponse = this.viewModel.sendCommand(this.dateCommand.element, this.dateValue, "", false);
         CommandBuilder parser = CommandBuilder.INSTANCE;
         // The time command is sent only if the reply to the date command parses as valid for that
         // command; otherwise neither the time command nor the format update happens.
         if (parser.isResponseValid(this.dateCommand.element, parser.parseResponse(dateResponse))) {
            String timeResponse = this.viewModel.sendCommand(this.timeCommand.element, this.timeValue, "", false);
            if (parser.isResponseValid(this.timeCommand.element, parser.parseResponse(timeResponse))) {
               // Both values must be integer strings; anything else throws NumberFormatException
               // and ends the body before the view model fields are set.
               int date = Integer.parseInt(this.dateValue);
               int time = Integer.parseInt(this.timeValue);
               if (Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK")) {
                  // Mapping for the checked vendor: date 0 with time 0 gives 0, and date 0 with
                  // any other time keeps 1. Date 1 gives 2 for time 0 and 3 otherwise. Any other
                  // date gives 4 for time 0 and 5 otherwise, e.g. date 2 with time 1 gives 5.
                  if (date == 0) {
                     if (time == 0) {
                        format = 0;
                     }
                  } else if (date == 1) {
                     if (time == 0) {
                        format = 2;
                     } else {
                        format = 3;
                     }
                  } else if (time != 0) {
                     format = 5;
                  } else {
                     format = 4;
                  }
               } else if (time == -1) {
                  format = date;
               } else if (date == 0) {
                  if (time == 1) {
                     format = 0;
                  }
               } else if (date == 1) {
                  if (time == 1) {
                     format = 2;
                  } else {
                     format = 3;
                  }
               } else if (time != 1) {
                  format = 5;
               } else {
                  format = 4;
               }

               // A missing map entry is skipped silently, so an absent "date_format" key just
               // leaves the display unchanged.
               ObservableField<String> field = this.viewModel.settingValues.get("date_format");
               if (field != null) {
                  field.set(String.valueOf(format));
               }
            }
         }
      } else {
         // No reply is checked on this path; the combined index is worked out first and the device
         // learns it through a single command.
         int date = Integer.parseInt(this.dateValue);
         int time = Integer.parseInt(this.timeValue);
         if (Intrinsics.areEqual(DeviceConfig.vendor, "NOVATEK")) {
            if (date == 0) {
               if (time == 0) {
                  format = 0;
               }
            } else if (date == 1) {
               if (time == 0) {
                  format = 2;
               } else {
                  format = 3;
               }
            } else if (time != 0) {
               format = 5;
            } else {
               format = 4;
            }
         } else if (time == -1) {
            format = date;
         } else if (date == 0) {
            if (time == 1) {
               format = 0;
            }
         } else if (date == 1) {
            if (time == 1) {
               format = 2;
            } else {
               format = 3;
            }
         } else if (time != 1) {
            format = 5;
         } else {
            format = 4;
         }

         // Unlike the other branch, the parameter is empty and the combined index goes as the
         // value argument of the date command.
         this.viewModel.sendCommand(this.dateCommand.element, "", String.valueOf(format), false);
      }

      // Reached on every path that does not throw, including when a device reply failed
      // validation, so these two fields can differ from what the device accepted.
      this.viewModel.dateFormat = Integer.parseInt(this.dateValue);
      this.viewModel.timeFormat = Integer.parseInt(this.timeValue);
      return Unit.INSTANCE;
   }
}
