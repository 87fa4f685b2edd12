package com.nordano.commons.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Finds, clicks and answers SWT widgets for the UI tests (import static). Message boxes (MessageForm: 确定, or 是 and 否)
 * are answered from the event loop and their texts kept in messages.
 */
public class SwtTestHelper {

	/** The texts of the message boxes answered since answerMessages was last called. */
	public static final List<String> messages = new ArrayList<String>();

	private static Runnable answerer;

	/** answerMessages("确定"). */
	public static void answerMessages() {
		answerMessages("确定");
	}

	/**
	 * Empties messages, then answers every message box with the button of that text (else 确定) and keeps its text,
	 * until stopAnswering() or the next answerMessages.
	 */
	public static void answerMessages(final String answer) {
		final Display display = Display.getDefault();
		messages.clear();
		answerer = new Runnable() {
			public void run() {
				if (answerer != this) {
					return;
				}
				for (Shell s : display.getShells()) {
					if (s.isDisposed()) {
						continue;
					}
					List<String> texts = new ArrayList<String>();
					for (Button b : all(s, Button.class)) {
						texts.add(b.getText());
					}
					// a message box: 确定 alone, or 是 and 否
					if (texts.equals(Arrays.asList("确定")) || texts.equals(Arrays.asList("是", "否"))) {
						messages.add(find(s, Label.class, l -> l.getText().length() > 0).getText());
						click(button(s, texts.contains(answer) ? answer : "确定"));
					}
				}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, answerer);
	}

	public static void stopAnswering() {
		answerer = null;
	}

	/** Runs the event loop until the condition holds (at most 60 s). */
	public static void pump(BooleanSupplier done) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> {
				});
				display.sleep();
			}
		}
	}

	public static Shell shell(String title) {
		for (Shell s : Display.getDefault().getShells()) {
			if (title.equals(s.getText())) {
				return s;
			}
		}
		throw new AssertionError("no window " + title);
	}

	/** root and every control under it (and the items of tool bars) of that type. */
	public static <T> List<T> all(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ToolBar) {
			for (ToolItem item : ((ToolBar) root).getItems()) {
				if (type.isInstance(item)) {
					found.add(type.cast(item));
				}
			}
		}
		if (root instanceof Composite) {
			for (Control c : ((Composite) root).getChildren()) {
				found.addAll(all(c, type));
			}
		}
		return found;
	}

	/** The first control of that type under root that the test (if any) accepts, else null. */
	public static <T extends Control> T find(Composite root, Class<T> type, Predicate<T> test) {
		for (T control : all(root, type)) {
			if (test == null || test.test(control)) {
				return control;
			}
		}
		return null;
	}

	public static void click(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	public static Button button(Control root, String text) {
		for (Button b : all(root, Button.class)) {
			if (b.getText().equals(text)) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The first label whose text contains that text. */
	public static Label label(Composite root, String text) {
		Label label = find(root, Label.class, l -> l.getText().contains(text));
		if (label == null) {
			throw new AssertionError("no label " + text);
		}
		return label;
	}

	/** Ticks the check box of that text. */
	public static Button check(Composite root, String text) {
		Button box = button(root, text);
		box.setSelection(true);
		return box;
	}

	/** The items and all their sub-items, added to all. */
	public static List<TreeItem> items(TreeItem[] items, List<TreeItem> all) {
		for (TreeItem item : items) {
			all.add(item);
			items(item.getItems(), all);
		}
		return all;
	}

	public static TreeItem item(Tree tree, String text) {
		for (TreeItem item : items(tree.getItems(), new ArrayList<TreeItem>())) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		throw new AssertionError("no tree item " + text);
	}

	/** Selects the tree item of that text as a user's click does. */
	public static void select(Tree tree, String text) {
		TreeItem item = item(tree, text);
		tree.setSelection(item);
		Event e = new Event();
		e.item = item;
		tree.notifyListeners(SWT.Selection, e);
	}

	/** The texts of that column, row by row. */
	public static List<String> column(Table table, int column) {
		List<String> texts = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			texts.add(item.getText(column));
		}
		return texts;
	}
}
