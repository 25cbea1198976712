package com.zalberio.mapmarker.cgge.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;

import org.junit.jupiter.api.Test;

class CandidateS3DeterminatorTest {

	@Test
	void aSecondCheckOfAnS3StillGivesS3() throws Exception {
		// a street listing (geocode type 1) without ranges is an S3
		InternalStreetAddress street = new InternalStreetAddress();
		street.setDataSetInfo(new DataSetInfo(null, "streets", 1, 0, 1));
		InternalScoringAddress address = new InternalScoringAddress(street);

		assertTrue(CandidateS3Determinator.isS3(null, address));
		assertTrue(CandidateS3Determinator.isS3(null, address));
	}
}
