package com.zalberio.mapmarker.common.dp;

/**
 * This is a marker interface that client's of the
 * {@link IDataSource#getNextDataSourceRecordObjects()} method are expect to
 * handle.  The implementing class is a compound objects that holds the
 * data source and all other possibly relevant data source objects.
 */
public interface IDataSourceRecordObjects
{
}
