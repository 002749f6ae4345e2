/*
 * Robolectric tests of the launch path and MenuN. They cover the launcher's default or saved
 * record, the notification permission prompt, and registration and URL refresh against a local API
 * server on port 8080. They also cover the offline page, the donation prompt, the Bluetooth header
 * and the reminder when the car disconnects. The server process starts once for the class and
 * stops after it. Each test keeps its MenuN in menu so the @After hook can end the Bluetooth
 * polling. Tests wait with Host.runUntil because results come from background threads and the main
 * loop must be idled.
 */
package com.example.mycarpfone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MenuNTest {

    /**
     * The URL that the server's replies lead MenuN to load and to save as the record's third
     * field.
     */
    static final String WERBUNG = "http://127.0.0.1:8080/werbung";
    /**
     * The bundled page MenuN loads when no network is available.
     */
    static final String INDEX = "file:///android_asset/index.html";
    /**
     * Address given to the paired car by pairedCar and written into records.
     */
    static final String CAR = "00:11:22:33:44:55";

    static Process server;
    MenuN menu;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Host.stopServer(server);
    }

    @After
    public void stopPolling() throws Exception {
        Host.stopPolling(menu);
    }

    /**
     * Runs MenuN through its full start with the given record as FileData.
     */
    static MenuN start(String record) {
        Intent intent = new Intent(Host.context(), MenuN.class).putExtra("FileData", record);
        return Robolectric.buildActivity(MenuN.class, intent).setup().get();
    }

    String loadedUrl() {
        return shadowOf(menu.webView).getLastLoadedUrl();
    }

    boolean donationShown() {
        return menu.Spendemachen.getVisibility() == View.VISIBLE;
    }

    /** A user registered at the stand-in backend, through the app's own call. */
    static String registeredUserId() throws Exception {
        // The call blocks until the reply comes or 30 seconds pass; the new user id is read from
        // results[0].userId.
        String reply = new BackGrApiStrRet().getApiResult(Host.context().getString(R.string.api_basic_url) + "/user/task",
                "[{\"SecCode\":\"YOUR_SEC_CODE\",\"Task\":\"NeuAnmelden\"},{\"TableName\":\"Werbung\"}]");
        return new JSONObject(reply).getJSONArray("results").getJSONObject(0).get("userId").toString();
    }

    @Test
    public void launcherStartsMenuWithTheRecordAndMenuAsksForNotifications() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuN.class.getName(), next.getComponent().getClassName());
        // With no Car.txt, the launcher passes the seven default fields.
        assertEquals(":,::,::,:0:,:0:,:No:,:", next.getStringExtra("FileData"));
        assertTrue(main.isFinishing());

        menu = Robolectric.buildActivity(MenuN.class, next).setup().get();
        // A first start with no earlier denial asks for POST_NOTIFICATIONS and creates the
        // notification channel.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("YOUR_CHANNEL_ID"));

        // Once Car.txt exists, the launcher passes its content unchanged.
        Host.writeCarTxt("Car:,:" + CAR + ":,:u:,:5:,:1:,:No:,:Alarm.m4a");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Host.carTxt(), shadowOf(main).getNextStartedActivity().getStringExtra("FileData"));
    }

    @Test
    public void deniedBeforeShowsTheRationaleInsteadOfAsking() {
        // With the rationale flag set, MenuN shows a dialog and does not request the permission.
        shadowOf(Host.context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        menu = start(":,::,::,:0:,:0:,:No:,:");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(menu).getLastRequestedPermission());
    }

    @Test
    public void firstStartRegistersAndLoadsTheUrl() throws Exception {
        Host.online();
        menu = start(":,::,::,:0:,:0:,:No:,:");
        Host.runUntil(() -> WERBUNG.equals(loadedUrl()));
        // Registration saves the loaded URL as field 2, a positive user id as field 3 and access
        // code "1" as field 4.
        String[] saved = Host.carTxt().split(":,:");
        assertEquals(WERBUNG, saved[2]);
        assertTrue(Integer.parseInt(saved[3]) > 0);
        assertEquals("1", saved[4]);
        assertTrue(donationShown());
    }

    /** A registered user with the given access code: the reply's URL is saved and loaded. */
    void registeredUserGetsTheUrl(String code, String savedCode) throws Exception {
        Host.online();
        String id = registeredUserId();
        menu = start("Car:,:" + CAR + ":,:old:,:" + id + ":,:" + code + ":,:No:,:Alarm.m4a");
        Host.runUntil(() -> WERBUNG.equals(loadedUrl()));
        // Only URL and access code change: the tests below expect code "3" saved as "1" and "4"
        // kept as "4".
        assertEquals("Car:,:" + CAR + ":,:" + WERBUNG + ":,:" + id + ":,:" + savedCode + ":,:No:,:Alarm.m4a", Host.carTxt());
        assertTrue(donationShown());
    }

    @Test
    public void registeredUserRefreshes() throws Exception {
        registeredUserGetsTheUrl("3", "1");
    }

    @Test
    public void accessCodeWithFourGetsTheWebSiteLink() throws Exception {
        registeredUserGetsTheUrl("4", "4");
    }

    @Test
    public void offlineShowsTheBundledPageAndTheDonationPromptSaysNoInternet() throws Exception {
        // Without Host.online the network looks unavailable, so the bundled page is expected right
        // after start with no waiting.
        menu = start(":,::,::,:0:,:0:,:No:,:");
        assertEquals(INDEX, loadedUrl());
        assertTrue(donationShown());

        // Cleared so the later null check sees only a start caused by the prompt.
        shadowOf(menu).clearNextStartedActivities();
        menu.Spendemachen.performClick();
        assertEquals(View.VISIBLE, menu.cardViewM.getVisibility());
        assertTrue(menu.Message_Text_View.getText().toString().contains("no Internet"));
        menu.message_Ok.performClick();
        assertEquals(View.INVISIBLE, menu.cardViewM.getVisibility());
        // Offline, confirming the message only hides it and starts no screen.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void onlineDonationPromptOpensSpende() throws Exception {
        Host.online();
        menu = start(":,::,::,:0:,:0:,:No:,:");
        Host.runUntil(this::donationShown);
        shadowOf(menu).clearNextStartedActivities();
        menu.Spendemachen.performClick();
        assertTrue(menu.Message_Text_View.getText().toString().contains("a Donation"));
        menu.message_Ok.performClick();
        // Online, confirming opens Spende with MenuN's current record.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Spende.class.getName(), next.getComponent().getClassName());
        assertEquals(menu.FileData, next.getStringExtra("FileData"));
    }

    /**
     * Grants BLUETOOTH_CONNECT and makes CAR, named "Car", the only bonded device in the given
     * connection state. The device is returned so that a test can change that state later.
     */
    static BluetoothDevice pairedCar(boolean connected) {
        shadowOf(Host.context()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CAR);
        shadowOf(car).setName("Car");
        shadowOf(car).setConnected(connected);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(car));
        return car;
    }

    String header() {
        return ((TextView) menu.findViewById(R.id.TextViewHeader2)).getText().toString();
    }

    @Test
    public void headerFollowsTheChosenCarAndPollingEndsWithTheScreen() throws Exception {
        pairedCar(true);
        Intent intent = new Intent(Host.context(), MenuN.class).putExtra("FileData", "Car:,:" + CAR + ":,::,:0:,:0:,:No:,:Alarm.m4a");
        ActivityController<MenuN> first = Robolectric.buildActivity(MenuN.class, intent).setup();
        menu = first.get();
        Host.runUntil(() -> header().equals("Connect"));
        // Destroying the screen has to end its polling; BlueState_Quit becomes true once the loop
        // has exited.
        first.pause().stop().destroy();
        Host.runUntil(() -> menu.BlueState_Quit);

        // A record whose address is not bonded gives Not Connect.
        menu = start("Other:,:66:55:44:33:22:11:,::,:0:,:0:,:No:,:Alarm.m4a");
        Host.runUntil(() -> header().equals("Not Connect"));
    }

    @Test
    public void carDroppingRemindsAndStopEndsTheSound() throws Exception {
        // Gives every media source a length of 1000 ms so the shadow player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(Host.context()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        BluetoothDevice car = pairedCar(true);
        menu = start("Car:,:" + CAR + ":,::,:0:,:0:,:No:,:Alarm.m4a");
        Host.runUntil(() -> header().equals("Connect"));

        // The car dropping while polled brings the reminder: notification 1001, the record's sound
        // playing and a Stop button.
        shadowOf(car).setConnected(false);
        Host.runUntil(() -> menu.MymediaPlayer != null);
        assertEquals("Not Connect", header());
        NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(nm).getNotification(1001);
        assertEquals("Car Auto Reminder", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Don't Forget Phone", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(menu.MymediaPlayer.isPlaying());
        assertEquals("Stop", menu.message_Ok.getText().toString());
        assertTrue(menu.Message_Text_View.getText().toString().contains("Sound Playing"));

        // Stop releases the player, leaving MymediaPlayer null, and hides the message card.
        menu.message_Ok.performClick();
        assertNull(menu.MymediaPlayer);
        assertEquals(View.INVISIBLE, menu.cardViewM.getVisibility());
    }
}
