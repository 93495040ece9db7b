package com.norteria.legendhouse.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

//游戏信息bean
@Entity
public class GameInfo {
    @Id(autoincrement = true)
    private Long id;
    private String game_name;//游戏名字
    private String game_version; //游戏版本号
    private String download_time; //下载时间
    private String game_package_name; //游戏包名
    private boolean is_installed; //是否安装完成
    private String download_id; //下载ID
    private long game_size;//游戏大小
    private long real_size;//真实游戏大小
    private String game_path; //游戏路径
    private String download_ur; //下载地址
    private String game_icon;//游戏ICON地址
    private int game_type;//游戏类型
    private String game_id;//游戏ID
    private String game_main_page;
    private int app_type;
    private String score;
    private String category;
    private String labels;
    private String service_info;
    private boolean download_complete;
    private boolean isUnstalled = false;
    private boolean isFirstInstall = false;
    private boolean isUpdataInstall = false;

    @Generated(hash = 2136310379)
    public GameInfo(Long id, String game_name, String game_version,
            String download_time, String game_package_name, boolean is_installed,
            String download_id, long game_size, String game_path,
            String download_ur, String game_icon, long real_size, int game_type,
            String game_id, String game_main_page, int app_type, String score,
            String category, String labels, String service_info,
            boolean download_complete, boolean isUnstalled, boolean isFirstInstall,
            boolean isUpdataInstall) {
        this.id = id;
        this.game_name = game_name;
        this.game_version = game_version;
        this.download_time = download_time;
        this.game_package_name = game_package_name;
        this.is_installed = is_installed;
        this.download_id = download_id;
        this.game_size = game_size;
        this.game_path = game_path;
        this.download_ur = download_ur;
        this.game_icon = game_icon;
        this.real_size = real_size;
        this.game_type = game_type;
        this.game_id = game_id;
        this.game_main_page = game_main_page;
        this.app_type = app_type;
        this.score = score;
        this.category = category;
        this.labels = labels;
        this.service_info = service_info;
        this.download_complete = download_complete;
        this.isUnstalled = isUnstalled;
        this.isFirstInstall = isFirstInstall;
        this.isUpdataInstall = isUpdataInstall;
    }
    @Generated(hash = 405319747)
    public GameInfo() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public boolean isUpdataInstall() {
        return isUpdataInstall;
    }
    public void setUpdataInstall(boolean updataInstall) {
        isUpdataInstall = updataInstall;
    }
    public String getGame_name() {
        return this.game_name;
    }
    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }
    public String getGame_version() {
        return this.game_version;
    }
    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }
    public String getDownload_time() {
        return this.download_time;
    }
    public void setDownload_time(String download_time) {
        this.download_time = download_time;
    }
    public String getGame_package_name() {
        return this.game_package_name;
    }
    public void setGame_package_name(String game_package_name) {
        this.game_package_name = game_package_name;
    }
    public boolean isIs_installed() {
        return is_installed;
    }
    public boolean isUnstalled() {
        return isUnstalled;
    }
    public void setUnstalled(boolean unstalled) {
        isUnstalled = unstalled;
    }
    public boolean getIs_installed() {
        return this.is_installed;
    }
    public void setIs_installed(boolean is_installed) {
        this.is_installed = is_installed;
    }
    public String getDownload_id() {
        return this.download_id;
    }
    public void setDownload_id(String download_id) {
        this.download_id = download_id;
    }
    public long getGame_size() {
        return game_size;
    }
    public void setGame_size(long game_size) {
        this.game_size = game_size;
    }
    public String getGame_path() {
        return this.game_path;
    }
    public void setGame_path(String game_path) {
        this.game_path = game_path;
    }
    public String getDownload_ur() {
        return this.download_ur;
    }
    public void setDownload_ur(String download_ur) {
        this.download_ur = download_ur;
    }
    public String getGame_icon() {
        return this.game_icon;
    }
    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }
    public boolean getDownload_complete() {
        return this.download_complete;
    }
    public int getGame_type() {
        return game_type;
    }
    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }
    public String getGame_id() {
        return game_id;
    }
    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }
    public long getReal_size() {
        return real_size;
    }
    public void setReal_size(long real_size) {
        this.real_size = real_size;
    }
    public boolean isDownload_complete() {
        return download_complete;
    }
    public void setDownload_complete(boolean download_complete) {
        this.download_complete = download_complete;
    }
    public String getGame_main_page() {
        return game_main_page;
    }
    public void setGame_main_page(String game_main_page) {
        this.game_main_page = game_main_page;
    }
    public int getApp_type() {
        return app_type;
    }
    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }
    public String getScore() {
        return score;
    }
    public void setScore(String score) {
        this.score = score;
    }
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public String getLabels() {
        return labels;
    }
    public void setLabels(String labels) {
        this.labels = labels;
    }
    public String getService_info() {
        return service_info;
    }
    public void setService_info(String service_info) {
        this.service_info = service_info;
    }
    public boolean getIsUnstalled() {
        return this.isUnstalled;
    }
    public void setIsUnstalled(boolean isUnstalled) {
        this.isUnstalled = isUnstalled;
    }
    public boolean getIsFirstInstall() {
        return this.isFirstInstall;
    }
    public void setIsFirstInstall(boolean isFirstInstall) {
        this.isFirstInstall = isFirstInstall;
    }
    public void setIsFirstInstall(Boolean isFirstInstall) {
        this.isFirstInstall = isFirstInstall;
    }
    public boolean getIsUpdataInstall() {
        return this.isUpdataInstall;
    }
    public void setIsUpdataInstall(boolean isUpdataInstall) {
        this.isUpdataInstall = isUpdataInstall;
    }

}
