/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/** A lock per key, held by one thread at a time (in-process). */
public class DLock implements AutoCloseable {
    /**
     * Locks are kept in static maps of this JVM, so they bind only the threads of one process; the
     * platform's DLock is a distributed lock shared across its servers.
     */
    private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();
    private static final Map<String, String> OWNERS = new ConcurrentHashMap<>();
    private final String key;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    public boolean tryLock(long waitMillis) {
        try {
            boolean locked = lock(key).tryLock(waitMillis, TimeUnit.MILLISECONDS);
            if (locked) {
                OWNERS.put(key, Thread.currentThread().getName());
            }
            return locked;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void lock() {
        lock(key).lock();
        OWNERS.put(key, Thread.currentThread().getName());
    }

    public void unlock() {
        ReentrantLock lock = lock(key);
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
            if (!lock.isLocked()) {
                OWNERS.remove(key);
            }
        }
    }

    @Override
    public void close() {
        unlock();
    }

    /** Drops the lock whoever holds it. */
    public static void forceUnlock(String key) {
        LOCKS.remove(key);
        OWNERS.remove(key);
    }

    public static String getLockInfo(String key) {
        String owner = OWNERS.get(key);
        return owner == null ? null : "locked by " + owner;
    }

    private static ReentrantLock lock(String key) {
        return LOCKS.computeIfAbsent(key, k -> new ReentrantLock());
    }
}
