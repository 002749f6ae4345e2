package com.example.mycarpfone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** What the host does for the app in tests: the stand-in server, the network and the main loop. */
final class Host {

    private Host() {}

    /** Starts stubs/ApiServer.java as its own process and waits until it listens. */
    static Process startServer() throws Exception {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java")
                .inheritIO().start();
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 8080)) {
                return server;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        server.destroy();
        throw new IllegalStateException("stubs/ApiServer.java did not start");
    }

    static void stopServer(Process server) throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    static void online() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Runs the main loop, as the device would, until done holds (at most 20 seconds). */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Ends MenuN's Bluetooth polling, so that later background tasks can run. */
    static void stopPolling(MenuN menu) throws InterruptedException {
        if (menu != null && menu.TimerOn) {
            menu.TimerOn = false;
            runUntil(() -> menu.BlueState_Quit);
        }
    }

    static String carTxt() throws IOException {
        return new String(Files.readAllBytes(new File(context().getFilesDir(), "Car.txt").toPath()));
    }

    static void writeCarTxt(String record) throws IOException {
        Files.write(new File(context().getFilesDir(), "Car.txt").toPath(), record.getBytes());
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }
}
