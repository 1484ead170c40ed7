/*
 * Builds a Volley POST whose body is multipart/form-data: each non-null form field as a text part,
 * then each named file as a file part, then the closing boundary. All three constructors end in
 * the list-based one, which pairs names and files by index; the shared-name constructor repeats
 * the one name once per file. The body is built in memory on each getBody call, and the answer is
 * read by ZmStringRequest.parse and handed to the listener.
 */
package zm.http.volley.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 文件上传请求：multipart/form-data 的POST，表单字段加文件，结果为字符串（UTF-8）
 * 
 * 文件可以共用一个字段名（name对应files中的每个文件），也可以按下标一一对应names中的字段名。
 */
public class ZmUploadRequest extends Request<String> {
	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";

	private final Response.Listener<String> mListener;
	private final List<String> mFileNames;
	private final List<File> mFiles;
	private final Map<String, String> mParams;
	/**
	 * Fixed per request, so the header from getBodyContentType and the separators written by
	 * getBody agree.
	 */
	private final String mBoundary = "----ZmUploadBoundary" + System.currentTimeMillis();

	/**
	 * 多个文件使用同一个字段名
	 */
	public ZmUploadRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, String name, List<File> files,
			Map<String, String> params) {
		// sameName runs before this() and returns a list as long as files, so each file gets name;
		// with null files both lists end empty and only the fields are sent.
		this(url, errorListener, listener, sameName(name, files), files, params);
	}

	/**
	 * 单个文件
	 */
	public ZmUploadRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, String name, File file,
			Map<String, String> params) {
		this(url, errorListener, listener, Collections.singletonList(name),
				Collections.singletonList(file), params);
	}

	/**
	 * 字段名与文件按下标一一对应
	 */
	public ZmUploadRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, List<String> names, List<File> files,
			Map<String, String> params) {
		super(Request.Method.POST, url, errorListener);
		mListener = listener;
		// Copies, so a caller clearing its lists for the next try does not empty a request still
		// waiting in the queue.
		mFileNames = names == null ? new ArrayList<String>() : new ArrayList<String>(names);
		mFiles = files == null ? new ArrayList<File>() : new ArrayList<File>(files);
		mParams = params;
		// The answer to an upload is not stored in Volley's cache.
		setShouldCache(false);
	}

	private static List<String> sameName(String name, List<File> files) {
		List<String> names = new ArrayList<String>();
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				names.add(name);
			}
		}
		return names;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			if (mParams != null) {
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					if (entry.getKey() == null || entry.getValue() == null) {
						continue;
					}
					write(bos, "--" + mBoundary + LINE_END);
					write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
					write(bos, "Content-Type: text/plain; charset=" + CHARSET + LINE_END);
					write(bos, LINE_END);
					write(bos, entry.getValue() + LINE_END);
				}
			}
			// Pairs are taken by index up to the shorter list: with 3 names and 2 files, only the
			// first 2 files go out.
			int count = Math.min(mFileNames.size(), mFiles.size());
			for (int i = 0; i < count; i++) {
				File file = mFiles.get(i);
				String name = mFileNames.get(i);
				// Null entries and paths that are not regular files, such as a missing file or a
				// directory, are skipped without failing the request.
				if (file == null || name == null || !file.isFile()) {
					continue;
				}
				// The type is guessed from the file name's extension; when it is unknown, the part
				// is sent as application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(bos, "--" + mBoundary + LINE_END);
				write(bos, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				write(bos, "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END);
				write(bos, LINE_END);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				// Each part's content ends with CRLF before the next boundary line.
				write(bos, LINE_END);
			}
			write(bos, "--" + mBoundary + "--" + LINE_END);
		} catch (IOException e) {
			VolleyLog.e("ZmUploadRequest: cannot build body, %s", e.toString());
			// Rethrown as an AuthFailureError, the VolleyError type getBody may throw, with the
			// read failure as its cause.
			throw new AuthFailureError("上传文件读取失败", e);
		}
		return bos.toByteArray();
	}

	private static void write(ByteArrayOutputStream bos, String text) throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes(CHARSET);
		bos.write(bytes, 0, bytes.length);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		return ZmStringRequest.parse(response);
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
