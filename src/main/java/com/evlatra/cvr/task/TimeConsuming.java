package com.evlatra.cvr.task;

/**
 * Lets long-running work be polled and cancelled from outside.
 */
public interface TimeConsuming {
    /**
     * 是否正在执行
     * @return true为进行中，false为已结束
     */
    boolean isExecuting();

    /**
     * 强制取消执行
     */
    void forceToCancel();
}
