// Stand-in for the Baidu map, location and navigation SDK, written from the app's calls; not the vendor's code.
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

public class NaviDataEngine {
	private static final NaviDataEngine instance = new NaviDataEngine();
	private final Map<String, Object> models = new HashMap<String, Object>();

	public static NaviDataEngine getInstance() {
		return instance;
	}

	public Object getModel(String name) {
		return models.get(name);
	}

	public void putModel(String name, Object model) {
		models.put(name, model);
	}
}
