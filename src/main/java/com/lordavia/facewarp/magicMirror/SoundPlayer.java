/*
 * Plays two short sound effects through a SoundPool of up to 10 streams: playSound(2) plays the
 * shutter sound and playSound(1) the click, and any other value plays nothing.
 */
package com.lordavia.facewarp.magicMirror;

import android.media.AudioManager;
import android.media.SoundPool;

import com.lordavia.facewarp.R;

public class SoundPlayer {

    final private int toneDuration = 200;
    final private double frequency = 880;

    /**
     * 200 ms at 8000 per second gives 1600 samples, and two bytes each makes 3200 bytes.
     */
    final private byte buffer[] = new byte[(int) (toneDuration * 8000 / 1000 * 2)];
    public int position = 0;

    public int volumeLevel = 0;

    private final int sampleCount = (int) (toneDuration * 8000 / 1000);
    private final double samples[] = new double[sampleCount];
    private final int sampleRate = 8000;

    public SoundPlayer(MagicActivity activity) {
        this.activity = activity;
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // SoundPool loads asynchronously, so a play soon after construction may be silent until
        // loading finishes.
        shutterSoundId = soundPool.load(this.activity, R.raw.camcapt, 1);
        clickSoundId = soundPool.load(this.activity, R.raw.click, 1);
        //Starts up the sound pool and loads our two audio sounds
    }

    MagicActivity activity;
    SoundPool soundPool;
    int shutterSoundId;
    int clickSoundId;

    void playSound(int soundType) {
        switch (soundType) {
            case 2: {
                // Full volume on both channels, no loop, normal rate.
                soundPool.play(shutterSoundId, 1, 1, 0, 0, 1);
            }
            break;
            case 1: {
                soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
            }
            break;
        }
    }
}
