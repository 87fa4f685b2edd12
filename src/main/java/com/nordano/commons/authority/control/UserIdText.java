/*
 * Text field for a user number with a limit of 10, checked twice. A key listener refuses
 * keystrokes that are not ASCII letters or digits or that would pass the limit. A focus listener
 * re-checks the whole value on leaving and warns and clears it when it fails.
 */
package com.nordano.commons.authority.control;

import com.nordano.commons.ui.MessageForm;
import com.nordano.commons.ui.widgets.Text;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * 用户编号输入框
 * 
 */
public class UserIdText extends Text {

	public UserIdText(Composite parent, int style) {
		super(parent, style);
		this.setTextLimit(10);
		this.setExpression("\\d{0,10}");

		this.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				super.focusLost(e);
				Text temp = (Text) e.getSource();
				String value = temp.getText();
				boolean flag = false;
				try {
					// Encoding to GBK and decoding as ISO-8859-1 gives one char per byte, so len
					// is the GBK byte count: "ab中" gives 4.
					int len = new String(value.trim().getBytes("GBK"), "8859_1")
							.length();
					if (len > temp.getTextLimit()) {
						flag = true;
					} else {
						// The untrimmed value must be ASCII letters and digits only; an empty
						// value passes, and a value containing a space fails.
						Pattern p = Pattern.compile("[\\p{Alnum}]{0,}");
						Matcher m = p.matcher(value);
						if (!m.matches()) {
							flag = true;
						}
					}
					if (flag) {
						MessageForm.Message("警告信息", "用户编号格式有误。",
								SWT.ICON_WARNING);
						temp.setText("");
					}

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

			}

		});
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (checkKey(e)) {
					return;
				}
				Text temp = (Text) e.getSource();
				String value = temp.getText();
				String charater = String.valueOf(e.character);
				try {
					if (value != null) {
						int lenBeforePress = new String(value.trim().getBytes(
								"GBK"), "8859_1").length();
						int charLength = new String(charater.getBytes("GBK"),
								"8859_1").length();
						int length = temp.getTextLimit();
						// Blocks when the limit is already used up or too few bytes remain: with
						// limit 10 and 9 bytes used, a 2-byte character is refused.
						if (lenBeforePress >= length
								|| (length - lenBeforePress) < charLength) {
							e.doit = false;
						}
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Pattern p = Pattern.compile("[\\p{Alnum}]");
				Matcher m = p.matcher(charater);
				if (!m.matches()) {
					e.doit = false;
				}
			}
		});
	}

	/**
	 * Navigation and editing keys return true so keyPressed lets them through unfiltered.
	 */
	protected boolean checkKey(KeyEvent e) {
		switch (e.keyCode) {
		case SWT.ARROW_UP:
		case SWT.ARROW_DOWN:
		case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT:
		case SWT.ESC:
		case SWT.BS:
		case SWT.DEL:
		case SWT.TAB:
		case SWT.CR:
		case SWT.LF:
			return true;
		default:
			return false;
		}
	}
}
