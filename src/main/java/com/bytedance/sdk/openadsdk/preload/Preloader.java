/*
 * Downloads the start of an ad video into cacheDir/preload, naming the file by its hash.
 * PreloadTask carries the url, the byte cap and the hash through chained setters.
 * PreloadManager.preload drops incomplete or repeated tasks, then hands the rest to a two-thread
 * pool. A worker writes to a .part file and renames it into place. An IOException releases the
 * hash so the video can be fetched again.
 */
package com.bytedance.sdk.openadsdk.preload;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video preloading: the first bytes of a video, at most the task's size, kept in the app's cache
 * under the video's file hash.
 */
public class Preloader {

    public static class PreloadTask {
        private String url;
        private int maxPreloadSize;
        private String fileHash;

        public PreloadTask setUrl(String url) {
            this.url = url;
            return this;
        }

        public PreloadTask setMaxPreloadSize(int maxPreloadSize) {
            this.maxPreloadSize = maxPreloadSize;
            return this;
        }

        public PreloadTask setFileHash(String fileHash) {
            this.fileHash = fileHash;
            return this;
        }
    }

    /**
     * Downloads off the main thread, once per file hash.
     */
    public static class PreloadManager {
        private static final PreloadManager INSTANCE = new PreloadManager();
        /**
         * Holds the hashes whose download is queued, running or finished; it is synchronized
         * because workers remove from it while callers add to it.
         */
        private final Set<String> started = Collections.synchronizedSet(new HashSet<String>());
        private final ExecutorService executor = Executors.newFixedThreadPool(2);

        public static PreloadManager getInstance() {
            return INSTANCE;
        }

        public void preload(final PreloadTask task) {
            // add returns false when the hash is already present, so a repeat request is dropped.
            // add is also the step that claims the hash, which is why it runs after the empty
            // checks.
            if (TextUtils.isEmpty(task.url) || TextUtils.isEmpty(task.fileHash) || !started.add(task.fileHash)) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(task);
                    } catch (IOException e) {
                        // Releasing the hash lets a later preload retry. On success the hash
                        // stays, so that video is not fetched again in this process.
                        started.remove(task.fileHash);
                    }
                }
            });
        }

        private static void download(PreloadTask task) throws IOException {
            File dir = new File(SdkContainer.getContext().getCacheDir(), "preload");
            File target = new File(dir, task.fileHash);
            dir.mkdirs();
            // An existing file counts as done. If the directory could not be made, nothing is
            // fetched, and the hash stays claimed.
            if (target.exists() || !dir.isDirectory()) {
                return;
            }
            // Writing to a .part file and renaming it afterwards means the target only appears
            // once the copy has finished, so an interrupted copy is never taken as complete.
            File partial = new File(dir, task.fileHash + ".part");
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            // Connecting and each read time out after ten seconds. The timeout is an IOException,
            // so it releases the hash.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                // Reads at most maxPreloadSize bytes. With a cap of 20000 and the 8192-byte
                // buffer, the reads ask for 8192, 8192, then 3616. A cap of zero or less leaves an
                // empty file, which is still renamed into place.
                int left = task.maxPreloadSize;
                for (int n; left > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, left))) != -1; left -= n) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (!partial.renameTo(target)) {
                throw new IOException("could not keep " + target);
            }
        }
    }
}
