/*
 * Coroutine body run on each progress tick that moves the trim screen's progress marker while the
 * video plays.
 */
package app.browser;

import com.evlatra.cvr.browser.TrimVideoFragment;

import org.videolan.libvlc.MediaPlayer;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(f = "TrimVideoFragment.kt", l = {}, m = "invokeSuspend", c = "com.evlatra.cvr.browser.TrimVideoFragment$startProgressUpdater$1$1")
public final class TrimProgressCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TrimVideoFragment fragment;

    // Makes a fresh instance bound to the given continuation and runs its body at once; the first
    // argument is ignored.
    public Object invoke(Object coroutine, Object con) {
        Continuation continuation = (Continuation) con;
        TrimProgressCoroutine trimProgressCoroutine = new TrimProgressCoroutine(fragment, continuation);
        Unit unit = Unit.INSTANCE;
        trimProgressCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Any exception from the player calls or the marker update is discarded, so the tick ends
        // quietly and still returns Unit.
        try {
            MediaPlayer mediaPlayer = fragment.getPlayer();
            boolean z = false;
            // The marker is updated only when a player exists, still has its LibVLC instance and
            // is playing; a null player, or one without LibVLC, skips the isPlaying call.
            if ((mediaPlayer == null ? null : mediaPlayer.getLibVLC()) != null) {
                MediaPlayer mediaPlayer2 = fragment.getPlayer();
                if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
                    z = true;
                }
                if (z) {
                    TrimVideoFragment.updateProgressMarker(fragment);
                }
            }
        } catch (Exception exception) {
        }
        return Unit.INSTANCE;
    }

    public TrimProgressCoroutine(TrimVideoFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation<Unit> create(Object coroutine, Continuation<?> con) {
        // Gives the coroutine machinery a new instance bound to the same fragment.
        return (Continuation<Unit>) (Continuation) new TrimProgressCoroutine(fragment, (Continuation) con);
    }
}
