package com.norteria.legendhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPStaticUtils;
import com.norteria.legendhouse.controler.application.SampleApplicationLike;
import com.norteria.legendhouse.model.bean.GameInfo;
import com.norteria.legendhouse.model.bean.GameInfoDao;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starting an installed game, and the records kept in step with installs and removals.
 */
public class GameTest extends AppTestBase {

    private static final String PKG = "com.example.legend";

    @Test
    public void startGameLaunchesItsActivityWithTheBoxAccount() throws Exception {
        start();
        SPStaticUtils.put("user_boxAccount", "player1");
        SPStaticUtils.put("box_token", "tok1");
        JSONObject game = new JSONObject().put("package_name", PKG).put("main_page", PKG + ".GameActivity")
                .put("app_key", "key1").put("name", "传奇").put("icon", "http://icon");
        callFromPage("callStartGame2Box", game);
        assertEquals("请从桌面启动或联系客服~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        install(PKG);
        callFromPage("callStartGame2Box", game);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + ".GameActivity", intent.getComponent().getClassName());
        assertEquals(PKG, intent.getComponent().getPackageName());
        assertEquals("传奇", intent.getStringExtra("gameName"));
        assertEquals("player1", intent.getStringExtra("account"));
        assertEquals("tok1", intent.getStringExtra("token"));
        assertEquals("debug#debug#debug", intent.getStringExtra("gameChannelId"));
        assertEquals("key1", SPStaticUtils.getString("game_appkey"));
    }

    @Test
    public void packageAddedMarksRecordInstalledReportsAndDeletesApkAndRemovalUnmarksIt() throws Exception {
        start();
        File apk = new File(activity.getExternalFilesDir("game apk"), "legend.apk");
        apk.createNewFile();
        GameInfoDao dao = SampleApplicationLike.getDaoSession().getGameInfoDao();
        dao.insert(record(PKG, apk.getPath(), false));
        install(PKG);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        waitFor("install reported", () -> !requests("report/downloadInstall").isEmpty());
        assertTrue(dao.queryBuilder().where(GameInfoDao.Properties.Game_package_name.eq(PKG)).unique().getIs_installed());
        assertEquals("3", requests("report/downloadInstall").get(0).get("type"));
        assertEquals("key1", requests("report/downloadInstall").get(0).get("app_key"));
        assertFalse(apk.exists());

        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        idle(100);
        assertFalse(dao.queryBuilder().where(GameInfoDao.Properties.Game_package_name.eq(PKG)).unique().getIs_installed());
    }

    @Test
    public void resumeDeletesRecordOfRemovedGame() {
        start();
        GameInfoDao dao = SampleApplicationLike.getDaoSession().getGameInfoDao();
        dao.insert(record(PKG, "/nowhere.apk", true));
        controller.pause().resume();
        assertEquals(0, dao.count());
    }

    private GameInfo record(String pkg, String path, boolean installed) {
        return new GameInfo(null, "传奇", "1.0", "2026-12-15 10:00:00", pkg, installed, "key1", 0, path,
                server.fileUrl("legend.apk"), "", 0, 4, "key1", pkg + ".GameActivity", 1, "", "", "", "",
                true, false, false, false);
    }
}
