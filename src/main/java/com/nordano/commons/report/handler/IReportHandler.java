package com.nordano.commons.report.handler;

import com.nordano.commons.service.ILogService;

/**
 * @类功能说明：报表异常处理虚拟类，在运行某个报表出现异常情况的时候，将由IReportHandler的实现类来处理出现的异常
 * 请用Execute入口来初始化
 */
public interface IReportHandler {
	
    /**
     * 注意，请用Execute(Object object)来初始化
     */
    public void setLogService(ILogService iLogService);

    /**
     * 每个执行实现类都设置相应的执行参数
	 */
	public void setParameter(Object param);
	
	/**
	 * 执行结果，封装到ReportHandleResult结果对象中
	 * @param param 辅助参数   
	 * @return 处理结果
	 */
	public ReportHandleResult execute(Object param);
	
	/**
	 * 执行完成之后的回调函数
	 */
	public void setHandleCallBack(HandleCallBack o);
	
	/**
	 * Implementations fire this when their work ends. ReportRedoDialogHandler fires it twice: on
	 * confirm, and again when the response arrives.
	 */
	public static interface HandleCallBack{
		/**
		 * 回调方法，被调用程序可以根据自身的特点设
		 * 置相应的参数，使得回调能够回到参数设置指
		 * 定的函数上。 
		 */
		public void callBack();
	}
}
