/*
 * Tracks which tickets are in use so that one ticket is held only once at a time. Taking a ticket
 * adds it if absent, and releasing removes it.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.activity.AdTicket;

import java.util.ArrayList;

public class AdTicketPool {
	private ArrayList tickets = new ArrayList();

	/**
	 * Matching goes through AdTicket equals via contains. Returns false when an equal ticket is
	 * already held.
	 */
	public boolean tryTakeTicket(AdTicket ticket) {		
		boolean taken = false;
		Logger.info("*Try To Take An Ticket:" + ticket);

		if (tickets.contains(ticket)) {
			taken = false;
		} else {
			tickets.add(ticket);
			taken = true;
		}
		
		return taken;
	}

	public void releaseTicket(AdTicket ticket) {
		
		if (ticket != null) {
			Logger.info("*Release Ticket:" + ticket);
			if (tickets.contains(ticket)) {
				tickets.remove(ticket);
			}
		}

	}
}
