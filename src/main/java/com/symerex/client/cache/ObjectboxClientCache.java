/*
 * Keeps string values as files under the app's cache directory and returns them only while they
 * are younger than the cache period. Each key is hashed to a file name, so put and get for the
 * same key meet at the same file. Both methods are synchronized on the cache, so a read never
 * overlaps a write. Any I/O failure reads as a miss, or as a value that was not stored.
 */
package com.symerex.client.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.cache.ClientCache;

/**
 * The client cache on the device. Each entry is a file in the app's cache folder, named by the
 * SHA-1 of its key; the file's time says how old it is. Entries older than the cache period are
 * not returned, and a period of zero or less turns the cache off. It works without the ObjectBox
 * store, whose native library is not there on every device.
 */
public class ObjectboxClientCache implements ClientCache {
    private final File dir;
    private final long periodMillis;

    public ObjectboxClientCache(Context context, int cachePeriodSecs) {
        this.dir = new File(context.getCacheDir(), "client_cache");
        // Multiplying by 1000L makes the product a long, so a large period in seconds does not
        // overflow int.
        this.periodMillis = cachePeriodSecs * 1000L;
    }

    @Override
    public synchronized String get(String key) {
        if (periodMillis <= 0) {
            return null;
        }
        File file = fileFor(key);
        // Age is measured from the file's last-modified time. With a 60 s period, a file written
        // 61 s ago is a miss even though it is still on disk.
        if (!file.isFile() || System.currentTimeMillis() - file.lastModified() > periodMillis) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void put(String key, String value) {
        if (periodMillis <= 0) {
            return;
        }
        try {
            // The directory is created on the first put; if it cannot be created, the value is
            // dropped.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            // Writing again under the same key replaces the file and restarts its age.
            Files.write(fileFor(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A value that cannot be stored is simply not there to fall back on later.
        }
    }

    /**
     * The name is the SHA-1 digest as lowercase hex, 40 characters, so any key makes a valid file
     * name.
     */
    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
