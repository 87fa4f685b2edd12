/*
 * Minimal demo job that prints a greeting and returns an empty result pair.
 */
package com.nordano.afc.taskserver.demo.job;

import com.nordano.commons.lang.PairValue;

public class SayHelloJobAction1 extends AbstractTimeJobAction {
	//子类只需要实现这个方法。
	@Override
	public PairValue<Integer,String> doBizAction(){
		System.out.println("1------->say hello.");
		return new PairValue<Integer,String>();
	}


}
