package com.example.mycarpfone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host: `mvn test -Dtest=StartApp`. It does the host's
 * part only: the stand-in backend, the network, the launch, and printing what MenuN shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Process server = Host.startServer();
        MenuN menu = null;
        try {
            Host.online();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = shadowOf(main).getNextStartedActivity();
            MenuN started = Robolectric.buildActivity(MenuN.class, next).setup().get();
            menu = started;
            TextView header = menu.findViewById(R.id.TextViewHeader2);
            Host.runUntil(() -> started.Spendemachen.getVisibility() == View.VISIBLE && header.length() > 0);

            System.out.println("Header:          " + header.getText());
            System.out.println("Page loaded:     " + shadowOf(menu.webView).getLastLoadedUrl());
            System.out.println("Donation button: shown");
            System.out.println("Car.txt:         " + Host.carTxt());
        } finally {
            Host.stopPolling(menu);
            Host.stopServer(server);
        }
    }
}
