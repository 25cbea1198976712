/*
 * Adds DataInput- and DataOutput-style typed reads and writes on top of the buffered random-access
 * byte stream it extends. Multi-byte values are split into bytes with the most significant first
 * and rebuilt with masks, following the byte layout of java.io.DataOutputStream. Doubles and
 * floats travel as their raw IEEE bit patterns through the long and int methods. UTF strings are
 * encoded and decoded by delegating to DataOutputStream and DataInputStream over in-memory
 * buffers.
 */
package com.zalberio.mapmarker.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class RandomAccessDataStream extends RandomAccessStreamImpl implements IRandomDataInputOutputStream{

    public RandomAccessDataStream(File file)throws IOException{
        super(file);
    }           


    public void writeBoolean(boolean v) throws IOException{
        // Stored as one byte; readBoolean treats any nonzero byte as true.
        write(v ? 1 : 0);
    }

    public boolean readBoolean() throws IOException{
        return readByte() != 0;
    }


    public void writeByte(int v)throws IOException{
        write(v);
    }

    public int readUnsignedByte()throws IOException{
        // Masking undoes sign extension, so byte 0xFF reads as 255 rather than -1.
        return readByte() & 255;
    }

    public void writeBytes(String s)throws IOException{
        char[] sArray = s.toCharArray();
        byte[] bytes = new byte[sArray.length];
        for(int i=0; i<bytes.length; i++){
            // Keeps only the low 8 bits of each char, so 'A' (0x41) is written as 0x41, and U+0141
            // is also written as 0x41.
            bytes[i] = (byte)sArray[i];
        }
        write( bytes, 0, bytes.length);
    }

    public void writeChar(int v)throws IOException{
        byte[] bytes = new byte[2];
        bytes[0] = (byte)(v>>8);
        bytes[1] = (byte)(v & 255);
        write(bytes, 0, 2);

    }

    public char readChar()throws IOException{
        byte[] bytes = new byte[2];
        readFully(bytes, 0, 2);
        // The shifted high byte may be sign-extended, but the char cast keeps only the low 16
        // bits, so bytes 0x80 0x01 give 0x8001.
        return (char)((bytes[0] << 8) | (255 & (int)bytes[1]));
    }


    public void writeChars(String s)throws IOException{
        char[] sArray = s.toCharArray();
        byte[] bytes = new byte[2 * sArray.length];
        for(int i=0; i<sArray.length; i++){
            bytes[2 * i] = (byte)(sArray[i]>>8);
            bytes[2 * i + 1] = (byte)(255 & sArray[i]);
        }
        write(bytes, 0, bytes.length);
    }

    public void writeDouble(double d)throws IOException{
        writeLong(Double.doubleToLongBits(d));
    }

    public double readDouble()throws IOException{
        return Double.longBitsToDouble(readLong());
    }

    public void writeFloat(float f)throws IOException{
        writeInt(Float.floatToIntBits(f));
    }

    public float readFloat()throws IOException{
        return Float.intBitsToFloat(readInt());
    }

    public void writeInt(int v)throws IOException{
        byte[] bytes = new byte[4];

         for(int i=0; i<bytes.length; i++){
            // Big-endian: 0x01020304 is written as 01, 02, 03, 04.
            bytes[i] = (byte)((255 & (v>>(24-8*i) ) ));
        }
        write(bytes, 0, 4);

    }

    public int readInt()throws IOException{
        byte[] bytes = new byte[4];
        readFully(bytes, 0, 4);

        int v = 0;
        for(int i=0; i<bytes.length; i++){
            // Masking each byte to 0..255 before shifting stops a negative byte from setting
            // higher bits through sign extension.
            v = v | (((int)bytes[i] & 255) << (24-8*i));
        }

        return v;
    }

    public void writeLong(long l)throws IOException{
        byte[] bytes = new byte[8];

         for(int i=0; i<bytes.length; i++){
            bytes[i] = (byte)(255 & (l>>(56-8*i) ) );
        }
        write(bytes, 0, bytes.length);
    }

    public long readLong()throws IOException{
        byte[] bytes = new byte[8];
        readFully(bytes, 0, 8);

        long v = 0;
        for(int i=0; i<bytes.length; i++){
            v = v | (((long)(bytes[i]) & 255L) << (56-8*i));
        }

        return v;
        }

    public void writeShort(int v) throws IOException{
        byte[] bytes = new byte[2];
        bytes[0] = (byte)((v>>8) & 255) ;
        bytes[1] = (byte)(v & 255);

        write(bytes, 0, 2);
    }

    public short readShort()throws IOException{
        byte[] bytes = new byte[2];
        readFully(bytes, 0, 2);
        // Bytes 0xFF 0xFE give (short)0xFFFE, which is -2; readUnsignedShort gives 65534 for the
        // same bytes.
        return (short)((bytes[0]<< 8) | (255 & bytes[1]));
    }

    public int readUnsignedShort()throws IOException{
        byte[] bytes = new byte[2];
        readFully(bytes, 0, 2);
        return (((int)bytes[0] & 255) << 8 ) | (bytes[1] & 255);
    }

    public void writeUTF(String s)throws IOException{
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(stream);
        // DataOutputStream writes a two-byte length followed by modified UTF-8 bytes, and the
        // whole buffer is copied out, which is the layout readUTF expects.
        dataStream.writeUTF(s);
        write(stream.toByteArray());

    }

    public String readUTF()throws IOException{
    	// The first two bytes hold the encoded length; an empty string has length 0 and no body.
    	int len = readUnsignedShort();
        if(len == 0){
            return "";
        }

        // rebuild the length prefix so DataInputStream can decode the bytes
        byte[] bytes = new byte[len + 2];
        readFully(bytes, 2, len);
        bytes[0] = (byte)((len>>8) & 255) ;
        bytes[1] = (byte)(len & 255);

        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));
        return stream.readUTF();
    }

    public String readLine()throws IOException{
        // Line reading is not supported; every call throws.
        throw new UnsupportedOperationException();
    }

}
