package com.zalberio.mapmarker.common;

/**
 * This class can be used to hold a set of scores indicating various types of match status.
 * This information can be stored as 'matched' information, or as 'blank' information.
 * For example, to consider an input that included a street name and a postcode as being
 * more closely matched than an input that included only a street name, you would need
 * to assign the street name a higher score when matched than the postcode, and you would
 * need to assign the postcode a lower blank score than the street name. That would
 * prevent a candidate from an input that is blank for the postcode to be considered
 * as more closely matched.
 * <br>
 * InternalMatcherConstants also holds the close match and additional fields cut-off values
 * and the characters to ignore.
 */
public class InternalMatcherConstants {
	/**
	 * The matched and blank score sets are created at construction and only read through getters,
	 * never replaced.
	 */
	public InternalMatcherConstants () {
		   matched = new FieldScores();
		   blank   = new FieldScores();
		 }
	
	public FieldScores getMatched () {
		return matched;
	}
	
	public FieldScores getBlank ( ) {
		return blank;
	}
	
   public void setCloseMatchCutOff (double cutOff) {
	   closeMatchCutOff = cutOff;
   }
	
	public double getCloseMatchCutOff ( ) {
		return closeMatchCutOff;
	}
   
   public void setAdditionalFieldsCutOff(double cutOff) {
	   additionalFieldsCutOff = cutOff;
   }

   public double getAdditionalFieldsCutOff() {
	   return additionalFieldsCutOff;
   }
   
   public void setCharsToIgnore(String charsToIgnore) {
	   this.charsToIgnore = charsToIgnore;
   }
   
   public String getCharsToIgnore() {
	   return charsToIgnore;
   }
   
   protected FieldScores matched;
   protected FieldScores blank;
   /**
    * The cut-offs default to 0.0 and the ignore characters to null until set.
    */
   protected double closeMatchCutOff = 0.0;
   protected double additionalFieldsCutOff = 0.0;
   protected String charsToIgnore = null;
}
