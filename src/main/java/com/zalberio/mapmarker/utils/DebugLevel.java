/*
 * Packs a 0 to 3 debug level for each of seven components into one int, two bits each, with
 * component n in bits 2n and 2n+1. Callers build the packed value with createDebugLevel and store
 * it with setDebugLevel, and each component reads its own level back with getDebugLevel. Both
 * directions use the per-component masks that buildDebugSettings computes once when the class
 * loads.
 */
package com.zalberio.mapmarker.utils;

public abstract class DebugLevel
{
    public static final int COMPONENT_SERVER = 0;
    public static final int COMPONENT_GEOCODABLES = 1;
    public static final int COMPONENT_PARSER = 2;
    public static final int COMPONENT_DATA_ACCESS = 3;
    public static final int COMPONENT_MATCHER = 4;
    public static final int COMPONENT_DATA_CREATE = 5;
    public static final int COMPONENT_SINGLE_LINE = 6;
    private static final int MAX_COMPONENT = 6;

    public static final int DEBUG_OFF = 0;
    public static final int DEBUG_LOW = 1;
    public static final int DEBUG_MEDIUM = 2;
    public static final int DEBUG_HIGH = 3;
    private static final int DEBUG_MAX = 3;

    /**
     * Indexed by component constant, so a component outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException; NUM_BITS_PER_SETTING is a compile-time constant, so it
     * already holds 2 here though declared later.
     */
    private static DebugSettings[] debugSettings = buildDebugSettings();
    private static int m_DebugLevel = 0;

    private static final int NUM_BITS_PER_SETTING = 2;

    public static void setDebugLevel(int debugLevel)
    {
        m_DebugLevel = debugLevel;
    }

    public static int getDebugLevel(int component)
    {
        // A packed value of 0 means every component is off, so the table lookup is skipped.
        if (m_DebugLevel == 0)
        {
            return 0;
        }

        return decodeDebugLevel(debugSettings[component], m_DebugLevel);
    }

    public static int createDebugLevel(int component, int componentDebugLevel, int currentDebugLevel)
    {
        DebugSettings setting = debugSettings[component];

        // Shifting by the start bit and ORing leaves other components intact, e.g. PARSER at
        // MEDIUM gives 2 << 4 = 32; ORing never clears bits, so LOW then MEDIUM reads back as
        // HIGH.
        int componentLevelMask = (componentDebugLevel << (setting.getHighBitPosition() - 1));
        int newLevel = currentDebugLevel | componentLevelMask;
        return newLevel;
    }

    private static int decodeDebugLevel(DebugSettings debugSettings, int constraintsDebug)
    {
        int bitMask = debugSettings.getBitMask();
        int highBitPosition = debugSettings.getHighBitPosition();
        // Masking keeps this component's two bits (32 & 48 = 32) and the shift yields 0 to 3 (32
        // >> 4 = 2); the 14 used bits fit a short.
        short temp = (short) (constraintsDebug & bitMask);
        temp >>= (highBitPosition - 1); // shift the component's bits down to bit 0
        return temp;
    }

    private static DebugSettings[] buildDebugSettings()
    {
        DebugSettings[] settings = new DebugSettings[MAX_COMPONENT+1];
        int startBit = 0;
        for (int i = 0; i <= MAX_COMPONENT; ++i)
        {
            settings[i] = new DebugSettings(
                DEBUG_MAX << startBit, startBit+NUM_BITS_PER_SETTING-1);
            startBit += NUM_BITS_PER_SETTING;
        }
        return settings;
    }

    public static String toLevelString()
    {
        return String.valueOf(m_DebugLevel);
    }
    // Static inner class, defines bit manipulation of the debug levels for a single component.
    private static class DebugSettings
    {
        private int bitMask;
        private int highBitPosition;

        public DebugSettings(int bitMask, int highBitPosition)
        {
            this.bitMask = bitMask;
            this.highBitPosition = highBitPosition;
        }

        public int getBitMask()
        {
            return bitMask;
        }

        public int getHighBitPosition()
        {
            return highBitPosition;
        }
    }
}
