/*
 * Contract for writing to TAB tables: insert, update and delete statements are run against the
 * table at a connection path, update also takes the table's column definitions, and an
 * implementation reports its language capabilities and whether it supports the current platform.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.InsertResponse;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.IDelete;
import com.zalberio.midev.language.IInsert;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.IUpdate;

import java.io.File;
import java.util.Map;

public interface ITABWriteHandler
{
  InsertResponse insert(IInsert insert, File connectionPath);
  long update(IUpdate update, AttributeDefinitionCollection attributeDefinitions, File connectionPath);
  long delete(IDelete delete, File connectionPath);
  Map<ILanguage, ILanguageCapabilities> getLanguageCapabilities();
  boolean isPlatformSupported();
}
