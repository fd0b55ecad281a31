package Controllers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

/**
 * Plays the given raw clips one after the other. An id of -1 (a run type without a clip) is
 * skipped.
 */
public class PlayMedia extends AsyncTask<Void, Void, Void> {
    private Context context;
    private int[] soundIDs;

    public PlayMedia(Context context, int[] soundIDs)
    {
        this.context = context;
        this.soundIDs = soundIDs;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int id : soundIDs) {
            if (id == -1) {
                continue;
            }
            MediaPlayer player = MediaPlayer.create(context, id);
            if (player == null) {
                continue;
            }
            player.start();
            try {
                // Waits for this clip to end before the next one starts.
                while (player.isPlaying()) {
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                player.release();
            }
        }
        return null;
    }
}
