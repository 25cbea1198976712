/*
 * Declares a String getter and setter pair for each part of a German postal address, from firm and
 * postbox through street, house number and postcode to administrative levels such as Kreis and
 * Bundesland. It holds no behaviour, so each implementation decides how the values are stored and
 * checked.
 */
package com.zalberio.mapmarker.DEU;

public interface DEU_Address {
    public void setPostAddress(String postAddress) ;
    
    public String getPostAddress() ;
    
    public void setFirm(String firm) ;
    
    public String getFirm() ;
    
    public void setPostbox(String postbox) ;
    
    public String getPostbox();
    
    public void setHouseNumber(String houseNumber) ;
    
    public String getHouseNumber();
    
    public void setOrt(String ort) ;
    
    public String getOrt() ;
    
    public void setBundesland(String bundesland) ;
    
    public String getBundesland() ;
    
    public void setKreis(String kreis) ;
    
    public String getKreis() ;
    
    public void setStadtteil(String stadtteil) ;
    
    public String getStadtteil() ;
    
    public void setPostcode(String postcode) ;
    
    public String getPostcode() ;
    
    public void setStreet(String street) ;
    
    public String getStreet() ;  
    
    public void setPlaceName(String placeName);
    
    public String getPlaceName() ;    
     
}
