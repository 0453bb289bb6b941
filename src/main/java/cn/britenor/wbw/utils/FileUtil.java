package cn.britenor.wbw.utils;

import java.io.File;
import java.util.Locale;

import cn.britenor.wbw.activity.MyApplication;

/**
 * The app's folders on external storage: the same ones as MyApplication's.
 */
public class FileUtil {

    public static final String path = MyApplication.path;
    public static final String photoPath = MyApplication.photoPath;

    public static void init() {
        new File(path).mkdirs();
        new File(photoPath).mkdirs();
    }

    /**
     * Size of everything under the folder, as "1.5MB".
     */
    public static String getCacheSize(File dir) {
        return String.format(Locale.US, "%.1fMB", size(dir) / 1024f / 1024f);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /**
     * Deletes everything under the folder, and the folder itself when deleteThisPath is set.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
