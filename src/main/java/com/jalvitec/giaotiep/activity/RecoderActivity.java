/*
 * Shows the Phrase passed in the intent and lets one button alternate between starting and
 * stopping a MediaRecorder that writes to a single cache file. A second button plays that file
 * with a new MediaPlayer. Whether mediaRecorder is null is the record button's state. The recorded
 * flag stops playback until a recording has finished, and onDestroy frees whichever of the
 * recorder or player is still held.
 */
package com.jalvitec.giaotiep.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.jalvitec.giaotiep.R;

import java.io.File;
import java.io.IOException;

import unnamed.Phrase;

/**
 * Shows the phrase from extra BUNDLE → ITEM_NOW and lets the user record their own voice into
 * the cache folder and play it back.
 */
public class RecoderActivity extends AppCompatActivity {

    /**
     * Not null only while a recording is running; the record button reads this to decide whether a
     * press starts or stops.
     */
    public MediaRecorder mediaRecorder;
    /**
     * A new player is made for every play and the old one is released first, so at most one exists
     * at a time.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Always the same file, so each new recording overwrites the last one.
     */
    public String recordPath;
    // True once a recording has been stopped, so there is something to play.
    public boolean recorded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoder);
        // The intent must carry a Bundle under BUNDLE holding a Phrase under ITEM_NOW; if the
        // bundle is missing, getBundleExtra gives null and this line throws.
        Phrase phrase = (Phrase) getIntent().getBundleExtra("BUNDLE").getSerializable("ITEM_NOW");
        ((TextView) findViewById(R.id.txtChinese)).setText(phrase.chinese);
        ((TextView) findViewById(R.id.txtPinyin)).setText(phrase.pinyin);
        ((TextView) findViewById(R.id.txtVietnamese)).setText(phrase.vietnamese);
        recordPath = new File(getCacheDir(), "record.3gp").getPath();

        final Button btnRecord = findViewById(R.id.btnRecord);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second press: stop and free the recorder, then allow playback and put the button
                // text back to record.
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    releaseRecorder();
                    recorded = true;
                    btnRecord.setText(R.string.record);
                    return;
                }
                // Without the permission, the press only asks for it and returns. Nothing in this
                // class starts recording when permission is granted, so the user has to press
                // again.
                if (ActivityCompat.checkSelfPermission(RecoderActivity.this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RecoderActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    return;
                }
                // Stops any playback of the old file before the recorder starts writing over it.
                releasePlayer();
                mediaRecorder = new MediaRecorder();
                // MediaRecorder needs this order: audio source, then output format, then encoder
                // and output file, and then prepare. Setting the encoder before the format fails.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(recordPath);
                try {
                    mediaRecorder.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    releaseRecorder();
                    return;
                }
                mediaRecorder.start();
                btnRecord.setText(R.string.stop);
            }
        });
        findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recorded turns true only after a recording is stopped, so playing before the
                // first recording shows the toast and creates no player.
                if (!recorded) {
                    Toast.makeText(RecoderActivity.this, R.string.no_recording, Toast.LENGTH_SHORT).show();
                    return;
                }
                releasePlayer();
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(recordPath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does not check for null; every caller makes sure mediaRecorder is set first.
     */
    public void releaseRecorder() {
        mediaRecorder.release();
        mediaRecorder = null;
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Guarded because releaseRecorder would throw on a null recorder when the screen closes
        // without recording.
        if (mediaRecorder != null) releaseRecorder();
        releasePlayer();
        super.onDestroy();
    }
}
