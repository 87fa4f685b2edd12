/*
 * Drives the authority panels and dialogs against the real user service and checks both the
 * widgets and the stored rows. Before each test, every authority table is emptied and a fake user
 * is logged in whose functions are the configured global action IDs; then a fresh shell is
 * created. A modal dialog is driven by a step posted with asyncExec before open(), which runs once
 * the dialog's own event loop spins. SwtTestHelper answers message boxes with the current answer
 * and records their texts in messages.
 */
package com.nordano.commons.authority;

import static com.nordano.commons.ui.SwtTestHelper.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.application.Application;
import com.nordano.commons.application.IUser;
import com.nordano.commons.authority.composite.AuthorityMainComposite;
import com.nordano.commons.authority.composite.EditPasswordComposite;
import com.nordano.commons.authority.composite.RoleManagementComposite;
import com.nordano.commons.authority.composite.SubSystemComposite;
import com.nordano.commons.authority.composite.UserManagementComposite;
import com.nordano.commons.authority.config.AuthorityAction;
import com.nordano.commons.authority.control.DeploymentPointComposite;
import com.nordano.commons.authority.control.FunctionTree;
import com.nordano.commons.authority.control.RoleTree;
import com.nordano.commons.authority.dialog.AlterPSWDialog;
import com.nordano.commons.authority.dialog.ResetPSWDialog;
import com.nordano.commons.authority.dialog.RoleEditorDialog;
import com.nordano.commons.authority.dialog.UserEditorDialog;
import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.authority.entity.TapRoleToDeploy;
import com.nordano.commons.authority.entity.TapRoleToFunc;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.authority.entity.TapUserToRole;
import com.nordano.commons.authority.entity.TapUserpwdTrace;
import com.nordano.commons.authority.provider.DeploymentXMLTreeProvider;
import com.nordano.commons.authority.service.IUserService;
import com.nordano.commons.codec.md5.MD5Util;
import com.nordano.commons.framework.view.form.FormEditor;
import com.nordano.commons.ui.widgets.IInputControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The panels and dialogs as a host shows them. Needs MariaDB (as UserServiceTest) and a display
 * (xvfb-run). Message dialogs are answered from the event loop (是, or 否 where a test asks it, else 确定); a dialog is
 * filled by a step posted before it opens.
 */
class AuthorityUiTest {

	/**
	 * One shared display for all tests; only the shell is made and disposed per test.
	 */
	private final Display display = Display.getDefault();

	/**
	 * Function IDs the fake user holds. setUp fills it from the config, and a test may narrow it
	 * before it builds a panel.
	 */
	private final Set<String> functions = new HashSet<String>();

	private IUserService service;

	private Shell shell;

	@BeforeEach
	void setUp() throws Exception {
		service = (IUserService) Application.getService(IUserService.class);
		// Every test starts from empty tables, so role ids such as 1, 2 and 6 in the assertions
		// are known.
		for (Class<?> c : new Class<?>[] { TapUserToRole.class, TapRoleToFunc.class, TapRoleToDeploy.class, TapRole.class, TapUser.class,
				TapUserpwdTrace.class }) {
			service.clearTable(c);
		}
		for (AuthorityAction action : AuthorityRuntime.getAuthorityConfig().getGlobleActions()) {
			functions.add(action.getFunctionID());
		}
		// hasFunction reads the live set, so a later change to functions still counts for this
		// user.
		login("0", "系统后台");
		shell = new Shell(display);
		// The default answer for message boxes; tearDown stops answering.
		answerMessages("是");
	}

	@AfterEach
	void tearDown() {
		stopAnswering();
		// The last test disposes the shell through logout, so it is disposed only if still alive.
		if (!shell.isDisposed()) {
			shell.dispose();
		}
	}

	private void login(final String id, final String name) {
		Application.setUser(new IUser() {
			public String getUserID() {
				return id;
			}

			public String getUserName() {
				return name;
			}

			public boolean hasFunction(String functionID) {
				return functions.contains(functionID);
			}
		});
	}

	/**
	 * Saves a role with the given type, one deploy point and function code 1001, expiring an hour
	 * from now.
	 */
	private void role(long id, int type, long deployId) {
		TapRole role = new TapRole();
		role.setRoleId(id);
		role.setRoleName("角色" + id);
		role.setRoleType((short) type);
		role.setExpirationDateTime(new Date(System.currentTimeMillis() + 3600000));
		service.saveRoleInformation(role, Arrays.asList(deployId), Arrays.asList(1001));
	}

	/**
	 * Saves a valid user with the MD5 of the default password and the given roles; no role ids
	 * means no roles.
	 */
	private void user(String id, Long... roleIds) {
		TapUser user = new TapUser();
		user.setUserId(id);
		user.setUserName("用户" + id);
		user.setIfValid((short) 0);
		user.setUserPassWord(MD5Util.MD5("000000"));
		service.saveUserAndRole(user, Arrays.asList(roleIds));
	}

	private static void field(Control root, String label, Object value) {
		// Assumes the form editor's children alternate label, input. Every label that starts with
		// the text, once asterisks are removed, has its next control set.
		Control[] c = all(root, FormEditor.class).get(0).getChildren();
		for (int i = 0; i < c.length; i += 2) {
			if (((Label) c[i]).getText().replace("*", "").startsWith(label)) {
				((IInputControl) c[i + 1]).setObjectValue(value);
			}
		}
	}

	/** Ticks the item's check box as a click does. */
	private static void tick(Tree tree, String text) {
		// The box is checked before the Selection event fires, as in a real click, so the tree's
		// listener sees the new state and carries it to children and parents.
		Event e = new Event();
		e.item = item(tree, text);
		e.detail = SWT.CHECK;
		((TreeItem) e.item).setChecked(true);
		tree.notifyListeners(SWT.Selection, e);
	}

	@Test
	void panelShowsTheActionsTheUserHolds() {
		// Only 1001 and 1006 remain, so the panel must show exactly two tool items in that order.
		functions.retainAll(Arrays.asList("1001", "1006"));
		AuthorityMainComposite main = new AuthorityMainComposite(shell, SWT.NONE);
		List<String> texts = new ArrayList<String>();
		for (ToolItem item : all(main, ToolItem.class)) {
			texts.add(item.getText());
		}
		assertEquals(Arrays.asList("查询用户", "修改密码"), texts);
	}

	@Test
	void panelIsBuiltWithAnActionWithoutNameOrHandler() {
		List<AuthorityAction> actions = AuthorityRuntime.getAuthorityConfig().getGlobleActions();
		// A blank action is added to the shared config list, and finally removed so later tests
		// see the list unchanged.
		actions.add(new AuthorityAction());
		try {
			assertEquals(11, all(new AuthorityMainComposite(shell, SWT.NONE), ToolItem.class).size());
		} finally {
			actions.remove(actions.size() - 1);
		}
	}

	@Test
	void userSearchKeepsTheUsersOfTheCheckedPoints() {
		// Role 1 is type 1 at point 0; role 2 is type 2 at point 102. User 901 holds role 1 and
		// user 902 holds role 2.
		role(1, 1, 0);
		role(2, 2, 102);
		user("901", 1L);
		user("902", 2L);
		UserManagementComposite page = all(new AuthorityMainComposite(shell, SWT.NONE), UserManagementComposite.class).get(0);
		// With nothing checked, the search is refused with a message.
		click(button(page, "查询(&Q)"));
		assertTrue(messages.contains("查询条件不能为空。"));
		// Ticking through the listener checks the item's children too; only user 902 is then
		// found.
		tick(all(page, DeploymentXMLTreeProvider.class).get(0), "车站");
		click(button(page, "查询(&Q)"));
		assertEquals(Arrays.asList("902"), column(page.getTableView(), 0));
	}

	@Test
	void roleSearchAndDeleteRefusedWhileAssigned() {
		role(1, 1, 0);
		role(2, 2, 102);
		user("901", 1L);
		AuthorityMainComposite main = new AuthorityMainComposite(shell, SWT.NONE);
		RoleManagementComposite page = all(main, RoleManagementComposite.class).get(0);
		Tree tree = all(page, DeploymentXMLTreeProvider.class).get(0);
		// setChecked fires no listener, so only this item is checked; the search finds role 1
		// alone.
		item(tree, "线路中心").setChecked(true);
		click(button(page, "查询(&Q)"));
		assertEquals(Arrays.asList("1"), column(page.getTableView(), 0));
		// With the station point checked too, the search lists more than one role, so row index 1
		// exists.
		item(tree, "二号车站").setChecked(true);
		click(button(page, "查询(&Q)"));
		page.getTableView().setSelection(0);
		// The role in row 0 is refused as assigned to a user; the role in row 1 is deleted,
		// leaving one role.
		click(all(main, ToolItem.class).stream().filter(i -> i.getText().equals("删除角色")).findFirst().get());
		assertTrue(messages.contains("该角色已赋予用户使用，不能进行删除。"));
		page.getTableView().setSelection(1);
		click(all(main, ToolItem.class).stream().filter(i -> i.getText().equals("删除角色")).findFirst().get());
		assertTrue(messages.contains("删除角色成功。"));
		assertEquals(1, service.getAllTapRole().size());
	}

	@Test
	void subSystemShowsTheFunctionsOfTheSelectedGroup() {
		List<FunctionTree> trees = all(new SubSystemComposite(shell, SWT.NONE), FunctionTree.class);
		// Selecting a group in the first tree and clicking it fills the second tree with that
		// group's functions.
		trees.get(0).setSelection(item(trees.get(0), "角色管理"));
		click(trees.get(0));
		assertEquals("角色管理", trees.get(1).getItem(0).getText());
		assertEquals("新建角色", trees.get(1).getItem(0).getItem(1).getText());
	}

	@Test
	void newUserRefusesTheReservedIdAndGetsTheDefaultPassword() {
		UserEditorDialog dialog = new UserEditorDialog(shell, SWT.NONE);
		dialog.setEditorMode(AuthorityModule.EDITOR_MODE.ADD.getModeType());
		// For this dialog, message boxes are answered with the second choice.
		answerMessages("否");
		// The first OK uses the reserved id and is refused; the same dialog is then saved with id
		// 903.
		display.asyncExec(() -> {
			Shell s = shell("用户新建");
			field(s, "用户编号", "0");
			field(s, "用户名称", "赵六");
			click(button(s, "确定(&O)"));
			field(s, "用户编号", "903");
			click(button(s, "确定(&O)"));
		});
		assertNotNull(dialog.open());
		assertTrue(messages.get(0).contains("专用编号"));
		assertEquals(MD5Util.MD5("000000"), service.getUserByUserId("903", true).getUserPassWord());
		assertEquals("903", service.getUserByUserId("903", true).getUserIdCard());
	}

	@Test
	void newRoleTakesTheNextIdAndAUniqueName() {
		// The helper names role 5 "角色5", so the first OK hits the duplicate-name check. After
		// renaming, the role is saved as id 6, with function 1002 and point 0.
		role(5, 1, 0);
		RoleEditorDialog dialog = new RoleEditorDialog(shell, SWT.NONE);
		dialog.setTapRole(new TapRole());
		display.asyncExec(() -> {
			Shell s = shell("角色新建");
			field(s, "角色名称", "角色5");
			field(s, "过期时间", new Date(System.currentTimeMillis() + 3600000));
			item(all(s, FunctionTree.class).get(0), "新建用户").setChecked(true);
			click(button(s, "确定(&O)"));
			field(s, "角色名称", "站长");
			click(button(s, "确定(&O)"));
		});
		TapRole saved = (TapRole) dialog.open();
		assertTrue(messages.contains("角色名称重复。"));
		assertEquals(6L, saved.getRoleId());
		assertEquals(1002, service.getTapRoleToFuncByRoleId(6L).get(0).getFuncCode());
		assertEquals(0L, service.getTapRoleToDeployByRoleId(6L).get(0).getDeployId());
	}

	@Test
	void roleTreeGivesOnlyTheCheckedRoles() {
		TapRole first = new TapRole();
		first.setRoleName("值班员");
		TapRole second = new TapRole();
		second.setRoleName("站长");
		// Two unsaved roles; only the checked one comes back.
		RoleTree tree = new RoleTree(shell, SWT.NONE);
		tree.createStationItem(Arrays.asList(first, second));
		item(tree, "站长").setChecked(true);
		assertEquals(Arrays.asList(second), tree.getCheckElement());
	}

	@Test
	void deploymentPointsTallerThanTheAreaScroll() {
		// A 20 px high area; the content keeps its preferred height, so it can scroll.
		DeploymentPointComposite points = new DeploymentPointComposite(shell, SWT.BORDER | SWT.V_SCROLL);
		points.setSize(300, 20);
		points.initButton("2");
		assertEquals(points.getContent().computeSize(SWT.DEFAULT, SWT.DEFAULT).y, points.getContent().getSize().y);
	}

	@Test
	void roleEditedToTheOtherTypeSavesItsFunctionsAndPoint() {
		role(1, 1, 0);
		RoleEditorDialog dialog = new RoleEditorDialog(shell, SWT.NONE);
		dialog.setEditorMode(AuthorityModule.EDITOR_MODE.ALTER.getModeType());
		dialog.loadXMLTreeByVersionType("1");
		dialog.setTapRole(service.getAllTapRole().get(0));
		display.asyncExec(() -> {
			Shell s = shell("角色修改");
			// Selecting index 1 changes the role type; the click fires the combo's selection
			// handling.
			all(s, Combo.class).get(0).select(1);
			click(all(s, Combo.class).get(0));
			// Ticking the group item checks its children through the listener; the saved codes
			// must be exactly 1001 and 1006, with point 102 and type 2.
			tick(all(s, FunctionTree.class).get(0), "用户管理");
			button(s, "二号车站").setSelection(true);
			click(button(s, "确定(&O)"));
		});
		assertNotNull(dialog.open());
		Set<Integer> codes = new HashSet<Integer>();
		for (TapRoleToFunc f : service.getTapRoleToFuncByRoleId(1L)) {
			codes.add(f.getFuncCode());
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(1001, 1006)), codes);
		assertEquals(102L, service.getTapRoleToDeployByRoleId(1L).get(0).getDeployId());
		assertEquals(2, service.getAllTapRole().get(0).getRoleType().intValue());
	}

	@Test
	void changingAPasswordNeedsTheOldOne() {
		// A user with no roles. The first OK gives a wrong old password in text 1 and is refused.
		// The second gives the default password and stores the new hash and one password trace
		// row.
		user("904");
		AlterPSWDialog dialog = new AlterPSWDialog(shell, SWT.NONE);
		dialog.setUserIdText("904");
		display.asyncExec(() -> {
			List<Text> texts = all(shell("修改密码"), Text.class);
			texts.get(1).setText("111111");
			texts.get(2).setText("abc123");
			texts.get(3).setText("abc123");
			click(button(shell("修改密码"), "确定(&O)"));
			texts.get(1).setText("000000");
			click(button(shell("修改密码"), "确定(&O)"));
		});
		assertNotNull(dialog.open());
		assertTrue(messages.contains("原密码与用户不匹配，请重新输入。"));
		assertEquals(MD5Util.MD5("abc123"), service.getUserByUserId("904", true).getUserPassWord());
		assertEquals(1, service.getAllTapUserPswInfo().size());
	}

	@Test
	void resetSetsTheDefaultPassword() {
		user("905");
		service.updateUserInfo("905", MD5Util.MD5("000000"), "x");
		ResetPSWDialog dialog = new ResetPSWDialog(shell, SWT.NONE);
		dialog.setUserIdText("905");
		// Confirming the reset dialog must store the MD5 of the default password.
		display.asyncExec(() -> click(button(shell("权限管理"), "确定(&O)")));
		assertNotNull(dialog.open());
		assertEquals(MD5Util.MD5("000000"), service.getUserByUserId("905", true).getUserPassWord());
	}

	@Test
	void editPasswordOpensTheDialogForTheUserIdAndLogsOut() {
		// Logged in as 906, so the change-password dialog must show this id in its first text.
		login("906", "王五");
		List<Button> buttons = all(new EditPasswordComposite(shell, SWT.NONE), Button.class);
		final String[] shown = new String[1];
		display.asyncExec(() -> {
			Shell s = shell("修改密码");
			shown[0] = all(s, Text.class).get(0).getText();
			// Closing the dialog ends its event loop, so the click returns.
			s.close();
		});
		click(buttons.get(0));
		assertEquals("906", shown[0]);
		// The second button logs out, which disposes the host shell.
		click(buttons.get(1));
		assertTrue(shell.isDisposed());
	}
}
