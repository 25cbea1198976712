/*
 * Holds four version strings describing a data set and writes them to or reads them from a binary
 * stream. write and read must stay in step: both handle the fields in one fixed order, so a change
 * to either method needs the same change in the other.
 */
package com.zalberio.mapmarker.cgge.dp;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DataVersionInfo
{
	private String m_productVersion;
	private String m_dataBuildNumber;
	private String m_dataNameInternal;
	private String m_dataProviderName;
	
	public DataVersionInfo(String productVersion, String dataBuildNumber,  String dataNameInternal, String dataProviderName)
	{
		m_productVersion = productVersion;
		m_dataBuildNumber = dataBuildNumber;
		m_dataNameInternal = dataNameInternal;
		m_dataProviderName = dataProviderName;
	}

	/**
	 * Every field starts as an empty string, so write has a value for each of them.
	 */
	public DataVersionInfo()
	{
		this("", "", "", "");
	}

	/**
	 * @return the dataBuildNumber
	 */
	public String getDataBuildNumber()
	{
		return m_dataBuildNumber;
	}

	/**
	 * @param dataBuildNumber the dataBuildNumber to set
	 */
	public void setDataBuildNumber(String dataBuildNumber)
	{
		m_dataBuildNumber = dataBuildNumber;
	}

	/**
	 * @return the dataNameInternal
	 */
	public String getDataNameInternal()
	{
		return m_dataNameInternal;
	}

	/**
	 * @param dataNameInternal the dataNameInternal to set
	 */
	public void setDataNameInternal(String dataNameInternal)
	{
		m_dataNameInternal = dataNameInternal;
	}

	/**
	 * @return the dataProviderName
	 */
	public String getDataProviderName()
	{
		return m_dataProviderName;
	}

	/**
	 * @param dataProviderName the dataProviderName to set
	 */
	public void setDataProviderName(String dataProviderName)
	{
		m_dataProviderName = dataProviderName;
	}

	/**
	 * @return the productVersion
	 */
	public String getProductVersion()
	{
		return m_productVersion;
	}

	/**
	 * @param productVersion the productVersion to set
	 */
	public void setProductVersion(String productVersion)
	{
		m_productVersion = productVersion;
	}

	/**
	 * The order is product version, internal data name, build number, provider name, which is not
	 * the constructor's parameter order. Each string is written in modified UTF with a two-byte
	 * length prefix, so a string longer than 65535 encoded bytes cannot be written.
	 */
	public void write(DataOutput out) throws IOException
	{
		out.writeUTF(m_productVersion);
		out.writeUTF(m_dataNameInternal);
		out.writeUTF(m_dataBuildNumber);
		out.writeUTF(m_dataProviderName);
	}

	/**
	 * Reads the fields in write's order; if the stream ends early, the fields already read have
	 * been replaced.
	 */
	public void read(DataInput in) throws IOException
	{
		m_productVersion = in.readUTF();
		m_dataNameInternal = in.readUTF();
		m_dataBuildNumber = in.readUTF();
		m_dataProviderName = in.readUTF();
	}

}
