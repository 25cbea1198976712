package com.zalberio.mapmarker.cgge.utils.io;

import java.io.IOException;

/**
 * <p><code>IReadable</code> 定义了对象的读方法接口 </p>
 */
public interface IReadable {
	/**
	 *  从给定的数据流中读取数据并设置对象属性.
	 *  @param in 数据输入流
	 */
	void read(ICGGEDataInput in)throws IOException;
}
