/*
 * Reads column lists from table files opened through the native data provider and from the header
 * line of delimited text files. The path-based TAB methods open the table, read its attribute
 * definitions and close it in a finally block. The typed variant formats each column as a name
 * plus a type label, and the brief variants return lowercased names only. The text variant picks
 * gzip or plain input by suffix, strips a byte order mark and parses only the first line. Every
 * method returns an empty list rather than null when nothing can be read, unless an exception
 * escapes.
 */
package com.zalberio.mapmarker;

import com.zalberio.mapmarker.cgge.dp.builder.reader.text.CSV_DataSource;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.tab.NativeDataProvider;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.slf4j.Logger;

public class MetadataUtil {

    public static Logger LOG = MMJLog.getLog();
    
    /**
     * Delegates to the TAB variant, so every input is treated as a TAB table whatever its
     * extension.
     */
    public static List<String> listColumnNames(String inputPath, String tabFile) {
        return listTabColumnNames(inputPath, tabFile);
    }
    
    public static List<String> listTabColumnNames(String inputPath, String tabFile) {
        IDataSourceTable t=null;
        try {
            NativeDataProvider dp=NativeDataProvider.getInstance();
            // The table is resolved relative to inputPath. The finally below closes it even when
            // formatting throws, and skips the close when the table is already closed.
            t=dp.openTable(new File(inputPath, tabFile));
            
            return listTabColumnNames(t);            
        }
        finally {
            if(t!=null && !t.isClosed()) {
                t.close();
            }
        }
    }
    
    /**
     * A null table gives an empty list. Otherwise each entry is the column name followed by a type
     * label, in column order; for example, a DOUBLE column price with width 10 and 2 decimals
     * becomes "price decimal[8, 2]".
     */
    public static List<String> listTabColumnNames(IDataSourceTable table) {
        List<String> results=new ArrayList<String>();
        if(table!=null) {
            ITableMetadata md=table.getMetadata();
            AttributeDefinitionCollection attributeDefinitions=md.getAttributeDefinitions();
            for(IAttributeDefinition cmd:attributeDefinitions) {
                switch(cmd.getDataType()) {
                case CHAR:
                    results.add(String.format("%s char[%s]",
                            cmd.getName(), cmd.getWidth()));
                    break;
                case DATE:
                    results.add(String.format("%s date", cmd.getName()));
                    break;
                case DOUBLE:
                    // The first figure is width minus decimals, so the two figures add back up to
                    // the stored width.
                    results.add(String.format("%s decimal[%d, %d]",
                            cmd.getName(),
                            cmd.getWidth()-cmd.getDecimals(), 
                            cmd.getDecimals()));
                    break;
                case FLOAT:
                    results.add(String.format("%s float", cmd.getName()));
                    break;
                case INTEGER:
                    results.add(String.format("%s int", cmd.getName()));
                    break;
                case BOOLEAN:
                    results.add(String.format("%s bool", cmd.getName()));
                    break;
                case SHORT_INTEGER:
                    results.add(String.format("%s smallint", cmd.getName()));
                    break;
                // Any type not listed above is reported as other rather than dropped, so the list
                // keeps one entry per column.
                default:
                    results.add(String.format("%s other", cmd.getName()));
                    break;
                }
            }
        }
        
        return results;
    }
    
    public static List<String> listTabColumnNamesBrief(String inputPath, String tabFile) {
        List<String> results=new ArrayList<String>();
        IDataSourceTable t=null;
        try {
            NativeDataProvider dp=NativeDataProvider.getInstance();
            t=dp.openTable(new File(inputPath, tabFile));
            if(t!=null) {
                ITableMetadata md=t.getMetadata();
                AttributeDefinitionCollection attributeDefinitions=md.getAttributeDefinitions();
                for(IAttributeDefinition cmd:attributeDefinitions) {
                    // Names are lowercased and carry no type label, unlike the typed listing.
                    results.add(cmd.getName().toLowerCase());
                }
            }
            
        }
        finally {
            if(t!=null && !t.isClosed()) {
                t.close();
            }
        }
        
        return results;
        
    }

    public static List<String> listTextColumnNamesBrief(String inputPath,
            String textFile) {
        List<String> results=new ArrayList<String>();
        try {
            // Null arguments are reported on both the log and stderr and give an immutable empty
            // list, unlike the mutable list returned on every other path.
            if(inputPath==null || textFile==null) {
                
                LOG.error(String.format("either input path('%s') or textFile('%s') is null",
                        inputPath, textFile));
                System.err.printf("either input path('%s') or textFile('%s') is null",
                        inputPath, textFile);
                return Collections.emptyList();
            }
        
            File file=new File(new File(inputPath), textFile);
    
            // A missing path or a directory is not an error: reading is skipped and the empty list
            // is returned.
            if(file.exists() && file.isFile()) {
                InputStream is=null;
                // The suffix test ignores case, so a .GZ file is also decompressed.
                if(textFile.toLowerCase().endsWith(".gz")) {
                    is=new GZIPInputStream(new FileInputStream(file));
                } else {
                    is=new FileInputStream(file);
                }
    
                LineNumberReader reader=null;
                try {
                    BOMInputStream bis=new BOMInputStream(is);//remove BOM
                    ByteOrderMark bom=bis.getBOM();
                    // When no mark is detected, the bytes are decoded as UTF-8.
                    String charsetName=bom==null?"UTF-8":bom.getCharsetName();
    
                    reader=new LineNumberReader(new InputStreamReader(bis, Charset.forName(charsetName)));
                    String line=reader.readLine();
    
                    if(line!=null) {
                        String[] header=new String[0];
    
                        // Names containing .csv anywhere, such as data.csv.gz, are split by the
                        // CSV parser; any other text file yields no columns.
                        if(textFile.toLowerCase().contains(".csv")) {
                            header=CSV_DataSource.parse(line);
                        }
    
                        for(int i=0; i<header.length; i++) {
                            // Entries are lowercased and trimmed, so " Name" in the header becomes
                            // "name".
                            results.add(header[i].toLowerCase().trim());
                        }
                    }
                }
                finally {
                    if(reader!=null) {
                        reader.close();
                    }
                }
            }
        } catch (IOException e) {
            // Read failures are printed and swallowed, and the method then returns whatever
            // columns were collected, usually none.
            System.err.printf("%s %s: %s\n", inputPath, textFile, e.toString());
        }
    
        return results;
    }
    
}
