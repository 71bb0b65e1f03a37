/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.fileservice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The attachment file store (in memory): files by URL. */
public class FileService {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    /** Stores a file and returns its URL. */
    public String upload(String fileName, byte[] content) {
        String url = "/attachment/" + sequence.incrementAndGet() + "/" + fileName;
        files.put(url, content);
        return url;
    }

    public InputStream getInputStream(String url) {
        byte[] content = files.get(url);
        if (content == null) {
            throw new IllegalArgumentException("no file at " + url);
        }
        return new ByteArrayInputStream(content);
    }

    public boolean exists(String url) {
        return files.containsKey(url);
    }
}
