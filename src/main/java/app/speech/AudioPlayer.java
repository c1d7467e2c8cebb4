/*
 * Plays one audio URL at a time through a single shared AudioMediaPlayer, using a local cached
 * copy of the URL when one exists and streaming it otherwise. initAudios records a list of URLs
 * and downloads any uncached ones on one background thread. playAudio then restarts the already
 * loaded audio, rebuilds a failed player, or resets and prepares a new source through
 * prepareAndPlay. The MediaPlayer callbacks implemented here update the player's flags and report
 * each state change as an AudioStateEvent code on the default EventBus and to the optional
 * PlaybackListener.
 */
package app.speech;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.events.AudioStateEvent;
import app.util.VideoPlaybackManager;

public class AudioPlayer implements
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    private static AudioPlayer instance;
    public AudioMediaPlayer player;
    private PlaybackListener playbackListener;
    /**
     * Single-threaded, so cache downloads queued by successive initAudios calls run one at a time
     * in submission order.
     */
    private ExecutorService executor;


    private static final String TAG = AudioPlayer.class.getSimpleName();
    private ArrayList<String> queue;
    /**
     * currentAudioName is the URL that playAudio last switched to; it is compared
     * case-insensitively to choose between replaying and loading a new source.
     */
    private String cacheRoot, currentAudioName;


    public interface PlaybackListener {
        void onStopped();

        void onStarting();

        void onError();

        void onPrepared(MediaPlayer mediaPlayer);
    }

    private AudioPlayer(String cacheRoot) {
        this.cacheRoot = null;
        this.playbackListener = null;
        this.executor = Executors.newSingleThreadExecutor();
        this.cacheRoot = cacheRoot;
    }

    /**
     * Builds the cache file name from everything after the first slash that follows the first dot,
     * with the remaining slashes turned into dashes. For "x.y/a/b.mp3" the first dot is at index 1
     * and the slash after it leaves "a/b.mp3", so the result is cacheRoot + "/caches/a-b.mp3".
     * Null, empty, dotless or slashless input yields an empty string.
     */
    private String cachePathFor(String url) {
        if (url == null || url.isEmpty()) return "";
        int i = url.indexOf(".");
        if (i == -1) return "";
        String s = url.substring(i);
        int i1 = s.indexOf("/");
        if (i1 == -1) return "";

        return cacheRoot + "/caches/" + s.substring(i1 + 1).replace("/", "-");
    }

    /**
     * The cacheRoot argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static AudioPlayer getInstance(String cacheRoot) {
        if (instance == null) {
            instance = new AudioPlayer(cacheRoot);
        }
        return instance;
    }

    private boolean isCached(String url) {
        // Creates the caches directory on every check, so it exists before the background
        // downloads in initAudios write files into it.
        File dir = new File(cacheRoot + "/caches");
        dir.mkdirs();
        File f = new File(cachePathFor(url));
        if (f.exists()) {
            return true;
        }
        return false;
    }


    private void prepareAndPlay(String url, String cid, boolean isOnline) throws Exception {
        // Expects the player to be idle (new or just reset), since setDataSource inside
        // prepareSource is only allowed in that state; playAudio arranges this before each call.
        EventBus.getDefault().post(new AudioStateEvent(19));
        String source = isCached(url) ? cachePathFor(url) : url;
        player.prepareSource(source, cid);

        // Audio attributes must be set before preparing to take effect. API 26 and later use
        // AudioAttributes, and older releases use the legacy stream type.
        if (Build.VERSION.SDK_INT >= 26) {
            player.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
            );
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
//        turn on autoplay
        player.setAutoPlay(true);
//        setup listeners
        player.setOnErrorListener(AudioPlayer.this);
        // Listeners are attached before prepareAsync, so the prepared or error callback for this
        // load cannot be missed.
        player.setOnCompletionListener(AudioPlayer.this);
        player.setOnPreparedListener(AudioPlayer.this);
//        prepare the source url
        player.prepareAsync();
//        mark the player as loading
        player.setLoading(true);
    }

    public void initAudios(ArrayList<String> audios) {
        if (audios != null && !audios.isEmpty()) {
            Log.d(TAG, "initAudios: " + audios.size() + " Audios");
            // Keeps the caller's list itself, while the download task iterates over a copy, so
            // later changes to that list do not affect the running loop.
            queue = audios;
            List<String> queueCopy = new ArrayList<>(audios);
            Executor executor = this.executor;
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (String s : queueCopy) {
                            if (!isCached(s)) {
                                // Saves to the same path that cachePathFor gives, so a later
                                // prepareAndPlay picks up the file; the outcome is only logged.
                                boolean downloaded = VideoPlaybackManager.download(s, new File(cachePathFor(s)));
                                Log.d(TAG, "downloaded:" + downloaded);
                            }
                        }
                    }
                });
            }
        } else {
            queue = new ArrayList<>();
        }
    }


    public void playAudio(final String url, String cid, boolean isOnline) {
        String str = TAG;
        Log.d(str, "playAudio: " + url);

        // A blank URL reports an error and returns before onStarting, so listeners see onError
        // without a matching start.
        if (url == null || url.isEmpty()) {
            EventBus.getDefault().post(new AudioStateEvent(12));
            if (playbackListener != null) {
                playbackListener.onError();
            }
            return;
        }

        if (playbackListener != null) {
            playbackListener.onStarting();
        }

        try {
//            init mediaPlayer
            if (player == null) {
                Log.d(str, "playAudio: player is null");
                player = new AudioMediaPlayer();
            } else {
                if (player.isPlaying()) {
                    Log.d(str, "playAudio: player is playing");
//                  STOP & RESET THE CURRENT PLAYER
                    player.stop();
                    // Stopping and resetting clears the prepared flag, so a repeat request for the
                    // URL that is playing falls through to the rebuild branch below and loads it
                    // again from scratch.
                    player.reset();
                    player.setPrepared(false);
                    player.setError(false);
                }
            }
//            Check if the current audio has changed
            if (currentAudioName != null && currentAudioName.equalsIgnoreCase(url)) {
//                Replay if loaded without error, otherwise prepare a new player
                if (player.isAutoPlay() && !player.isPrepared()) {
                    // Reached when the player's prepared flag is set and its error flag is clear
                    // (read through isAutoPlay and isPrepared). Rewinding to 0 replays the loaded
                    // audio without preparing it again, for example after it completed or was
                    // paused by stopCurrentAudio.
                    Log.d(str, "playAudio: Loaded & not error");
//                    Play the player
                    player.seekTo(0);
                    player.start();
                    EventBus.getDefault().post(new AudioStateEvent(15));
                    if (playbackListener != null) {
                        playbackListener.onPrepared(player);
                    }
                } else {
//                        Handle error by preparing a new player
                    Log.d(str, "playAudio: is Error");
                    // Releasing frees the old player's native resources before a fresh idle player
                    // replaces it for prepareAndPlay.
                    player.release();
                    player = new AudioMediaPlayer();
                    prepareAndPlay(url, cid, isOnline);
                }
            } else if (currentAudioName == null || !currentAudioName.equalsIgnoreCase(url)) {
//                remember the new audio
                currentAudioName = url;
                if (player.isAutoPlay() && player.isPrepared()) {
                    player.stop();
                }
                // Reset returns the existing player to idle so prepareAndPlay can set the new data
                // source on it.
                player.reset();
                prepareAndPlay(url, cid, isOnline);
            }
        } catch (Exception e) {
            // Any failure while creating, stopping, loading or preparing the player ends here and
            // is reported like a blank URL; the player's flags are left as they were.
            e.printStackTrace();
//            handle error by notifying the listener
            EventBus.getDefault().post(new AudioStateEvent(12));
            if (playbackListener != null) {
                playbackListener.onError();
            }
        }

    }


    public void setListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void stopCurrentAudio() {
        String str = TAG;
        Log.d(str, "stopCurrentAudio: ");
        // A player that is not playing, including one still preparing, only has its auto-play and
        // loading flags cleared.
        if (player == null || !player.isPlaying()) {
            Log.d(str, "stopCurrentAudio: Doing Nothing");
            if (player != null) {
                player.setAutoPlay(false);
                player.setLoading(false);
            }
        } else {
            Log.d(str, "stopCurrentAudio: Stopping Audio");
            // Pause keeps the player prepared, so a later playAudio with the same URL restarts it
            // from the beginning instead of loading it again.
            player.pause();
            if (playbackListener != null) {
                playbackListener.onStopped();
            }
        }
        // The stopped event is posted in both branches, while onStopped only fires when audio was
        // actually playing.
        EventBus.getDefault().post(new AudioStateEvent(18));
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        Log.d(TAG, "onCompletion: ");
        // Flags are left untouched, so the completed player stays prepared and playAudio can
        // replay it.
        EventBus.getDefault().post(new AudioStateEvent(18));
//        Notify listener
        if (playbackListener != null) {
            playbackListener.onStopped();
        }

    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError: ");
//        Notify listener
        EventBus.getDefault().post(new AudioStateEvent(12));
        if (playbackListener != null) {
            playbackListener.onError();
        }
        // The error flag makes the next request for the same URL release and rebuild the player
        // instead of replaying it.
        player.setError(true);
//        Reset the flags
        player.setLoading(false);
        player.setPrepared(false);
        // Returning true tells MediaPlayer the error is handled, so it does not follow up with
        // onCompletion.
        return true;
    }


    @Override
    public void onPrepared(final MediaPlayer mp) {
        Log.d(TAG, "onPrepared:");
//        start if autoplay is set
        if (player.isLoading()) {
            player.start();
        }


        // Marked prepared whether or not playback started, so a player stopped before it was ready
        // can still be replayed from the same-URL branch of playAudio.
        player.setPrepared(true);
//        notify listener if it's set
        if (playbackListener != null) {
            playbackListener.onPrepared(mp);
        }
        EventBus.getDefault().post(new AudioStateEvent(15));

    }
}
