package com.zalberio.mapmarker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Collects output in memory so another thread can drain it with poll and copy it to the wrapped
 * stream.
 */
public class WrappedPrintStream extends PrintStream {
    private final PrintStream ps;
    private final ByteArrayOutputStream baos;
    /**
     * This lock guards the overridden writes; every write also holds the stream's own monitor,
     * which poll takes for its read-and-reset, so no text is lost between them.
     */
    private Lock lock=new ReentrantLock();
    private boolean closed=false;
    
    public static WrappedPrintStream newInstance(PrintStream ps) {
        return new WrappedPrintStream(ps, new ByteArrayOutputStream());
    }
    
    private WrappedPrintStream(PrintStream ps, ByteArrayOutputStream baos) {
        super(baos);    
        this.baos=baos;
        this.ps=ps;
    }
    
    public boolean isClosed() {
        return closed;
    }
    public void setClosed(boolean closed) {
        this.closed = closed;
    }
    @Override
    public void println() {
        lock.lock();
        try {
            super.println();
        }
        finally {
            lock.unlock();
        }
    }
    
    @Override
    public void println(String str) {
        lock.lock();
        try {
            super.println(str);
        }
        finally {
            lock.unlock();
        }
    }
    
    @Override
    public void print(String str) {
        lock.lock();
        try {
            super.print(str);
        }
        finally {
            lock.unlock();
        }
    }
    
    @Override
    public PrintStream printf(String str, Object...args) {
        lock.lock();
        try {
            super.printf(str, args);
        }
        finally {
            lock.unlock();
        }
        
        return this;
    }
    @Override
    public void flush() {
        lock.lock();
        try {
            super.flush();
        }
        finally {
            lock.unlock();
        }
    }
    /**
     * Returns what was written since the last poll and echoes it to the wrapped stream. Returns
     * null only once setClosed(true) is set and nothing is left, so callers can stop polling.
     */
    public String poll() throws RuntimeException, IOException {
        String s="";
        // Only the monitor is taken: println(Object) holds it while print(String) waits for the
        // lock, so taking the lock here too could deadlock.
        synchronized(this) {
            // Decoded with the platform default charset.
            s=new String(baos.toByteArray());
            baos.reset();
        }
        
        // Echoed outside the lock so a slow target stream does not block writers.
        ps.print(s);
        ps.flush();
        
        if(isClosed() && s.isEmpty()) {
            return null;
        } else {
            return s;
        }
    }
}
