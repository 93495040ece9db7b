// Stand-in for the okhttputils library (not served by any registry): small GET/POST-form
// builders that hand the request on to OkHttp 3 and deliver the result on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {

    private static volatile OkHttpClient client;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The real library's initClient returns the OkHttpUtils instance for chaining; here it returns
     * nothing and there is no getInstance.
     */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * Unlike the real library's builders, these have no id(int), tag, or map-taking params and
     * headers; only url, addHeader and addParams exist.
     */
    public abstract static class Builder<T extends Builder<T>> {
        protected String url;
        protected final Map<String, String> headers = new LinkedHashMap<>();
        protected final Map<String, String> params = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        public T url(String url) {
            this.url = url;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addHeader(String key, String value) {
            headers.put(key, value == null ? "" : value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addParams(String key, String value) {
            params.put(key, value == null ? "" : value);
            return (T) this;
        }

        protected abstract Request buildRequest();

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static class GetBuilder extends Builder<GetBuilder> {
        @Override
        protected Request buildRequest() {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            Request.Builder rb = new Request.Builder().url(urlBuilder.build()).get();
            for (Map.Entry<String, String> e : headers.entrySet()) {
                rb.addHeader(e.getKey(), e.getValue());
            }
            return rb.build();
        }
    }

    public static class PostFormBuilder extends Builder<PostFormBuilder> {
        @Override
        protected Request buildRequest() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            Request.Builder rb = new Request.Builder().url(url).post(form.build());
            for (Map.Entry<String, String> e : headers.entrySet()) {
                rb.addHeader(e.getKey(), e.getValue());
            }
            return rb.build();
        }
    }

    public static class RequestCall {
        private final Builder<?> builder;

        RequestCall(Builder<?> builder) {
            this.builder = builder;
        }

        /**
         * The callback's id is always 0 here, because no id can be set; the real library passes on
         * the id given to the builder.
         */
        public void execute(final StringCallback callback) {
            final Request request;
            try {
                request = builder.buildRequest();
            } catch (final Exception e) {
                deliverError(callback, null, e);
                return;
            }
            getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful()) {
                            deliverError(callback, call,
                                    new IOException("HTTP " + response.code() + " " + response.message()));
                            return;
                        }
                        final String text = body == null ? "" : body.string();
                        MAIN.post(() -> {
                            if (callback != null) {
                                callback.onResponse(text, 0);
                            }
                        });
                    } catch (Exception e) {
                        deliverError(callback, call, e);
                    }
                }
            });
        }

        private static void deliverError(final StringCallback callback, final Call call, final Exception e) {
            MAIN.post(() -> {
                if (callback != null) {
                    callback.onError(call, e, 0);
                }
            });
        }
    }
}
