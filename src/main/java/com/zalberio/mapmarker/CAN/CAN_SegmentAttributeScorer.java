package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.ScoringAddress;

import java.util.Collection;

/**
 * Class for scoring segment attributes. Does not extend class Scorer (does not "is-a" Scorer)!
 */
public class CAN_SegmentAttributeScorer
{
  /**
   * Class constant - a "perfect" score (100%).
   */
   private static final double PERFECT_SCORE = 1.0;
  
  /**
   * Segment's primary postal code
   */
   private String m_postalCode1;
  
  /**
   * Segment's secondary postal code
   */
   private String m_postalCode2;

  /**
   * primary postal code score
   */
   private double m_postalCode1Score;
  
  /**
   * secondary postal code score
   */
   private double m_postalCode2Score;
  
  /**
   * Segment's primary area name value
   */   
  private String m_areaName1;
  
  /**
   * Segment's secondary area name value
   */
  private String m_areaName3;
  
  /**
   * Segment's alternate area names
   */
  private Collection<String> m_altAreaName3Collection;

  /**
   * primary area name score
   */
  private double m_areaName1Score;

  /**
   * secondary area name score
   */
  private double m_areaName3Score;

  /**
   * flag indicating if secondary area name score is based on an alternate area name
   */
  private boolean m_bAreaName3ScoreBasedOnAlternate;
  
  /**
   * Constructs a CAN_SegmentAttributeScorer instance
   * @param aPostCode1 primary postal code
   * @param aPostCode2 secondary postal code
   * @param aAreaName1 primary area name
   * @param aAreaName3 secondary area name
   * @param anAltAreaName3Collection alternate secondary area name(s)
   */
  CAN_SegmentAttributeScorer(String aPostCode1, String aPostCode2,
                             String aAreaName1, String aAreaName3, Collection<String> anAltAreaName3Collection)
  {
    m_postalCode1 = aPostCode1; // set segment's primary postal code
    m_postalCode2 = aPostCode2; // set segment's secondary postal code
    m_areaName1 = aAreaName1;  // set segment's primary area name
    m_areaName3 = aAreaName3;  // set segment's secondary area name
    m_altAreaName3Collection = anAltAreaName3Collection; // set segment's alternate area name(s)
  }
  
  /**
   * Postal codes are scored before area names. Within that step, postal code 1 must be scored
   * first, because postal code 2 reads its score.
   */
  public void score(ScoringAddress input)
  {
    scorePostalCodes(input);
    scoreAreaNames(input);
  }
  
  /**
   * Gets postal code 1
   * @return String
   */
   private String getPostalCode1()
   {
     return m_postalCode1;
   }
  
  /**
   * Sets postal code 1 score
   * @param score postal code 1 score
   */
   private void setPostalCode1Score(double score)
   {
     m_postalCode1Score = score;
   }
  
  /**
   * Gets postal code 1 score
   * @return double
   */
   public double getPostalCode1Score()
   {
     return m_postalCode1Score;
   }

  /**
   * Gets postal code 2
   * @return String
   */
   private String getPostalCode2()
   {
     return m_postalCode2;
   }
  
  /**
   * Sets postal code 2 score
   * @param score postal code 2 score
   */
   private void setPostalCode2Score(double score)
   {
     m_postalCode2Score = score;
   }
  
  /**
   * Gets postal code 2 score
   * @return double
   */
   public double getPostalCode2Score()
   {
     return m_postalCode2Score;
   }
   
  /**
   * Gets primary area name
   * @return String
   */
   private String getAreaName1()
   {
     return m_areaName1;
   }
  
  /**
   * Gets secondary area name
   * @return String
   */
   private String getAreaName3()
   {
     return m_areaName3;
   }
  
  /**
   * Gets the collection of alternate secondary area names
   * @return Collection
   */
   private Collection<String> getAlternateAreaName3Collection()
   {
     return m_altAreaName3Collection;
   }

  /**
   * Sets primary area name score
   * @param score primary area name score
   */
   private void setAreaName1Score(double score)
   {
     m_areaName1Score = score;
   }
  
  /**
   * Gets primary area name score
   * @return double
   */
   public double getAreaName1Score()
   {
     return m_areaName1Score;
   }

  /**
   * Sets secondary area name score
   * @param score secondary area name score
   */
   private void setAreaName3Score(double score)
   {
     m_areaName3Score = score;
   }
  
  /**
   * Gets secondary area name score
   * @return double
   */
   public double getAreaName3Score()
   {
     return m_areaName3Score;
   }
   
  /**
   * Sets the value depending on if the score for area name3 is based on an alternate area name
   * @param flag <code>true</code> if the score for area name3 is based on an alternate; otherwise <code>
   * false</code>
   */
   private void setAreaName3ScoreBasedOnAlternate(boolean flag)
   {
     m_bAreaName3ScoreBasedOnAlternate = flag;
   }
   
  /**
   * Indicates if the score for area name3 is based on an alternate area name
   * @return <code>true</code> if the score for area name3 is based on an alternate; otherwise <code>
   * false</code>
   */
   public boolean isAreaName3ScoreBasedOnAlternate()
   {
     return m_bAreaName3ScoreBasedOnAlternate;
   }

   
   /**
   * Scores the segment's area name values before parsing, and indicates all values found.
   * @param input original input parameters before parsing
   */
   public void scoreAreaNames(ScoringAddress input)
   {
     setAreaName1Score(input.scoreAreaName1(getAreaName1())); // score segment's primary area name
     setAreaName3Score(input.scoreAreaName3(getAreaName3())); // score segment's secondary area name
     double score = getAreaName3Score();
     // This is an exact comparison with 1.0. Only a perfect primary score skips the alternate
     // search.
     if (score != PERFECT_SCORE) { // secondary area name score is less-than-perfect
       double altScore = 0;
       Collection<String> altCollection = getAlternateAreaName3Collection();
       // altScore holds the best score of the alternates tried, stopping at the first perfect one.
       // Example: alternates scoring 0.8 then 0.3 leave 0.8. With an empty collection it stays 0,
       // so nothing changes.
       for (String altAreaName : altCollection) {
         altScore = Math.max(altScore, input.scoreAreaName3(altAreaName));
         if (altScore == PERFECT_SCORE) {
           break;
         }
       } // for
       // Only a strictly higher alternate replaces the score and sets the flag. This method never
       // sets the flag back to false.
       if (altScore > score) {  // use greater value 
         setAreaName3Score(altScore);
         setAreaName3ScoreBasedOnAlternate(true);
       }
     }
   }
  
   /**
   * Scores the segment's postal code values before parsing.
   * @param scoringAddress original input parameters before parsing
   */
   public void scorePostalCodes(ScoringAddress scoringAddress)
   {
     // scorePostalCode2 depends on the postal code 1 score set just before it, so keep this order.
     scorePostalCode1(scoringAddress);
     scorePostalCode2(scoringAddress);
   }

  /**
   * Scores the segment's primary postal code value before parsing.
   * @param scoringAddress original input parameters before parsing
   */
   private void scorePostalCode1(ScoringAddress scoringAddress)
   {
     setPostalCode1Score(scoringAddress.scorePostCode1(getPostalCode1()));
   }

   
  /**
   * Scores the segment's secondary postal code value before parsing.
   * @param scoringAddress original input parameters before parsing
   */
   private void scorePostalCode2(ScoringAddress scoringAddress)
   {
     // The postal code 2 score is written only when postal code 1 scored exactly 1.0. Otherwise it
     // keeps its previous value, which is 0.0 on a new instance.
     if (getPostalCode1Score() == PERFECT_SCORE)
     {
       // If primary postal codes match, give full score to the secondary postal code
       // when the input has none or it equals the segment's.
       String inputPostCode2 = scoringAddress.getPostCode2();
       if ((inputPostCode2 == null) || (inputPostCode2.length() == 0)) {
         setPostalCode2Score(PERFECT_SCORE);
       }
       else if (inputPostCode2.equals(getPostalCode2())) {
            setPostalCode2Score(PERFECT_SCORE);
       }
     }
   } 
}
