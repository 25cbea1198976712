package com.zalberio.mapmarker.cgge.utils.io;

import java.io.IOException;

/**
 * <p><code>IWritable</code> 定义了对象的写方法接口 </p>
 */
public interface IWritable {
	/**
	 *  将对象属性写入到给定的数据流中.
	 *  @param out 数据流输出
	 */
	void write(ICGGEDataOutput out) throws IOException;
}
