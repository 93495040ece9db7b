/*
 * Shows the update dialog with a title and a text taken from its argument bundle; in forced mode
 * the close button is hidden and the dialog cannot be cancelled. Pressing update disables the
 * button and downloads the APK with FileDownloader into the app's external "game apk" folder. The
 * finished file then goes to InstallUtils for installing. showFragment has to be the entry point,
 * because onCreateView reads every value from the arguments it sets.
 */
package com.ycbjie.ycupdatelib;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norteria.legendhouse.R;
import com.norteria.legendhouse.model.InstallUtils;
import com.norteria.legendhouse.model.Utils;

/**
 * 版本更新对话框:强制更新时不能关闭
 */
public class UpdateFragment extends DialogFragment {

    public static void showFragment(FragmentActivity activity, boolean isForceUpdate, String apkUrl, String apkName,
                                    String title, String content, String packageName, String md5) {
        Bundle args = new Bundle();
        args.putBoolean("isForceUpdate", isForceUpdate);
        args.putString("apkUrl", apkUrl);
        args.putString("title", title);
        args.putString("content", content);
        UpdateFragment fragment = new UpdateFragment();
        fragment.setArguments(args);
        // Not cancelable means back and taps outside do nothing; together with the hidden close
        // button, a forced update leaves update as the only way on.
        fragment.setCancelable(!isForceUpdate);
        fragment.show(activity.getSupportFragmentManager(), "UpdateFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme while the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.yw_fragment_update, container, false);
        ((TextView) view.findViewById(R.id.tv_update_title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.tv_update_content)).setText(args.getString("content"));
        View close = view.findViewById(R.id.btn_update_close);
        close.setVisibility(args.getBoolean("isForceUpdate") ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final Button update = view.findViewById(R.id.btn_update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once disabled, the button takes no more clicks, so only one download starts from
                // it; nothing here enables it again.
                update.setEnabled(false);
                update.setText("下载中...");
                download(args.getString("apkUrl"));
            }
        });
        return view;
    }

    //下载到 game apk 目录,完成后打开安装器
    private void download(String apkUrl) {
        final FragmentActivity activity = getActivity();
        // The path is the external "game apk" folder plus the name that Utils.getFileName takes
        // from the URL. The activity is captured now, so the completion callback still has it
        // after the fragment is dismissed.
        final String path = activity.getExternalFilesDir("game apk").getAbsolutePath() + "/" + Utils.getFileName(apkUrl);
        FileDownloader.getImpl().create(apkUrl).setPath(path).setListener(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                // Only completion is handled; progress and errors fall to the sample listener's
                // empty defaults.
                InstallUtils.installNormal(activity, path);
            }
        }).start();
    }
}
