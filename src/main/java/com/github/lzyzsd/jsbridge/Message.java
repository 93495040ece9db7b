/*
 * Holds one bridge message and converts it to and from the JSON exchanged with the page.
 * BridgeWebView builds messages through the setters and sends toJson(), while the page's queue
 * arrives as a JSON array that toArrayList turns back into messages. A message counts as a
 * response only when responseId is non-null, so absent and JSON-null fields are kept as Java null,
 * never as empty strings.
 */
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the bridge protocol: a call (handlerName, data, optional callbackId) or a
 * response (responseId, responseData).
 */
public class Message {
    /**
     * These key names form the JSON protocol shared with the page's script.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    // Null fields are left out
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a call without a callback serializes with no callbackId
            // key at all.
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // A string that is not a JSON array gives an empty list; non-object entries are skipped
    public static List<Message> toArrayList(String jsonArray) {
        List<Message> list = new ArrayList<>();
        // A null input gives an empty list, the same as malformed JSON.
        if (jsonArray == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                Message m = new Message();
                // Non-string values come back as their text, so "responseData": 5 gives "5".
                m.setCallbackId(optString(json, CALLBACK_ID));
                m.setResponseId(optString(json, RESPONSE_ID));
                m.setResponseData(optString(json, RESPONSE_DATA));
                m.setData(optString(json, DATA));
                m.setHandlerName(optString(json, HANDLER_NAME));
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static String optString(JSONObject json, String name) {
        // Without the isNull check, a JSON null would come back from optString as the string
        // "null".
        if (!json.has(name) || json.isNull(name)) {
            return null;
        }
        return json.optString(name);
    }
}
