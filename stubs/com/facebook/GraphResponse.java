// Stand-in for the Facebook SDK: a Graph answer, with no JSON where the graph lacks the path.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject jsonObject;

	GraphResponse(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}
}
