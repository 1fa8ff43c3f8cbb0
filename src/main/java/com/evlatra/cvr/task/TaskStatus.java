/*
 * Lists the outcomes a task can report, with a test method for several of them;
 * UserSpinTask.getStatus uses the ordinal as an array index, so reordering the constants changes
 * which text is shown.
 */
package com.evlatra.cvr.task;

public enum TaskStatus
{
    FINISHED,               // 結束成功
    FAILED,                 // 結束失敗
    CANCELED,               // 取消任務
    DISABLED,               // 無效任務
    SKIPPED,                // 略過任務
    FILE_EXIST,
    NOT_SUPPORT,

    NOT_SUPPORTED_PID_DEVICE;

    public boolean isFinished()
    {
        return equals( FINISHED );
    }

    public boolean isFailed()
    {
        return equals( FAILED );
    }

    public boolean isCanceled()
    {
        return equals( CANCELED );
    }

	public boolean isDisabled()
	{
		return equals( DISABLED );
	}

	public boolean isSkipped()
	{
		return equals( SKIPPED );
	}

	public boolean isNotSupportedPidDevice()
	{
		return equals( NOT_SUPPORTED_PID_DEVICE );
	}
}
