package com.zalberio.midev.dp.file;

/**
 * Service type of the handlers that read table definitions from files; implementations are
 * registered under META-INF/services and listed by {@link FileDataSourceRegistry}.
 */
public interface IFileTableDefinitionHandler
{
}
