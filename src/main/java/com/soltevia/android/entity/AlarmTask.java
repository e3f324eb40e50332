/*
 * Holds an install time and a task count, both as Strings, which addTask writes into the
 * alarm_task table.
 */
package com.soltevia.android.entity;

/**
 * 定时任务实体类
 * 
 *
 */
public class AlarmTask {
	private String taskNum;		//单日任务数
	private String installTime;	//任务时间 

	public String getInstallTime() {
		return installTime;
	}

	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}

	public String getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(String taskNum) {
		this.taskNum = taskNum;
	}
}
