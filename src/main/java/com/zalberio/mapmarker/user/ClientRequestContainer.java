package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * The geocode requests MMJClient sends to the servlet in one document: the addresses, with
 * constraints of their own or none, and the default constraints that apply to all of them.
 */
class ClientRequestContainer
{
	private final String m_id;
	private final ClientRequest[] m_requests;
	private final IGeocodeConstraints m_defaultConstraints;

	/**
	 * A single request: the address is geocoded with the given constraints, sent as the defaults.
	 * A single request has no ID.
	 */
	ClientRequestContainer(Address address, IGeocodeConstraints constraints)
	{
		m_id = null;
		// The request has no constraints of its own, so the address is geocoded with the defaults
		// below.
		m_requests = new ClientRequest[] { new ClientRequest(address, null) };
		m_defaultConstraints = constraints;
	}

	/**
	 * @return the ID of the group of requests, or null.
	 */
	String getID()
	{
		return m_id;
	}

	ClientRequest[] getRequests()
	{
		// Returns the array itself, so a caller can replace its entries.
		return m_requests;
	}

	IGeocodeConstraints getDefaultConstraints()
	{
		return m_defaultConstraints;
	}

	/**
	 * One address to geocode.
	 */
	static class ClientRequest
	{
		private final Address m_address;
		private final IGeocodeConstraints m_constraints;

		/**
		 * @param constraints the constraints of this address, or null to use the defaults.
		 */
		ClientRequest(Address address, IGeocodeConstraints constraints)
		{
			m_address = address;
			m_constraints = constraints;
		}

		Address getAddress()
		{
			return m_address;
		}

		IGeocodeConstraints getConstraints()
		{
			return m_constraints;
		}
	}
}
