/*
 * Drives the download, status, list, install and remove bridge handlers through the page side of
 * AppTestBase. Each test checks what reaches the GameInfo table, the page, the files in the app's
 * "game apk" folder and BoxApiServer. record inserts a GameInfo as the app would, and write puts
 * random bytes at a path, so each case starts from a known record and file state. Stored game
 * types seen here are 3 while downloading, 4 when done and 5 after an error; the list and status
 * answers map these to numbers of their own.
 */
package com.norteria.legendhouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norteria.legendhouse.controler.application.SampleApplicationLike;
import com.norteria.legendhouse.model.FileDownloadCallbackDo;
import com.norteria.legendhouse.model.WebviewInterface;
import com.norteria.legendhouse.model.bean.GameInfo;
import com.norteria.legendhouse.model.bean.GameInfoDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DownloadTest extends AppTestBase {

    // ---- helpers ----

    private GameInfoDao dao() {
        return SampleApplicationLike.getDaoSession().getGameInfoDao();
    }

    private GameInfo stored(String pkg) {
        // unique returns null when no row matches and throws when several do, so each test uses
        // distinct package names.
        return dao().queryBuilder().where(GameInfoDao.Properties.Game_package_name.eq(pkg)).unique();
    }

    private String apkPath(String name) {
        return activity.getExternalFilesDir("game apk") + "/" + name;
    }

    /** Stores a record as the app would, for a file name under the APK folder. */
    private GameInfo record(String pkg, String file, int gameType, boolean complete, long realSize) {
        // A null id lets insert assign one. The download URL points at the server's file of the
        // given name, and the stored path is the app's APK path for that same name.
        GameInfo g = new GameInfo(null, "Game " + pkg, "1.0", "2024-01-01 00:00:00", pkg, false, "key_" + pkg,
                realSize, apkPath(file), server.fileUrl(file), "icon.png", realSize, gameType, "key_" + pkg,
                "main", 1, "9.0", "rpg", "hot", "s1", complete, false, false, false);
        dao().insert(g);
        return g;
    }

    private JSONObject game(String pkg, String file) throws Exception {
        return new JSONObject().put("package_name", pkg).put("download_url", server.fileUrl(file));
    }

    private File write(String path, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes the same for every write of that size.
        new Random(size).nextBytes(bytes);
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static JSONObject data(JSONObject message) throws Exception {
        return new JSONObject(message.getString("data"));
    }

    // ---- download ----

    @Test
    public void downloadStoresFileTellsPageAndReports() throws Exception {
        start();
        // Robolectric's StatFs reports 0 free bytes, which FileDownloader takes for a full disk.
        ShadowStatFs.registerStats(activity.getExternalFilesDir("game apk"), 10000, 10000, 10000);
        // Creates and starts FileDownloader's in-process service by hand, since Robolectric starts
        // no service on its own.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        // Eight MiB, so the transfer is long enough to send progress to the page and move the
        // record through more than one state.
        File served = write(new File(tmp.getRoot(), "files/game.apk").getPath(), 8 * 1024 * 1024);
        JSONObject json = game("com.example.dl", "game.apk").put("name", "Dl Game").put("version", "2.1")
                .put("app_key", "game_key_5").put("icon", "i.png").put("main_page", "main").put("app_type", 1)
                .put("score", "8.5").put("category", "rpg").put("labels", "new").put("service_info", "s1");

        String callbackId = callFromPage("callDownload2Box", json);
        // One main-looper task at a time, so the record is seen after each listener call.
        List<Integer> types = new ArrayList<>();
        // Up to 5000 single tasks with 2 ms sleeps, stopping as soon as the page has a
        // downloadCompleted call.
        for (int i = 0; i < 5000 && toPage("downloadCompleted").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            GameInfo g = stored("com.example.dl");
            // Only changes of game type are kept, so the list records the order of states rather
            // than how often each was seen.
            if (g != null && (types.isEmpty() || types.get(types.size() - 1) != g.getGame_type())) {
                types.add(g.getGame_type());
            }
            Thread.sleep(2);
        }
        waitFor("answer", () -> answer(callbackId) != null);

        assertEquals("com.example.dl", answer(callbackId).getString("responseData"));
        File apk = new File(apkPath("game.apk"));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));
        // Type 3 while the file comes in, then 4 once it is complete, with nothing in between.
        assertEquals(Arrays.asList(3, 4), types);
        assertEquals("game_key_5", stored("com.example.dl").getDownload_id());
        assertEquals("com.example.dl", data(toPage("downLoadPending").get(0)).getString("packageName"));
        assertFalse(toPage("downloadProgress").isEmpty());
        assertEquals("game_key_5", data(toPage("downloadCompleted").get(0)).getString("downloadId"));
        // Two report requests are expected, one of type 1 and one of type 2, in either order.
        waitFor("type 2 report", () -> requests("report/downloadInstall").size() == 2);
        List<String> reported = new ArrayList<>();
        for (Map<String, String> r : requests("report/downloadInstall")) {
            assertEquals("game_key_5", r.get("app_key"));
            reported.add(r.get("type"));
        }
        reported.sort(null); // both are sent asynchronously
        assertEquals(Arrays.asList("1", "2"), reported);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's content intent is a pending intent; its saved intent is the
        // installer call, whose data must be the FileProvider URI of the downloaded file.
        Intent install = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(FileProvider.getUriForFile(activity, "com.norteria.legendhouse.fileprovider", apk), install.getData());
    }

    // ---- status ----

    @Test
    public void checkInstallAnswersUnknownDownloadingAndDownloaded() throws Exception {
        start();
        // putDownload and putDownloadProgress set the in-memory state that the status handler
        // reads next to the record; 0.42 has to come back as progress 42.
        record("com.example.going", "going.apk", 3, false, 100);
        WebviewInterface.putDownload("com.example.going", true);
        WebviewInterface.putDownloadProgress("com.example.going", 0.42);
        record("com.example.done", "done.apk", 4, true, 100);

        // An unknown package is answered with status 0 and its own package name, and a finished
        // one carries no progress field.
        JSONObject unknown = new JSONObject(call("checkInstall2Box", game("com.example.none", "none.apk")));
        JSONObject going = new JSONObject(call("checkInstall2Box", game("com.example.going", "going.apk")));
        JSONObject done = new JSONObject(call("checkInstall2Box", game("com.example.done", "done.apk")));

        assertEquals(0, unknown.getInt("status"));
        assertEquals("com.example.none", unknown.getString("packageName"));
        assertEquals(3, going.getInt("status"));
        assertEquals(42, going.getInt("progress"));
        assertEquals(4, done.getInt("status"));
        assertFalse(done.has("progress"));
    }

    // ---- list ----

    @Test
    public void gameListGivesEachRecordItsType() throws Exception {
        start();
        // A record with realSize 0 and a 2048-byte file on disk must be listed as type 2 and then
        // be stored as complete.
        record("com.example.file", "file.apk", 3, false, 0);
        write(apkPath("file.apk"), 2048);
        // Stored type 5 must come back as list type 4, type 3 without a file as 1, and a complete
        // record whose package is installed as 3.
        record("com.example.paused", "paused.apk", 5, false, 10);
        record("com.example.new", "new.apk", 3, false, 10);
        record("com.example.inst", "inst.apk", 4, true, 10);
        install("com.example.inst");

        JSONArray list = new JSONArray(call("getGameList2Box", null));

        Map<String, Integer> types = new HashMap<>();
        for (int i = 0; i < list.length(); i++) {
            types.put(list.getJSONObject(i).getString("package_name"), list.getJSONObject(i).getInt("type"));
        }
        assertEquals(Map.of("com.example.file", 2, "com.example.paused", 4, "com.example.new", 1,
                "com.example.inst", 3), types);
        // Index 0 is the first record inserted, so the list is expected in insertion order.
        assertEquals("key_com.example.file", list.getJSONObject(0).getString("app_key"));
        assertEquals(server.fileUrl("file.apk"), list.getJSONObject(0).getString("download_url"));
        assertTrue(stored("com.example.inst").getIs_installed());
        assertTrue(stored("com.example.file").isDownload_complete());
    }

    // ---- install ----

    @Test
    public void installAnswersOneForFileAndFiveWhenGone() throws Exception {
        start();
        record("com.example.ins", "ins.apk", 4, true, 2048);
        File apk = write(apkPath("ins.apk"), 2048);

        // With both the record and the file present the answer is 1; after the file is deleted it
        // is 5, and a toast reports the missing file.
        assertEquals(1, new JSONObject(call("callInstallGame2Box", game("com.example.ins", "ins.apk"))).getInt("status"));

        assertTrue(apk.delete());
        assertEquals(5, new JSONObject(call("callInstallGame2Box", game("com.example.ins", "ins.apk"))).getInt("status"));
        assertEquals(activity.getString(R.string.no_apk_file), toastText());
    }

    // ---- remove ----

    @Test
    public void removeDeletesDownloadedFileOrOpensAppSettings() throws Exception {
        start();
        record("com.example.rm", "rm.apk", 4, true, 2048);
        File apk = write(apkPath("rm.apk"), 2048);
        record("com.example.app", "app.apk", 4, true, 2048);
        // Counts the checkInstall2H5 calls made so far, so that only the refresh caused by the
        // removal is measured.
        int refreshes = toPage("checkInstall2H5").size();

        // Type 1 deletes the downloaded APK, and type 2 opens the system app details page for the
        // package and flags the record as uninstalled.
        callFromPage("unstallApp2Box", new JSONObject().put("package_name", "com.example.rm").put("type", 1));
        idle(100);
        assertFalse(apk.exists());
        assertEquals(activity.getString(R.string.apk_dele_succ), toastText());
        assertEquals(refreshes + 1, toPage("checkInstall2H5").size());

        callFromPage("unstallApp2Box", new JSONObject().put("package_name", "com.example.app").put("type", 2));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:com.example.app"), intent.getData());
        assertTrue(stored("com.example.app").getIsUnstalled());
        assertFalse(stored("com.example.rm").getIsUnstalled());
    }

    // ---- errors and partial downloads ----

    @Test
    public void downloadErrorMessageIsCutTo255() throws Exception {
        start();
        GameInfo g = record("com.example.err", "err.apk", 3, false, 10);
        StringBuilder text = new StringBuilder();
        // Appends pieces of "error" plus the current length until the text passes 300 characters,
        // more than the 255 that are sent.
        while (text.length() < 300) {
            text.append("error").append(text.length()).append(' ');
        }

        // Calls the callback class directly with a task that was never started, so only the error
        // path runs.
        new FileDownloadCallbackDo(activity, webView, g).downLoadError(
                FileDownloader.getImpl().create(server.fileUrl("err.apk")), new RuntimeException(text.toString()));

        JSONObject sent = data(toPage("downloadError").get(0));
        assertEquals(text.substring(0, 255), sent.getString("message"));
        assertEquals(RuntimeException.class.getName(), sent.getString("throwableName"));
        // The error also stores type 5 for the game.
        assertEquals(5, stored("com.example.err").getGame_type());
    }

    @Test
    public void removePartialDownloadUsesStoredTaskId() throws Exception {
        start();
        record("com.example.part", "part.apk", 3, false, 512);
        String path = apkPath("part.apk");
        // Stores the id of a task built for the same URL and path, which FileDownloader derives
        // from those two values, so it matches the one a real download would use.
        WebviewInterface.putDownloadId("com.example.part",
                FileDownloader.getImpl().create(server.fileUrl("part.apk")).setPath(path).getId());
        int refreshes = toPage("checkInstall2H5").size();

        callFromPage("unstallApp2Box", new JSONObject().put("package_name", "com.example.part").put("type", 1));
        // The record must still exist after 300 ms and be gone after 1800 ms in all.
        idle(300);
        assertNotNull(stored("com.example.part"));
        idle(1500);

        assertNull(stored("com.example.part"));
        assertEquals(refreshes + 1, toPage("checkInstall2H5").size());
        assertEquals("停止下载,下载缓存清理成功~", ShadowToast.getTextOfLatestToast());
    }
}
