package app.listdisplay;

public interface SystemProgramCallback {
    /**
     * 用于切换系统应用开关的回调方法。
     *
     * @param checked 切换后的开关状态
     */
    void onChecked(boolean checked);
}
