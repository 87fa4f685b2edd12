/*
 * Simulates a long job: nextInt(6) picks 0 to 5, so each run sleeps 0 to 5000 ms, and a
 * per-instance counter is printed before and after the sleep.
 */
package com.nordano.afc.taskserver.demo.job;

import com.nordano.commons.lang.PairValue;

import java.util.Date;
import java.util.Random;

import org.apache.commons.lang.time.DateFormatUtils;

public class LongTimeJobAction extends AbstractTimeJobAction {

	private int count = 0;//计数器
	
	@Override
	public PairValue<Integer, String> doBizAction(){
		int sleep = new Random().nextInt(6);
		System.out.println((++count)+"---------start count,will sleep:"+(sleep)+"秒");
		try {
			Thread.sleep(1000*sleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println(count+"----->Long time job action，use Thread.sleep() execute complete."+
					DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		// Returning null reports no result, which doBizRAM treats as failure.
		return null;
	}

}
