/*
 * The backend stand-in: a small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that
 * answers every path the app posts to under /rest/ (API's constants plus subRenZhengInfo), in the
 * format JsonUtils.init(1, "code", "message", "data") expects: {"code":1,"message":…,"data":[…]}
 * on success, code 0 with a Chinese message on failure. State is kept in memory, loaded at start
 * from a seed JSON file (stubs/server/seed.json); uploaded photos and avatars are kept and served
 * back under /files/ at absolute URLs on the stand-in itself. Passwords are stored and compared
 * as the app sends them (AES-encoded), never decoded; the certification's phone and id number,
 * which the app AES-encodes too, are read back as text to be shown again. Runs in a plain JVM (main) or in-process
 * (start / stop / getPort) for the tests.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * All in-memory state (users, orders, codes, files, seq) is touched only inside synchronized
 * methods or synchronized (this) blocks, so the HTTP threads and the test helpers below see one
 * consistent state.
 */
public class DispatchServer implements HttpHandler {

    /** The paths that act for the user named by userId. */
    private static final List<String> USER_PATHS = Arrays.asList("myInfo", "changeWorkStatus", "changeLoginPW",
            "dochangeOldPhone", "dochangeNewPhone", "headImg", "renZhengInfo", "subRenZhengInfo", "getPushShifuInfoNoRead",
            "getPushShifuInfoList", "findList", "grabOrder", "refuseOrder", "arrive", "beginWork", "uploadImage",
            "getResonalList", "getLevel", "getComplainOrder", "getCompInfo", "appeal", "getIncome", "getMyPurse",
            "myBankCardList", "addBack", "delBank", "addzfPW", "changezfPW", "saveForgetZfPw", "doCashSubmit", "saveFeedBack");

    private final HttpServer http;
    /**
     * Read-only after loading: versions, config, agreements, banks, faq, levels, refuse rules,
     * place, newUser template and the seed orders and users.
     */
    private final JSONObject seed;
    /**
     * Keyed by user id; userByPhone scans the values in insertion order, since a phone is not a
     * key here.
     */
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    /**
     * One pool shared by all users; an order's shifuId and status say who has it and at what
     * stage.
     */
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    /**
     * Only the last code per phone is kept; a new request overwrites it and a successful checkCode
     * removes it.
     */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /**
     * Uploaded bytes keyed by the stored file name that save builds and /files/ serves.
     */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Random random = new Random();
    /**
     * One counter for every generated id (users, messages, cards, complaints, file names), so ids
     * never repeat within a run; the first seeded user gets id 1001.
     */
    private int seq = 1000;

    /**
     * Orders are prepared before any user exists. Each seeded user then goes through addUser,
     * which uses the seed template and seq, so the seed must already be set.
     */
    private DispatchServer(int port, JSONObject seed) throws IOException {
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        JSONArray seedOrders = seed.getJSONArray("orders");
        for (int i = 0; seedOrders != null && i < seedOrders.size(); i++) {
            orders.add(initOrder(seedOrders.getJSONObject(i)));
        }
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; seedUsers != null && i < seedUsers.size(); i++) {
            JSONObject u = seedUsers.getJSONObject(i);
            addUser(u.getString("phone"), u.getString("password"));
        }
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port (see getPort). */
    public static DispatchServer start(int port, String seedFile) throws IOException {
        // The seed file is read as UTF-8 text before the server is built; a missing file throws
        // IOException.
        String text = new String(Files.readAllBytes(Paths.get(seedFile)), "UTF-8");
        DispatchServer server = new DispatchServer(port, JSON.parseObject(text));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        // Defaults: port 8080 and the seed path relative to the working directory.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seedFile = args.length > 1 ? args[1] : "stubs/server/seed.json";
        DispatchServer server = start(port, seedFile);
        System.out.println("DispatchServer on " + server.baseUrl() + " (run the app with -Dapi.ip=" + server.baseUrl() + ")");
    }

    public int getPort() {
        // The port actually bound, which differs from the requested one when 0 was passed to
        // start.
        return http.getAddress().getPort();
    }

    /** The value for the api.ip system property: scheme and host, no trailing slash. */
    public String baseUrl() {
        // Also the prefix of every /files/ URL that save hands out.
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        // A delay of 0 stops the listener without waiting for exchanges in progress.
        http.stop(0);
    }

    // ---------- for tests ----------

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A copy of the user's state (id, phone, password and payPassword as sent, working, cert, cards, ...), or null. */
    public synchronized JSONObject user(String phone) {
        // Returning a deep copy keeps test code from changing the live state.
        JSONObject u = userByPhone(phone);
        return u == null ? null : copy(u);
    }

    /** A copy of an order's state (status -1 new, 2 taken, 3 in service, 4 done; shifuId, bookArriveStatus), or null. */
    public synchronized JSONObject order(String id) {
        JSONObject o = findOrder(id);
        return o == null ? null : copy(o);
    }

    /** Registers a user directly; the password is stored as given (the app's AES form). Returns the id. */
    public synchronized String addUser(String phone, String passwordAsSent) {
        return newUser(phone, passwordAsSent).getString("id");
    }

    /** Sets the certification state the way a reviewer would: 0 none, 1 reviewing, 2 refused, 3 passed. */
    public synchronized void setCertStatus(String phone, int status, String refuseReson) {
        // The phone must belong to a registered user. When there is no cert yet, one is made
        // holding only the phone, status and reason.
        JSONObject u = userByPhone(phone);
        JSONObject cert = u.getJSONObject("cert");
        if (cert == null) {
            cert = new JSONObject();
            cert.put("phone", u.getString("phone"));
            u.put("cert", cert);
        }
        cert.put("status", status);
        cert.put("refuseReson", refuseReson == null ? "" : refuseReson);
    }

    /** Sends the user a platform message (type 1), as the push back end does. */
    public synchronized void push(String phone, String title) {
        // Uses the same message path as the server's own notices, so it counts as unread until
        // listed.
        addMessage(userByPhone(phone), 1, "平台通知", title, "");
    }

    // ---------- HTTP ----------

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // Any exception below, including a broken form, becomes a 500 with a code 0 JSON body
        // instead of breaking the connection.
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                // Files are looked up under the lock, but sent outside it so a large download does
                // not block other requests.
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring("/files/".length()));
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                } else {
                    send(ex, 200, contentType(path), data);
                }
                return;
            }
            if (!path.startsWith("/rest/")) {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            // The form is read before taking the lock, so slow uploads do not hold up other
            // requests.
            Form form = readForm(ex);
            String name = path.substring("/rest/".length());
            // getXhhSysSmsCode's URL ends with "/": anything after the method name is ignored
            if (name.indexOf('/') >= 0) {
                name = name.substring(0, name.indexOf('/'));
            }
            String answer;
            // Every handler runs under the same lock as the test helpers, so a request never sees
            // a half-made change.
            synchronized (this) {
                answer = dispatch(name, form);
            }
            // A null answer means the name matched no handler; it is sent with status 404 but
            // still in the code 0 JSON shape.
            send(ex, answer == null ? 404 : 200, "application/json;charset=UTF-8",
                    (answer == null ? fail("接口不存在：" + name) : answer).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", fail("服务器错误").getBytes("UTF-8"));
        }
    }

    private String dispatch(String name, Form f) {
        // These names need no user and are answered before the userId lookup.
        switch (name) {
            case "getXhhSysSmsCode": return smsCode(f);
            case "login": return login(f);
            case "registe": return register(f);
            case "forget": return forget(f);
            case "getXhhSysAndroidVersion": return ok("查询成功", list(seed.getJSONObject("version")));
            case "getAllConfig":
            case "getXhhSysConfig": return ok("查询成功", list(seed.getJSONObject("config")));
            case "doCashDeal": return ok("查询成功", list(obj("deal", agreement("deal"))));
            case "getShifuDeductDeal": return ok("查询成功", list(agreement("deductDeal")));
            case "listXhhSysFaq": return faqList(f);
            case "getXhhSysFaq": return faq(f);
            case "listXhhSysBank": return bankList();
        }
        // A missing userId gives "", which matches no key, so u is null.
        JSONObject u = users.get(p(f, "userId"));
        if (u == null) {
            // A known user path with an unknown user gets a normal code 0 answer with status 200;
            // any other unknown name gets null, which handle turns into a 404.
            return USER_PATHS.contains(name) ? fail("用户不存在，请重新登录") : null;
        }
        switch (name) {
            case "myInfo": return ok("查询成功", list(userInfo(u)));
            case "changeWorkStatus": return changeWorkStatus(u, f);
            case "changeLoginPW": return changeLoginPwd(u, f);
            case "dochangeOldPhone": return changeOldPhone(u, f);
            case "dochangeNewPhone": return changeNewPhone(u, f);
            case "headImg": return headImg(u, f);
            case "renZhengInfo": return ok("查询成功", list(certInfo(u)));
            case "subRenZhengInfo": return submitCert(u, f);
            case "getPushShifuInfoNoRead": return unread(u);
            case "getPushShifuInfoList": return messages(u, f);
            case "findList": return findList(u, f);
            case "grabOrder": return grabOrder(u, f);
            case "refuseOrder": return refuseOrder(u, f);
            case "arrive": return arrive(u, f);
            case "beginWork": return beginWork(u, f);
            case "uploadImage": return uploadImage(u, f);
            case "getResonalList": return reasons(u, f);
            case "getLevel": return level(u);
            case "getComplainOrder": return ok("查询成功", page(reversed(u.getJSONArray("complaints")), f));
            case "getCompInfo": return complaintInfo(u, f);
            case "appeal": return appeal(u, f);
            case "getIncome": return ok("查询成功", page(reversed(u.getJSONArray("incomes")), f));
            case "getMyPurse": return purse(u);
            case "myBankCardList": return ok("查询成功", u.getJSONArray("cards"));
            case "addBack": return addCard(u, f);
            case "delBank": return delCard(u, f);
            case "addzfPW": return addPayPwd(u, f);
            case "changezfPW": return changePayPwd(u, f);
            case "saveForgetZfPw": return forgetPayPwd(u, f);
            case "doCashSubmit": return cash(u, f);
            case "saveFeedBack": return feedback(u, f);
        }
        return null;
    }

    // ---------- account ----------

    private String smsCode(Form f) {
        // Only 11-digit numbers starting with 1 get a code.
        String phone = p(f, "phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        // nextInt(1000000) zero-padded to six digits, e.g. 4217 becomes "004217".
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // VerifyCodePresenter keeps the answer's data as the code the typed one is compared with
        return ok("验证码已发送", code);
    }

    /** null when the code is the one sent to phone (it is then used up), else the message. */
    private String checkCode(String phone, String code) {
        // A wrong code leaves the sent one in place so the user can retry; only a match removes
        // it.
        String sent = smsCodes.get(phone);
        if (sent == null) {
            return "请先获取验证码";
        }
        if (!sent.equals(code)) {
            return "验证码错误";
        }
        smsCodes.remove(phone);
        return null;
    }

    private String login(Form f) {
        // The phone is checked for emptiness only, not for format as in register.
        String phone = p(f, "phone");
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        JSONObject u = userByPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        // Both sides are the encoded form the app sends, compared as strings; nothing is
        // decrypted.
        if (!u.getString("password").equals(p(f, "password"))) {
            return fail("密码错误");
        }
        return ok("登录成功", list(userInfo(u)));
    }

    private String register(Form f) {
        String phone = p(f, "phone");
        // Checks run in a fixed order (format, already registered, password, code), so the code is
        // only used up once everything else passed.
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        if (userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (p(f, "password").isEmpty()) {
            return fail("请输入密码");
        }
        String error = checkCode(phone, p(f, "code"));
        if (error != null) {
            return fail(error);
        }
        // The answer carries the new user's info, the same shape login returns.
        return ok("注册成功", list(userInfo(newUser(phone, p(f, "password")))));
    }

    private String forget(Form f) {
        JSONObject u = userByPhone(p(f, "phone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (p(f, "password").isEmpty()) {
            return fail("请输入密码");
        }
        // The code is checked against the stored phone of the user found.
        String error = checkCode(u.getString("phone"), p(f, "code"));
        if (error != null) {
            return fail(error);
        }
        // The new password replaces the old one as sent, encoded as it came.
        u.put("password", p(f, "password"));
        return ok("密码已重置", list());
    }

    private String changeLoginPwd(JSONObject u, Form f) {
        // The old password must match the stored form exactly before the new one is taken.
        if (!u.getString("password").equals(p(f, "oldPw"))) {
            return fail("原密码错误");
        }
        if (p(f, "newPw").isEmpty()) {
            return fail("请输入新密码");
        }
        u.put("password", p(f, "newPw"));
        return ok("登录密码已修改", list());
    }

    private String changeOldPhone(JSONObject u, Form f) {
        // Step one of a phone change: the code must be the one sent to the current phone, and
        // success only sets phoneChecked.
        String error = checkCode(u.getString("phone"), p(f, "code"));
        if (error != null) {
            return fail(error);
        }
        u.put("phoneChecked", true);
        return ok("验证成功", list());
    }

    private String changeNewPhone(JSONObject u, Form f) {
        String phone = p(f, "newPhone");
        // Step two works only after step one succeeded; the new phone needs its own code,
        // requested for that new number.
        if (!u.getBooleanValue("phoneChecked")) {
            return fail("请先验证原手机号");
        }
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        if (userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        String error = checkCode(phone, p(f, "code"));
        if (error != null) {
            return fail(error);
        }
        u.put("phone", phone);
        // The flag is cleared so the next change must verify the old phone again.
        u.put("phoneChecked", false);
        return ok("手机号修改成功", list(userInfo(u)));
    }

    private String headImg(JSONObject u, Form f) {
        // Either a new avatar or a new nick is enough; when several files come under headImage,
        // the first URL is kept.
        List<String> urls = save(f, "headImage");
        if (urls.isEmpty() && p(f, "nickName").isEmpty()) {
            return fail("请选择头像");
        }
        if (!urls.isEmpty()) {
            u.put("headImage", urls.get(0));
        }
        if (!p(f, "nickName").isEmpty()) {
            u.put("nickName", p(f, "nickName"));
        }
        return ok("资料已更新", list(userInfo(u)));
    }

    private String changeWorkStatus(JSONObject u, Form f) {
        // ThirdFragment sends "1" to start taking orders and reads working == 2 as working
        u.put("working", "1".equals(p(f, "type")) ? 2 : 1);
        // Any type other than "1" stops work (working 1), e.g. "0" or a missing type.
        return ok(u.getIntValue("working") == 2 ? "已开始接单" : "已停止接单", list(userInfo(u)));
    }

    private JSONObject userInfo(JSONObject u) {
        // Builds the profile shape the app reads; the user's internal fields (password, cards,
        // messages) stay out.
        JSONObject cert = u.getJSONObject("cert");
        JSONObject config = seed.getJSONObject("config");
        JSONObject o = new JSONObject();
        o.put("id", u.getString("id"));
        o.put("phone", u.getString("phone"));
        o.put("nickName", u.getString("nickName"));
        // The certified name wins; before certification the nick stands in as the name.
        o.put("name", cert != null && cert.getString("name") != null ? cert.getString("name") : u.getString("nickName"));
        o.put("quyu", cert != null ? cert.getString("quyu") : "");
        // Title of the highest level whose point the user has reached, worked out again on every
        // call.
        o.put("dengji", levelTitle(u.getIntValue("point")));
        o.put("headImage", u.getString("headImage"));
        // The chat user name is derived from the user id, so it stays the same after a phone
        // change.
        o.put("hxUsername", "xhhsf_hx_" + u.getString("id"));
        o.put("hxPassword", u.getString("hxPassword"));
        o.put("shifuTxWeek", config.getBooleanValue("shifuTxWeek"));
        o.put("tousuCount", u.getJSONArray("complaints").size());
        o.put("working", u.getIntValue("working"));
        // ThirdFragment stores "has a pay password" as zfFlag != 1
        o.put("zfFlag", u.getString("payPassword") == null ? 1 : 0);
        o.put("servicePhone", config.getString("servicePhone"));
        return o;
    }

    /**
     * The live cert object is returned; ok serializes it at once, so no caller keeps a reference.
     */
    private JSONObject certInfo(JSONObject u) {
        JSONObject cert = u.getJSONObject("cert");
        if (cert == null) {
            // A user who never submitted gets status 0 and their login phone.
            return obj("status", 0, "phone", u.getString("phone"));
        }
        return cert;
    }

    private String submitCert(JSONObject u, Form f) {
        // Name and id number are required; photos are checked after the uploads are saved.
        if (p(f, "trueName").isEmpty()) {
            return fail("请输入真实姓名");
        }
        if (p(f, "iDCard").isEmpty()) {
            return fail("请输入身份证号");
        }
        JSONObject old = u.getJSONObject("cert");
        List<String> front = save(f, "cardZm");
        List<String> back = save(f, "cardFm");
        // A new upload replaces the stored photo, otherwise the previous cert's photo is kept, so
        // a resubmission may send only the changed side.
        String imgZ = !front.isEmpty() ? front.get(0) : old != null ? old.getString("cardImgZ") : null;
        String imgF = !back.isEmpty() ? back.get(0) : old != null ? old.getString("cardImgF") : null;
        if (imgZ == null || imgF == null) {
            return fail("请上传身份证正反面照片");
        }
        // A new cert object replaces the old one; any earlier refusal reason is cleared and the
        // status goes back to reviewing (1).
        JSONObject cert = new JSONObject();
        cert.put("name", p(f, "trueName"));
        cert.put("phone", plain(p(f, "phone")));
        cert.put("idCard", plain(p(f, "iDCard")));
        cert.put("quyu", p(f, "adress"));
        cert.put("birthday", p(f, "birthday"));
        // age returns "" when the birthday is not yyyy-MM-dd.
        cert.put("age", age(p(f, "birthday")));
        cert.put("cardImgZ", imgZ);
        cert.put("cardImgF", imgF);
        cert.put("lng", p(f, "lng"));
        cert.put("lag", p(f, "lag"));
        cert.put("status", 1);
        cert.put("refuseReson", "");
        u.put("cert", cert);
        addMessage(u, 1, "认证资料已提交", "您的认证资料已提交，请等待平台审核。", "");
        return ok("认证资料已提交，请等待审核", list());
    }

    // ---------- messages ----------

    private void addMessage(JSONObject u, int type, String name, String title, String orderId) {
        JSONObject m = new JSONObject();
        // Message ids share seq with all other ids, e.g. "m1005".
        m.put("id", "m" + (++seq));
        m.put("type", type);
        m.put("name", name);
        m.put("title", title);
        m.put("image", "");
        m.put("date", now());
        // "0" marks the message unread for unread; messages sets it to "1" once listed.
        m.put("reagFlag", "0");
        m.put("orderId", orderId);
        m.put("userId", u.getString("id"));
        u.getJSONArray("messages").add(m);
    }

    private String unread(JSONObject u) {
        int count = 0;
        // Counts every message whose reagFlag is "0", over the whole list and not per page.
        for (Object m : u.getJSONArray("messages")) {
            if ("0".equals(((JSONObject) m).getString("reagFlag"))) {
                count++;
            }
        }
        return ok("查询成功", list(obj("count", count)));
    }

    private String messages(JSONObject u, Form f) {
        // Newest first: messages are appended, so reversing puts the latest on page 1.
        JSONArray rows = page(reversed(u.getJSONArray("messages")), f);
        // The answer is serialized before the rows are marked read, so this reply still shows
        // their unread flags.
        String answer = ok("查询成功", rows);
        // listed messages count as read
        for (Object m : rows) {
            ((JSONObject) m).put("reagFlag", "1");
        }
        return answer;
    }

    // ---------- orders ----------

    private JSONObject initOrder(JSONObject o) {
        // The booking time is now plus the seed's bookInMinutes, so seeded orders always lie ahead
        // of server start; with no value it is now.
        Calendar book = Calendar.getInstance();
        book.add(Calendar.MINUTE, o.getIntValue("bookInMinutes"));
        double price = o.getDoubleValue("appointServicePrice");
        // putIfAbsent keeps any field the seed gives and fills only the missing ones.
        o.putIfAbsent("bookDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(book.getTime()));
        o.putIfAbsent("bookTime", new SimpleDateFormat("HH:mm", Locale.US).format(book.getTime()));
        o.putIfAbsent("createDate", now());
        o.putIfAbsent("bookLatitude", o.getDoubleValue("lat"));
        o.putIfAbsent("bookLongitude", o.getDoubleValue("lng"));
        // The order keeps its coordinates both as numbers (bookLatitude, bookLongitude) and as
        // strings under "lag" and "lng".
        o.putIfAbsent("lag", o.getString("lat"));
        o.putIfAbsent("lng", o.getString("lng"));
        o.putIfAbsent("fuwujiage", price);
        o.putIfAbsent("truePay", price);
        o.putIfAbsent("appointServicePriceVip", price);
        o.putIfAbsent("appointServiceName", o.getString("fuwuname"));
        o.putIfAbsent("chepaihao", o.getString("memberCarCard"));
        o.putIfAbsent("car", o.getString("memberCarBrandName") + " " + o.getString("memberCarTypeName"));
        o.putIfAbsent("orderType", "1");
        o.putIfAbsent("getOrderType", 1);
        o.putIfAbsent("bookOrderType", 1);
        o.putIfAbsent("payType", "1");
        o.putIfAbsent("payTypeLabel", "在线支付");
        // Status -1 marks a new order that any user may grab.
        o.putIfAbsent("status", -1);
        o.putIfAbsent("bookArriveStatus", 0);
        o.putIfAbsent("shifuId", "");
        return o;
    }

    private JSONObject findOrder(String id) {
        for (JSONObject o : orders) {
            // Ids are compared as strings; an id no order has, or "", gives null.
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject orderRow(JSONObject o, JSONObject u) {
        // A copy, so the added distance and labels never land in the stored order.
        JSONObject row = copy(o);
        double[] at = location(u);
        // Metres from the user's certified location, or from the seed's place before
        // certification.
        row.put("distance", distance(at[0], at[1], o.getDoubleValue("bookLatitude"), o.getDoubleValue("bookLongitude")));
        int status = o.getIntValue("status");
        row.put("bookOrderStatus", status);
        // Any status other than -1, 2 or 3 is labelled as done.
        row.put("bookOrderStatusLabel", status == -1 ? "待接单" : status == 2 ? "待服务" : status == 3 ? "服务中" : "已完成");
        row.put("bookArriveStatusLabel", o.getIntValue("bookArriveStatus") == 1 ? "已到达" : "未到达");
        return row;
    }

    private String findList(final JSONObject u, Form f) {
        // A missing or non-numeric type counts as -1, the open-order list.
        int type = toInt(p(f, "type"), -1);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : orders) {
            boolean mine = u.getString("id").equals(o.getString("shifuId"));
            // For -1: every open order this user has not refused, whoever else refused it. For any
            // other type: this user's orders in exactly that status, e.g. 2 lists taken orders.
            if (type == -1 ? o.getIntValue("status") == -1 && !u.getJSONArray("refused").contains(o.getString("id"))
                    : mine && o.getIntValue("status") == type) {
                rows.add(orderRow(o, u));
            }
        }
        if (type == -1) {
            // Only the open list is sorted, nearest first; the user's own lists keep pool order.
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    // Plain subtraction is fine here: distances are whole metres on Earth, far
                    // below int overflow.
                    return a.getIntValue("distance") - b.getIntValue("distance");
                }
            });
        }
        return ok("查询成功", page(rows, f));
    }

    /** The order named by the request (orderId or id), or null. */
    private JSONObject requestOrder(Form f) {
        // The first of the three request fields that is not blank names the order.
        return findOrder(p(f, "orderId", "id", "bookOrderId"));
    }

    private boolean mine(JSONObject u, JSONObject o, int status) {
        // Null-safe, so callers can pass the result of requestOrder straight in.
        return o != null && u.getString("id").equals(o.getString("shifuId")) && o.getIntValue("status") == status;
    }

    private String grabOrder(JSONObject u, Form f) {
        JSONObject o = requestOrder(f);
        if (o == null) {
            return fail("订单不存在");
        }
        // The status check comes before the refusal check, so an order someone else took answers
        // with the already-grabbed message.
        if (o.getIntValue("status") != -1) {
            return fail("手慢了，该订单已被抢");
        }
        if (u.getJSONArray("refused").contains(o.getString("id"))) {
            return fail("您已拒绝该订单");
        }
        // Taking an order sets status 2, the owner and a fresh not-arrived flag together.
        o.put("status", 2);
        o.put("shifuId", u.getString("id"));
        o.put("bookArriveStatus", 0);
        addMessage(u, 2, "抢单成功", "您已抢到订单 " + o.getString("orderNo") + "，请按时上门服务。", o.getString("id"));
        return ok("抢单成功", list(orderRow(o, u)));
    }

    private String refuseOrder(JSONObject u, Form f) {
        JSONObject o = requestOrder(f);
        if (o == null) {
            return fail("订单不存在");
        }
        // An order can be refused while it is still open to this user or after this user took it
        // (status 2), not once service started.
        boolean open = o.getIntValue("status") == -1 && !u.getJSONArray("refused").contains(o.getString("id"));
        if (!open && !mine(u, o, 2)) {
            return fail("该订单无法拒绝");
        }
        // Reading the quota also resets it at a month change, before the count is checked.
        int left = refusalsLeft(u);
        if (left <= 0) {
            return fail("您本月拒单次数已用完！");
        }
        // The quota falls by one per refusal, e.g. 3 left becomes 2 and the reply says 2.
        u.put("refuseLeft", left - 1);
        // Recording the id hides the order from this user's open list and blocks grabbing it
        // again.
        u.getJSONArray("refused").add(o.getString("id"));
        u.getJSONArray("refusals").add(obj("orderId", o.getString("id"), "reason",
                p(f, "reason", "resonal", "refuseReason", "content", "remarks", "name"), "date", now()));
        if (mine(u, o, 2)) {
            // a taken order goes back to the others
            o.put("status", -1);
            o.put("shifuId", "");
            o.put("bookArriveStatus", 0);
        }
        return ok("拒单成功，本月剩余拒单 " + (left - 1) + " 次", list(obj("judancishu", left - 1)));
    }

    private String arrive(JSONObject u, Form f) {
        JSONObject o = requestOrder(f);
        // Only the owner of a taken order (status 2) may confirm arrival; otherwise the app is
        // told to refresh.
        if (!mine(u, o, 2)) {
            return fail("订单状态已变更，请刷新");
        }
        o.put("bookArriveStatus", 1);
        o.put("arriveDate", now());
        return ok("已确认到达服务地点", list(orderRow(o, u)));
    }

    private String beginWork(JSONObject u, Form f) {
        JSONObject o = requestOrder(f);
        if (!mine(u, o, 2)) {
            return fail("订单状态已变更，请刷新");
        }
        // Service can start only after arrival was confirmed, even on the owner's own taken order.
        if (o.getIntValue("bookArriveStatus") != 1) {
            return fail("请先确认到达服务地点");
        }
        o.put("status", 3);
        o.put("serviceStartDate", now());
        return ok("服务已开始", list(orderRow(o, u)));
    }

    /** Photos taken before the service (order waiting) or after it (in service: the order is then done). */
    private String uploadImage(JSONObject u, Form f) {
        JSONObject o = requestOrder(f);
        if (!mine(u, o, 2) && !mine(u, o, 3)) {
            return fail("订单状态已变更，请刷新");
        }
        // Takes every upload whose part name starts with "files".
        List<String> urls = save(f, "files");
        if (urls.isEmpty()) {
            return fail("请选择图片");
        }
        // Before service (status 2) the photos are only stored and the status stays the same.
        if (o.getIntValue("status") == 2) {
            o.put("serviceStartImgs", join(urls));
            return ok("照片上传成功", list(orderRow(o, u)));
        }
        // During service (status 3) the photos close the order: status 4, an income entry from
        // bookIncome and one more point.
        o.put("serviceEndImgs", join(urls));
        o.put("serviceEndDate", now());
        o.put("status", 4);
        // The income entry is what getIncome and purseTotals read; money stores it as a
        // two-decimal string.
        u.getJSONArray("incomes").add(obj("date", now(), "money", money(o.getDoubleValue("bookIncome")),
                "type", "订单收入", "orderNo", o.getString("orderNo")));
        u.put("point", u.getIntValue("point") + 1);
        addMessage(u, 2, "订单已完成", "订单 " + o.getString("orderNo") + " 已完成，收入已计入余额。", o.getString("id"));
        return ok("服务已完成", list(orderRow(o, u)));
    }

    private int refusalsLeft(JSONObject u) {
        // The month key is "yyyy-MM" in the server's time zone.
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        if (!month.equals(u.getString("refuseMonth"))) {
            u.put("refuseMonth", month);
            // The first call in a new month, or the first call ever, refills the quota from the
            // seed's monthlyCount.
            u.put("refuseLeft", seed.getJSONObject("refuse").getIntValue("monthlyCount"));
        }
        return u.getIntValue("refuseLeft");
    }

    private String reasons(JSONObject u, Form f) {
        String type = p(f, "type");
        JSONArray content = new JSONArray();
        for (Object r : seed.getJSONObject("refuse").getJSONArray("reasons")) {
            JSONObject reason = (JSONObject) r;
            // An empty type lists every reason; otherwise only those whose reasonType equals it.
            if (type.isEmpty() || type.equals(reason.getString("reasonType"))) {
                content.add(reason);
            }
        }
        // The reply also carries the refusals left, which may refill the quota for a new month.
        return ok("查询成功", list(obj("judancishu", refusalsLeft(u), "content", content)));
    }

    // ---------- credit, complaints ----------

    private String levelTitle(int point) {
        String title = "";
        // Walks the list in seed order and keeps the last entry reached, e.g. points 0, 10, 30 and
        // a user at 12 give the title of the 10 entry; "" when none is reached.
        for (Object l : seed.getJSONObject("levels").getJSONArray("list")) {
            if (((JSONObject) l).getIntValue("point") <= point) {
                title = ((JSONObject) l).getString("title");
            }
        }
        return title;
    }

    private String level(JSONObject u) {
        JSONObject levels = seed.getJSONObject("levels");
        JSONArray content = new JSONArray();
        for (Object l : levels.getJSONArray("list")) {
            // Only each level's point threshold is sent, not its title.
            content.add(obj("point", ((JSONObject) l).getIntValue("point")));
        }
        return ok("查询成功", list(obj("myPoint", u.getIntValue("point"), "dengjiTitle", levelTitle(u.getIntValue("point")),
                "shifuQuanyi", levels.getString("shifuQuanyi"), "shifuShengji", levels.getString("shifuShengji"),
                "content", content)));
    }

    private JSONObject complaint(JSONObject u, String id) {
        // Only the user's own complaints are searched, so another user's complaint id gives null.
        for (Object c : u.getJSONArray("complaints")) {
            if (((JSONObject) c).getString("id").equals(id)) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    private String complaintInfo(JSONObject u, Form f) {
        JSONObject c = complaint(u, p(f, "compId", "id"));
        if (c == null) {
            return fail("投诉单不存在");
        }
        // The copy adds capitalized alias keys for the detail screen without changing the stored
        // complaint.
        JSONObject d = copy(c);
        d.put("OrderNum", c.getString("orderNo"));
        d.put("Title", c.getString("fuwuname"));
        d.put("Area", c.getString("bookAddr"));
        d.put("Plate", c.getString("memberCarCard"));
        d.put("Time", c.getString("bookDate"));
        d.put("ServicePrice", c.getString("appointServicePrice"));
        return ok("查询成功", list(d));
    }

    private String appeal(JSONObject u, Form f) {
        JSONObject c = complaint(u, p(f, "compId", "id"));
        if (c == null) {
            return fail("投诉单不存在");
        }
        // A complaint can be appealed once: status 0 turns to 1 here, and a second try is refused.
        if (c.getIntValue("complainStatus") != 0) {
            return fail("该投诉已申诉，请等待平台处理");
        }
        if (p(f, "content").isEmpty()) {
            return fail("请输入申诉内容");
        }
        c.put("complainStatus", 1);
        c.put("shifuComplainInfo", p(f, "content"));
        // Appeal photos are optional; with none, join stores "".
        c.put("shifuComplainImgs", join(save(f, "comShifuImage")));
        c.put("shifuComplainDate", now());
        return ok("申诉已提交", list());
    }

    // ---------- wallet ----------

    private double[] purseTotals(JSONObject u) {
        // Positive entries are earnings and negative ones withdrawals; the result is balance,
        // total earned and total withdrawn, e.g. 100, 50, -30 give 120, 150, 30.
        double income = 0, cashed = 0;
        for (Object i : u.getJSONArray("incomes")) {
            // The money is parsed from the stored string, so every entry must hold a number.
            double m = Double.parseDouble(((JSONObject) i).getString("money"));
            if (m >= 0) {
                income += m;
            } else {
                cashed -= m;
            }
        }
        return new double[]{income - cashed, income, cashed};
    }

    private String purse(JSONObject u) {
        double[] t = purseTotals(u);
        // All three totals go out as two-decimal strings.
        return ok("查询成功", list(obj("yue", money(t[0]), "leijishouyi", money(t[1]), "leijitixian", money(t[2]))));
    }

    private JSONObject card(JSONObject u, String id) {
        for (Object c : u.getJSONArray("cards")) {
            // Matches the card's own generated id, e.g. "c1010".
            if (((JSONObject) c).getString("id").equals(id)) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    private String addCard(JSONObject u, Form f) {
        JSONObject bank = null;
        // The bank must be one from the seed, found by its id.
        for (Object b : seed.getJSONArray("banks")) {
            if (((JSONObject) b).getString("id").equals(p(f, "bankId"))) {
                bank = (JSONObject) b;
            }
        }
        if (bank == null) {
            return fail("请选择开户行");
        }
        if (p(f, "name").isEmpty()) {
            return fail("请输入真实姓名");
        }
        // Spaces are removed first, so "6222 0000 1111 2222" passes as 16 digits.
        String no = p(f, "bankNo").replace(" ", "");
        if (!no.matches("\\d{12,19}")) {
            return fail("请输入正确的银行卡号");
        }
        // The same number cannot be added twice to one user; other users are not checked.
        for (Object c : u.getJSONArray("cards")) {
            if (((JSONObject) c).getString("cardId").equals(no)) {
                return fail("该银行卡已添加");
            }
        }
        // The card row starts from the bank's display fields and adds its own id, bank id, number
        // and holder.
        JSONObject card = bankRow(bank);
        card.put("id", "c" + (++seq));
        card.put("bankId", bank.getString("id"));
        card.put("cardId", no);
        card.put("holder", p(f, "name"));
        u.getJSONArray("cards").add(card);
        return ok("银行卡添加成功", list(card));
    }

    private String delCard(JSONObject u, Form f) {
        // The request's bankId field is matched against the card's own id, not the bank's.
        JSONObject card = card(u, p(f, "bankId"));
        if (card == null) {
            return fail("银行卡不存在");
        }
        u.getJSONArray("cards").remove(card);
        return ok("银行卡已解绑", list());
    }

    private JSONObject bankRow(JSONObject bank) {
        // the card rows show "name" as the bank's name
        return obj("id", bank.getString("id"), "bankName", bank.getString("bankName"), "name", bank.getString("bankName"),
                "logo", bank.getString("logo"), "bankIcon", bank.getString("logo"), "color", bank.getString("color"),
                "bankColor", bank.getString("color"), "CardType", bank.getString("CardType"));
    }

    private String bankList() {
        JSONArray rows = new JSONArray();
        for (Object b : seed.getJSONArray("banks")) {
            rows.add(bankRow((JSONObject) b));
        }
        return ok("查询成功", rows);
    }

    private String addPayPwd(JSONObject u, Form f) {
        // Sets the pay password unconditionally, replacing any earlier one as sent.
        if (p(f, "zfPw").isEmpty()) {
            return fail("请输入支付密码");
        }
        u.put("payPassword", p(f, "zfPw"));
        return ok("支付密码设置成功", list());
    }

    private String changePayPwd(JSONObject u, Form f) {
        // Changing needs an existing pay password that matches the old one exactly.
        if (u.getString("payPassword") == null) {
            return fail("请先设置支付密码");
        }
        if (!u.getString("payPassword").equals(p(f, "oldPw"))) {
            return fail("原支付密码错误");
        }
        if (p(f, "newPw").isEmpty()) {
            return fail("请输入新密码");
        }
        u.put("payPassword", p(f, "newPw"));
        return ok("支付密码已修改", list());
    }

    private String forgetPayPwd(JSONObject u, Form f) {
        if (p(f, "zfPw").isEmpty()) {
            return fail("请输入支付密码");
        }
        // Resetting without the old pay password needs the SMS code sent to the user's current
        // phone.
        String error = checkCode(u.getString("phone"), p(f, "code"));
        if (error != null) {
            return fail(error);
        }
        u.put("payPassword", p(f, "zfPw"));
        return ok("支付密码已重置", list());
    }

    private String cash(JSONObject u, Form f) {
        // Checks in order: pay password set, pay password right, card chosen, withdrawals enabled
        // in the config, then the amount.
        if (u.getString("payPassword") == null) {
            return fail("请先设置支付密码");
        }
        if (!u.getString("payPassword").equals(p(f, "zfPw"))) {
            return fail("支付密码错误");
        }
        JSONObject card = card(u, p(f, "bankId"));
        if (card == null) {
            return fail("请选择银行卡");
        }
        if (!seed.getJSONObject("config").getBooleanValue("shifuTxWeek")) {
            return fail("未到提现日，请稍后再来！");
        }
        double amount;
        try {
            amount = Double.parseDouble(p(f, "money"));
        } catch (NumberFormatException e) {
            // A non-numeric amount becomes 0 and fails the positive check below.
            amount = 0;
        }
        if (amount <= 0) {
            return fail("请输入正确的提现金额");
        }
        // The small tolerance lets a request for the whole balance pass despite floating-point
        // rounding.
        if (amount > purseTotals(u)[0] + 1e-9) {
            return fail("余额不足");
        }
        String no = card.getString("cardId");
        // A withdrawal is stored as a negative income entry, so purseTotals subtracts it; its
        // orderNo names the bank and the card's last four digits.
        u.getJSONArray("incomes").add(obj("date", now(), "money", money(-amount), "type", "提现",
                "orderNo", card.getString("bankName") + " 尾号" + no.substring(no.length() - 4)));
        addMessage(u, 1, "提现申请已提交", "提现 " + money(amount) + " 元已提交，预计1-3个工作日到账。", "");
        // The reply carries the balance worked out again after the withdrawal.
        return ok("提现申请已提交", list(obj("yue", money(purseTotals(u)[0]))));
    }

    // ---------- settings ----------

    private String feedback(JSONObject u, Form f) {
        // Title and content are both required; photos under "files" are optional.
        if (p(f, "title").isEmpty() || p(f, "content").isEmpty()) {
            return fail("请填写反馈标题和内容");
        }
        u.getJSONArray("feedbacks").add(obj("title", p(f, "title"), "content", p(f, "content"),
                "images", join(save(f, "files")), "date", now()));
        return ok("感谢您的反馈", list());
    }

    private String faqList(Form f) {
        JSONArray rows = new JSONArray();
        for (Object q : seed.getJSONArray("faq")) {
            JSONObject faq = (JSONObject) q;
            // An empty faqType lists every question; only id and title go into the list.
            if (p(f, "faqType").isEmpty() || p(f, "faqType").equals(faq.getString("faqType"))) {
                rows.add(obj("id", faq.getString("id"), "faqTitle", faq.getString("faqTitle")));
            }
        }
        return ok("查询成功", rows);
    }

    private String faq(Form f) {
        for (Object q : seed.getJSONArray("faq")) {
            JSONObject faq = (JSONObject) q;
            // Ids are matched against the request's id field; none matching gives a code 0 answer.
            if (faq.getString("id").equals(p(f, "id"))) {
                return ok("查询成功", list(obj("Id", faq.getString("id"), "Title", faq.getString("faqTitle"),
                        "faqInfo", faq.getString("faqInfo"))));
            }
        }
        return fail("问题不存在");
    }

    private String agreement(String name) {
        // Returns null when the seed has no agreement under that name.
        return seed.getJSONObject("agreements").getString(name);
    }

    // ---------- users ----------

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            // The first user with that phone in insertion order; phones are kept unique by
            // register and changeNewPhone.
            if (u.getString("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A new user from the seed's "newUser" template (point, working, incomes, complaints, messages). */
    private JSONObject newUser(String phone, String password) {
        // A seed without a template gives point 0, working 1 and empty lists.
        JSONObject tpl = seed.getJSONObject("newUser") != null ? seed.getJSONObject("newUser") : new JSONObject();
        JSONObject u = new JSONObject();
        String id = String.valueOf(++seq);
        u.put("id", id);
        u.put("phone", phone);
        u.put("password", password);
        // The default nick takes the phone's last four digits, or the whole phone when shorter.
        u.put("nickName", "师傅" + phone.substring(Math.max(0, phone.length() - 4)));
        u.put("headImage", "");
        u.put("point", tpl.getIntValue("point"));
        u.put("working", tpl.containsKey("working") ? tpl.getIntValue("working") : 1);
        // Lists are deep-copied from the template so users never share one list.
        u.put("incomes", copyArray(tpl.getJSONArray("incomes")));
        JSONArray complaints = copyArray(tpl.getJSONArray("complaints"));
        for (Object c : complaints) {
            ((JSONObject) c).put("id", "t" + (++seq));
        }
        u.put("complaints", complaints);
        u.put("messages", new JSONArray());
        u.put("cards", new JSONArray());
        u.put("refused", new JSONArray());
        u.put("refusals", new JSONArray());
        u.put("feedbacks", new JSONArray());
        // The user is stored before the template messages are added; addMessage only needs the
        // user object, not the map.
        users.put(id, u);
        // the user's chat account (userInfo's hxUsername / hxPassword, a password of its own), registered
        // with the chat stand-in (EMClient)
        u.put("hxPassword", Long.toHexString(random.nextLong()));
        // The chat password is published as a JVM system property named after the chat user name.
        System.setProperty("chat.account.xhhsf_hx_" + id, u.getString("hxPassword"));
        JSONArray messages = tpl.getJSONArray("messages");
        for (int i = 0; messages != null && i < messages.size(); i++) {
            JSONObject m = messages.getJSONObject(i);
            addMessage(u, m.getIntValue("type"), m.getString("name"), m.getString("title"), "");
        }
        return u;
    }

    private double[] location(JSONObject u) {
        JSONObject cert = u == null ? null : u.getJSONObject("cert");
        // The certified coordinates are used only when both parse to non-zero numbers; otherwise
        // the seed's place is used.
        if (cert != null && toDouble(cert.getString("lag")) != 0 && toDouble(cert.getString("lng")) != 0) {
            return new double[]{toDouble(cert.getString("lag")), toDouble(cert.getString("lng"))};
        }
        JSONObject place = seed.getJSONObject("place");
        return new double[]{place.getDoubleValue("lat"), place.getDoubleValue("lng")};
    }

    // ---------- helpers ----------

    private static String ok(String message, Object data) {
        // An ordered JSONObject, so the reply lists code, message and data in that order.
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("message", message);
        o.put("data", data);
        return JSON.toJSONString(o);
    }

    private static String fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("message", message);
        // Failures always carry an empty data array, so the app can read data in either case.
        o.put("data", new JSONArray());
        return JSON.toJSONString(o);
    }

    private static JSONArray list(Object... items) {
        JSONArray a = new JSONArray();
        Collections.addAll(a, items);
        return a;
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        // Pairs of key and value; an odd last argument is ignored.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject copy(JSONObject o) {
        // A deep copy through a JSON round trip, so nested arrays are not shared either.
        return JSON.parseObject(JSON.toJSONString(o));
    }

    private static JSONArray copyArray(JSONArray a) {
        return a == null ? new JSONArray() : JSON.parseArray(JSON.toJSONString(a));
    }

    private static List<Object> reversed(JSONArray a) {
        // A new list in reverse order holding the same element objects, so changes to them reach
        // the stored rows.
        List<Object> list = new ArrayList<Object>(a);
        Collections.reverse(list);
        return list;
    }

    /** One page of rows: pageIndex counts from 1, pageSize absent means all. */
    private static JSONArray page(List<?> rows, Form f) {
        // A missing or non-positive pageSize returns every row.
        int size = toInt(p(f, "pageSize"), 0);
        int index = Math.max(1, toInt(p(f, "pageIndex", "pageNo"), 1));
        JSONArray a = new JSONArray();
        // pageIndex below 1 counts as 1; pageNo is read when pageIndex is absent.
        int from = size <= 0 ? 0 : (index - 1) * size;
        // A page past the end is empty: with 25 rows, size 10 and index 4, from is 30 and to is
        // 25.
        int to = size <= 0 ? rows.size() : Math.min(rows.size(), from + size);
        for (int i = from; i < to; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    /** A field the app AES-encodes (AESUtils, MyApplication's key) read back as text, as the back end shows it again. */
    private static String plain(String sent) {
        try {
            // Decodes base64, then AES in ECB mode with PKCS5 padding; the key bytes are padded or
            // cut to 16.
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_AES_KEY".getBytes("UTF-8"), 16), "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(sent)), "UTF-8");
        } catch (Exception e) {
            // Any failure, such as text that is not base64 or not encrypted, gives back the value
            // unchanged.
            return sent;
        }
    }

    /** The first non-empty value among the names, or "". */
    private static String p(Form f, String... names) {
        for (String name : names) {
            String v = f.fields.get(name);
            // Blank values are skipped, so a later name can still supply the field; the result is
            // trimmed.
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return "";
    }

    private static int toInt(String s, int def) {
        try {
            // Null or non-numeric input gives the default.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double toDouble(String s) {
        try {
            // Null or non-numeric input gives 0, which location treats as no coordinate.
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        // Always two decimals with a dot, e.g. -30 becomes "-30.00".
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        // Server local time, in the format used for every date stored here.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String join(List<String> urls) {
        StringBuilder sb = new StringBuilder();
        for (String url : urls) {
            // Urls are joined with "|"; an empty list gives "".
            sb.append(sb.length() > 0 ? "|" : "").append(url);
        }
        return sb.toString();
    }

    private static String age(String birthday) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // One year is taken off while this year's birthday day-of-year has not come yet.
            if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return String.valueOf(age);
        } catch (Exception e) {
            // Any unparseable birthday gives "".
            return "";
        }
    }

    /** Metres between two points. */
    private static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Haversine distance on a sphere of radius 6371000 m, rounded to whole metres.
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    // ---------- requests ----------

    /** The uploaded files of the request named partName (or partName[0], partName0 ...), kept and served under /files/. */
    private List<String> save(Form f, String partName) {
        List<String> urls = new ArrayList<String>();
        for (Part part : f.files) {
            // Prefix match, so "files" also takes "files[0]" and "files1".
            if (part.name.startsWith(partName)) {
                // seq makes each stored name unique; characters outside letters, digits, dot,
                // underscore and dash become "_", and an empty file name becomes image.jpg.
                String name = (++seq) + "_" + (part.fileName.isEmpty() ? "image.jpg" : part.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
                files.put(name, part.data);
                // The absolute URL points back at this server, so the app can load the file
                // directly.
                urls.add(baseUrl() + "/files/" + name);
            }
        }
        return urls;
    }

    private static final class Part {
        /**
         * Defaults to "" so the prefix test in save never meets null.
         */
        String name = "", fileName = "";
        byte[] data;
    }

    private static final class Form {
        /**
         * One value per field name; a later value replaces an earlier one.
         */
        final Map<String, String> fields = new HashMap<String, String>();
        final List<Part> files = new ArrayList<Part>();
    }

    private static Form readForm(HttpExchange ex) throws IOException {
        Form f = new Form();
        // Query fields go in first, so a body field of the same name overrides them.
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), f.fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/")) {
            // The boundary is the text after "boundary=", cut at any following parameter, without
            // quotes or spaces.
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
            if (boundary.indexOf(';') >= 0) {
                boundary = boundary.substring(0, boundary.indexOf(';'));
            }
            parseMultipart(body, boundary.replace("\"", "").trim(), f);
        } else {
            // Any other or missing content type is read as a UTF-8 url-encoded body.
            parseUrlEncoded(new String(body, "UTF-8"), f.fields);
        }
        return f;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no "=" or with an empty name are skipped.
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits the body at the boundary; each part has headers, a blank line and its content. */
    private static void parseMultipart(byte[] body, String boundary, Form f) throws IOException {
        // The delimiter is matched byte for byte against the raw body, so its bytes are built with
        // ISO-8859-1.
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int next = indexOf(body, delimiter, from);
            // Parsing ends at the closing delimiter (followed by "--") or when no further
            // delimiter follows.
            if (next < 0 || (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), from);
            // A part whose blank line lies beyond the next delimiter is skipped.
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, from, headersEnd - from, "UTF-8");
                int contentEnd = next - 2; // the CRLF before the delimiter
                // Content runs from after the blank line up to the CRLF before the next delimiter,
                // never below zero length.
                byte[] content = new byte[Math.max(0, contentEnd - headersEnd - 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                // A part with a filename is an upload, even an empty one; a part with only a name
                // is a text field.
                if (fileName != null) {
                    Part part = new Part();
                    part.name = name == null ? "" : name;
                    part.fileName = fileName;
                    part.data = content;
                    f.files.add(part);
                } else if (name != null) {
                    f.fields.put(name, new String(content, "UTF-8"));
                }
            }
            start = next;
        }
    }

    private static String headerParam(String headers, String param) {
        // The name must follow a space or ";", so looking up "name" does not match inside
        // "filename".
        int i = headers.indexOf(" " + param + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + param + "=\"");
        }
        if (i < 0) {
            return null;
        }
        // Skips the leading character, the name, "=" and the opening quote; for " name=\"" that is
        // 1 + 4 + 2 = 7 characters.
        int from = i + param.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until the stream reports no more bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.US);
        // Anything not ending in .png or .gif is served as JPEG.
        return p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif" : "image/jpeg";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact length is declared before the body is written.
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        // Closing the body stream finishes the exchange.
        out.close();
    }
}
