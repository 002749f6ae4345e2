/*
 * Robolectric tests of BluetoothSettings. One test picks the single paired device and saves it,
 * then checks Car.txt, the intent for MenuN and that the new MenuN sees the car as connected. The
 * other starts without BLUETOOTH_CONNECT and checks that the list appears only after the grant is
 * reported. The @After hook ends MenuN's polling so that background tasks in later tests can run.
 */
package com.example.mycarpfone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingsTest {

    MenuN menu;

    @After
    public void stopPolling() throws Exception {
        Host.stopPolling(menu);
    }

    @Test
    public void chosenCarIsSavedAndWatchedByTheNewMenu() throws Exception {
        // Grants the permission and makes "Car" at MenuNTest.CAR the only bonded device, in the
        // connected state.
        MenuNTest.pairedCar(true);
        Intent intent = new Intent(Host.context(), BluetoothSettings.class)
                .putExtra("FileData", "Old:,:AA:BB:CC:DD:EE:FF:,:u:,:5:,:1:,:No:,:Alarm.m4a");
        BluetoothSettings settings = Robolectric.buildActivity(BluetoothSettings.class, intent).setup().get();

        ListView list = settings.findViewById(R.id.list_Devices);
        // Row 0 is the only device, so the header must then show its name.
        shadowOf(list).performItemClick(0);
        assertEquals("Car", ((TextView) settings.findViewById(R.id.TextView_Header1)).getText().toString());
        settings.findViewById(R.id.Ok_but).performClick();

        // Only the first two fields change; URL, user id, code, e-mail and sound keep their old
        // values.
        String record = "Car:,:" + MenuNTest.CAR + ":,:u:,:5:,:1:,:No:,:Alarm.m4a";
        assertEquals(record, Host.carTxt());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MenuN.class.getName(), next.getComponent().getClassName());
        assertEquals(record, next.getStringExtra("FileData"));
        assertTrue(settings.isFinishing());

        menu = Robolectric.buildActivity(MenuN.class, next).setup().get();
        // The new MenuN takes the car address from the passed record, and its polling reports
        // Connect because pairedCar set the device connected.
        Host.runUntil(() -> ((TextView) menu.findViewById(R.id.TextViewHeader2)).getText().toString().equals("Connect"));
    }

    @Test
    public void withoutPermissionItAsksAndListsOnceGranted() {
        MenuNTest.pairedCar(true);
        shadowOf(Host.context()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Intent intent = new Intent(Host.context(), BluetoothSettings.class).putExtra("FileData", ":,::,::,:0:,:0:,:No:,:");
        ActivityController<BluetoothSettings> controller = Robolectric.buildActivity(BluetoothSettings.class, intent).setup();
        BluetoothSettings settings = controller.get();
        ListView list = settings.findViewById(R.id.list_Devices);
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // No adapter yet: loadDeviceList has not run while the permission is denied.
        assertEquals(null, list.getAdapter());

        shadowOf(Host.context()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Calls the callback directly, as the system would after the user allows it; the one
        // bonded device is then listed.
        settings.onRequestPermissionsResult(settings.PERMISSION_BLUE_REQUEST_CODE, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(1, list.getAdapter().getCount());
    }
}
