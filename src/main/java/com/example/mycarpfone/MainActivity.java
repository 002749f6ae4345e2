package com.example.mycarpfone;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * The launcher. It reads the settings record Car.txt and starts MenuN with it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no Car.txt yet the record holds Sound's defaults: name "", id "", URL "", user id
        // "0", access code "0", e-mail "No", sound "".
        String FileData = "" + ":,:" + "" + ":,:" + "" + ":,:" + "0" + ":,:" + "0" + ":,:" + "No" + ":,:" + "";
        File file = new File(getFilesDir(), "Car.txt");
        if (file.exists()) {
            try {
                FileData = new String(Files.readAllBytes(file.toPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent sintent = new Intent(this, MenuN.class);
        Bundle bundle = new Bundle();
        bundle.putString("FileData", FileData);
        sintent.putExtras(bundle);
        startActivity(sintent);
        finish();
    }
}
