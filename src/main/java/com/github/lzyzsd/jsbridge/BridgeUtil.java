package com.github.lzyzsd.jsbridge;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BridgeUtil {
    public static final String YY_RETURN_DATA = "yy://return/";
    public static final String JAVASCRIPT_STR = "javascript:";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    // "javascript:WebViewJavascriptBridge._fetchQueue();" -> "_fetchQueue"
    public static String parseFunctionName(String jsUrl) {
        String s = jsUrl;
        if (s.startsWith(JAVASCRIPT_STR)) {
            s = s.substring(JAVASCRIPT_STR.length());
        }
        // The cut at the first '(' comes before the search for the last '.', so dots inside the
        // arguments don't count: "javascript:a.b('x.y')" gives "b".
        int paren = s.indexOf('(');
        if (paren >= 0) {
            s = s.substring(0, paren);
        }
        int dot = s.lastIndexOf('.');
        if (dot >= 0) {
            s = s.substring(dot + 1);
        }
        return s.trim();
    }

    // "yy://return/_fetchQueue/[...]" -> "_fetchQueue"
    public static String getFunctionFromReturnUrl(String url) {
        // Callers must have checked the prefix first; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash >= 0 ? rest.substring(0, slash) : rest;
    }

    // "yy://return/_fetchQueue/[...]" -> "[...]" (everything after the first '/' following the prefix)
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        // With no '/' after the function name there is no data, and null is returned rather than
        // "".
        return slash >= 0 ? rest.substring(slash + 1) : null;
    }

    // Escapes text for a single-quoted JS string inside a javascript: URL
    public static String escapeForJsUrl(String s) {
        // Backslashes are doubled first so that the backslashes added before quotes aren't doubled
        // again. '%' becomes "%25" so that it reads back as '%' once the URL is percent-decoded.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
    }

    public static void webViewLoadLocalJs(com.tencent.smtt.sdk.WebView view, String assetPath) {
        String js = assetFileToString(view.getContext(), assetPath);
        // When the asset can't be read nothing is loaded.
        if (js != null) {
            view.loadUrl(JAVASCRIPT_STR + js);
        }
    }

    // Joins the asset's lines into one line, dropping blank lines and // comment lines
    public static String assetFileToString(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // Lines are joined into one, so a whole-line // comment would otherwise run to the
                // end of the script; blank lines add nothing.
                if (trimmed.isEmpty() || trimmed.startsWith("//")) {
                    continue;
                }
                sb.append(trimmed).append(' ');
            }
            return sb.toString().trim();
        } catch (IOException e) {
            // A read failure gives null, which webViewLoadLocalJs treats as nothing to load.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
