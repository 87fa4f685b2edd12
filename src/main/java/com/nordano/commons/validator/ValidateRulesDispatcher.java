/*
 * Maps each numeric rule type to a rule handler: five handlers are built once when the class loads
 * and are looked up by type, and a type without an entry falls back to absolute-type handling with
 * a warning. Because a known type always gets the same instance, any state a handler keeps between
 * validate and its getters is shared by every caller.
 */
package com.nordano.commons.validator;

import com.nordano.commons.validator.handler.AbsoluteTypeHandler;
import com.nordano.commons.validator.handler.EnumtypeHandler;
import com.nordano.commons.validator.handler.RangeTypeHandler;
import com.nordano.commons.validator.handler.RegularExpressionTypeHandler;
import com.nordano.commons.validator.handler.RelativeTypeHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidateRulesDispatcher {
	private static Log logger = LogFactory.getLog(ValidateRulesDispatcher.class);
	
	/***
	* @HandlerMap
	* Type Key,验证处理类	
	*/
	private static Map<Short,IValidateRuleHandler> validateRuleHandlerMap = new HashMap<Short,IValidateRuleHandler>();
	
	/**
	 * 绝对类型
	 */
	public final static short ABSOLUTE_TYPE = 0;
	
	/**
	 * 枚举类型
	 */
	public final static short ENUM_TYPE = 1;
	
	/**
	 * 范围类型
	 */
	public final static short RANGE_TYPE = 2;
	
	/**
	 * 正则表达式类型
	 */
	public final static short REGULAR_EXPRESSION_TYPE = 3;
	
	/**
	 * 相对比较类型
	 */
	public final static short RELATIVE_TYPE = 4;
	
	static{
		validateRuleHandlerMap.put(ABSOLUTE_TYPE, new AbsoluteTypeHandler());
		validateRuleHandlerMap.put(ENUM_TYPE, new EnumtypeHandler());
		validateRuleHandlerMap.put(RANGE_TYPE, new RangeTypeHandler());
		validateRuleHandlerMap.put(REGULAR_EXPRESSION_TYPE, new RegularExpressionTypeHandler());
		validateRuleHandlerMap.put(RELATIVE_TYPE, new RelativeTypeHandler());
	}
	
	/**
	 * 按需要的类型分发验证类型处理器。
	 * @param validateType
	 * @return
	 */
	public static IValidateRuleHandler dispenseValidateHandler(Short validateType){
		IValidateRuleHandler validateRuleHandler = validateRuleHandlerMap.get(validateType);
		if(validateRuleHandler == null){
			logger.warn("类型:" + validateType + " 未知,默认采用绝对类型处理.");
			// A new handler is made on each lookup of an unknown type instead of reusing the
			// registered one; a null type also ends up here, since nothing is stored under a null
			// key.
			validateRuleHandler = new AbsoluteTypeHandler();
		}
		return validateRuleHandler;
	}
}
