package app.browser;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Coroutine body that sends a cancel packet for the current download over the command socket.
 */
@h8.e_2(c = "com.evlatra.cvr.browser.BaseBrowserViewModel$cancelDownload$1", f = "BaseBrowserViewModel.kt", l = {}, m = "invokeSuspend")
public final class CancelDownloadCoroutine extends h8.i_2 implements m8.p_2 {
    public final DownloadViewModel viewModel;

    public CancelDownloadCoroutine(DownloadViewModel viewModel, f8.d_2<? super CancelDownloadCoroutine> continuation) {
        super(2, (f8.d_2)continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final f8.d_2<d8.i_2> a(Object value, f8.d_2<?> continuation) {
        return (f8.d_2<d8.i_2>)(f8.d_2)(new CancelDownloadCoroutine(this.viewModel, (f8.d_2)continuation));
    }

    @Override
    public Object e(Object scope, Object continuation) {
        CancelDownloadCoroutine coroutine = new CancelDownloadCoroutine(this.viewModel, (f8.d_2)continuation);
        d8.i_2 unit = d8.i_2.a;
        coroutine.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object result) {
        z2.d_2.C(result);
        // Every packet takes the next sequence number, so a cancel never reuses the download's
        // number.
        int sequence = this.viewModel.cmdSequence.getAndIncrement();
        // 20-byte little-endian packet: command 220, length 20, sequence, a zero word, then the id
        // of the download being cancelled.
        byte[] cmdBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(220).array();
        byte[] lengthBytes = util.ByteUtils.intToBytes(4, ByteOrder.LITTLE_ENDIAN, 20);
        byte[] sequenceBytes = util.ByteUtils.intToBytes(4, ByteOrder.LITTLE_ENDIAN, sequence);
        byte[] zeroBytes = util.ByteUtils.intToBytes(4, ByteOrder.LITTLE_ENDIAN, 0);
        byte[] downloadIdBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(this.viewModel.downloadCmdId).array();

        try {
            Socket socket = app.net.SocketHolder.cmdSocket;
            OutputStream outputStream = null;
            if (socket != null) {
                outputStream = socket.getOutputStream();
            }

            // A null socket gives a stream wrapping null, and the write then throws into the catch
            // below.
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.write(ByteBuffer.allocate(20).put(cmdBytes).put(lengthBytes).put(sequenceBytes).put(zeroBytes).put(downloadIdBytes).array());
            dataOutputStream.flush();
            // The state flags are set only after the packet is flushed; a failed send leaves them
            // unchanged and returns quietly.
            this.viewModel.downloadState = 5;
            this.viewModel.cancelled = true;
            this.viewModel.downloadStopped = true;
        } catch (Exception e) {
            return d8.i_2.a;
        }

        return d8.i_2.a;
    }
}
