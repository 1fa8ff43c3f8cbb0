/*
 * View model for a camera's live view that sends device commands on the IO dispatcher and reports
 * progress through loadingState. snapshot and formatSubCamCard each launch a coroutine job in the
 * view model's scope. The jobs switch the shared DeviceConfig.selectedMode while holding the
 * DeviceConfig class lock, and they send commands through sendCommand, which forwards to DpClient.
 * loadingState starts false, is set true while a job runs, and is set false again when it ends.
 */
package app.ui;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.device.DeviceConfig;
import kotlin.jvm.functions.Function2;
import app.home.BaseViewModel;
import app.net.DpClient;
import app.settings2.CommandBuilder;
import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

public final class LiveViewViewModel extends BaseViewModel {
    public final String recOnValue = "1";

    /**
     * The MOVIE_REC value that stops recording.
     */
    public final String recOffValue = "0";

    /**
     * Set directly in the constructor, on the creating thread. The jobs use postValue because they
     * run on IO threads.
     */
    public MutableLiveData<Boolean> loadingState;
    public LiveViewViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app,"application");
        this.loadingState = new MutableLiveData<>();
        this.loadingState.setValue(false);
    }

    /**
     * Sends one command with the NOVATEK target and a false flag. Any exception becomes an empty
     * string, so callers cannot tell a failed send from an empty reply.
     */
    public final String sendCommand(String command, String par) {
        String sendCommand;
        try {
            sendCommand = DpClient.INSTANCE.sendCommand(command, par, "", "NOVATEK", false);
        } catch(Exception ex) {
            sendCommand = "";
        }
        return sendCommand;
    }

    /**
     * str2 is ignored. Bit 2 of mask selects par "0", otherwise par is null.
     */
    public static String sendDefaultCommand(LiveViewViewModel viewModel, String str, String str2, int mask) {
        return viewModel.sendCommand(str, (mask & 2) != 0 ? "0" : null);
    }


    /**
     * The result depends only on the active device configuration, not on the view model passed in.
     */
    public static final boolean isNewCommandSet(LiveViewViewModel viewModel) {
        return DeviceConfig.INSTANCE.getActiveConfig().isNewCmdSet();
    }



    public final void snapshot() {
        // Returns at once; the snapshot runs later on an IO thread.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new TakeSnapshotJob(this, null));
    }

    public final void formatSubCamCard() {
        CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
        BuildersKt.launch(viewModelScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new FormatSubCamCardJob(this, null));
    }
}

/**
 * Order: loading on, selectedMode 1, MOVIE_REC off, FORMAT_CARD, selectedMode 0,
 * loading off. sendCommand swallows failures, so FORMAT_CARD is sent even if MOVIE_REC fails.
 */
@DebugMetadata(c = "com.evlatra.cvr.liveview.LiveViewViewModel$formatSubCamCard$1", f = "LiveViewViewModel.kt", l = {}, m = "invokeSuspend")
final class FormatSubCamCardJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LiveViewViewModel viewModel;

    // Arity 2 matches the two arguments that invoke receives: a scope and a continuation.
    FormatSubCamCardJob(LiveViewViewModel viewModel, Continuation<? super FormatSubCamCardJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Each invocation builds a fresh job for the given continuation and runs its body to
        // completion on the calling thread, since the body has no suspension points. It returns
        // Unit.
        FormatSubCamCardJob job = new FormatSubCamCardJob(this.viewModel, continuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj){
        // Rethrows if the coroutine was resumed with a failure, before any state changes.
        ResultKt.throwOnFailure(obj);
        viewModel.loadingState.postValue(true);
        // selectedMode is shared static state. It stays 1 until the reset below; a snapshot waits
        // for the lock meanwhile.
        synchronized (DeviceConfig.class) {
            DeviceConfig.selectedMode = 1;
            CommandBuilder cb = CommandBuilder.INSTANCE;
            viewModel.sendCommand(cb.build("MOVIE_REC"), viewModel.recOffValue);
            // Mask 2 makes FORMAT_CARD go out with par "0", sent while selectedMode is 1.
            LiveViewViewModel.sendDefaultCommand(viewModel, cb.build("FORMAT_CARD"), null, 2);

            DeviceConfig.selectedMode = 0;
        }
        viewModel.loadingState.postValue(false);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Gives the coroutine machinery a new job bound to the same view model; the receiver
        // argument is not used.
        return (Continuation<Unit>) (Continuation) new FormatSubCamCardJob(this.viewModel, (Continuation) continuation);
    }

}
