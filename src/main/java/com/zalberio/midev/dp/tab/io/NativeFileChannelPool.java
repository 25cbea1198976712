package com.zalberio.midev.dp.tab.io;

import com.zalberio.midev.io.channels.IFileChannel;
import com.zalberio.midev.io.channels.IFileChannelProvider;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Read channels for the files of native tables. Files of non-volatile tables share one open
 * channel per file, which stays open until {@link #clear(Collection)}; closing a channel handed
 * out for them leaves the shared channel open. Files of volatile tables, which may change at any
 * time, get a channel of their own that closing really closes.
 */
public final class NativeFileChannelPool
{
    /**
     * Keyed by absolute file, so relative and absolute paths of one file share a channel. Every
     * access synchronizes on the map itself.
     */
    private static final Map<File, FileChannel> POOL = new HashMap<File, FileChannel>();

    private static final IFileChannelProvider POOLED_PROVIDER = new IFileChannelProvider()
    {
        @Override
        public IFileChannel get(final File file)
        {
            // ownsChannel is false, so closing this wrapper leaves the pooled channel open.
            return new NativeFileChannel(file, getPooledChannel(file), false);
        }
    };

    private static final IFileChannelProvider VOLATILE_PROVIDER = new IFileChannelProvider()
    {
        @Override
        public IFileChannel get(final File file)
        {
            // Each call opens a new channel, so a volatile file is seen as it is now.
            return new NativeFileChannel(file, open(file), true);
        }
    };

    private NativeFileChannelPool()
    {
    }

    public static IFileChannelProvider getProvider(final boolean isVolatile)
    {
        return isVolatile ? VOLATILE_PROVIDER : POOLED_PROVIDER;
    }

    /**
     * Closes and forgets the shared channels of the given files, so they can be changed on disk;
     * the next request opens them again.
     */
    public static void clear(final Collection<File> files)
    {
        synchronized (POOL)
        {
            for (final File file : files)
            {
                // closeQuietly does nothing for files that were never pooled (null) and ignores
                // failures while closing.
                IOUtils.closeQuietly(POOL.remove(file.getAbsoluteFile()));
            }
        }
    }

    private static FileChannel getPooledChannel(final File file)
    {
        final File key = file.getAbsoluteFile();
        synchronized (POOL)
        {
            FileChannel channel = POOL.get(key);
            // A pooled channel found closed, for example one closed by an interrupted read, is
            // replaced rather than handed out.
            if (channel == null || !channel.isOpen())
            {
                // Opening while holding the lock means one file never gets two pooled channels.
                channel = open(file);
                POOL.put(key, channel);
            }
            return channel;
        }
    }

    private static FileChannel open(final File file)
    {
        try
        {
            // IOException is rethrown unchecked, so a missing or unreadable file surfaces from the
            // provider's get.
            return FileChannel.open(file.toPath(), StandardOpenOption.READ);
        }
        catch (final IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A channel handed out by the pool. Reads are positional, so one shared file channel serves
     * several readers at once.
     */
    private static final class NativeFileChannel implements IFileChannel
    {
        private final File m_file;
        private final FileChannel m_channel;
        private final boolean m_ownsChannel;

        private NativeFileChannel(final File file, final FileChannel channel, final boolean ownsChannel)
        {
            m_file = file;
            m_channel = channel;
            m_ownsChannel = ownsChannel;
        }

        @Override
        public File getFile()
        {
            return m_file;
        }

        @Override
        public int read(final ByteBuffer dst, final long position) throws IOException
        {
            // A positional read leaves the channel's own position unchanged, so readers sharing it
            // do not disturb each other.
            return m_channel.read(dst, position);
        }

        @Override
        public void close() throws IOException
        {
            if (m_ownsChannel)
            {
                m_channel.close();
            }
        }
    }
}
