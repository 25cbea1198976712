package com.zalberio.mapmarker.cgge.address;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.midev.geometry.DirectPosition;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class InternalStreetAddressTest {

	@Test
	void intersectionGeometryIsFetchedAgainAfterAFailedFetch() throws Exception {
		InternalStreetAddress street = new InternalStreetAddress();
		street.addInternalRange(new InternalRangeAddress());
		street.addInternalRange(new InternalRangeAddress());
		// the second fetch fails, every other one gives one point of its own
		int[] calls = {0};
		IDataManager dataManager = (IDataManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDataManager.class }, (proxy, method, args) -> {
					if (++calls[0] == 2) {
						throw new DataFetchException("fetch failed", null);
					}
					return Collections.singletonList(new DirectPosition(calls[0], 0));
				});

		assertThrows(DataFetchException.class, () -> street.getIntersectionGeometry(dataManager));
		assertEquals(2, street.getIntersectionGeometry(dataManager).size());
	}
}
