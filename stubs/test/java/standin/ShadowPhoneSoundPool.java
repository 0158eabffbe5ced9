package standin;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's sound output behind SoundPool (a shadow, registered in robolectric.properties):
 * Robolectric's ShadowSoundPool loads sounds by path or resource only; this one also loads a sound from an
 * AssetFileDescriptor, so that a run can tell whether an asset of the app was played.
 */
@Implements(SoundPool.class)
public class ShadowPhoneSoundPool extends ShadowSoundPool {

    private static final List<ShadowPhoneSoundPool> pools = new ArrayList<>();

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        synchronized (pools) {
            pools.add(this);
        }
        // Keyed by length alone: equal-length assets count as one, unlike SoundPool, which loads
        // the content itself.
        return load(key(afd.getLength()), priority);
    }

    // an asset is known by its length
    private static String key(long length) {
        return "asset of " + length + " bytes";
    }

    /** Whether a SoundPool of the app played that asset. */
    public static boolean wasAssetPlayed(String asset) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            String key = key(in.readAllBytes().length);
            synchronized (pools) {
                for (ShadowPhoneSoundPool pool : pools) {
                    if (pool.wasPathPlayed(key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
