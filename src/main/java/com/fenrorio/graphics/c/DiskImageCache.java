package com.fenrorio.graphics.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides an {@link com.android.volley.toolbox.ImageLoader.ImageCache} implementation which uses the DiskLruCache library
 */
public class DiskImageCache implements ImageLoader.ImageCache {
    /**
     * Shared by every instance; the buffer size for both the read and the write streams.
     */
    private static int bufferSize = 8192;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 70;
    private DiskLruCache diskCache;
    private Context context;
    private String cacheName = null;
    private int maxSize = 0;

    /**
     * Constructor
     *
     * @param context       - the application context
     * @param cacheName     - name of cache
     * @param diskCacheSize - the maximum size of the cache, in bytes
     * @param compressFormat - compress format
     * @param quality - quality
     */
    public DiskImageCache (Context context, String cacheName, int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality)  {
        try {
            final File diskCacheDirectory = buildCacheFile(context, cacheName);
            this.context = context;
            this.cacheName = cacheName;
            this.maxSize = diskCacheSize;
            this.compressFormat = compressFormat;
            this.quality = quality;

            // App version 1 and one value per entry; the size limit is in bytes. If open throws,
            // diskCache stays null and opening is tried again on later use.
            diskCache = DiskLruCache.open(diskCacheDirectory, 1, 1, diskCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the open cache, opening it again if it is missing or closed; null if that fails.
     */
    private DiskLruCache openCache() {
        if (diskCache == null || diskCache.isClosed()) {
            try {
                diskCache = DiskLruCache.open(buildCacheFile(context, cacheName), 1, 1, maxSize);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return diskCache;
    }

    /**
     * The cache name is appended to the app cache directory as a path.
     */
    private File buildCacheFile(Context context, String cacheName) {
        // Store images in a subdirectory of the app's cache directory
        final String diskCachePath = context.getCacheDir().getPath();
        return new File(diskCachePath + File.separator + cacheName);
    }

    /**
     * Compresses the bitmap into the editor's first output stream
     * @return whether the bitmap was written successfully
     * @throws java.io.IOException
     */
    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        boolean successfullyCreatedBitmap = false;
        OutputStream out = null;
        try {
        // Index 0 is the only value slot, since the cache was opened with one value per entry.
        out = new BufferedOutputStream(editor.newOutputStream(0), bufferSize);
        // Returns false when the bitmap cannot be encoded; the caller then aborts the edit.
        successfullyCreatedBitmap = bitmap.compress(compressFormat, quality, out);
        } finally {
            if (out != null) {
                out.close();;
            }
        }
        return successfullyCreatedBitmap;
    }


    /**
     * Delete entire cache
     */
    public void clear() {
        // delete() removes the directory and closes the cache, so it has to be reopened with the
        // same directory and size before further use.
        try {
            if (diskCache != null) {
                diskCache.delete();
            }
            try {
                diskCache = DiskLruCache.open(buildCacheFile(context, cacheName), 1, 1, maxSize);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        // Keys are reduced to their String hash code, because URLs are not valid journal keys. Two
        // URLs with the same hash share one entry.
        final String cacheKey = String.valueOf(key.hashCode());
        Bitmap bmp = null;
        DiskLruCache.Snapshot snapshot = null;

        try {

            DiskLruCache cache = openCache();
            if (cache == null) {
                return null;
            }
            snapshot = cache.get(cacheKey);

            if (snapshot == null) {
                return null;
            }

            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn = new BufferedInputStream(in, bufferSize);
                // Returns null when the stored bytes do not decode into a bitmap.
                bmp = BitmapFactory.decodeStream(buffIn);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The snapshot holds open streams and is closed even after a decode failure.
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return bmp;
    }

    @Override
    public void putBitmap(String key, Bitmap data) {
        DiskLruCache.Editor edit = null;

        try {
            // Null means another editor is already open for this key, so the write is skipped
            // rather than waiting.
            DiskLruCache cache = openCache();
            if (cache == null) {
                return;
            }
            edit = cache.edit( String.valueOf(key.hashCode()));
            if (edit == null) {
                return;
            }
            if(writeBitmap(data, edit)) {
                // The journal is flushed before the commit; an unencoded bitmap is aborted so no
                // empty entry is left behind.
                cache.flush();
                edit.commit();
            }
            else {
                edit.abort();
            }



        } catch (IOException e) {
            // Abort is best effort; a second failure here is discarded.
            try {
                if (edit != null) {
                    edit.abort();
                }
            } catch (IOException ignored) {
            }
        }

    }

}
