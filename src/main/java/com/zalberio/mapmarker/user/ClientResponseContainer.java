package com.zalberio.mapmarker.user;

import java.util.ArrayList;
import java.util.List;

/**
 * The geocode responses the servlet sends back for a ClientRequestContainer, in request order.
 */
class ClientResponseContainer
{
	private final String m_transactionID;
	/**
	 * Responses are kept in the order they are added. Their positions follow the requests only if
	 * they are added in request order.
	 */
	private final List<ClientGeocodeResponse> m_responses = new ArrayList<ClientGeocodeResponse>();

	/**
	 * @param transactionID the ID of the group of requests, or null.
	 */
	ClientResponseContainer(String transactionID)
	{
		m_transactionID = transactionID;
	}

	void addResponse(ClientGeocodeResponse response)
	{
		m_responses.add(response);
	}

	/**
	 * @return the response to the first request, or null if there is none.
	 */
	ClientGeocodeResponse getResponse()
	{
		// Exposes only the first response, which is all a single-address request produces.
		return m_responses.isEmpty() ? null : m_responses.get(0);
	}
}
