package com.zalberio.midev.data;

import com.zalberio.midev.messages.Message;

import java.util.List;

/**
 * Callers are expected to check supports before asking for messages for a data source.
 */
public interface IDataSourceMessageFactory
{
   /**
    * @return true if this message factory supports the given DataSource
    */
   boolean supports(IDataSource dataSource);

   /**
    * @return build and returns any prerequisite messages required by this dataSource, if any
    */
   List<Message> getMessages(IDataSource dataSource);
}
