/*
 * Shows the find page in a bridge web view and relays app events to it. The view and its
 * WebviewInterface are built in onCreateView, so onResume, getWebViewInterface, showOtherLogin and
 * loadType rely on that having run. The fragment is registered on the default EventBus from
 * onCreate to onDestroy. Its two subscribers run on the main thread and pass a token, or a
 * game-status check, to the page through WebviewInterface.
 */
package com.norteria.legendhouse.controler.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.JsWebviewBase;
import com.norteria.legendhouse.R;
import com.norteria.legendhouse.model.Constant;
import com.norteria.legendhouse.model.WebviewInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏发现页
 */
public class FindFragment extends BaseWebFragment {

    private WebviewInterface webviewInterface;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so the fragment receives events
        // over its whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yw_fragment_find, container, false);
        initWebView((JsWebviewBase) view.findViewById(R.id.yw_find_webview));
        // Built after initWebView because it needs the already stored webView.
        webviewInterface = new WebviewInterface(webView, getActivity(), this);
        webView.loadUrl(Constant.FIND);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        webviewInterface.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public WebviewInterface getWebViewInterface() {
        return webviewInterface;
    }

    public void showOtherLogin() {
        webviewInterface.showOtherLogin();
    }

    //重新加载该类型的发现页
    public void loadType(String type) {
        // Example: type "hot" loads Constant.FIND + "?type=hot"; the type is appended as given,
        // without URL encoding.
        webView.loadUrl(Constant.FIND + "?type=" + type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSYToken2H5(SYToken2H5Event event) {
        webviewInterface.sendSYToken2H5(getActivity(), event.getToken());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRushGameStatus(RushGameStatusEvent event) {
        webviewInterface.callH5CheckGameStatus();
    }

    public static class SYToken2H5Event {
        private String token;

        public String getToken() {
            return token;
        }

        /**
         * Returning this lets an event be built and posted in one expression, such as new
         * SYToken2H5Event().setToken(t).
         */
        public SYToken2H5Event setToken(String token) {
            this.token = token;
            return this;
        }
    }

    /**
     * Has no fields; the event's type alone triggers the status check.
     */
    public static class RushGameStatusEvent {
    }
}
