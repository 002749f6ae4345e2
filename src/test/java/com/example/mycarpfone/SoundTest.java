/*
 * Robolectric test of Sound. It picks the second of the five listed sounds, plays it and saves. It
 * then checks that only the last field of the record changes, both in Car.txt and in the intent
 * that opens MenuN.
 */
package com.example.mycarpfone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void chosenSoundPlaysAndIsSaved() throws Exception {
        // Gives every source a length of 1000 ms so the shadow player can actually play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(Host.context(), Sound.class)
                .putExtra("FileData", "Car:,:AA:,:u:,:5:,:1:,:No:,:Voice1.m4a");
        Sound sound = Robolectric.buildActivity(Sound.class, intent).setup().get();

        ListView list = sound.findViewById(R.id.list_SoundFiles);
        // Sound lists five files, and row 1 is Alarm.
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertEquals("Alarm", ((TextView) sound.findViewById(R.id.T_V_Sound_Header)).getText().toString());

        sound.findViewById(R.id.play_Sound_but).performClick();
        assertTrue(sound.MymediaPlayer.isPlaying());

        sound.findViewById(R.id.mySound_but).performClick();
        // Voice1.m4a is replaced by Alarm.m4a; the other six fields stay as they were.
        String record = "Car:,:AA:,:u:,:5:,:1:,:No:,:Alarm.m4a";
        assertEquals(record, Host.carTxt());
        Intent next = shadowOf(sound).getNextStartedActivity();
        assertEquals(MenuN.class.getName(), next.getComponent().getClassName());
        assertEquals(record, next.getStringExtra("FileData"));
    }
}
