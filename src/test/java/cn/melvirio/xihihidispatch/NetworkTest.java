/*
 * Exercises the HTTP helper layer against local servers: requests are queued through
 * ZmVolley.request, and their answers are delivered on the main thread into a shared static slot
 * that a polling wait watches. The static slot got, keep() and answer() form the capture path that
 * most of the requests here go through. answer() clears the slot before each request, so captured
 * requests must be issued one at a time. The tests also check query-string splicing, the
 * connectivity helpers that read the active network info, and the relative time labels produced by
 * APIUtils.
 */
package cn.melvirio.xihihidispatch;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.net.APIUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmJsonRequest;
import zm.http.volley.request.ZmStringRequest;
import zm.http.volley.request.ZmUploadRequest;
import zm.http.volley.request.ZmXMLRequest;

import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Network: ZmVolley and its requests, the Volley listeners, APIUtils. */
@RunWith(AppTestRunner.class)
public class NetworkTest {

    /**
     * One shared slot for every listener built by keep(). Because it is static, two captured
     * requests in flight at once would overwrite each other, and a null response cannot be told
     * apart from no response at all.
     */
    static final Object[] got = new Object[1];

    /**
     * Builds a listener that stores whatever response arrives in got[0], replacing any earlier
     * value. The raw casts at the call sites let this one listener serve string, JSON, XML and
     * upload requests alike.
     */
    static Response.Listener<Object> keep() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                got[0] = response;
            }
        };
    }

    static Object answer(Request<?> req, String tag) throws Exception {
        // Clearing the slot first means the wait below ends only on this request's answer, not on
        // a value left over from an earlier one.
        got[0] = null;
        // request hands back the same object it was given, so this assertion also proves the
        // request was accepted and queued.
        assertSame(req, ZmVolley.request(req, tag));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got[0];
    }

    /** A signed-in user's avatar, uploaded as multipart (file + fields); returns its absolute URL on the stand-in. */
    @SuppressWarnings("unchecked")
    static String upload() throws Exception {
        // Signing in comes first because APIUtils.getUserId supplies the user id placed in the
        // form fields.
        String phone = signIn();
        File png = File.createTempFile("face", ".png");
        // Writes a 6x4 RGB image. Its width of 6 is checked after the avatar is loaded back in the
        // next test, which proves the bytes made the round trip.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        Map<String, String> map = APIUtils.getParams("userId", APIUtils.getUserId());
        map.put("nickName", "小张");
        // The error listener is null. The file travels under the part name "headImage", alongside
        // the text fields from the map.
        Request req = new ZmUploadRequest(API.headImg, null, (Response.Listener) keep(), "headImage", png, map);
        assertTrue(((String) answer(req, "up")).contains("资料已更新"));
        assertEquals("up", req.getTag());
        // The upload request carries the tag passed to request and a retry policy with a 15000 ms
        // timeout.
        assertEquals(15000, req.getRetryPolicy().getCurrentTimeout());
        // Reading the server's user record confirms that the multipart text field arrived.
        assertEquals("小张", AppTestRunner.SERVER.user(phone).getString("nickName"));
        return AppTestRunner.SERVER.user(phone).getString("headImage");
    }

    @Test
    public void uploadThenLoadCachedImageAndCancel() throws Exception {
        String url = upload();
        assertTrue(url.startsWith(AppTestRunner.SERVER.baseUrl()));
        final ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
        ZmVolley.loadCacheImage(url, iv, R.drawable.af_image_loading, R.drawable.af_image_error);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // ImageLoader batches answers 100 ms
                return showsBitmap(iv, R.drawable.af_image_loading, R.drawable.af_image_error);
            }
        });
        // A width of 6 matches the image written in upload(), so the view holds the uploaded
        // picture rather than a placeholder.
        assertEquals(6, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());

        // a cancelled tagged request never answers
        got[0] = null;
        ZmVolley.request(new ZmStringRequest(API.listXhhSysBank, null, (Response.Listener) keep(), null), "gone");
        ZmVolley.cancelRequest("gone");
        // The sleep gives the network threads time to answer in case cancellation had failed.
        // Idling then runs any delivery posted to the main looper, so a still-null slot means no
        // listener ran.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(got[0]);
        // A null request yields null instead of throwing.
        assertNull(ZmVolley.request(null, "x"));
    }

    @Test
    public void listenersShowServersMessagesAndErrors() throws Exception {
        // The one-element array lets the anonymous listener hand its result back to the test.
        final List<?>[] banks = new List[1];
        ZmVolley.request(new ZmStringRequest(API.listXhhSysBank, new HashMap<String, String>(),
                new VolleyDatasListener<String>(null, "银行列表", VolleySuccessListener.SHOW_SUCCESS, String.class) {
                    @Override
                    public void onDatasResponse(List<String> datas) {
                        banks[0] = datas;
                    }
                }, null));
        waitToast("查询成功");
        // Each item comes back as a String that starts with "{", because String.class was given as
        // the element type.
        assertTrue(banks[0].size() > 0 && banks[0].get(0).toString().startsWith("{"));

        final String[] failed = new String[1];
        // newPhone supplies a number that has not been registered, so logging in with password "x"
        // takes the failure path.
        Map<String, String> map = APIUtils.getParams("phone", newPhone());
        map.put("password", "x");
        ZmVolley.request(new ZmStringRequest(API.login, map, new VolleySuccessListener(null, "登录") {
            @Override
            public void onSuccessResponse(String result) {
                fail(result);
            }

            @Override
            public void onFailureResponse(String response) {
                failed[0] = response;
            }
        }, null));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failed[0] != null;
            }
        });
        // The toast text equals the message that APIUtils.getMessage extracts from the raw failure
        // body.
        assertEquals(APIUtils.getMessage(failed[0]), ShadowToast.getTextOfLatestToast());

        // an error answer shows its message; no answer shows "<name>失败，请稍后再试！"
        ZmVolley.request(new ZmStringRequest(API.URL + "nope", null, null, new VolleyErrorListener(null, "查询")));
        waitToast("接口不存在：nope");
        // Nothing listens on port 1 of the loopback address, so no answer ever arrives. This
        // exercises the fallback text built from the name "查询".
        ZmVolley.request(new ZmStringRequest("http://127.0.0.1:1/rest/x", null, null, new VolleyErrorListener(null, "查询")));
        waitToast("查询失败，请稍后再试！");
    }

    @Test
    public void jsonAndXmlRequests() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the request body byte by byte so the handler can echo it back.
                for (int b; (b = in.read()) != -1; ) body.write(b);
                // Paths ending in "xml" get a fixed XML document. Any other path echoes the
                // request body, or returns {"m":"GET"} when the body is empty. So a JSON request
                // without parameters sees "GET", and one with parameters sees them echoed back.
                boolean xml = ex.getRequestURI().getPath().endsWith("xml");
                byte[] out = xml ? "<order id=\"7\">修</order>".getBytes("UTF-8")
                        : (body.size() > 0 ? body.toByteArray() : "{\"m\":\"GET\"}".getBytes("UTF-8"));
                ex.getResponseHeaders().set("Content-Type", (xml ? "text/xml" : "application/json") + ";charset=UTF-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertEquals("GET", ((JSONObject) answer(new ZmJsonRequest(base + "j", (Response.Listener) keep(), null), null)).getString("m"));
            Map<String, String> map = Collections.singletonMap("name", "张三");
            // The map form of ZmJsonRequest sends a body. Reading "name" back from the echoed JSON
            // shows the parameter was sent as a JSON key and its UTF-8 text survived.
            assertEquals("张三", ((JSONObject) answer(new ZmJsonRequest(base + "j", map, (Response.Listener) keep(), null), null)).getString("name"));
            XmlPullParser parser = (XmlPullParser) answer(new ZmXMLRequest(base + "xml", (Response.Listener) keep(), null), null);
            // The parser starts before the first tag, so next() lands on <order>.
            assertEquals(XmlPullParser.START_TAG, parser.next());
            assertEquals("7", parser.getAttributeValue(null, "id"));
            assertEquals("修", parser.nextText());
        } finally {
            // Stopping in finally frees the port even when an assertion fails; the 0 means no wait
            // for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void splicingMapAndNetworkChecks() {
        Map<String, String> map = new HashMap<String, String>();
        // An empty map leaves the URL unchanged, one entry appends "?a=1", and an empty URL yields
        // null.
        assertEquals("u", ZmVolley.splicingMap("u", map));
        map.put("a", "1");
        assertEquals("u?a=1", ZmVolley.splicingMap("u", map));
        assertNull(ZmVolley.splicingMap("", map));
        assertTrue(APIUtils.getUserTokenMap().containsKey("token"));

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes an active, connected Wi-Fi network for the helpers to read.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ZmVolley.isNetworkConnect(app) && ZmVolley.isConnectWifi(app) && !ZmVolley.isConnectMobile(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network all three checks are false. isConnectMobile also returns false
        // for a null context.
        assertFalse(ZmVolley.isNetworkConnect(app) || ZmVolley.isConnectWifi(app) || ZmVolley.isConnectMobile(null));
    }

    @Test
    public void timeStamp() throws Exception {
        // getTimeStamp parses times in this pattern, which has second resolution.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A time 30.5 minutes ahead maps to "30分钟内", and one an hour in the past maps to "1分钟内".
        assertEquals("30分钟内", APIUtils.getTimeStamp(f.format(new Date(System.currentTimeMillis() + 30 * 60000 + 30000))));
        assertEquals("1分钟内", APIUtils.getTimeStamp(f.format(new Date(System.currentTimeMillis() - 3600000))));
        // "hh" is a 12-hour clock without an AM/PM marker, so the expected clock strings are in
        // 12-hour form.
        SimpleDateFormat clock = new SimpleDateFormat("hh:mm");
        Date later = new Date(System.currentTimeMillis() + 3 * 3600000);
        // Three hours ahead shows only the clock time, while 30 hours ahead prefixes "明天".
        assertEquals(clock.format(later), APIUtils.getTimeStamp(f.format(later)));
        later = new Date(System.currentTimeMillis() + 30 * 3600000);
        assertEquals("明天" + clock.format(later), APIUtils.getTimeStamp(f.format(later)));
        // formatData is private, so it is reached by reflection; it is static, so invoke is called
        // with a null target.
        java.lang.reflect.Method m = APIUtils.class.getDeclaredMethod("formatData", String.class, String.class);
        m.setAccessible(true);
        // 14:30 under "hh:mm" becomes 02:30. An unparseable input such as "bad" comes back
        // unchanged.
        assertEquals("05-01 02:30", m.invoke(null, "2023-05-01 14:30:00", "MM-dd hh:mm"));
        assertEquals("bad", m.invoke(null, "bad", "hh:mm"));
    }
}
