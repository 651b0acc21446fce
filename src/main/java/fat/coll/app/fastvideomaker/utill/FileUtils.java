package fat.coll.app.fastvideomaker.utill;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * A new .mp4 path in the external folderName, named after inputFile and the current time, so
     * that no earlier creation is overwritten. The folder is made if it is missing.
     */
    public static String getTargetFileName(String inputFile, String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        String name = new File(inputFile).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(folder, name + "_" + System.currentTimeMillis() + ".mp4").getPath();
    }
}
