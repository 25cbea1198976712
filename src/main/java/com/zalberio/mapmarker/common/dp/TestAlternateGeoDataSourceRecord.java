/*
 * A fixed-value alternate geo record for tests: each of four alternate area names is paired with a
 * has-flag, all eight set once in the constructor and returned exactly as given. The flags and
 * names are stored independently, so a name is returned even when its flag is false, and a flag
 * can be true with a null name.
 */
package com.zalberio.mapmarker.common.dp;

public class TestAlternateGeoDataSourceRecord implements IAlternateGeoDataSourceRecord {
	
    private  boolean m_bHasAlternateAreaName1;
    private boolean m_bHasAlternateAreaName2;
    private boolean m_bHasAlternateAreaName3;
    private boolean m_bHasAlternateAreaName4;
    
    /**
     * These names are not checked against the matching has-flags; a caller choosing the flags
     * decides what consumers treat as present.
     */
    private String m_alternateAreaName1;
    private String m_alternateAreaName2;
    private String m_alternateAreaName3;
    private String m_alternateAreaName4;
    
    /**
     * Arguments come in flag-then-name pairs for slots 1 through 4; swapping a pair's order would
     * not compile, but swapping slots silently would.
     */
    public TestAlternateGeoDataSourceRecord(boolean bHasAlternateAreaName1, String alternateAreaName1,
                                            boolean bHasAlternateAreaName2, String alternateAreaName2,
                                            boolean bHasAlternateAreaName3, String alternateAreaName3,
                                            boolean bHasAlternateAreaName4, String alternateAreaName4) {
        this.m_bHasAlternateAreaName1 = bHasAlternateAreaName1;
        this.m_bHasAlternateAreaName2 = bHasAlternateAreaName2;
        this.m_bHasAlternateAreaName3 = bHasAlternateAreaName3;
        this.m_bHasAlternateAreaName4 = bHasAlternateAreaName4;
        this.m_alternateAreaName1 = alternateAreaName1;
        this.m_alternateAreaName2 = alternateAreaName2;
        this.m_alternateAreaName3 = alternateAreaName3;
        this.m_alternateAreaName4 = alternateAreaName4;
    }
    
    /**
     * Each has method and its getter read separate fields, so tests can set up a present flag with
     * any name value.
     */
    public boolean hasAlternateAreaName1(){
        return this.m_bHasAlternateAreaName1;
    }
    
    public String getAlternateAreaName1(){
        return m_alternateAreaName1;
    }
    
    public boolean hasAlternateAreaName2(){
        return this.m_bHasAlternateAreaName2;
    }
    
    public String getAlternateAreaName2(){
        return m_alternateAreaName2;
    }
    
    public boolean hasAlternateAreaName3(){
        return this.m_bHasAlternateAreaName3;
    }
    
    public String getAlternateAreaName3(){
        return m_alternateAreaName3;
    }
    
    public boolean hasAlternateAreaName4(){
        return this.m_bHasAlternateAreaName4;
    }
    
    public String getAlternateAreaName4(){
        return m_alternateAreaName4;
    }
}
