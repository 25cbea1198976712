package com.zalberio.mapmarker.cgge.utils.io;

import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * 提供了对于数据的读写操作.
 */
public final class IOUtil {
	

	/** IO模式定义.*/
	public enum IO_MODE {
		/** 非法的IO类型. */
		INVALID,
		/** 只读模式. */
		READ_ONLY,
		/** 可读写模式. */
		READ_WRITE, 		
	}
	
	/* 数据类型定义. */
	private static final int DATA_TYPE_EMPTY   = 0;
	private static final int DATA_TYPE_BYTE    = 1;
	private static final int DATA_TYPE_SHORT   = 2;
	private static final int DATA_TYPE_INTEGER = 3;
	private static final int DATA_TYPE_LONG    = 4;
	private static final int DATA_TYPE_CHAR    = 5;
	private static final int DATA_TYPE_STRING  = 6;
	private static final int DATA_TYPE_NIBBLE  = 7;
	
	private IOUtil() {}
	
	/**
	 * Writes a signed long value in V format.
	 * 
	 * @param v
	 *            signed value to write
	 * @param out
	 *            DataOutput
	 * @throws IllegalArgumentException
	 *             if the encoded value is out of range
	 * @throws IOException
	 */
	public static final void writeSignedVLong(long v, DataOutput out)
			throws IllegalArgumentException, IOException {
		writeVUnsignedNumber(out, encodeSignedLong(v));
	}

	/**
	 * Encodes a signed long value into unsigned long value.
	 * 
	 * @param v
	 *            signed value
	 * @return unsignedValue
	 */
	private static final long encodeSignedLong(long v) {
		// Zigzag mapping so small magnitudes of either sign stay small: 0 maps to 0, -1 to 1, 1 to
		// 2, -2 to 3. The arithmetic shift by 63 yields all ones for negatives and zero otherwise.
		return ((v << 1) ^ (v >> 63));
	}

	/**
	 * Decodes an unsigned long value into signed long value.
	 * 
	 * @param v
	 *            unsigned value
	 * @return signedValue
	 */
	private static final long decodeSignedLong(long v) {
		// Inverse of the zigzag mapping: odd values are negative, so 3 gives -(1) - 1 = -2 and 4
		// gives 2.
		return ((v & 1) == 1) ? -(v >> 1) - 1 : v >> 1;
	}

	/**
	 * Reads a Signed V encoded numeral from the provided stream.
	 * 
	 * @param in
	 *            DataInput
	 * @return signedValue
	 * @throws IOException
	 */
	public static final long readSignedVLong(DataInput in) throws IOException {
		return decodeSignedLong(readVUnsignedNumber(in));
	}

	/**
	 * Writes an array of longs to the output stream as signed V longs.
	 * 
	 * @param values
	 *            long array to write
	 * @param out
	 *            DataOutput
	 * @throws IllegalArgumentException
	 *             if an encoded element of values is out of range
	 * @throws IOException
	 */
	public static final void writeSignedVLongs(long[] values, DataOutput out)
			throws IllegalArgumentException, IOException {
		final int len = values.length;
		writeVUnsignedNumber(out, len);
		for (int i = 0; i < len; i++) {
			writeSignedVLong(values[i], out);
		}
	}

	/**
	 * Reads a possibly zero length array of signed V longs from the input stream.
	 * 
	 * @param in
	 *            DataInput
	 * @return long[]
	 * @throws IOException
	 */
	public static final long[] readSignedVLongs(DataInput in) throws IOException {
		// The count is cast to int without a range check, so a count above Integer.MAX_VALUE
		// wraps, and a negative result makes the array allocation throw.
		final int len = (int) readVUnsignedNumber(in);
		final long[] values = new long[len];
		for (int i = 0; i < len; i++) {
			values[i] = readSignedVLong(in);
		}
		return values;
	}
	
	/**
	 * Reads an unsigned V encoded number.
	 * 
	 * @param in
	 *            DataInput
	 * @return unsigned number
	 * @throws IOException
	 */
	public static final long readVUnsignedNumber(DataInput in)
			throws IOException {
		long number = 0L;
		long b = 0L;
		int shiftDigits = 0;

		do {
			b = in.readByte();
			// Each byte carries seven payload bits, least significant group first; the high bit
			// flags that another byte follows.
			number |= (b & 0x7FL) << shiftDigits;
			shiftDigits += 7;
		} while (((b & 0x80L) == 0x80L) && (shiftDigits < 56));

		return number;
	}

	/**
	 * Writes a V Encoded number to the provided DataOutput.
	 * 
	 * @param out
	 *            DataOutput
	 * @param number
	 *            unsigned number
	 * @throws IOException
	 */
	public static final void writeVUnsignedNumber(DataOutput out, long number)
			throws IOException {
		final byte[] bytes = toVBytes(number);
		out.write(bytes);
	}

	/**
	 * Creates a V format representation of the int value.
	 * 
	 * @param number
	 *            the int to convert to a V format byte[]
	 * @return byte[] for the V formatting of number. The length of the
	 *         array is determined by the number of bytes required to
	 *         store the number
	 */
	public static final byte[] toVBytes(final int number) {
		if (number >= 0) {
			if (number <= ICGGEDataOutput.VUNSIGNED_INT_MAXVALUE) {
				// The array has four slots, so the int limit in ICGGEDataOutput must fit in four
				// seven-bit groups or the helper overruns it.
				return toVBytes(new byte[4], number);
			}
		}
		// Negative numbers and numbers above the limit are rejected.
		throw new IllegalArgumentException();
	}

	/**
	 * Creates a V format representation of the long value.
	 * 
	 * @param number
	 *            the long to convert to a V format byte[]
	 * @return byte[] for the V formatting of number. The length of the
	 *         array is determined by the number of bytes required to
	 *         store the number
	 */
	public static final byte[] toVBytes(final long number) {
		if (number >= 0) {
			if (number <= ICGGEDataOutput.VUNSIGNED_LONG_MAXVALUE) {
				// Eight slots match the eight-byte cap applied by readVUnsignedNumber.
				return toVBytes(new byte[8], number);
			}
		}
		throw new IllegalArgumentException();
	}

	private static final byte[] toVBytes(final byte[] bytes, long number) {
		int added = 0;
		int b = 0;
		do {
			b = (int) (number & 0x7FL);
			number >>= 7;
			// Number is never negative here, so the shift is plain division by 128; for example
			// 300 becomes bytes 0xAC then 0x02.
			if (number > 0) {
				b |= 0x80;
			}
			bytes[added] = (byte) b;
			added++;
		} while (number > 0);
		// The array is trimmed to the bytes used; only a full eight-byte encoding is returned
		// without copying.
		return added < 8 ? Arrays.copyOf(bytes, added) : bytes;
	}
	
	/**
	 * 对字符串进行编码, 编码后写入到输出流中.
	 * @param str 需要编码的字符串
	 * @param out 输出流
	 * @throws IOException 
	 */
	public static void encodeAndWrite(final String str, final DataOutput out) throws IOException {
		int type = getBestPossibleType(str);
		if (type == DATA_TYPE_NIBBLE) {
			// Values 0 to 15 share one byte with the tag: the value sits in the high nibble and
			// the type in the low nibble, so 5 is written as 0x57.
			type = (Byte.parseByte(str) << 4) | type;
			out.write(type);
		}
		else {
			// An empty string writes only the tag byte, which readAndDecode turns back into "".
			out.write(type);
			switch (type) {
			case DATA_TYPE_BYTE:
				out.write(Byte.parseByte(str));
				break;
			case DATA_TYPE_SHORT:
				out.writeShort(Short.parseShort(str));
				break;
			case DATA_TYPE_INTEGER:
				out.writeInt(Integer.parseInt(str));
				break;
			case DATA_TYPE_LONG:
				out.writeLong(Long.parseLong(str));
				break;
			case DATA_TYPE_CHAR:	
				out.writeChar(str.charAt(0));
				break;
			case DATA_TYPE_STRING:	
				out.writeUTF(str);
				break;
			}
		}
	}
	
	/**
	 * 从输入流中读取数据, 并把读取到的数据进行解码.
	 * @param in 输入流
	 * @return 解码后的的字符串
	 * @throws IOException 
	 */
	public static String readAndDecode(final DataInput in) throws IOException {
		final int type = in.readUnsignedByte();
		// The low nibble is the type; the high nibble is only meaningful for nibble values.
		switch (type & 0x0F) {
		case DATA_TYPE_BYTE:
			return Byte.toString(in.readByte());
		case DATA_TYPE_SHORT:
			return Short.toString(in.readShort());
		case DATA_TYPE_INTEGER:
			return Integer.toString(in.readInt());
		case DATA_TYPE_LONG:
			return Long.toString(in.readLong());
		case DATA_TYPE_CHAR:	
			return "" + in.readChar();
		case DATA_TYPE_STRING:	
			return in.readUTF();
		case DATA_TYPE_NIBBLE:
			return Integer.toString((type >> 4) & 0x0F);
		}
		// Empty and unknown tags both decode to "".
		return "";
	}
	
	
	/**
	 * 根据字符串的内容, 返回一个能最大化压缩当前数据的类型.
	 * @param str 字符串
	 * @return 返回一个能最大化压缩当前数据的数据类型, 系统采用 
	 * EMPTY/BYTE/SHORT/INT/LONG/CHAR/STRING/NIBBLE 8种代表数据类型.
	 */
	private static int getBestPossibleType(final String str) {
		if (MMUtils.isEmpty(str)) {
			return DATA_TYPE_EMPTY;
		}
		try {
			final long v = Long.parseLong(str);
			// The round-trip check keeps strings such as "007" or "+5" out of the numeric types,
			// so they decode back to the same text.
			if (str.equals(Long.toString(v))) {
				// 是有效的整型数
				if (v > Integer.MAX_VALUE || v < Integer.MIN_VALUE) {
					return DATA_TYPE_LONG;
				}
				else if (v > Short.MAX_VALUE || v < Short.MIN_VALUE) {
					return DATA_TYPE_INTEGER;
				}
				else if (v > Byte.MAX_VALUE || v < Byte.MIN_VALUE) {
					return DATA_TYPE_SHORT;
				}
				else if (v < 0 || v > 15) {
					return DATA_TYPE_BYTE;
				}
				else {
					return DATA_TYPE_NIBBLE;
				}
			}
		}
		catch (NumberFormatException ex) {
			// 如果不是整型数, 继续往下执行
		}
		
		// 如果是一般的字符串, 不是数字, 并且长度为1, 可以当做char类型, 使用专用的writeChar方法
		return str.length() == 1 ? DATA_TYPE_CHAR : DATA_TYPE_STRING;
	}
}
