/*
 * Single-method callback for a piece of work run through doWork.
 */
package com.syvatix.aphone.baseapp.activity.common;

/**
 * 执行工作
 */
public interface IWorkFactory {
	public void doWork();
}
