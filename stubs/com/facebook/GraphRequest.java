// Stand-in for the Facebook SDK's Graph API: an in-memory graph, answered on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GraphRequest {
	// graph path to JSON, filled only by a test's or a run's own call
	public static final Map<String, JSONObject> graph = new HashMap<>();

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final String graphPath;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(graph.get(graphPath))));
	}
}
