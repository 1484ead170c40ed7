/*
 * Wraps Volley's JSON object request: a URL alone sends a GET, while a String map or a JSONObject
 * body turns the call into a POST, and the JSONObject parsed from the reply reaches the listener.
 */
package zm.http.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class ZmJsonRequest extends JsonObjectRequest {
	public ZmJsonRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, listener, errorListener);
	}
	
	public ZmJsonRequest(String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Each map entry becomes a string field of the JSON body.
		super(Request.Method.POST, url, new JSONObject(params), listener, errorListener);
	}

	public ZmJsonRequest(String url, JSONObject params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, params, listener, errorListener);
	}
}
