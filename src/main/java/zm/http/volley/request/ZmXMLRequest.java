/*
 * Fetches a URL through Volley and hands the reply to the listener as an XmlPullParser set at the
 * start of the text, leaving the parsing to the caller. The public constructors pick either GET
 * without parameters or POST with a parameter map. Volley calls parseNetworkResponse on a worker
 * thread, then deliverResponse passes the parser on, and getParams supplies the map for a POST
 * body.
 */
package zm.http.volley.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 自定义请求XML类
 *
 */
public class ZmXMLRequest extends Request<XmlPullParser> {
	private Response.Listener<XmlPullParser> mListener;
	private Map<String, String> mParams;
	
	private ZmXMLRequest(int method, String url, Map<String, String> params,Response.Listener<XmlPullParser> listener,
            Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mParams = params;
		mListener = listener;
	}
	public ZmXMLRequest(String url, Response.Listener<XmlPullParser> listener,
            Response.ErrorListener errorListener){
		// Null parameters make getParams fall back to the Volley default.
		this(Request.Method.GET, url, null, listener, errorListener);
	}
	public ZmXMLRequest(String url, Map<String, String> params, Response.Listener<XmlPullParser> listener,
            Response.ErrorListener errorListener){
		this(Request.Method.POST, url, params, listener, errorListener);
	}

	@Override
	protected Response<XmlPullParser> parseNetworkResponse(
			NetworkResponse response) {
		//解析XML
		try {
			// Bytes are decoded with the charset named in the Content-Type header, which Volley's
			// header parser defaults to ISO-8859-1 when none is given.
			String xmlString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(new StringReader(xmlString));
			//使用户解析的Data为XML，开发人员手动解析。
			return Response.success(pullParser, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name or a failed parser setup is reported to the error listener
			// as a ParseError instead of reaching the success path.
			return Response.error(new ParseError(e));
		} catch (XmlPullParserException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(XmlPullParser response) {
		mListener.onResponse(response);
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		if(mParams == null)
			return super.getParams();
		else 
			return mParams;
	}
	
}
