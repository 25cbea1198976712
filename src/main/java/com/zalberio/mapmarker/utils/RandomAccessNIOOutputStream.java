/*
 * Adds seeking to the NIO output stream, so data can be written, revisited and rewritten before it
 * reaches the file. getPosition gives the file offset of the buffer start, and getFilePointer adds
 * the buffer position to it. m_maxBufferPosition records the furthest byte written into the buffer
 * before a backward seek, so that write and length still count bytes beyond the current position.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class RandomAccessNIOOutputStream extends NIOOutputStream implements IRandomAccessStream{

    private int m_maxBufferPosition = 0;
    private boolean m_bFilled;

    public RandomAccessNIOOutputStream(File file)throws IOException{
        super(file, true);
    }

    public long getFilePointer() throws IOException {
        return getPosition() + getBuffer().position();
    }

    public void seek(long offset) throws IOException {
        int newPos = (int)(offset - getPosition());
        ByteBuffer buffer = getBuffer();
        int currentPos = buffer.position();
        // Once the buffer holds data read back from the file, any target inside its limit is
        // reached by repositioning only.
        if(m_bFilled && newPos >=0 && newPos < buffer.limit()){
            updateMaxBufferPosition(currentPos);
            buffer.position(newPos);
        }else{
            // Before any read-back, a target is reachable inside the buffer only up to the
            // furthest byte written so far.
            if(newPos >= 0 && ( newPos <= currentPos || newPos <= m_maxBufferPosition) ){
                updateMaxBufferPosition(currentPos);
                buffer.position(newPos);
            }else{
                // Otherwise the buffer is written out and refilled from the file at the new
                // offset, which becomes the new buffer start.
                FileChannel channel = getChannel();
                //write current data
                write();
                channel.position(offset);
                channel.read(buffer);
                m_bFilled = true;
                buffer.position(0);
                setPosition(offset);
            }
        }
    }

    public final long length() throws IOException {
        long channelLength = getChannel().size();
        long position = getPosition();
        if(position + getBuffer().limit() > channelLength){
            int currentPos = getBuffer().position();
            int currentMax = m_maxBufferPosition > currentPos ? m_maxBufferPosition : currentPos;
            long internalSize = position + currentMax;
            return internalSize > channelLength ? internalSize : channelLength;
        }
        return channelLength;
    }

    private void updateMaxBufferPosition(int newMax) {
		if (newMax > m_maxBufferPosition) {
			m_maxBufferPosition = newMax;
		}
	}
    
    protected void write() throws IOException {
        if (m_maxBufferPosition > getBuffer().position()) {
            getBuffer().position(m_maxBufferPosition);
        }
        super.write();
        m_maxBufferPosition = 0;
    }

    /**
     * Writes the pending bytes and keeps the file pointer where it was, even after a backward
     * seek.
     */
    public void flush() throws IOException {
        long pos = getFilePointer();
        write();
        seek(pos);
    }
    
}
