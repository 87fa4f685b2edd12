/*
 * Checks a Date field against limits counted in days from DateTimeUtil.getCurrentBeginDate(). The
 * rule text picks the form. "±n" needs the date strictly inside n days either side, and "+n"
 * rejects dates later than n days ahead. A bare signed integer n sets one limit n days away, and
 * which side passes depends on whether that limit lies after the current time. getBackDay computes
 * every limit, and each failure fills validateMessage and errorCode.
 */
package com.nordano.commons.validator.handler;

import com.nordano.commons.util.lang.DateTimeUtil;
import com.nordano.commons.validator.ValidateRuleHandlerAdapter;
import com.nordano.commons.validator.ValidatorManager;
import com.nordano.commons.validator.config.ValidateRule;

import java.util.Calendar;
import java.util.Date;

/**
 * 相对值校验
 */
public class RelativeTypeHandler extends ValidateRuleHandlerAdapter {
	
	/**
	 * @param n 前推n天
	 * @return 日期
	 */
	private Date getBackDay(int n){
		Calendar d = Calendar.getInstance();
		// Anchored at the begin date rather than the clock, so a negative n moves forward. For
		// example, getBackDay(-3) is three days after the anchor.
		d.setTime(DateTimeUtil.getCurrentBeginDate());
		d.add(Calendar.DATE, -n);//向前走 天
		return d.getTime();
	}
	
	@Override
	public boolean validateData(ValidatorManager.ValidateField validateField, Object columnValue, ValidateRule columnRule) {
		String columnComment = validateField.columnComment;
		String unit = columnRule.getUnit();
		String rules = columnRule.getRule();
		// The unit must be non-null. Only "day", in any case, is handled; any other unit falls
		// through to the final return false.
		if(unit.equalsIgnoreCase("day")){
			// The value must be a Date, or the cast throws ClassCastException.
			Date transDate = (Date) columnValue;
			// "±" is its own character, not a '+', so this check must run before the "+" search.
			// Every path of this branch returns.
			int index = rules.indexOf("±");
			if(index != -1){
				//+-
				int valDay = Integer.valueOf(rules.substring(index + 1));
				Date beginDate = getBackDay(valDay);
				Date endDate = getBackDay(-valDay);
				// Both bounds are exclusive. For "±3" the date must lie strictly after anchor−3
				// days and strictly before anchor+3 days, so a date equal to either limit fails.
				if (transDate.before(endDate) && transDate.after(beginDate))
					return true;
				else{
					validateMessage = columnComment+"不符合规则。 实际值："
							+transDate+" 合法值：["
							+DateTimeUtil.formatDateToString(beginDate, "yyyy-MM-dd HH:mm:ss")
							+"到"
							+DateTimeUtil.formatDateToString(endDate, "yyyy-MM-dd HH:mm:ss")+"]。";
					errorCode = columnRule.getErrorCode();
					return false;
				}
			}
			index = rules.indexOf("+");
			if(index != -1){
				//+
				int valDay = Integer.valueOf(rules.substring(index + 1));
				Date availability = getBackDay(-valDay);//有效期
				if(transDate.after(availability)){
					validateMessage = columnComment+"不符合规则。 实际值："
							+transDate+" 合法值：[ -∞ 到"
							+DateTimeUtil.formatDateToString(availability, "yyyy-MM-dd HH:mm:ss")+" ]。";
					errorCode = columnRule.getErrorCode();
					return false;
					
				}else{
					return true;
				}
			}
			//-(默认)
			int valDay = Integer.valueOf(rules);
			Date availability = getBackDay(-valDay);//有效期
			Date now = DateTimeUtil.getNow();
			// A limit in the future acts as an upper bound, and any other limit acts as a lower
			// bound. For "-30" the limit is anchor−30 days, which is not after now when the anchor
			// is not in the future, so a date earlier than it fails.
			if(availability.after(now)){
				//到永远在有效期内,判断时否在有效期内
				if(transDate.after(availability)){
					validateMessage = columnComment+"不符合规则。 实际值："
							+transDate+" 合法值：[ -∞ 到"
							+DateTimeUtil.formatDateToString(availability, "yyyy-MM-dd HH:mm:ss")+" ]。";
					errorCode = columnRule.getErrorCode();
					return false;
				}else{
					return true;
				}
				
			}else{
				//到永远不在有效期内,判断时否在有效期内
				if(transDate.before(availability)){
					validateMessage = columnComment+"不符合规则。 实际值："
							+transDate+" 合法值：["
							+DateTimeUtil.formatDateToString(availability, "yyyy-MM-dd HH:mm:ss")+"到 ∞]。";
					errorCode = columnRule.getErrorCode();
					return false;					
				}else{
					return true;
				}
				
			}
		}
		// Reached only for units other than day. It fails without setting validateMessage or
		// errorCode.
		return false;
	}
	
}
