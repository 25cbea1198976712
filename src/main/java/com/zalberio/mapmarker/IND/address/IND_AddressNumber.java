/*
 * Wraps an address number's text, returned unchanged by toString, with a two-element start/end
 * index array initialised to zeros.
 */
package com.zalberio.mapmarker.IND.address;

import com.zalberio.mapmarker.cgge.address.AddressNumber;

public class IND_AddressNumber extends AddressNumber 
{
	private String addNum;
	public int[] startEndInx;
	public IND_AddressNumber(String addNum){
		this.addNum = addNum;
		this.startEndInx = new int[2];
	}
	
    @Override
	public String toString(){
		return addNum;
	}
}
