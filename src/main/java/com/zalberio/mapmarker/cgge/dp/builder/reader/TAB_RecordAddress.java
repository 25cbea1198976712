/*
 * Address record that extends RawAddress with geometry coordinates, a SAC string, odd/even and
 * street-side codes and extra field values, each stored exactly as passed to its setter.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader;

import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.midev.geometry.DirectPosition;

public class TAB_RecordAddress
	extends RawAddress
{
	private AdditionalFields	m_additionalFields;
	private DirectPosition[]	m_coordinates;
	private String				m_sac;
	private int					m_oddEvenType;
	private int					m_side;


	public TAB_RecordAddress()
	{
		super();
	}


	/**
	 * Copies references, not contents, so the copy shares the coordinate array and the
	 * AdditionalFields object with the source; changing an element through one record shows in the
	 * other.
	 */
	public TAB_RecordAddress(final TAB_RecordAddress tabRecordAddress)
	{
		super(tabRecordAddress);

		m_additionalFields = tabRecordAddress.m_additionalFields;
		m_coordinates = tabRecordAddress.m_coordinates;
		m_sac = tabRecordAddress.m_sac;
		m_oddEvenType = tabRecordAddress.m_oddEvenType;
		m_side = tabRecordAddress.m_side;
	}


	public DirectPosition[] getCoordinates(final DirectPosition[] coordinates)
	{
		return m_coordinates;
	}


	@Override
	public String getSac()
	{
		return m_sac;
	}


	@Override
	public void setCoordinates(final DirectPosition[] coordinates)
	{
		m_coordinates = coordinates;
	}


	@Override
	public void setSac(final String sac)
	{
		m_sac = sac;
	}


	public AdditionalFields getAdditionalFields()
	{
		return m_additionalFields;
	}


	public void setAdditionalFields(final AdditionalFields additionalFields)
	{
		m_additionalFields = additionalFields;
	}


	@Override
	public DirectPosition[] getCoordinates()
	{
		return m_coordinates;
	}


	@Override
	public int getOddEvenType()
	{
		return m_oddEvenType;
	}


	@Override
	public void setOddEvenType(final int type)
	{
		m_oddEvenType = type;
	}


	@Override
	public int getStreetSide()
	{
		return m_side;
	}


	@Override
	public void setStreetSide(final int side)
	{
		m_side = side;
	}
}
