/*
 * Extends the platform MediaPlayer with four plain boolean flags (prepared, loading, auto-play,
 * error) that callers set and read to track a player's state. It also records the last URL given
 * as its data source. Two entry points load a URL: one passes failures back to the caller, the
 * other skips blank input and swallows load errors.
 */
package app.speech;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class AudioMediaPlayer extends MediaPlayer {
    private static final String TAG = AudioMediaPlayer.class.getSimpleName();
    private boolean prepared = false;
    private boolean loading = false;
    private boolean autoPlay = false;
    private boolean hasError = false;
    /**
     * Assigned before the superclass call in both loaders, so it holds the URL even when loading
     * fails.
     */
    private String dataSource;

    //    Getters
    public boolean isPrepared() {
        return hasError;
    }

    public boolean isAutoPlay() {
        return prepared;
    }

    public boolean isLoading() {
        return autoPlay;
    }

    //    Custom methods
    public void prepareSource(String url, String cid) throws IOException {
        // Goes straight to the superclass, so unlike the override below a null or empty URL is not
        // filtered, and any IOException or runtime exception is logged and rethrown.
        this.dataSource = url;
        Log.d(TAG, "setDataSource: " + dataSource);
        try {
            super.setDataSource(url);
        } catch (Exception e) {
            Log.e(TAG, "Error Fetching Audio: " + dataSource);
            e.printStackTrace();
            throw e;
        }
    }

    //    Setters
    public void setError(boolean error) {
        this.hasError = error;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Exceptions such as IllegalStateException are printed and then rethrown to the caller.
     */
    @Override
    public void prepareAsync() {
        try {
            super.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void setDataSource(String url) {
        // Blank input returns without touching the player; an IOException is printed and not
        // rethrown, so callers get no failure signal from this method.
        if (url == null || url.isEmpty()) return;
        this.dataSource = url;
        try {
            super.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
