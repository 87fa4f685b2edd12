package com.nordano.commons.taskserver;

import com.nordano.commons.scheduler.IntervalUnit;

/**
 * Codes of the task server: trigger types, trigger states, run results and interval units.
 */
public class GlobalTaskConstant {

	/** Codes as the trigger form's radio values: 0 cycle, 1 once; 2 immediate. */
	public enum TriggerType {
		CYCLE((short) 0, "循环执行"), ONCE((short) 1, "单次执行"), IMMEDIATELY((short) 2, "立即执行");

		private final short type;
		private final String text;

		TriggerType(short type, String text) {
			this.type = type;
			this.text = text;
		}

		public short getType() {
			return type;
		}

		public static TriggerType getTriggerType(Short type) {
			for (TriggerType t : values()) {
				if (type != null && t.type == type.shortValue()) {
					return t;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public enum TriggerStatus {
		UNAVALIABLE((short) 0, "停用"), AVALIABLE((short) 1, "启用");

		private final short status;
		private final String text;

		TriggerStatus(short status, String text) {
			this.status = status;
			this.text = text;
		}

		public short getStatus() {
			return status;
		}

		public static String getStatus(Short status) {
			for (TriggerStatus s : values()) {
				if (status != null && s.status == status.shortValue()) {
					return s.text;
				}
			}
			return "";
		}
	}

	/** Result of one run: 1 success, 2 failure, 3 running. */
	public enum TriggerExec {
		SUCCESS((short) 1, "成功"), FAILURE((short) 2, "失败"), RUNNING((short) 3, "执行中");

		private final short exec;
		private final String text;

		TriggerExec(short exec, String text) {
			this.exec = exec;
			this.text = text;
		}

		public short getExec() {
			return exec;
		}

		public static TriggerExec getTriggerExec(Short exec) {
			for (TriggerExec e : values()) {
				if (exec != null && e.exec == exec.shortValue()) {
					return e;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public static class CalendarType {
		/** The java.util.Calendar field of an interval unit name (SECOND ... YEAR). */
		public static int getType(String unit) {
			return IntervalUnit.valueOf(unit).getCalendarField();
		}
	}
}
