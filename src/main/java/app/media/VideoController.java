package app.media;

/**
 * Playback controller for the video player screen; the player drives its media through
 * PlayerControl.
 */
public class VideoController {

    /**
     * What a controller needs from the player it drives.
     */
    public interface PlayerControl {
        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        void pause();

        void seekTo(int pos);

        void start();

        /**
         * Lets a controller tell finished playback from a pause, which isPlaying alone does not.
         */
        boolean isCompleted();
    }
}
