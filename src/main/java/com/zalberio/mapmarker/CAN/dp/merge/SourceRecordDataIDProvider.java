package com.zalberio.mapmarker.CAN.dp.merge;

/**
 * Singleton providing the identifier of the current source record.<br>
 * If no identifier has been set, a record number is used, which is
 * incremented each time a null identifier is set.
 */
public class SourceRecordDataIDProvider {

   /**
    * Created eagerly and shared; the state is mutable and nothing here synchronizes access to it.
    */
   private static SourceRecordDataIDProvider m_provider = new SourceRecordDataIDProvider();

   private String m_sourceRecordID;

   private int m_sourceRecordNumber = 0;

	private SourceRecordDataIDProvider() {
	}

    public static SourceRecordDataIDProvider getProvider() { return m_provider; }

    public String getCurrentID() {
    	// The counter is used only until a non-null ID is set. After that, getCurrentID keeps
    	// returning that ID even when null is passed again.
    	if (m_sourceRecordID == null) {
    		return String.valueOf(m_sourceRecordNumber);
    	} else {
    		return m_sourceRecordID;
    	}
    }

    public void setCurrentID(final String ID) {
    	// Passing null advances the fallback counter, so successive null calls give "1", "2" and
    	// so on.
    	if (ID == null) {
    		incrementID();
    	} else {
    		m_sourceRecordID = ID;
    	}
    }

    private void incrementID() {
		m_sourceRecordNumber++;
	}

}
