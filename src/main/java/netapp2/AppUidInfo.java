/*
 * Serializable record of one network UID: the uid, a package name, a display label and a flag for
 * UIDs shared by several packages. create is the intended way to build one, because it runs
 * AppLabelResolver to fill the fields. getIcon derives an icon from the stored uid on every call
 * instead of storing one. UIDs registered in UidHelper get the default icon, or the video-call
 * drawable, and others get the icon of their first package.
 */
package netapp2;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.context2.SystemUtils;

import appinfo.AppInfoHelper;

import com.hihonor.systemmanager.R;

import java.io.Serializable;

/**
 * 网络应用程序UID信息类
 * 用于存储网络应用的UID、标签、图标等信息
 */
public final class AppUidInfo implements Serializable {
    
    /** 序列化版本UID */
    private static final long serialVersionUID = 1L;
    
    /** 应用程序UID */
    public int uid;
    
    /** 应用程序包名 */
    public String packageName;
    
    /** 应用程序标签 */
    public String label;
    
    /** 是否为多应用 */
    public boolean multiApp = false;
    
    /**
     * 创建AppUidInfo实例
     * @param uid 应用程序UID
     * @return 配置好的AppUidInfo实例
     */
    public static AppUidInfo create(int uid) {
        // 1. 创建AppUidInfo实例
        AppUidInfo item = new AppUidInfo();
        
        // 2. 填充应用信息
        AppLabelResolver.resolveLabel(uid, item);
        
        // An instance built with new instead keeps uid 0 and null package name and label until
        // they are set.
        return item;
    }
    
    /**
     * 获取应用程序UID
     * @return 应用程序UID
     */
    public final int getUid() {
        // Holds the value after resolveLabel's remapping, so an input of -2127 reads back as -4.
        return uid;
    }
    
    /**
     * 获取应用程序包名
     * @return 应用程序包名
     */
    public final String getPackageName() {
        return packageName;
    }
    
    /**
     * 设置应用程序标签
     * @param label 应用程序标签
     */
    public final void setLabel(String label) {
        this.label = label;
    }
    
    /**
     * 获取应用程序图标
     * @return 应用程序图标
     */
    public final Drawable getIcon() {
        // 1. 检查是否有预定义的标签资源
        if (UidHelper.hasLabelRes(uid)) {
            // 获取AppInfoHelper实例
            AppInfoHelper helper = AppInfoHelper.getInstance();

            // 2. 获取默认图标
            Drawable icon = helper.getDefaultIcon();

            // 3. 特殊处理视频通话图标
            if (uid == UidHelper.VIDEO_CALL) {
                // Only VIDEO_CALL (-6) gets its own drawable. The other registered UIDs (-5, -4,
                // 0, 1000) keep the default icon.
                icon = SystemUtils.appContext.getResources().getDrawable(R.drawable.ic_phonemanger_videocall, null);
            }
            
            return icon;
        } else {
            // 4. 获取UID对应的包名列表
            PackageManager pkgManager = SystemUtils.appContext.getPackageManager();
            // The packages are queried again on each call, not taken from packageName.
            String[] uidPackages = pkgManager.getPackagesForUid(uid);
            
            // 5. 如果有包名，获取第一个包的图标
            Drawable icon = null;
            if (uidPackages != null && uidPackages.length > 0) {
                // Only the first package's icon is tried. If it has none, the other packages
                // sharing the UID are not consulted.
                icon = AppInfoHelper.getInstance().getAppIcon(uidPackages[0]);
            }
            
            // 6. 如果没有获取到图标，使用默认图标
            if (icon == null) {
                final AppInfoHelper appInfoHelper = AppInfoHelper.getInstance();
                // Reached when the UID has no packages or the first package has no icon, so
                // callers never receive null from AppInfoHelper's own lookup.
                icon = appInfoHelper.getDefaultIcon();
            }
            
            return icon;
        }
    }
}
