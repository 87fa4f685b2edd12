/*
 * Demo job that prints a greeting and returns key 0 with message ok, the pair that doBizRAM reads
 * as success.
 */
package com.nordano.afc.taskserver.demo.job;

import com.nordano.commons.lang.PairValue;

public class SayHelloJobAction2 extends AbstractTimeJobAction {

	@Override
	public PairValue<Integer,String> doBizAction(){
		System.out.println("2----->say hello.");
		//假设这个方法返回推业务结果，故意返回成功状态，测试触发器
		return new PairValue<Integer,String>(0,"ok");
	}

}
