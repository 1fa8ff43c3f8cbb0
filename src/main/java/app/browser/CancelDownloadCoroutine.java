/*
 * Sends a cancel request for the current download over the shared command socket and, once the
 * request is flushed, marks the view model as cancelled. invokeSuspend builds one 20-byte packet
 * of five four-byte little-endian fields: command code 220, a length field equal to the packet
 * size, a fresh sequence number, a zero field, and the download request id that
 * DownloadFileCoroutine stored in downloadCmdId. The flags it sets keep the download coroutine's
 * failure handler from reporting the failure that follows a cancel.
 */
package app.browser;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlatra.cvr.browser.BaseBrowserViewModel$cancelDownload$1", f = "BaseBrowserViewModel.kt", l = {}, m = "invokeSuspend")
public final class CancelDownloadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DownloadViewModel viewModel;

    public CancelDownloadCoroutine(DownloadViewModel viewModel, kotlin.coroutines.Continuation<? super CancelDownloadCoroutine> continuation) {
        super(2, (kotlin.coroutines.Continuation)continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>)(kotlin.coroutines.Continuation)(new CancelDownloadCoroutine(this.viewModel, (kotlin.coroutines.Continuation)continuation));
    }

    // Builds a fresh instance for the given continuation and runs its body at once on the caller's
    // thread, returning Unit rather than a suspension marker.
    @Override
    public Object invoke(Object scope, Object continuation) {
        CancelDownloadCoroutine coroutine = new CancelDownloadCoroutine(this.viewModel, (kotlin.coroutines.Continuation)continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // Draws from the same counter the download request uses, so this packet's sequence number
        // differs from the download's.
        int sequence = this.viewModel.requestCounter.getAndIncrement();
        byte[] cmdBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(220).array();
        byte[] lengthBytes = app.packet.ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, 20);
        byte[] sequenceBytes = app.packet.ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, sequence);
        byte[] zeroBytes = app.packet.ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, 0);
        byte[] downloadIdBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(this.viewModel.downloadCmdId).array();

        try {
            Socket socket = app.net.SocketHolder.commandSocket;
            OutputStream outputStream = null;
            if (socket != null) {
                outputStream = socket.getOutputStream();
            }

            // With no command socket the stream wraps null, the write throws, and the catch
            // returns without touching any of the flags below.
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.write(ByteBuffer.allocate(20).put(cmdBytes).put(lengthBytes).put(sequenceBytes).put(zeroBytes).put(downloadIdBytes).array());
            dataOutputStream.flush();
            // These run only after a successful flush; cancelled is what tells
            // DownloadFileCoroutine's catch not to post downloadFailed or log.
            this.viewModel.transferState = 5;
            this.viewModel.cancelled = true;
            this.viewModel.waitingForCamera = true;
        } catch (Exception e) {
            return kotlin.Unit.INSTANCE;
        }

        return kotlin.Unit.INSTANCE;
    }
}
