/*
 * Stores string values as files, one file per key, in a directory named ACache under the app's
 * cache directory. get returns one shared instance per directory path. put writes a key's whole
 * value and replaces the file, and getAsString reads it back in full. Both use UTF-8 and swallow
 * I/O errors, so a failure shows only as a missing value.
 */
package cn.melvirio.aframework.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个键一个文件，保存在应用缓存目录的 ACache 下。
 */
public class ACache {

    /**
     * Instances keyed by absolute directory path; get is synchronized because it reads and fills
     * this map.
     */
    private static final Map<String, ACache> instances = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        // Any context of the app resolves to the same cache directory, and so to the same
        // instance.
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode in decimal, so any string can be a key whatever
        // characters it holds; a negative hash gives a name like -12345.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // A null key or value writes nothing and keeps any earlier value.
        if (key == null || value == null) {
            return;
        }
        // The directory is created on first write, because get does not create it.
        cacheDir.mkdirs();
        Writer writer = null;
        try {
            // FileOutputStream without append truncates the file, so the old value is fully
            // replaced.
            writer = new OutputStreamWriter(new FileOutputStream(fileOf(key)), "UTF-8");
            writer.write(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(writer);
        }
    }

    /** 读取字符串，没有时返回 null */
    public String getAsString(String key) {
        // Returns null for a null key, a missing file or a read error; an empty stored value comes
        // back as an empty string.
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Reads in 1024-char chunks until the reader reports end of stream (-1).
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * Errors while closing are ignored, so they cannot replace the result already written or read.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
