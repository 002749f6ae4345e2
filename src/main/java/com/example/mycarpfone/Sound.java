/*
 * Lets the user pick one of five bundled audio assets, preview it, and save the choice into the
 * ":,:"-joined settings string received as the "FileData" extra. onCreate wires the list and
 * buttons, then loadAndSetVar splits the incoming string into seven fields and
 * loadSoundSettingsList fills the list. A tap stores the asset file name, the play button plays it
 * through the single MediaPlayer field, and the save button rebuilds the string, writes it to
 * Car.txt and opens MenuN with it. The player is released before each play, before saving and in
 * onDestroy.
 */
package com.example.mycarpfone;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Sound extends AppCompatActivity {

    public String FileData;
    private ListView listSoundFilesView;
    Button saveSoundBut;
    TextView myHeader;
    Button PlaySound;
    MediaPlayer MymediaPlayer;

    /**
     * Parallel lists: the label at index i in SoundFileList plays the asset at index i in
     * SoundFileListN, so both need the same order and length.
     */
    private ArrayList<String> SoundFileList;
    private ArrayList<String> SoundFileListN;
    private Adapter adapterS;

    /**
     * These fields are only carried through: loadAndSetVar fills them from the incoming string and
     * saveAndExit writes them back unchanged.
     */
    private String B_name = "";
    private String B_Id = "";
    private String Werbung_Url = "";
    private String UserId = "0";
    private String access_code = "0";
    private String Email = "No";
    private String My_sound = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_sound);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // The launching Intent must carry extras with a "FileData" string; loadAndSetVar calls
        // length on it.
        FileData = getIntent().getExtras().getString("FileData");

        listSoundFilesView = findViewById(R.id.list_SoundFiles);
        saveSoundBut = findViewById(R.id.mySound_but);
        myHeader =findViewById(R.id.T_V_Sound_Header);
        PlaySound = findViewById(R.id.play_Sound_but);

        listSoundFilesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap position indexes both lists directly, so the header shows the label and
                // My_sound holds the matching asset file name.
                My_sound = SoundFileListN.get(i);
                myHeader.setText(SoundFileList.get(i));
            }
        });

        saveSoundBut.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                releaseMediaPlayer();
                saveAndExit();
            }});

        PlaySound.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                releaseMediaPlayer();
                audioPlayer();
            }});

        // Runs before any tap can happen, so until the user picks an item, My_sound holds the
        // previously saved asset name.
        loadAndSetVar();
        loadSoundSettingsList();
    }

    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }


    private void releaseMediaPlayer() {
        try {
            if(MymediaPlayer!=null) {
                if(MymediaPlayer.isPlaying()){
                    MymediaPlayer.stop();
                }
                MymediaPlayer.release();
                MymediaPlayer=null;

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void audioPlayer(){

        // A new player is created for each press; the click handler releases the previous one
        // first, so at most one player is held. If no asset name is set or the asset is missing,
        // openFd throws, the exception is printed, and the player stays unprepared until the next
        // release.
        MymediaPlayer = new MediaPlayer();

        try{

            // get AssetManager
            AssetManager manager = getAssets();

            // create a File Descriptor for the file you want to read
            AssetFileDescriptor afd = manager.openFd(My_sound);

            MymediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare is synchronous, so start only runs once the data source is ready.
            MymediaPlayer.prepare();
            MymediaPlayer.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAndExit() {

        // The field order must match loadAndSetVar, which reads the fields by position.
        FileData = B_name+":,:"+B_Id+":,:"+Werbung_Url+":,:"+UserId+":,:"+access_code+":,:"+Email+":,:"+My_sound;

        // Car.txt in the app's files directory is replaced by the new string.
        SaveFile("Car.txt",FileData);


        Intent sintent = new Intent(this, MenuN.class);
        Bundle bundle = new Bundle();
        bundle.putString("FileData",FileData);
        sintent.putExtras(bundle);
        startActivity(sintent);
        // finish removes this screen, so pressing Back from MenuN does not return here.
        this.finish();
    }

    private void loadSoundSettingsList() {
        SoundFileList = new ArrayList<String>();
        SoundFileListN = new ArrayList<String>();

        SoundFileList.add("Voice1");
        SoundFileList.add("Alarm");
        SoundFileList.add("Alarm-Honey");
        SoundFileList.add("Shofar");
        SoundFileList.add("Feuerwehr");

        SoundFileListN.add("Voice1.m4a");
        SoundFileListN.add("Alarm.m4a");
        SoundFileListN.add("Alarm-Honey.m4a");
        SoundFileListN.add("Shofar.m4a");
        SoundFileListN.add("Feuerwehr.m4a");


        adapterS = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SoundFileList);
        listSoundFilesView.setAdapter((ListAdapter) adapterS);
    }

    private void loadAndSetVar() {
        String[] RetS;
        // Strings of length 0 or 1 are skipped and all the defaults stay.
        if (FileData.length()>1) {
            try {
                // split drops trailing empty strings, so a saved string whose last field is empty
                // splits into six parts. RetS[6] then throws, the catch swallows it, and My_sound
                // keeps "". Fields assigned before the failing index keep their parsed values:
                // "Car:,:42" sets only B_name and B_Id.
                RetS = FileData.split(":,:");
                B_name = RetS[0];
                B_Id = RetS[1];
                Werbung_Url = RetS[2];
                UserId = RetS[3];
                access_code = RetS[4];
                Email = RetS[5];
                My_sound = RetS[6];
            } catch (Exception e) {
            }
        }
    }

    private boolean SaveFile(String FileName, String FileValue ) {
        try {
            File path = getApplicationContext().getFilesDir();
            File file = new File(path, FileName);
            // Opening without append truncates the file first. Any exception makes the method
            // return false.
            FileOutputStream stream = new FileOutputStream(file);
            // getBytes uses the platform's default charset.
            stream.write(FileValue.getBytes());
            stream.close();
            return true;
        }
        catch(Exception e) {
            return false;
        }
    }
}
