package com.nordano.examples.authority;

import com.nordano.commons.application.Application;
import com.nordano.commons.application.IUser;
import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.AuthorityRuntime;
import com.nordano.commons.authority.BackgroundUser;
import com.nordano.commons.authority.IActionHandler;
import com.nordano.commons.authority.composite.AuthorityMainComposite;
import com.nordano.commons.authority.composite.EditPasswordComposite;
import com.nordano.commons.authority.config.AuthorityAction;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.ui.MessageForm;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Host of the authority panels: logs a user in (argument: an enabled user id with the functions of
 * its roles; none: a first run with every configured function) and shows both panels in a window.
 */
public class AuthorityExample {

	/** The custom tool bar button of examples/config/DefaultAuthorityConfig.xml. */
	public static class AboutAction implements IActionHandler {
		public void execute() {
			MessageForm.Message("关于", "用户、角色与权限管理示例", SWT.ICON_INFORMATION);
		}
	}

	public static void main(String[] args) throws Exception {
		Application.initialize(args);
		final Set<String> functions = new HashSet<String>();
		final TapUser user;
		if (args.length > 0) {
			user = AuthorityModule.getUserService().getUserByUserId(args[0], true);
			if (user == null) {
				System.err.println("no enabled user " + args[0]);
				return;
			}
			for (Integer code : AuthorityModule.getUserService().getFunctionList(user.getUserId())) {
				functions.add(String.valueOf(code));
			}
		} else {
			user = null;
			for (AuthorityAction action : AuthorityRuntime.getAuthorityConfig().getGlobleActions()) {
				functions.add(action.getFunctionID());
			}
		}
		Application.setUser(new IUser() {
			public String getUserID() {
				return user == null ? BackgroundUser.COMPUTER.getUserId() : user.getUserId();
			}

			public String getUserName() {
				return user == null ? BackgroundUser.COMPUTER.getUserName() : user.getUserName();
			}

			public boolean hasFunction(String functionID) {
				return functions.contains(functionID);
			}
		});

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText("权限管理 - " + Application.getUser().getUserName());
		shell.setLayout(new GridLayout());
		new EditPasswordComposite(shell, SWT.NONE).setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		new AuthorityMainComposite(shell, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		shell.setSize(1100, 720);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
