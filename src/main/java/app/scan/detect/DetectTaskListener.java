package app.scan.detect;

import detect.DetectItem;

/**
 * Progress passed to onItemProgress is a percentage: MixDetectTask sends (i + 1) * 100 / total,
 * and TrashDetectTask always sends 100.
 */
public interface DetectTaskListener {

    /**
     * 为 onItemResult 和 onCountChanged 提供空实现。
     */
    abstract class NoOpDetectTaskListener implements DetectTaskListener {
        @Override
        public void onItemResult(DetectTask task, DetectItem item) {}

        @Override
        public void onCountChanged(int count) {}
    }

    /**
     * 检测任务开始
     * @param task DetectTask实例
     */
    void onTaskStart(DetectTask task);

    /**
     * 检测任务中项目执行进度
     * @param task DetectTask实例
     * @param itemName 项目名称（任务名称）
     * @param progress 进度
     */
    void onItemProgress(DetectTask task, String itemName, float progress);

    /**
     * 某一个扫描项结果
     * @param task DetectTask 实例
     * @param detectItem 结果信息
     */
    void onItemResult(DetectTask task, DetectItem detectItem);

    /**
     * 计数变化
     * @param todoCount 计数
     */
    void onCountChanged(int todoCount);

    /**
     * 检测任务完成
     * @param task DetectTask实例
     */
    void onTaskFinish(DetectTask task);
}
