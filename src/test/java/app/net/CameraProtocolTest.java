/*
 * Runs CommandBuilder and DpClient end to end against a CameraStandIn started for each test with
 * the chipset under test. The HTTP chipset needs no sockets. The binary chipset test opens
 * SocketHolder's static sockets itself. The last test gives DpClient a cut-off stream and no
 * camera.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.device.AppConst;
import app.settings2.CommandBuilder;

import java.net.Socket;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.internal.runners.statements.FailOnTimeout;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraStandIn;

/** The app's command builder, client and reply parsers against the camera stand-in, one chipset each. */
@RunWith(RobolectricTestRunner.class)
public class CameraProtocolTest {
    private CameraStandIn camera;

    /**
     * SocketHolder's sockets are static and outlive the test instance, so they are closed here
     * before the camera stops; the null checks cover tests that never open them.
     */
    @After
    public void stopCamera() throws Exception {
        if (SocketHolder.commandSocket != null) SocketHolder.commandSocket.close();
        if (SocketHolder.eventSocket != null) SocketHolder.eventSocket.close();
        if (camera != null) camera.stop();
    }

    @Test
    public void httpSettingIsWrittenAndReadBack() throws Exception {
        camera = CameraStandIn.start("--chipset", "novatek");
        String get = CommandBuilder.INSTANCE.build("video_length", "NOVATEK", true);
        String set = CommandBuilder.INSTANCE.buildSetCommand("video_length", "NOVATEK", true);

        Map<String, String> reply = CommandBuilder.INSTANCE.parseResponse(DpClient.INSTANCE.sendCommand(set, "2", "", "NOVATEK", false));
        assertTrue(CommandBuilder.INSTANCE.isResponseValid(set, reply));

        reply = CommandBuilder.INSTANCE.parseResponse(DpClient.INSTANCE.sendCommand(get, "", "", "NOVATEK", false));
        assertTrue(CommandBuilder.INSTANCE.isResponseValid(get, reply));
        // The value is read back through the get command, so the parsed "Value" entry must be the
        // "2" that the set command wrote.
        assertEquals("2", reply.get("Value"));
    }

    @Test
    public void binaryClockIsSetAndReadBack() throws Exception {
        camera = CameraStandIn.start("--chipset", "altek");
        // The binary chipset needs the host set and both sockets connected before DpClient sends:
        // port 9000 for commands and 9001 for events.
        SocketHolder.INSTANCE.setIp(AppConst.ALTEK_IP);
        SocketHolder.commandSocket = new Socket(SocketHolder.host, 9000);
        SocketHolder.eventSocket = new Socket(SocketHolder.host, 9001);

        String time = "2026/12/14 08:30:00";
        assertEquals("0", DpClient.INSTANCE.sendCommand(CommandBuilder.INSTANCE.buildSetCommand("SYS_GET_RTC", "ALTEK", false), "", time, "ALTEK", false));
        String now = DpClient.INSTANCE.sendCommand(CommandBuilder.INSTANCE.build("SYS_GET_RTC", "ALTEK"), "", "", "ALTEK", false);
        // The prefix stops at the tens digit of the minutes, so a clock that has run on a few
        // minutes still passes. The full reply is the failure message.
        assertTrue(now, now.startsWith("2026/12/14 08:3"));
    }

    @Test
    public void replyCutShortFailsInsteadOfHanging() {
        // the camera's reply ends after 5 of its 17 header bytes, as when it drops the connection
        java.io.InputStream cut = new java.io.ByteArrayInputStream(new byte[]{(byte) 224, 0, 0, 0, 17});
        // JUnit's own timeout on a thread of its own: @Test(timeout) under Robolectric only interrupts, which a spin ignores
        Statement read = new Statement() {
            @Override
            public void evaluate() throws Throwable {
                DpClient.INSTANCE.readResponse("224", cut);
            }
        };
        // If readResponse hung, FailOnTimeout would throw its own timeout exception. That
        // exception is not an IOException, so the assertion fails instead of passing.
        assertThrows(java.io.IOException.class, () -> FailOnTimeout.builder().withTimeout(10, TimeUnit.SECONDS).build(read).evaluate());
    }
}
