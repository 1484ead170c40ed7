/*
 * Reads API responses whose top level is an object holding a status code, a message and a data
 * field. The success code and key names are static fields set by init and shared by every method.
 * Each call parses the response text again with fastjson; text that is not a JSON object makes
 * filterJson false, getMessage and getData null, and parseJson an empty list.
 */
package cn.melvirio.aframework.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回数据的解析：init(成功码, 状态码键, 提示信息键, 数据键) 描述返回格式，
 * 例如 init(1, "code", "message", "data") 对应 {"code":1,"message":"...","data":[...]}。
 */
public class JsonUtils {

    protected static int successCode = 1;
    protected static String codeKey = "code";
    protected static String messageKey = "message";
    protected static String dataKey = "data";

    public static void init(int successCode, String codeKey, String messageKey, String dataKey) {
        JsonUtils.successCode = successCode;
        JsonUtils.codeKey = codeKey;
        JsonUtils.messageKey = messageKey;
        JsonUtils.dataKey = dataKey;
    }

    private static JSONObject toObject(String response) {
        // Empty text gives null at once, and text that fails to parse gives null after a debug
        // log.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            return JSON.parseObject(response);
        } catch (Exception e) {
            AtyUtils.i("JsonUtils", "不是 JSON 对象：" + response);
            return null;
        }
    }

    /** 返回的状态码是否为成功码 */
    public static boolean filterJson(String response) {
        JSONObject object = toObject(response);
        // The code is compared as text, so a success code of 1 matches both "code":1 and
        // "code":"1".
        return object != null && TextUtils.equals(String.valueOf(successCode), object.getString(codeKey));
    }

    /** 返回的提示信息，没有时为 null */
    public static String getMessage(String response) {
        JSONObject object = toObject(response);
        return object == null ? null : object.getString(messageKey);
    }

    /** 返回的数据原文（字符串原样，对象或数组为 JSON 文本），没有时为 null */
    public static String getData(String response) {
        JSONObject object = toObject(response);
        if (object == null || object.get(dataKey) == null) {
            return null;
        }
        Object data = object.get(dataKey);
        // A string value comes back without quotes, while objects, arrays, numbers and booleans
        // are serialized, e.g. {"data":{"id":3}} gives {"id":3} and {"data":5} gives 5.
        return data instanceof String ? (String) data : JSON.toJSONString(data);
    }

    /**
     * 把返回的数据解析为列表：数组逐项解析，对象得到一项，字符串（clazz 为 String 时）原样一项。
     * 没有数据或解析失败时返回空列表。
     */
    public static <T> List<T> parseJson(String response, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        JSONObject object = toObject(response);
        if (object == null) {
            return list;
        }
        try {
            // A conversion error is logged, and any items added before it stay in the returned
            // list.
            addData(list, object.get(dataKey), clazz);
        } catch (Exception e) {
            AtyUtils.i("JsonUtils", "数据解析失败：" + e);
        }
        return list;
    }

    private static <T> void addData(List<T> list, Object data, Class<T> clazz) {
        if (data == null) {
            return;
        }
        // Arrays recurse once per element, so nested arrays are flattened into the one list.
        if (data instanceof JSONArray) {
            for (Object item : (JSONArray) data) {
                addData(list, item, clazz);
            }
        } else if (clazz == String.class) {
            // For String targets each non-array item becomes text, strings as they are and
            // anything else as JSON, e.g. [1,{"a":2}] gives "1" and {"a":2}.
            list.add(clazz.cast(data instanceof String ? data : JSON.toJSONString(data)));
        } else if (data instanceof JSONObject) {
            list.add(((JSONObject) data).toJavaObject(clazz));
        } else if (data instanceof String) {
            String text = ((String) data).trim();
            // A string holding JSON text is parsed and then handled like the structure it
            // contains, e.g. a data string of [{"id":1}] yields one object.
            if (text.startsWith("[")) {
                addData(list, JSON.parseArray(text), clazz);
            } else if (text.startsWith("{")) {
                addData(list, JSON.parseObject(text), clazz);
            } else {
                // Other scalars are turned into JSON text and then converted to clazz by fastjson.
                list.add(JSON.parseObject(JSON.toJSONString(data), clazz));
            }
        } else {
            list.add(JSON.parseObject(JSON.toJSONString(data), clazz));
        }
    }
}
