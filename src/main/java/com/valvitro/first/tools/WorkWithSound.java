package com.valvitro.first.tools;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.io.IOException;

/**
 * Lazily created singleton that loads one asset sound into a SoundPool and plays it on demand.
 */
public class WorkWithSound {

    private static WorkWithSound instance = null;

    // Для работы со звуками
    private SoundPool soundPool;
    private AssetManager assetManager;
    // Переменная для хранения звука
    private int sound;
    // Переменная для хранения ID потока. По аналогии с mp.isPlaying()
    private int streamID;

    private WorkWithSound() { }

    /**
     * Double-checked locking reads the field into a local so the common path avoids the lock.
     */
    public static WorkWithSound getInstance() {
        WorkWithSound localInstance = instance;
        if (localInstance == null) {
            synchronized (WorkWithSound.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new WorkWithSound();
                }
            }
        }
        return localInstance;
    }

    // Создание звукового пула для SDK ниже 21 версии
    private void createOldSoundPool() {
        // Allows at most three simultaneous streams; source quality argument is unused by the
        // platform.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    }

    // Создание звукового пула для SDK 21 и выше
    @TargetApi(21)
    private void createNewSoundPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .build();
    }

    // Загрузка звука из файла assets
    private int loadSound(String fileName) {
        AssetFileDescriptor afd;
        try {
            afd = assetManager.openFd(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed open yields -1, which playSound treats as no sound loaded.
            return -1;
        }
        return soundPool.load(afd, 1);
    }

    public void initSound(Service service) {
        // A pool from an earlier call is released before it is replaced.
        if (soundPool != null) {
            soundPool.release();
        }
        // Если версия SDK меньше 21, создаем SoundPool старым способом
        if (Build.VERSION.SDK_INT < 21) {
            createOldSoundPool();
        } else {
            createNewSoundPool();
        }
        // The asset manager must be set before loadSound, which dereferences it.
        assetManager = service.getAssets();
        // Получаем ID звуков
        sound = loadSound("find_sound_old.mp3");
    }

    public int playSound() {
        // Load IDs are positive, so this skips playback when loading failed; the previous stream
        // ID is returned unchanged then.
        if (sound > 0) {
            // Проигрываем звук один раз
            streamID = soundPool.play(sound, 1, 1, 1, 0, 1);
        }
        return streamID;
    }



}
