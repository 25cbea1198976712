/*
 * Loads the shift grid from a classpath resource as little-endian binary: one fixed-size header,
 * then records read until the stream ends. Records are kept in file order, so a record's position
 * in the list is the index that getRecord takes. readString decodes the fixed-width, zero-padded
 * text fields that both the header and the records use.
 */
package com.zalberio.midev.coordsys.transform.rgf93;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

final class Rgf93File {
  private final Rgf93FileHeader m_header;
  private final List<Rgf93FileRecord> m_records;

  private Rgf93File(final Rgf93FileHeader header, final List<Rgf93FileRecord> records) {
    m_header = header;
    m_records = records;
  }

  @NotNull
  public Rgf93FileHeader getHeader() {
    return m_header;
  }

  @NotNull
  public Rgf93FileRecord getRecord(final int index) {
    return m_records.get(index);
  }

  @NotNull
  public static Rgf93File read(@NonNls final String fileName) {
    // An IOException surfaces unchecked, as UncheckedIOException.
    try (DataInputStream dis = new DataInputStream(Rgf93File.class.getResourceAsStream(fileName))) {
      return read(new LittleEndianDataInputStream(dis));
    }
    catch (final IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @NotNull
  private static Rgf93File read(final LittleEndianDataInputStream in) throws IOException {
    final Rgf93FileHeader header = Rgf93FileHeader.load(in);

    final List<Rgf93FileRecord> records = new ArrayList<>();
    try {
      // End of stream ends the list; a record cut short partway also throws EOFException and is
      // dropped.
      while (true) {
        records.add(Rgf93FileRecord.read(in));
      }
    }
    catch (final EOFException ignored) {
      // end of the record list
    }
    return new Rgf93File(header, records);
  }

  @NotNull
  static String readString(final int maxLength, final LittleEndianDataInputStream in) throws IOException {
    final byte[] buffer = new byte[maxLength];
    in.readFully(buffer);
    int index = ArrayUtils.indexOf(buffer, (byte) 0);
    if (index < 0) {
      // no terminator: the string fills the whole field
      index = maxLength;
    }
    return new String(buffer, 0, index, StandardCharsets.US_ASCII);
  }
}
