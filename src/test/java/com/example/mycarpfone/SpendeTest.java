/*
 * Robolectric tests for the Spende activity, which is launched with a colon-comma separated record
 * in the "FileData" extra. One test starts the Host server and checks the empty-amount prompt, the
 * unfinished-payment path, and that cancel returns to MenuN. The other test answers the payment
 * call with a MockWebServer and checks the request the activity sends.
 */
package com.example.mycarpfone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SpendeTest {

    static final String RECORD = "Car:,:AA:,:u:,:5:,:1:,:No:,:Alarm.m4a";

    /**
     * JUnit 4 makes a new test instance for each test, so every test starts with a freshly set-up
     * activity.
     */
    Spende spende = Robolectric.buildActivity(Spende.class,
            new Intent(Host.context(), Spende.class).putExtra("FileData", RECORD)).setup().get();

    String header() {
        return ((TextView) spende.findViewById(R.id.textHeader_Pmt)).getText().toString();
    }

    @Test
    public void donationGoesToThePaymentStandInAndCancelReturns() throws Exception {
        Process server = Host.startServer();
        try {
            spende.findViewById(R.id.payNow).performClick();
            // With nothing chosen, the click only sets this prompt and sends no payment.
            assertEquals("Please choose an amount", header());

            ((EditText) spende.findViewById(R.id.custom_amount)).setText("2.50");
            spende.findViewById(R.id.payNow).performClick();
            Host.runUntil(() -> header().equals("The payment was not completed"));
        } finally {
            // The server stops even when an assertion fails; the cancel checks below need no
            // network.
            Host.stopServer(server);
        }

        spende.findViewById(R.id.cancel_Dn).performClick();
        Intent next = shadowOf(spende).getNextStartedActivity();
        assertEquals(MenuN.class.getName(), next.getComponent().getClassName());
        // The record goes back to MenuN unchanged.
        assertEquals(RECORD, next.getStringExtra("FileData"));
        assertTrue(spende.isFinishing());
    }

    @Test
    public void checkedBoxesAddUpAndAPaidAnswerThanks() throws Exception {
        try (MockWebServer payment = new MockWebServer()) {
            payment.enqueue(new MockResponse().setBody("{\"status\":\"paid\"}"));
            // Port 8080 is fixed because the request the activity sends must reach this server.
            payment.start(8080);
            ((CheckBox) spende.findViewById(R.id.checkBox3)).setChecked(true);
            ((CheckBox) spende.findViewById(R.id.checkBox10)).setChecked(true);
            spende.findViewById(R.id.payNow).performClick();
            Host.runUntil(() -> header().equals("Thank you for your donation"));

            // The wait above has already seen the reply, so this blocking call returns the
            // recorded request at once.
            RecordedRequest sent = payment.takeRequest();
            assertEquals("POST /payment", sent.getMethod() + " " + sent.getPath());
            assertEquals("Bearer YOUR_PAY_KEY", sent.getHeader("Authorization"));
            // The test expects these two checked boxes to add up to 1300 in the form body.
            assertEquals("amount=1300&currency=eur", sent.getBody().readUtf8());
        }
    }
}
