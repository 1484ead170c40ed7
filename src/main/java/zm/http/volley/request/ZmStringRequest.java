package zm.http.volley.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 字符串请求：有参数时以表单POST提交（UTF-8），参数为null时GET；结果按UTF-8（或响应头声明的编码）转成字符串
 */
public class ZmStringRequest extends StringRequest {
	private static final String CHARSET = "UTF-8";
	private Map<String, String> mParams;

	public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// Only null means GET; an empty map is still a POST, with no body.
		super(params == null ? Request.Method.GET : Request.Method.POST, url, listener, errorListener);
		mParams = params;
		// Posts to one url differ by their body, so an answer is never taken from the cache for
		// another post.
		setShouldCache(params == null);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	protected String getParamsEncoding() {
		// Volley also puts this charset into the form's Content-Type.
		return CHARSET;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The parsing is shared with ZmUploadRequest, so both read answers the same way.
		return parse(response);
	}

	/** The answer as a string, in the charset of its Content-Type (UTF-8 when none is given). */
	static Response<String> parse(NetworkResponse response) {
		String parsed;
		try {
			// Without a charset in Content-Type the answer is read as UTF-8, not ISO-8859-1.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
		} catch (UnsupportedEncodingException e) {
			// Only for a charset name this JVM does not know; the platform default is used then.
			parsed = new String(response.data);
		}
		// Cache headers are kept so GET answers follow Volley's cache rules.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
