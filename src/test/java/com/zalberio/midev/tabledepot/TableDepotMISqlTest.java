package com.zalberio.midev.tabledepot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.dp.tab.NativeDataProvider;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.language.MISqlLanguageException;
import com.zalberio.midev.table.Table;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MI SQL text run through TableDepot on a native TAB table, as the TAB data builders do: a count,
 * all rows, a MI_KEY range, one named column from an unquoted table name, the geometry column of a
 * table with points, and a syntax error.
 */
class TableDepotMISqlTest
{
    /**
     * The length of NAMES sets the record count, and each name must fit the 10 bytes of Name Char
     * (10).
     */
    private static final String[] NAMES = {"Ash", "Birch", "Cedar", "Elm", "Oak"};

    @TempDir
    File m_dir;

    private IDataSourceTable m_miTable;
    private TableDepot m_depot;

    @BeforeEach
    void openTable() throws IOException
    {
        writeTable(m_dir);
        m_miTable = NativeDataProvider.getInstance().openTable(new File(m_dir, "Trees.TAB"));
        m_depot = new TableDepot();
        // The table is registered under its definition name, Trees, which is the name the queries
        // use.
        m_depot.add(m_miTable.getDefinition().getName(), new Table(m_miTable));
    }

    @AfterEach
    void closeTable()
    {
        // The table is closed after each test so the files under the TempDir are released before
        // cleanup.
        m_miTable.close();
    }

    @Test
    void countsAllRecords()
    {
        ICursor cursor = m_depot.search("select count(*) from \"Trees\"");
        assertEquals(5, cursor.next().getInt(0));
        cursor.dispose();
    }

    @Test
    void readsAllRecordsOrAKeyRange()
    {
        assertEquals(List.of(10, 20, 30, 40, 50), ids("select * from \"Trees\""));
        // MI_KEY counts rows from 1, so keys 2 to 4 are the rows with IDs 20, 30 and 40.
        assertEquals(List.of(20, 30, 40), ids("select * from \"Trees\" where MI_KEY >= 2 and MI_KEY <= 4"));
    }

    @Test
    void selectsOneColumnOfAnUnquotedTable()
    {
        ICursor cursor = m_depot.search("select Name from Trees");
        List<String> names = new ArrayList<String>();
        while (cursor.hasNext())
        {
            IFeature feature = cursor.next();
            // Only the selected column is in each feature's metadata.
            assertEquals(1, feature.getMetadata().getAttributeDefinitions().size());
            names.add(feature.getString("Name"));
        }
        cursor.dispose();
        assertEquals(List.of(NAMES), names);
    }

    @Test
    void selectsTheGeometryColumn() throws Exception
    {
        File points = Paths.get(TableDepotMISqlTest.class.getResource("/tab/points.tab").toURI()).toFile();
        IDataSourceTable miTable = NativeDataProvider.getInstance().openTable(points);
        TableDepot depot = new TableDepot();
        depot.add(miTable.getDefinition().getName(), new Table(miTable));
        // The table name goes in unquoted, straight from the definition.
        ICursor cursor = depot.search("select Obj from " + miTable.getDefinition().getName());
        IPoint first = (IPoint) cursor.next().getFeatureGeometry("Obj");
        assertEquals(10.5, first.getX(), 1e-9);
        assertEquals(20.25, first.getY(), 1e-9);
        cursor.dispose();
        miTable.close();
    }

    @Test
    void groupsWithAnAggregateInsideAnExpression()
    {
        ICursor cursor = m_depot.search("select Name, sum(ID) + count(*) from Trees group by Name");
        List<Double> values = new ArrayList<Double>();
        while (cursor.hasNext())
        {
            values.add(cursor.next().getDouble(1));
        }
        cursor.dispose();
        // Each name occurs once, so every group is one row: sum(ID) + count(*) = ID + 1, for
        // example 10 + 1 = 11.
        assertEquals(List.of(11.0, 21.0, 31.0, 41.0, 51.0), values);
    }

    @Test
    void rejectsBadSyntax()
    {
        assertThrows(MISqlLanguageException.class, () -> m_depot.search("select * from \"Trees\" where MI_KEY >="));
    }

    private List<Integer> ids(String query)
    {
        ICursor cursor = m_depot.search(query);
        List<Integer> ids = new ArrayList<Integer>();
        while (cursor.hasNext())
        {
            ids.add(cursor.next().getInt("ID"));
        }
        // The loop has already drained the cursor; this checks that hasNext stays false
        // afterwards.
        assertFalse(cursor.hasNext());
        cursor.dispose();
        return ids;
    }

    /**
     * A native table without geometry: the TAB text and a .DAT file in dBase III layout with an
     * int32 ID and a 10 byte Name per record.
     */
    private static void writeTable(File dir) throws IOException
    {
        String tab = "!table\n!version 300\n!charset WindowsLatin1\n\nDefinition Table\n  Type NATIVE Charset \"WindowsLatin1\"\n"
                + "  Fields 2\n    ID Integer ;\n    Name Char (10) ;\n";
        // The TAB text declares the fields in the same order and sizes as the .DAT field
        // descriptors.
        Files.write(new File(dir, "Trees.TAB").toPath(), tab.getBytes(StandardCharsets.US_ASCII));

        // A 32-byte file header, 32 bytes per field descriptor for two fields, and a 1-byte
        // terminator: 97.
        int headerSize = 32 + 2 * 32 + 1;
        // A deletion flag byte, a 4-byte ID and a 10-byte Name: 15.
        int recordSize = 1 + 4 + 10;
        // The extra byte holds the 0x1A end-of-file marker written after the records.
        ByteBuffer dat = ByteBuffer.allocate(headerSize + NAMES.length * recordSize + 1).order(ByteOrder.LITTLE_ENDIAN);
        // Byte 0 is the dBase III version byte.
        dat.put(0, (byte) 3);
        // The header fields are little-endian: record count at 4, header length at 8, record
        // length at 10.
        dat.putInt(4, NAMES.length);
        dat.putShort(8, (short) headerSize);
        dat.putShort(10, (short) recordSize);
        // Field descriptors start at byte 32, and each takes 32 bytes.
        putField(dat, 32, "ID", 'I', 4);
        putField(dat, 64, "NAME", 'C', 10);
        // 96 = 32 + 2 * 32 is the last header byte, where 0x0D ends the descriptor list.
        dat.put(96, (byte) 0x0D);
        dat.position(headerSize);
        for (int i = 0; i < NAMES.length; i++)
        {
            // A space flag marks the record as not deleted.
            dat.put((byte) ' ');
            // IDs 10 to 50 are written as little-endian int32, matching field type I.
            dat.putInt((i + 1) * 10);
            byte[] name = new byte[10];
            byte[] text = NAMES[i].getBytes(StandardCharsets.US_ASCII);
            // Names shorter than 10 bytes are padded with zero bytes.
            System.arraycopy(text, 0, name, 0, text.length);
            dat.put(name);
        }
        dat.put((byte) 0x1A);
        Files.write(new File(dir, "Trees.DAT").toPath(), dat.array());
    }

    private static void putField(ByteBuffer dat, int offset, String name, char type, int length)
    {
        byte[] bytes = name.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < bytes.length; i++)
        {
            dat.put(offset + i, bytes[i]);
        }
        // The name fills the descriptor from its start, the type byte sits at 11 and the field
        // length at 16.
        dat.put(offset + 11, (byte) type);
        dat.put(offset + 16, (byte) length);
    }
}
