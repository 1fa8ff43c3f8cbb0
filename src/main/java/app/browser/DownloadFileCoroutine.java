/*
 * Requests one file from the device and then receives it. invokeSuspend first calls
 * waitForSocketClose, takes a sequence number, records it as downloadCmdId so a later cancel
 * packet can name this request, and writes a command-121 packet holding the command text to the
 * command socket. It then reads the file from the event socket through receiveStream with the
 * expected size and hands the result to verifyDownloadedFile. A failed send is only logged and the
 * receive still runs. A failed receive or check is reported through downloadFailed and the log
 * unless a cancel was already sent, and that failure path always ends by setting waitingForCamera.
 */
package app.browser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.evlatra.cvr.browser.BaseBrowserViewModel$downloadFile$2", f = "BaseBrowserViewModel.kt", l = {}, m = "invokeSuspend")
public final class DownloadFileCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String command;
    public final long fileSize;
    public final DownloadViewModel viewModel;

    public DownloadFileCoroutine(DownloadViewModel viewModel, String command, long fileSize, kotlin.coroutines.Continuation<? super DownloadFileCoroutine> continuation) {
        super(2, (kotlin.coroutines.Continuation)continuation);
        this.viewModel = viewModel;
        this.command = command;
        this.fileSize = fileSize;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>)(kotlin.coroutines.Continuation)(new DownloadFileCoroutine(this.viewModel, this.command, this.fileSize, (kotlin.coroutines.Continuation)continuation));
    }

    // Runs the body synchronously on a new instance, so the whole send and receive finish before
    // this call returns.
    @Override
    public Object invoke(Object scope, Object continuation) {
        DownloadFileCoroutine coroutine = new DownloadFileCoroutine(this.viewModel, this.command, this.fileSize, (kotlin.coroutines.Continuation)continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // Runs before the sequence number is taken; the catch below runs it again after a failed
        // receive.
        DownloadViewModel.waitForSocketClose(this.viewModel);
        DownloadViewModel currentViewModel = this.viewModel;
        String cmd = this.command;
        int sequence = this.viewModel.requestCounter.getAndIncrement();
        // CancelDownloadCoroutine copies this value into the last field of its cancel packet.
        currentViewModel.downloadCmdId = sequence;
        // 16 header bytes, the command text and a terminating zero byte
        int cmdLength = cmd.getBytes(kotlin.text.Charsets.UTF_8).length;
        // Example: a 10-byte command gives a 27-byte packet. The length counts UTF-8 bytes, so
        // non-ASCII text fits the buffer.
        cmdLength = cmdLength + 16 + 1;
        byte[] cmdBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(121).array();
        byte[] lengthBytes = app.packet.ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, cmdLength);
        byte[] sequenceBytes = app.packet.ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, sequence);
        byte[] zeroBytes = app.packet.ByteUtils.toBytes(4, ByteOrder.LITTLE_ENDIAN, 0);
        // The buffer holds exactly cmdLength bytes and is filled in header order: code, length,
        // sequence, zero field, then the text and the final zero byte.
        ByteBuffer buffer = ByteBuffer.allocate(cmdLength).put(cmdBytes);
        byte[] textBytes = cmd.getBytes(kotlin.text.Charsets.UTF_8);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textBytes, "this as java.lang.String).getBytes(charset)");
        byte[] packet = buffer.put(lengthBytes).put(sequenceBytes).put(zeroBytes).put(textBytes).put((byte)0).array();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(packet, "allocate(txCmdLen)\n     \u2026Array()).put(END).array()");

        try {
            Socket cmdSocket = app.net.SocketHolder.commandSocket;
            OutputStream outputStream = null;
            if (cmdSocket != null) {
                outputStream = cmdSocket.getOutputStream();
            }

            // If no command socket exists the write throws on the null stream, and only the log
            // line below records it.
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.write(packet);
            dataOutputStream.flush();
        } catch (Exception e) {
            currentViewModel.logFailure("Fail sending download cmd", "none");
        }

        try {
            Socket socket = app.net.SocketHolder.eventSocket;
            InputStream inputStream = null;
            if (socket != null) {
                inputStream = socket.getInputStream();
            }
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            // receiveStream gets the command and the expected size; its returned string goes
            // straight to verifyDownloadedFile, and an exception from either lands in the catch.
            String received = this.viewModel.receiveStream(dataInputStream, this.command, this.fileSize);
            this.viewModel.verifyDownloadedFile(received);
        } catch (Exception e) {
            DownloadViewModel failedViewModel = this.viewModel;
            // cancelled is set by CancelDownloadCoroutine after its packet is flushed, so a
            // failure that follows a cancel is neither posted nor logged.
            if (!failedViewModel.cancelled) {
                failedViewModel.downloadFailed.postValue(Boolean.TRUE);
                DownloadViewModel errorViewModel = this.viewModel;
                String message;
                // An exception without a message is logged by its class string instead, for
                // example "class java.io.IOException".
                if (e.getMessage() != null) {
                    message = e.getMessage();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(message);
                } else {
                    message = e.getClass().toString();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(message, "e.javaClass.toString()");
                }
                errorViewModel.logFailure(message, "none");
            }

            // This cleanup runs whether or not the failure was reported.
            DownloadViewModel.waitForSocketClose(this.viewModel);
            this.viewModel.waitingForCamera = true;
        }

        return kotlin.Unit.INSTANCE;
    }
}
