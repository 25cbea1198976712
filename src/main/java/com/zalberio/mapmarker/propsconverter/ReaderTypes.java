/*
 * Lists the supported reader types, each with a display label and the fully qualified class name
 * of its reader; the ORACLE and TAB class names are the same ones GuiPulldowns.listDataReaders
 * returns.
 */
package com.zalberio.mapmarker.propsconverter;

/**
 * Reader types with the class name of the matching data reader.
 */
public enum ReaderTypes {

	ORACLE("Oracle", "com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle.Oracle_Reader"),
	TAB("Tab", "com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader"),
	POSTGRE("PostgreSQL", "com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader");
	
	private final String readerType;
	private final String readerClassName;
	
	/**
	 * The label comes first and the class name second.
	 */
	private ReaderTypes(String readerType, String classname) {
		this.readerClassName = classname;
		this.readerType = readerType;
	}

	public String getReaderType() { return this.readerType;}
	
	public String getReaderClassName() { return this.readerClassName;}
}
