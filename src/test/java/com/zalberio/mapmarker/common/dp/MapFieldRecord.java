package com.zalberio.mapmarker.common.dp;

import java.lang.reflect.Proxy;
import java.util.Map;

/** A source row without geometry whose field names are the map's keys and whose values are its values. */
public final class MapFieldRecord
{
    private MapFieldRecord()
    {
    }

    public static INamedFieldDataSourceRecord of(Map<String, ?> fields)
    {
        return (INamedFieldDataSourceRecord)Proxy.newProxyInstance(
            INamedFieldDataSourceRecord.class.getClassLoader(), new Class<?>[] {INamedFieldDataSourceRecord.class},
            (proxy, method, args) -> {
                switch (method.getName())
                {
                case "hasField": return fields.containsKey(args[0]);
                case "getFieldName": return fields.containsKey(args[0]) ? args[0] : null;
                case "getFieldStringValue": case "getFieldIntValue": return fields.get(args[0]);
                default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });
    }
}
