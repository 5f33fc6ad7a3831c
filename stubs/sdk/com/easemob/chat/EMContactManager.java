// Stand-in for the Easemob IM SDK, written from the app's calls; not the vendor's code.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final List<String> blackList = new ArrayList<String>();
	private final Map<String, String> requests = new LinkedHashMap<String, String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getBlackListUsernames() {
		return blackList;
	}

	/** Records a friend request for name with reason. */
	public synchronized void addContact(String name, String reason) throws Exception {
		if (name == null || name.trim().isEmpty()) {
			throw new IllegalArgumentException("invalid user name");
		}
		requests.put(name, reason);
	}
}
