/*
 * Coroutine body that reopens the three TCP connections held in SocketHolder's static fields to
 * SocketHolder.host: command on port 9000, event on 9001 and response on 9002. Each has a 5-second
 * connect timeout and a 5-second read timeout. Old sockets are closed first so that no earlier
 * connection stays in the holder. SOCKET_CONNECTED is broadcast through the owning MainViewModel
 * only when all three connect; any exception ends the attempt with no event. invoke copies the
 * task and runs the body synchronously.
 */
package app.home;

import java.net.InetSocketAddress;
import java.net.Socket;

import kotlin.jvm.functions.Function2;
import app.net.SocketHolder;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.ResultKt;

@DebugMetadata(c = "com.evlatra.cvr.home.MainViewModel$setUpAltekSocket$1", f = "MainViewModel.kt", l = {}, m = "invokeSuspend")
public final class ConnectSocketsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel owner;

    @Override
    public Object invoke(Object value, Object completion) {
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) completion;
        ConnectSocketsTask task = new ConnectSocketsTask(owner, continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Set to 1 only after the third connect succeeds, and it is the only thing that decides
        // whether the event is sent.
        int connected = 0;
        try {
            // Close any old sockets, then reopen them on ports 9000, 9001 and 9002
            Socket eventSocket = SocketHolder.eventSocket;
            if (eventSocket != null) {
                eventSocket.close();
            }
            Socket commandSocket = SocketHolder.commandSocket;
            if (commandSocket != null) {
                commandSocket.close();
            }
            Socket responseSocket = SocketHolder.responseSocket;
            if (responseSocket != null) {
                responseSocket.close();
            }
            InetSocketAddress commandAddress = new InetSocketAddress(SocketHolder.host, 9000);
            (SocketHolder.commandSocket = new Socket()).connect(commandAddress, 5000);
            Socket commandSocket1 = SocketHolder.commandSocket;
            if (commandSocket1 != null) {
                // The 5000 ms here limits later blocking reads on this socket; the connect used
                // its own 5000 ms argument.
                commandSocket1.setSoTimeout(5000);
            }
            InetSocketAddress eventAddress = new InetSocketAddress(SocketHolder.host, 9001);
            (SocketHolder.eventSocket = new Socket()).connect(eventAddress, 5000);
            Socket eventSocket1 = SocketHolder.eventSocket;
            if (eventSocket1 != null) {
                eventSocket1.setSoTimeout(5000);
            }
            InetSocketAddress responseAddress = new InetSocketAddress(SocketHolder.host, 9002);
            (SocketHolder.responseSocket = new Socket()).connect(responseAddress, 5000);
            Socket responseSocket1 = SocketHolder.responseSocket;
            if (responseSocket1 != null) {
                responseSocket1.setSoTimeout(5000);
            }
            connected = 1;
        } catch (Exception e) {
        }
        if (connected != 0) {
            owner.broadcastEvent("SOCKET_CONNECTED", "");
        }
        return Unit.INSTANCE;
    }

    public ConnectSocketsTask(MainViewModel owner, Continuation<? super ConnectSocketsTask> completion) {
        super(2, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ConnectSocketsTask(owner, (Continuation) completion);
    }
}
