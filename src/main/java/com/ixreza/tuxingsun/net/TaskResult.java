/*
 * The two outcomes of an asynchronous network task: success or a network error.
 */
package com.ixreza.tuxingsun.net;

/**
 * 异步网络操作结果
 *
 */
public enum TaskResult{
	
	TASK_OK,//返回成功时
	
	TASK_ERROR//网络错误
}
