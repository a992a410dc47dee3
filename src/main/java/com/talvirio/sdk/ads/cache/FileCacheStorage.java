/*
 * Manages files under a cache root fixed at construction: the app's external cache dir when
 * external storage is mounted or not removable, otherwise the internal one. Paths are plain string
 * joins onto rootPath, so callers pass relative directory paths and bare file names. saveStream
 * creates the directory and file, then copies a stream into it. renameAndDelete removes a file by
 * renaming it before deleting it.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.os.Environment;

import com.talvirio.sdk.common.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCacheStorage {
    /**
     * Set lazily by getInstance; the Context of the first call fixes the root, and the contexts of
     * later calls are ignored.
     */
    public static FileCacheStorage instance;

    private String rootPath;

    public FileCacheStorage(Context context) {
        // The trailing separator lets every method append paths directly, e.g. root plus
        // "Telnono/cache".
        rootPath = getCacheRoot(context) + File.separator;
    }

    public static FileCacheStorage getInstance(Context context) {
        if (instance == null) {
            instance = new FileCacheStorage(context);
        }

        return instance;
    }

    public File getDirectory(String path) {
        File file = new File(rootPath + path);
        file.mkdirs();
        return file;
    }

    public File createFile(String fileName, String path) throws IOException {
        String absoluteFile;
        // An empty path puts the file directly under the root; otherwise path and name are joined
        // with a separator. A null path throws on equals.
        if (path.equals("")) {
            absoluteFile = rootPath + fileName;
        } else {
            absoluteFile = rootPath + path + File.separator + fileName;
        }
        File file = new File(absoluteFile);
        // For an existing file createNewFile returns false and leaves it alone, so saveStream then
        // overwrites it through the output stream.
        file.createNewFile();
        return file;
    }

    public File saveStream(final String fileName, final String path, final InputStream inputStream) {
        FileOutputStream fous = null;
        File cacheFile = null;
        try {
            getDirectory(path);
            cacheFile = createFile(fileName, path);
            fous = new FileOutputStream(cacheFile);

            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            byte[] bytes = new byte[4 * 1024];
            int length;

            while ((length = inputStream.read(bytes)) != -1) {
                fous.write(bytes, 0, length);
            }
            fous.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A file written partway is no cache: it is dropped and null returned.
            if (cacheFile != null) {
                renameAndDelete(cacheFile);
                cacheFile = null;
            }
        } finally {
            if (fous != null) {
                try {
                    fous.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cacheFile;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getCacheRoot(Context context) {
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            file = context.getExternalCacheDir();
        } else {
            file = context.getCacheDir();
        }
        // The external cache dir is null while its storage is not mounted.
        if (file == null) {
            file = context.getCacheDir();
        }
        return file.getPath();
    }

    public void renameAndDelete(File file) {
        // The file is renamed to its path plus "-" and the current millis, and that new name is
        // deleted; both results are only logged.
        String renamedPath = file.getAbsolutePath() + "-" + System.currentTimeMillis();
        File newFile = new File(renamedPath);
        boolean renameRet = file.renameTo(newFile);
        boolean deleteRet = newFile.delete();
        LogUtils.logErrorChunked("FileUtils", "renameSuccess:" + renameRet + "---deleteSuccess:" + deleteRet);
    }

    public boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public boolean fileExistsIn(String fileName, String path) {
        String absoluteFile;
        if (path.equals("")) {
            absoluteFile = rootPath + fileName;
        } else {
            absoluteFile = rootPath + path + File.separator + fileName;
        }

        File file = new File(absoluteFile);
        return file.exists();
    }
}
