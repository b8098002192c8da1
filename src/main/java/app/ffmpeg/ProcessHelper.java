package app.ffmpeg;

/**
 * Helpers for a started external process.
 */
public class ProcessHelper {

    /**
     * True once the process has exited; exitValue throws while it still runs.
     */
    public static boolean isProcessDone(Process process) {
        try {
            // Polls without blocking, unlike waitFor; the exit code itself is ignored.
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /**
     * Null-safe, as the process stays null when it could not be started.
     */
    public static void destroy(Process process) {
        if (process != null) {
            // Returns without waiting for the process to exit.
            process.destroy();
        }
    }
}
