package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.PlacementCache;
import com.talvirio.sdk.common.HashUtils;
import com.talvirio.sdk.common.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadManager {
    public static FileDownloadManager instance;

    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }

        return instance;
    }

    /**
     * Opens the remote stream and, as a side effect, deletes a cached copy whose size differs from
     * the remote length when that length is known; returns null when the connection fails.
     */
    public InputStream openSourceStream(Context context, String url) {
        LogUtils.logErrorChunked("FileDownloadManager", "checkSourceCache---->url:" + url);
        InputStream inputStream = null;
        // Stays 0 when the connection fails, which the size check below treats as unknown.
        long length = 0;
        try {
            URL netUrl = new URL(url);
            URLConnection connection = netUrl.openConnection();
            inputStream = connection.getInputStream();
            // getContentLengthLong exists only from API 24 (N); older devices use the int form,
            // which gives -1 when the length is unknown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                length = connection.getContentLengthLong();
            } else {
                length = connection.getContentLength();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The lookup uses the ad-source layout for this url, so only a file named as
        // downloadToCache names it can be evicted here.
        String path = getAdSourceCachePath(context, url);
        if (!TextUtils.isEmpty(path) && path.contains("file://")) {
            path = path.replace("file://", "");
        }
        boolean isSourceExist = FileCacheStorage.getInstance(context).fileExists(path);
        LogUtils.logErrorChunked("FileDownloadManager", "checkSourceCache isSourceExist:" + isSourceExist + "---path:" + path);
        if (isSourceExist) {
            File sourceFile = new File(path);
            LogUtils.logErrorChunked("FileDownloadManager", "checkSourceCache http length:" + length + "---local length:" + sourceFile.length());
            // Drop the cached copy when its size differs from the remote one; a length of 0 or -1
            // (no connection, or no length given) says nothing of the cached copy.
            if (length > 0 && sourceFile.length() != length) {
                FileCacheStorage.getInstance(context).renameAndDelete(sourceFile);
            }
        }
        return inputStream;
    }

    public String getCachedConfigUrl(Context context) {
        String configUrl = PlacementCache.getInstance().getTag();

        // The tag is cut at its first "?"; a tag with no "?" makes indexOf return -1, and
        // substring then throws.
        configUrl = configUrl.substring(0, configUrl.indexOf("?"));

        return toLocalUrl(context, configUrl);
    }

    public String toLocalUrl(Context context, String serverPath) {
        Uri uri = Uri.parse(serverPath);
        String finalPath = FileCacheStorage.getInstance(context).getRootPath();
        // Keeps the path from "Telnono/" on, e.g. "/x/Telnono/a/b.js" gives "Telnono/a/b.js"; a
        // path without "Telnono/" throws.
        String path = uri.getPath().toString().substring(uri.getPath().toString().indexOf("Telnono/"), uri.getPath().toString().length());
        finalPath += path;
        if (FileCacheStorage.getInstance(context).fileExists(finalPath)) {
            return "file://" + finalPath;
        } else {
            return serverPath;
        }
    }

    public int downloadController(Context context, String url) {
        Uri uri = Uri.parse(url);
        String originPath = uri.getPath();
        // For "/ssp/Telnono/js/a.js" the segments are "", "ssp", "Telnono", "js", "a.js".
        String segments[] = originPath.split("/");
        String fileName = segments[segments.length - 1];
        String path = "";
        // With two or fewer segments, e.g. "/a.js" giving "" and "a.js", path stays "" and the
        // file goes straight under the root.
        if (segments.length > 2) {
            // Removes the file name from the path, e.g. "/ssp/Telnono/js/a.js" becomes
            // "/ssp/Telnono/js/".
            path = originPath.replace(fileName, "");
            // Trims to "Telnono/js" for the example path, dropping the trailing slash; throws if
            // "Telnono/" is absent.
            path = path.substring(path.indexOf("Telnono/"), path.length() - 1);
        }


        LogUtils.logErrorChunked("FileDownloadManager", "downloadController--->url:" + url);
        LogUtils.logErrorChunked("FileDownloadManager", "downloadController--->path:" + path);
        LogUtils.logErrorChunked("FileDownloadManager", "downlaodController---->fileName:" + fileName);

        // This stream is null when the connection failed, and it is handed to CacheWriter as it
        // is.
        InputStream inputStream = openSourceStream(context, url);

        return CacheWriter.getInstance().writeToCache(context, inputStream, path, fileName);
    }

    public int downloadToCache(Context context, String url) {
        // An empty url returns -1 before any parsing.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Uri uri = Uri.parse(url);
        String originPath = uri.getPath();
        String[] segments = originPath.split("/");
        String fileName = segments[segments.length - 1];
        // The extension is the text after the last dot; a name with no dot keeps its whole name,
        // since lastIndexOf gives -1 and substring starts at 0.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);

        String path = "/Telnono/cache";

        // Must match the name getAdSourceCachePath builds, e.g. "Telnono-<hash>.mp4" for
        // ".../clip.mp4", or cached copies are never found.
        fileName = "Telnono-" + HashUtils.hash(url) + "." + extension;

        InputStream inputStream = openSourceStream(context, url);

        return CacheWriter.getInstance().writeToCache(context, inputStream, path, fileName);
    }

    public String getAdSourceCachePath(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String originPath = uri.getPath();
        String[] segments = originPath.split("/");
        String fileName = segments[segments.length - 1];
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        fileName = "Telnono-" + HashUtils.hash(url) + "." + extension;
        String localUrl = FileCacheStorage.getInstance(context).getRootPath() + "Telnono/cache/" + fileName;
        LogUtils.logErrorChunked("FileDownloadManager", "getAdSourceCachePath----localUrl:" + localUrl);
        if (FileCacheStorage.getInstance(context).fileExists(localUrl)) {
            return "file://" + localUrl;
        } else {
            return url;
        }
    }

    /**
     * Uses the same path rules as downloadController, so it reports on controller files, not on ad
     * sources in "Telnono/cache".
     */
    public boolean isCached(Context context, String url) {
        Uri uri = Uri.parse(url);
        String originPath = uri.getPath();
        String segments[] = originPath.split("/");
        String fileName = segments[segments.length - 1];
        String path = "";
        if (segments.length > 2) {
            path = originPath.replace(fileName, "");
            path = path.substring(path.indexOf("Telnono/"), path.length() - 1);
        }

        return FileCacheStorage.getInstance(context).fileExistsIn(fileName, path);
    }
}
