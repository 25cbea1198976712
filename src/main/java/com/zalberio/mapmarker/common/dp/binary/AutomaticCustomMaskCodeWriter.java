/*
 * Merges the per-group mask counts of every .sts file in a directory and turns each group's merged
 * masks into Java statements by way of CustomMaskCodeWriter. main first feeds each file through
 * readMasks, which fills six static maps shared by the whole run. writeMasks then writes each map,
 * most frequent first, to an intermediate file, runs the generator on it and deletes it. When a
 * helper class name is given, the generated statements are read back and wrapped into static
 * methods of one source file. GeoInfo and PostInfo get a method each, and the four street-related
 * groups share one.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper program that will analyze one or more .sts mask files, merges the data file masks
 * found in the specified  directory into a combined mask of the current set of data file masks for
 * the indicated data file type. And then run CustomMaskCodeWriter to generate the Java code to
 * build the indicated group; optionally, also creating a helper class to build the entire set of
 * data file masks.
 */
public class AutomaticCustomMaskCodeWriter
{
    // Pattern/group index for parsing group lines
    static final Pattern m_patternGroupLine = Pattern.compile("^\\s*((Custom\\s+)?([^:]*))(:(\\s+\\d+)?)?\\s*$");
    /**
     * Group 1 is all text before any colon, including an optional "Custom " prefix; getMapForGroup
     * trims it and compares it case-insensitively.
     */
    static final int m_groupMaskGroupName = 1;

    // Pattern/group index for parsing mask lines
    static final Pattern m_patternMaskLine = Pattern.compile("^\\s*(Index:\\s+\\d+\\s+)?Count:\\s+(\\d+)\\s+(Types:\\s+.*)$");
    /**
     * Group 3 keeps the "Types: " prefix together with the type list, and that full text is the
     * map key that merges identical masks across files. The optional Index part is not captured,
     * so lines with the same types under different indexes add to one count.
     */
    static final int m_groupMask = 3;
    static final int m_groupMaskCount = 2;

    static String m_stsDir;
    static String m_stsOutputPrefix = "combined-";

    /**
     * Each map goes from mask text to its total count over all files, one map per group. readMasks
     * fills them, and writeMasks only reads them afterwards.
     */
    static Map<String,Integer> m_geoinfoMasks = new HashMap<String,Integer>();
    static Map<String,Integer> m_postinfoMasks = new HashMap<String,Integer>();
    static Map<String,Integer> m_streetMasks = new HashMap<String,Integer>();
    static Map<String,Integer> m_segmentMasks = new HashMap<String,Integer>();
    static Map<String,Integer> m_rangeMasks = new HashMap<String,Integer>();
    static Map<String,Integer> m_rangeunitMasks = new HashMap<String,Integer>();

    /**
     * Null unless a helper class name was given and its file could be created; every later helper
     * step checks it.
     */
    static PrintWriter m_helperClassWriter = null;

    public static void main(String[] args)
    {
        if (args.length < 1)
        {
            System.err.println("Required argument (sts file directroy) not supplied!");
            System.exit(-1);
        }

        m_stsDir = args[0];

        File stsDir = new File(m_stsDir);

        if (!stsDir.exists())
        {
            System.err.println("Specified directory (" + m_stsDir + ") does not exist!");
            System.exit(-1);
        }

        // Read the .sts masks found in the specified directory
        boolean foundStsFiles = false;

        // The path must be a directory: for a plain file, listFiles returns null and this loop
        // throws NullPointerException.
        for (File stsFile : stsDir.listFiles(new StsFileFilter()))
        {
            foundStsFiles = true;

            readMasks(stsFile);
        }

        if (!foundStsFiles)
        {
            System.err.println("No .sts files in specified directory (" + m_stsDir + ")!");
            System.exit(-1);
        }

        // If requested, create a helper class that will build the combined masks as generated
        if (args.length > 1)
        {
            String helperClassName = args[1];
            String helperPackageName = "";

            int idx;

            // With no dot, or a dot only at index 0, the name stays whole and the package stays
            // empty; for example, "a.b.Masks" gives package "a.b" and class "Masks".
            if ((idx = helperClassName.lastIndexOf('.')) > 0)
            {
                helperPackageName = helperClassName.substring(0, idx);
                helperClassName = helperClassName.substring(idx+1);
            }

            try
            {
                // The helper source goes into the .sts directory itself, named after the simple
                // class name.
                m_helperClassWriter = new PrintWriter(new File(m_stsDir, helperClassName+".java"));
                m_helperClassWriter.print(buildHelperClassHeader(helperClassName, helperPackageName));
            }
            catch (IOException e)
            {
                m_helperClassWriter = null;

                System.out.println("Error creating helper class ("+args[0]+")!");
                e.printStackTrace();
            }
        }

        String maskFileContent = "";

        // writeMasks returns the path of the generated statements file, or an empty string if
        // writing failed before that path was set.
        String maskFilePath = writeMasks("GeoInfo", m_geoinfoMasks);

        // NOTE: The following pattern is repeated for each mask type we have to process...

        if (m_helperClassWriter != null)
        {
            File maskFile = new File(maskFilePath);

            if (maskFile.exists())
                maskFileContent = readFully(maskFile);
            else
                maskFileContent = "";

            m_helperClassWriter.print(buildHelperClassMethod("buildGeoInfoDataFileMasks", maskFileContent));
        }

        maskFilePath = writeMasks("PostInfo", m_postinfoMasks);

        if (m_helperClassWriter != null)
        {
            File maskFile = new File(maskFilePath);

            if (maskFile.exists())
                maskFileContent = readFully(maskFile);
            else
                maskFileContent = "";

            m_helperClassWriter.print(buildHelperClassMethod("buildPostInfoDataFileMasks", maskFileContent));
        }

        // Street starts a fresh content string by assignment, and Segment, Range and Unit below
        // append to it. All four groups therefore end up in the single buildStreetDataFileMasks
        // method.
        maskFilePath = writeMasks("Street", m_streetMasks);

        if (m_helperClassWriter != null)
        {
            File maskFile = new File(maskFilePath);

            if (maskFile.exists())
                maskFileContent = readFully(maskFile);
            else
                maskFileContent = "";
        }

        maskFilePath = writeMasks("Segment", m_segmentMasks);

        if (m_helperClassWriter != null)
        {
            File maskFile = new File(maskFilePath);

            // Unlike the first three groups, a missing file here adds nothing instead of resetting
            // the content collected so far.
            if (maskFile.exists())
                maskFileContent += '\n' + readFully(maskFile);
        }

        maskFilePath = writeMasks("Range", m_rangeMasks);

        if (m_helperClassWriter != null)
        {
            File maskFile = new File(maskFilePath);

            if (maskFile.exists())
                maskFileContent += '\n' + readFully(maskFile);
        }

        maskFilePath = writeMasks("Unit", m_rangeunitMasks);

        if (m_helperClassWriter != null)
        {
            File maskFile = new File(maskFilePath);

            if (maskFile.exists())
                maskFileContent += '\n' + readFully(maskFile);

            m_helperClassWriter.print(buildHelperClassMethod("buildStreetDataFileMasks", maskFileContent));
        }

        // The closing brace is written only after all three methods, so the helper file is
        // complete only once main gets here.
        if (m_helperClassWriter != null)
        {
            m_helperClassWriter.print(buildHelperClassFooter());
            m_helperClassWriter.close();
        }
    }

    /**
     * Tracks the current group while scanning: a group line switches the target map, and later
     * mask lines add their counts to it until the next group line. Any non-blank line without a
     * colon, or with one colon followed only by a number, matches the group pattern. An unknown
     * name there yields null, so mask lines are ignored until a known group appears. For example,
     * under "Streets", the line "Count: 122 Types: BLOB SHORT" adds 122 to the street entry
     * "Types: BLOB SHORT".
     */
    private static void readMasks(File stsFile)
    {
        System.out.println("");
        System.out.println("Analyzing STS file: " + stsFile.getAbsolutePath());

        BufferedReader in = null;

        try
        {
            in = new BufferedReader(new FileReader(stsFile));

            String line;

            Map<String,Integer> masks = null;

            while ((line = in.readLine()) != null)
            {
                Matcher m;

                // Looking for a group line similar to: "Streets", "Custom Geoinfo", "Postinfo: 72"
                if (line.trim().length() > 0 && (m = m_patternGroupLine.matcher(line)).matches())
                {
                    masks = getMapForGroup(m.group(m_groupMaskGroupName));
                }

                if (masks != null)
                {
                    // Looking for line similar to: "Index: 1 Count: 122 Types: BLOB BLOB SHORT UBYTE"
                    if ((m = m_patternMaskLine.matcher(line)).matches())
                    {
                        String mask = m.group(m_groupMask);

                        int count;

                        if (masks.containsKey(mask))
                            count = masks.get(mask);
                        else
                            count = 0;

                        // A count too large for an int makes parseInt throw NumberFormatException,
                        // which the IOException handler below does not catch.
                        count += Integer.parseInt(m.group(m_groupMaskCount));

                        masks.put(mask, count);
                    }
                }
            }

            in.close();
        }
        catch (IOException ioex)
        {
            System.out.println("Error reading file!");
            ioex.printStackTrace();
        }
        finally
        {
            // If the FileReader could not be opened, in is still null, and the
            // NullPointerException from close is swallowed here.
            try { in.close(); } catch (Exception e) {}
        }

        System.out.println("Done!");
    }

    /**
     * Writes at most the 255 most frequent masks as "Count: N Types: ..." lines to
     * combined-<type>.sts, runs CustomMaskCodeWriter on that file, then deletes the file. An empty
     * map still produces an empty file and a generator run, which yields an empty statements file.
     */
    private static String writeMasks(String type, Map<String,Integer> masks)
    {
        System.out.println("");

        String javaFilePath = "";

        if (masks == null || masks.size() == 0)
            System.out.println("No masks of type: " + type);

        System.out.println("Writing combined " + type + " mask file...");

        File maskFile = new File(m_stsDir, m_stsOutputPrefix + type + ".sts");

        System.out.println("Destination File: " + maskFile.getAbsolutePath());

        PrintWriter writer = null;

        try
        {
            writer = new PrintWriter(new FileWriter(maskFile));

            int maskId = 0;

            // Sort masks from most popular to least popular
            ArrayList<SortedMaskEntry> sortedMasks = new ArrayList<SortedMaskEntry>();

            Integer localCount;

            for (String mask : masks.keySet())
            {
                localCount = masks.get(mask);

                sortedMasks.add(new SortedMaskEntry(mask, localCount));
            }

            // Sorted by descending count. Collections.sort is stable, so equal counts keep the
            // HashMap's iteration order, which is unspecified.
            Collections.sort(sortedMasks);

            for (SortedMaskEntry entry : sortedMasks)
            {
                // At most 255 masks are written per type
                if (++maskId > 255)
                {
                    break;
                }

                Integer count = entry.getCount();

                writer.println("Count: " + count + " " + entry.getMask());
            }

            writer.close();
            writer = null;

            javaFilePath = maskFile.getAbsolutePath() + ".java";

            String args[] = new String[3];

            // The lower-cased names geoinfo, postinfo, street, segment, range and unit are exactly
            // the record arguments CustomMaskCodeWriter accepts.
            args[0] = type.toLowerCase();
            args[1] = maskFile.getAbsolutePath();
            args[2] = javaFilePath;

            // This runs in the same JVM, so the generator's System.exit calls on bad arguments or
            // unopenable files end this program too.
            CustomMaskCodeWriter.main(args);

            // The delete is reached only after a successful conversion; an IOException skips it
            // and leaves the combined file in the directory.
            maskFile.delete();
        }
        catch (IOException ioex)
        {
            System.out.println("Error writing file!");
            ioex.printStackTrace();
        }
        finally
        {
            try { if (writer != null) writer.close(); } catch (Exception e) {}
        }

        System.out.println("Done!");

        return javaFilePath;
    }

    /**
     * Accepts a group name with or without a "Custom " prefix, compared case-insensitively after
     * trimming; the prefix matches only with exactly one space after it. Streets, segments, ranges
     * and rangeunits are plural, while geoinfo and postinfo are singular. Anything else returns
     * null, which makes readMasks stop collecting.
     */
    private static Map<String,Integer> getMapForGroup(String groupName)
    {
        if (groupName == null)
            return null;

        Map<String,Integer> m = null;

        groupName = groupName.trim();

        if ("streets".equalsIgnoreCase(groupName) ||
                "custom streets".equalsIgnoreCase(groupName))
        {
            m = m_streetMasks;
        }
        else if ("segments".equalsIgnoreCase(groupName) ||
                "custom segments".equalsIgnoreCase(groupName))
        {
            m = m_segmentMasks;
        }
        else if ("ranges".equalsIgnoreCase(groupName) ||
                "custom ranges".equalsIgnoreCase(groupName))
        {
            m = m_rangeMasks;
        }
        else if ("rangeunits".equalsIgnoreCase(groupName) ||
                "custom rangeunits".equalsIgnoreCase(groupName))
        {
            m = m_rangeunitMasks;
        }
        else if ("geoinfo".equalsIgnoreCase(groupName) ||
                "custom geoinfo".equalsIgnoreCase(groupName))
        {
            m = m_geoinfoMasks;
        }
        else if ("postinfo".equalsIgnoreCase(groupName) ||
                "custom postinfo".equalsIgnoreCase(groupName))
        {
            m = m_postinfoMasks;
        }
        else
        {
            return null;
        }

        System.out.println("Analyzing masks for: " + groupName);

        return m;
    }

    /**
     * Returns the file's text with every line, the last included, ended by a newline. On a read
     * error it returns whatever was read before the error.
     */
    private static String readFully(File file)
    {
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;

        try
        {
            in = new BufferedReader(new FileReader(file));

            String line;

            while ((line = in.readLine()) != null)
            {
                sb.append(line);
                sb.append('\n');
            }

            in.close();
        }
        catch (IOException ioex)
        {
            System.out.println("Error reading file (" + file + ")!");
            ioex.printStackTrace();
        }
        finally
        {
            try { in.close(); } catch (Exception e) {}
        }

        return sb.toString();
    }

    /**
     * The generated class is package-private and imports TypeMask and DataFileMasks, which the
     * generated statements use.
     */
    private static String buildHelperClassHeader(String className, String packageName)
    {
        String helperClassHeader =
              "/****************************************************************************\n"+
              " * Copyright (c) 1985-2009, Acme Corp.\n" +
              " * All Rights Reserved.\n"+
              " * Confidential Property of Acme Corp.\n"+
              " * <p/>\n"+
              " * Automatically generated data file masks using " + AutomaticCustomMaskCodeWriter.class.getName() + "\n" +
              " * <p/>\n"+
              " * ***************************************************************************\n"+
              " */\n\n";

        String helperClassImports =
                "import com.zalberio.mapmarker.common.dp.binary.TypeMask;\n"+
                "import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;\n\n";

        StringBuilder sb = new StringBuilder(helperClassHeader);

        if (packageName != null && packageName.length() > 0)
            sb.append("package " + packageName + ";\n\n");

        sb.append(helperClassImports);

        sb.append("class " + className + "\n{\n");

        return sb.toString();
    }

    private static String buildHelperClassFooter()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("}\n");

        return sb.toString();
    }

    /**
     * The local names masks and mask declared here are the ones that CustomMaskCodeWriter's
     * statements assign and call, so they must stay in step with its output.
     */
    private static String buildHelperClassMethod(String methodName, String maskContent)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("\tstatic DataFileMasks " + methodName + "() {\n");
        sb.append("\t\tDataFileMasks masks = new DataFileMasks();\n");
        sb.append("\t\tTypeMask mask;\n\n");

        sb.append(maskContent);

        sb.append("\t\treturn masks;\n");
        sb.append("\t}\n\n");

        return sb.toString();
    }

    /**
     * Matches the extension case-insensitively; the generated .sts.java files do not end in .sts,
     * so they are never read as input.
     */
    private static class StsFileFilter implements FilenameFilter
    {
        public boolean accept(File dir, String name)
        {
            return name.toLowerCase().endsWith(".sts");
        }
    }

    /**
     * Orders entries by descending count by negating Integer.compareTo; for example, counts 10 and
     * 40 give a positive result, which puts 40 first.
     */
    private static class SortedMaskEntry implements Comparable
    {
        private String  m_mask;
        private Integer m_count;

        public SortedMaskEntry(String mask, Integer count)
        {
            m_mask = mask;
            m_count = count;
        }

        public int compareTo(Object that)
        {
            return -1 * m_count.compareTo(((SortedMaskEntry)that).m_count);
        }

        public String getMask()
        {
            return m_mask;
        }

        public Integer getCount()
        {
            return m_count;
        }
    }
}
