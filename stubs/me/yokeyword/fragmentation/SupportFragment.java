// Stand-in for the Fragmentation library's SupportFragment (not served by any registry):
// a support Fragment with post(Runnable), run on the main thread after pending work.
package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
