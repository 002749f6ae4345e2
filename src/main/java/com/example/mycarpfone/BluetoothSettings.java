/*
 * Lets the user pick one of the phone's paired Bluetooth devices as the car and writes it into the
 * settings record. onCreate splits the record passed in as FileData into RetS. It fills the list
 * once BLUETOOTH_CONNECT is granted, either at once or later in onRequestPermissionsResult, and
 * each tap on a row overwrites the first two fields. The OK button joins RetS back together,
 * writes it to Car.txt in the app's files directory and hands the same string to a new MenuN
 * before finishing.
 */
package com.example.mycarpfone;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices and stores the chosen one as the car in the settings record.
 */
public class BluetoothSettings extends AppCompatActivity {

    public String FileData;
    private ListView listDevicesView;
    TextView myHeader;
    Button okBut;
    /**
     * Request code matched in onRequestPermissionsResult; a result arriving with any other code is
     * ignored.
     */
    Integer PERMISSION_BLUE_REQUEST_CODE = 51;

    private ArrayList<String> DeviceNameList = new ArrayList<String>();
    private ArrayList<String> DeviceIdList = new ArrayList<String>();

    // The record's fields; B_name and B_Id are the first two.
    private String[] RetS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_bluetooth_settings);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // FileData is the settings record: seven fields joined by ":,:" in the order name, id,
        // URL, user id, access code, e-mail, sound.
        FileData = getIntent().getExtras().getString("FileData");
        // The limit -1 keeps trailing empty fields, so ":,::,::,:0:,:0:,:No:,:" still yields seven
        // entries with an empty last one, and the join in saveAndExit rebuilds the record with the
        // same number of separators.
        RetS = FileData.split(":,:", -1);

        listDevicesView = findViewById(R.id.list_Devices);
        myHeader = findViewById(R.id.TextView_Header1);
        okBut = findViewById(R.id.Ok_but);

        // DeviceNameList (the shown names) and DeviceIdList (the addresses) are parallel.
        listDevicesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index i picks the same position in both lists, so name and address
                // always come from one device; tapping another row simply overwrites the earlier
                // choice.
                RetS[0] = DeviceNameList.get(i);
                RetS[1] = DeviceIdList.get(i);
                myHeader.setText(RetS[0]);
            }
        });

        okBut.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                saveAndExit();
            }});

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            loadDeviceList();
        } else {
            // While the user answers, the list has no adapter; loadDeviceList then runs from
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_BLUE_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads only on a grant for this request; a denial leaves the list without an adapter and
        // asks no more.
        if (requestCode == PERMISSION_BLUE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadDeviceList();
        }
    }

    private void loadDeviceList() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        try {
            for (BluetoothDevice device : bluetoothManager.getAdapter().getBondedDevices()) {
                DeviceNameList.add(device.getName());
                DeviceIdList.add(device.getAddress());
            }
        } catch (Exception e) {
            // no Bluetooth on this device: the list stays empty
        }
        // The adapter is set after the loop, so it is attached even when no device was added.
        listDevicesView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, DeviceNameList));
    }

    private void saveAndExit() {

        // Only the name and id of the chosen device change; the rest of the record stays as it is.
        FileData = String.join(":,:", RetS);

        try {
            // A failed write is only logged, and MenuN is still started with the new record.
            Files.write(new File(getFilesDir(), "Car.txt").toPath(), FileData.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // MenuN is started with the updated record and this screen finishes, so Back does not
        // return here.
        Intent sintent = new Intent(this, MenuN.class);
        Bundle bundle = new Bundle();
        bundle.putString("FileData",FileData);
        sintent.putExtras(bundle);
        startActivity(sintent);
        this.finish();
    }
}
