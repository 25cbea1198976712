package com.zalberio.midev.data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A lock which allows multiple concurrent reads or a single write but not both at the same time.
 */
public final class ReadWriteLock
{
    /**
     * Logs every wait, acquire and release at debug level.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ReadWriteLock.class);

    /**
     * Total number of read locks held, including nested ones.
     */
    private int m_readers;
    /**
     * Write nesting depth, all held by m_writingThread.
     */
    private int m_writers;
    /**
     * Cleared only when the write depth drops back to 0.
     */
    private Thread m_writingThread;

    /**
     * Signals that the current thread is about to begin <em>reading</em> information which must not be <em>written</em>
     * before this method returns. Once all read operations are completed the thread will call {@link #unlockRead()}.
     * <p>
     * Note that read locks can be nested where a read lock is obtained within an already locked block of code. If the
     * current thread has already locked for write it can obtain a read lock but it must ensure that for every
     * {@code lockRead()} there is a corresponding {@link #unlockRead()}. Failing to keep the lock/unlock operations in
     * sync will result in deadlock.
     * </p>
     */
    public synchronized void lockRead()
    {
        final Thread callingThread = Thread.currentThread();

        // The loop re-checks after each wake-up, since notifyAll wakes every waiter and spurious
        // wake-ups are possible.
        while (!canGrantReadAccess(callingThread))
        {
            try
            {
                LOG.debug("Waiting for read access. thread={}, writers={}, readers={}", callingThread, m_writers, m_readers);
                wait();
            } catch (InterruptedException e)
            {
                // Wraps the interrupt in an unchecked exception. The interrupt flag is not
                // restored, and no lock is taken.
                throw new RuntimeException(e);
            }
        }
        m_readers++;
        LOG.debug("Read lock aquired. thread={}, writers={}, readers={}", callingThread, m_writers, m_readers);
    }

    /**
     * Releases the read lock and wakes up all waiting {@link #lockRead()} and {@link #lockWrite()}.
     */
    public synchronized void unlockRead()
    {
        // Not checked against the owner or against zero, so unbalanced calls can drive the count
        // negative.
        m_readers--;

        LOG.debug("Read lock released. thread={}, writers={}, readers={}", Thread.currentThread(), m_writers, m_readers);

        // Wakes all waiters because readers and writers share a single monitor.
        notifyAll();
    }

    /**
     * Signals that the current thread is about to make changes which can interfere with concurrent <em>writing</em>; the
     * calling thread will have exclusive access until {@link #unlockWrite} is called. Once all write operations are
     * completed the calling thread will call {@link #unlockWrite()}.
     * <p>
     * Note that write locks can be nested. If the current thread has already locked for write it can obtain another
     * write lock but it must ensure that for every {@code lockWrite()} there is a corresponding {@link #unlockWrite()}.
     * Failing to keep the lock/unlock operations in sync will result in deadlock.
     * </p>
     */
    public synchronized void lockWrite()
    {
        final Thread callingThread = Thread.currentThread();

        // Waits until there are no readers, unless this thread already holds the write lock.
        while (!canGrantWriteAccess(callingThread))
        {
            try
            {
                LOG.debug("Waiting for write access. thread={}, writers={}, readers={}", callingThread, m_writers, m_readers);
                wait();
            } catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
        m_writers++;
        m_writingThread = callingThread;
        LOG.debug("Write lock aquired. thread={}, writers={}, readers={}", callingThread, m_writers, m_readers);
    }

    /**
     * Releases the write lock and wakes up all waiting {@link #lockRead()} and {@link #lockWrite()}.
     */
    public synchronized void unlockWrite()
    {
        // Not checked against the owner, so a call from another thread still decrements the count.
        m_writers--;
        // Ownership is released only when nested write locks fully unwind.
        if (m_writers == 0)
        {
            m_writingThread = null;
        }

        LOG.debug("Write lock released. thread={}, writers={}, readers={}", Thread.currentThread(), m_writers, m_readers);

        notifyAll();
    }

    private boolean canGrantWriteAccess(Thread callingThread)
    {
        if (m_writingThread == null)
        {
            // Any active reader blocks a new writer, including a reader on the calling thread, so
            // upgrading from read to write deadlocks.
            return m_readers == 0;
        } else
        {
            // Re-entry is allowed for the owning writer even while it also holds read locks.
            return m_writingThread == callingThread;
        }
    }

    private boolean canGrantReadAccess(Thread callingThread)
    {
        if (m_writers == 0)
        {
            // Readers are admitted whenever no writer holds the lock. Waiting writers are not
            // given priority, so a steady stream of readers can starve them.
            return true;
        } else if (m_writingThread != null && m_writingThread == callingThread)
        {
            // The writing thread may also read, so write-then-read nesting works.
            return true;
        } else
        {
            return false;
        }
    }
}
