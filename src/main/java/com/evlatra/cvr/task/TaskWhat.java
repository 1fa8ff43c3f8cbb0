package com.evlatra.cvr.task;

/**
 * Ordinals serve as Message.what codes in the task handlers, so the order must stay the same.
 */
public enum TaskWhat
{
	TITLE,                  // 標題
	MESSAGE,                // 訊息
    THUMBNAIL,              // 縮圖
	PROGRESS,               // 進度
}
