package fat.coll.app.fastvideomaker;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs an ffmpeg command line; here the ffmpeg program on the PATH does the work.
 */
public class FFmpegcmd {

    /**
     * Runs args (args[0] is the program) until it ends, logging its output and errors, and
     * returns its exit code; non-zero if it could not be run. It blocks, so call it off the UI
     * thread.
     */
    public static int fastvideomaker(String[] args) {
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                Log.d("FFmpegcmd", line);
            }
            return process.waitFor();
        } catch (IOException e) {
            Log.e("FFmpegcmd", "ffmpeg did not run", e);
        } catch (InterruptedException e) {
            Log.e("FFmpegcmd", "ffmpeg was interrupted", e);
            Thread.currentThread().interrupt();
        }
        return 1;
    }
}
