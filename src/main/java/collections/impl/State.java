package collections.impl;

public enum State {
    Ready, // 准备就绪状态
    NotReady, // 未准备状态
    Done, // 已完成
    /**
     * Set while the next element is computed, and stays set if that computation throws.
     */
    Failed,
}
