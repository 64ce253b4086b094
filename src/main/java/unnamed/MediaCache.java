/*
 * Creates PlayerControl objects as TempFileStream instances, either from a path or URL or from a
 * stream that is first saved into a cache directory. init must run first: it points cacheDir at a
 * media folder, under the activity's cache directory, named from a sanitized cacheName, and
 * deletes its old contents. nextFileId is shared by both factories, so each player gets a distinct
 * id and each cached stream a distinct file.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

public class MediaCache {

    private static int nextFileId = 0;
    private static File cacheDir;
    private static String[] audioMimeTypes = {
        "audio/x-ms-wma", "audio/amr", "audio/midi", "audio/x-wav", "audio/sp-midi", "audio/mpeg"
    };
    private static String[] sourceSchemes = {
        "apk", "file"
    };

    public static PlayerControl createFromStream(InputStream in, String type) {
        if (!cacheDir.exists()) {
            // The directory is recreated here because init and clearCache delete it.
            cacheDir.mkdirs();
        }
        int i = nextFileId++;
        // Files are named media0.tmp, media1.tmp and so on, counting up from the last init.
        File file = new File(cacheDir, "media" + i + ".tmp");
        try {
            // Any exception from the write is caught, so a TempFileStream for the path is returned
            // either way.
            IoUtils.writeFile(in, file);
        } catch (Exception exception) {
        }
        return new TempFileStream(file.getPath(), type, i, true);
    }

    private static void deleteRecursively(File file) {
        // Only the directory's direct entries are deleted, then the directory itself; a path that
        // is not a directory is left alone.
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }

            file.delete();
        }
    }

    public static void init(String setting, String cacheName) {
        nextFileId = 0;
        AndroidBridgeActivity activity = ActivityHolder.getActivity();
        String subPath = "/" + IoUtils.toSafeFileName(cacheName) + "/media";
        cacheDir = new File(activity.getCacheDir() + subPath);
        deleteCacheDir();
    }

    public static void clearCache() {
        deleteCacheDir();
    }

    private static void deleteCacheDir() {
        deleteRecursively(cacheDir);
    }

    public static PlayerControl createSource(String filePath) {
        PlayerControl player;
        String source;
        // Only the first seven characters are lowercased, enough to match the schemes
        // case-insensitively while keeping the rest of the path unchanged.
        String filePathDown = filePath.substring(0, Math.min(7, filePath.length())).toLowerCase();
        String extension = IoUtils.getExtension(filePath);
        if (filePathDown.startsWith("file://")) {
            source = filePath.substring("file://".length());
            player = null;
        } else if (filePathDown.startsWith("http://")) {
            player = null;
            source = filePath;
        } else if (filePathDown.startsWith("rtsp://")) {
            player = null;
            source = filePath;
        } else {
            // Anything else is looked up as a raw resource of the app
            if (filePathDown.startsWith("apk://")) {
                filePath = filePath.substring("apk://".length());
            }
            if (filePath.startsWith("/")) {
                filePath = filePath.substring(1);
            }
            if (filePath.startsWith("res/raw/")) {
                filePath = filePath.substring("res/raw/".length());
            }
            int i = filePath.indexOf('.');
            if (i >= 0) {
                filePath = filePath.substring(0, i);
            }
            filePath = filePath.toLowerCase();
            AndroidBridgeActivity activity = ActivityHolder.getActivity();
            // The name is looked up as a raw resource of the app's own package; Android returns 0
            // when no resource matches.
            int resId = activity.getResources().getIdentifier(filePath, "raw", activity.getPackageName());
            source = filePath;
            // The extension comes from the path as passed in, before the stripping above.
            player = new TempFileStream(resId, extension, nextFileId++);
        }
        if (player == null) {
            player = new TempFileStream(source, extension, nextFileId++, false);
        }
        return player;
    }
}
