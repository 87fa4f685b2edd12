/*
 * Shows a function hierarchy read from an XML file as a checkable tree and reports which function
 * codes are checked. Loading walks dom4j elements through createTree. Each item is tagged with its
 * function code (for FunctionNode elements), a DeploymentLevel marker, and the deployment type
 * inherited from the nearest DeploymentLevel element. The getSubTree methods instead search the
 * document for a matching element and build a new top-level root from it. Checks propagate
 * downward through checkAllSub, and changeAllParent makes each ancestor checked, grayed or
 * unchecked from its children.
 */
package com.nordano.commons.authority.control;

import com.nordano.commons.authority.utils.XMLTreeUtils;
import com.nordano.commons.ui.widgets.Tree;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

public class FunctionTree extends Tree {
	
	/**
	 * These are TreeItem data keys: FUNCTION_NODE holds the Integer function code,
	 * DEPLOYMENT_LEVEL marks items made from DeploymentLevel elements, and DEPLOY_TYPE holds the
	 * inherited type string. The first two also serve as the XML element names searched for.
	 */
	public static final String FUNCTION_NODE = "FunctionNode";
	
	public static final String DEPLOYMENT_LEVEL = "DeploymentLevel";
	
	public static final String DEPLOY_TYPE = "Type";
	
	private TreeListener funtionTreeListener = new FuntionTreeListener();
	
	private XMLTreeUtils xUtils = XMLTreeUtils.getInstace();
	
	/**
	 * Maps a function code to every item carrying it; null means not built yet, and setChecked
	 * builds it on demand.
	 */
	private HashMap<Integer, List<TreeItem>> treeItemMap = null;
	
	/**
	 * Both callbacks defer to TreeAdapter, whose methods do nothing.
	 */
	public class FuntionTreeListener extends TreeAdapter {
		@Override
		public void treeCollapsed(TreeEvent e) {
			super.treeCollapsed(e);
		}

		@Override
		public void treeExpanded(TreeEvent e) {
			super.treeExpanded(e);
		}
	}
	
	public FunctionTree(Composite parent, int style) {
		super(parent, style);
		addTreeListener(funtionTreeListener);
		addSelectionListener(new TreeSelectListener(this));
	}
	
	/**
	 * Works depth-first: it expands the item, files it under its code if it has one, then visits
	 * its children, so items sharing a code are listed in tree order.
	 */
	private void initTreeItemMap(TreeItem item) {
		item.setExpanded(true);
		List<TreeItem> listItem = null;
		if (null != item.getData(FUNCTION_NODE)) {
			Integer tempFunCode = (Integer) item.getData(FUNCTION_NODE);
			if (treeItemMap.containsKey(tempFunCode)) {
				listItem = treeItemMap.get(tempFunCode);
				listItem.add(item);
				treeItemMap.put(tempFunCode, listItem);
			} else {
				listItem = new ArrayList<TreeItem>();
				listItem.add(item);
				treeItemMap.put(tempFunCode, listItem);
			}
		}
		for (TreeItem subitem : item.getItems()) {
			initTreeItemMap(subitem);
		}
	}
	
	/**
	 * The code-to-items map is built on the first call after the items are loaded, from the
	 * items present at that moment. Building it also expands every item. One code can map to
	 * several items, and all of them get checked.
	 */
	public void setChecked(Integer funCode) {
		TreeItem[] items = getItems();
		if (treeItemMap == null) {
			treeItemMap = new HashMap<Integer, List<TreeItem>>();
			for (TreeItem treeItem : items) {
				initTreeItemMap(treeItem);
			}
		}

		// A code absent from the map checks nothing; each mapped item is checked and then passed
		// to checkAllSub and changeAllParent.
		List<TreeItem> itemList = treeItemMap.get(funCode);
		if (null != itemList) {
			for (TreeItem item : itemList) {
				if (null != item) {
					item.setChecked(true);
					
					checkAllSub(item);
					
					changeAllParent(item);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * When true, createTree skips FunctionNode elements and everything under them, so it must be
	 * set before loading to take effect.
	 */
	private boolean isViewSubMode = false;
	/**
	 * Scans the whole subtree under item without using treeItemMap, expanding each visited item
	 * and checking every one whose code equals funCode.
	 */
	private void setChecked(Integer funCode, TreeItem item) {
		item.setExpanded(true);
		if (null != item.getData(FUNCTION_NODE)) {
			Integer tempFunCode = (Integer) item.getData(FUNCTION_NODE);
			if (funCode.compareTo(tempFunCode) == 0) {
				item.setChecked(true);
				checkAllSub(item);
				
				changeAllParent(item);
				
			}
		}
		for (TreeItem subitem : item.getItems()) {
			setChecked(funCode, subitem);
		}
	}

	public void loadConfigXML(String file) {
		URL url = XMLTreeUtils.getURL(file);

		loadConfigXML(url);
	}

	/**
	 * Existing items are kept, so each call adds another top-level root named by the document
	 * root's text attribute; a failure is printed and leaves any items already created.
	 */
	@SuppressWarnings("unchecked")
	public void loadConfigXML(URL file) {
		try {

			SAXReader reader = new SAXReader();
			Document doc = reader.read(file);
			Element root = doc.getRootElement();
			TreeItem rootItem = new TreeItem(this, SWT.NONE);
			rootItem.setText(root.attributeValue("text"));

			createTree(rootItem, root);

			rootItem.setExpanded(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Searches the document for the element matching treeItem, as in createSubTree, and adds a new
	 * top-level root built from it; treeItem itself is not changed.
	 */
	@SuppressWarnings("unchecked")
	public void getSubTreeByTreeItem(String file, TreeItem treeItem) {
		try {
			URL url = XMLTreeUtils.getURL(file);

			SAXReader reader = new SAXReader();
			Document doc = reader.read(url);
			Element root = doc.getRootElement();
			
			createSubTree(root, treeItem);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public void getSubTreeByDeploymentType(String file, String deploymentType) {
		try {
			// All top-level items are disposed and the code map is dropped, so the next setChecked
			// rebuilds the map from the new items.
			TreeItem[] items = getItems();
			
			for(TreeItem temp : items) {
				temp.dispose();
			}
			treeItemMap = null;
			
			URL url = XMLTreeUtils.getURL(file);

			SAXReader reader = new SAXReader();
			Document doc = reader.read(url);
			Element root = doc.getRootElement();
			
			// The item returned here is a temporary top-level holder for the type and its display
			// name. createSubTree uses it only as the pattern to match, and it is disposed once
			// the real root exists.
			TreeItem deploymentTypeItem = getDeploymentTypeItem(root, deploymentType);
			createSubTree(root, deploymentTypeItem);
			
			if(null != deploymentTypeItem && !deploymentTypeItem.isDisposed()) {
				deploymentTypeItem.dispose();
			}
						
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a new top-level item for the first DeploymentLevel element in document order whose
	 * type attribute equals deploymentType, or null if there is none; element names are matched
	 * with contains, not equals.
	 */
	private TreeItem getDeploymentTypeItem(Element element, String deploymentType) {
		String name = element.getName();
		if (name.contains(DEPLOYMENT_LEVEL)) {
			String dType = getDeploymentType(element);
			if (dType.equals(deploymentType)) {
				TreeItem item = new TreeItem(this, SWT.NONE);
				item.setText(xUtils.getDeploymentTypeName(deploymentType));
				item.setData(DEPLOYMENT_LEVEL, DEPLOYMENT_LEVEL);
				item.setData(DEPLOY_TYPE, deploymentType);
				return item;
			}
		}
		
		Iterator<?> it = element.nodeIterator();
		TreeItem subItem = null;
		while (it.hasNext()) {
			Object obj = it.next();
			if (!(obj instanceof Element)) {
				continue;
			}
			Element ele = (Element) obj;
			subItem = getDeploymentTypeItem(ele, deploymentType);
			if(null != subItem) {
				break;
			}
		}
		return subItem;
	}
	
	@SuppressWarnings("unchecked")
	private void createSubTree(Element node, TreeItem treeItem) {
		if (null == treeItem){
			return;
		}
		// An item made from a DeploymentLevel element is matched by type alone, because its own
		// text becomes textValue; any other item also needs the element's text attribute to equal
		// its text.
		String tempType = (null == treeItem.getData(DEPLOY_TYPE)) ? "" : treeItem.getData(DEPLOY_TYPE).toString();
		String textValue;
		if(treeItem.getData(DEPLOYMENT_LEVEL) == null) {
			textValue = (node.attributeValue("text") == null) ? "" : node.attributeValue("text");
		} else {
			textValue = treeItem.getText();
		}
		// For example, a holder for type "2" fails at the document root, whose inherited type is
		// "", then matches the first DeploymentLevel element with type="2". A root is built from
		// that element and its subtree is not searched further, though its later siblings still
		// are.
		if(textValue.equals(treeItem.getText()) && tempType.equals(getDeploymentType(node))) {
			TreeItem rootItem = new TreeItem(this, SWT.NONE);
			rootItem.setText(textValue);
			createTree(rootItem, node);
			setTreeItemExpanded(rootItem);
			return;
		}
		Iterator<?> it = node.nodeIterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (!(obj instanceof Element)) {
				continue;
			}
			Element ele = (Element) obj;
			createSubTree(ele, treeItem);
		}
	}

	/**
	 * Walks up from element to the nearest element, itself included, whose name contains
	 * DeploymentLevel, and returns its type attribute; past the document root, where getParent
	 * gives null, it returns "".
	 */
	private String getDeploymentType(Element element) {
		if(element == null) {
			return "";
		}
		
		String elementName = element.getName();
		String type;
		if (elementName.contains(DEPLOYMENT_LEVEL)) {
			type = element.attributeValue("type");
		} else {
			type = getDeploymentType(element.getParent());
		}
		return type;
	}
	
	/**
	 * Expands item and its descendants, but does not descend into a child that has a function-node
	 * child, so such children keep their current state, collapsed if newly made.
	 */
	private void setTreeItemExpanded(TreeItem item) {
		for (TreeItem subItem : item.getItems()) {
			if(!isParameterNodeItem(subItem)) {
				setTreeItemExpanded(subItem);
			}
		}	
		item.setExpanded(true);
	}
	
	private boolean isParameterNodeItem(TreeItem item) {
		boolean flag = false;
		for (TreeItem subItem : item.getItems()) {	
			if (null != subItem.getData(FUNCTION_NODE)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@SuppressWarnings("unchecked")
	protected void createTree(TreeItem parent, Element node) {

		Iterator<?> it = node.nodeIterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (!(obj instanceof Element)) {
				continue;
			}
			Element ele = (Element) obj;
			String elementName = ele.getName();
			
			if(isViewSubMode && elementName.equals(FUNCTION_NODE)) {
				continue;
			}
			TreeItem child = new TreeItem(parent, SWT.NONE);

			if (ele.getName().equals(FUNCTION_NODE)) {
				
				String functionID = ele.attributeValue("function");

				// Integer.valueOf throws NumberFormatException for a missing or non-numeric
				// function attribute, which stops the build at this element.
				child.setData(FUNCTION_NODE,Integer.valueOf(functionID));
			}
			
			String deploymentType = getDeploymentType(ele);
			if(elementName.contains(DEPLOYMENT_LEVEL)) {
				child.setText(xUtils.getDeploymentTypeName(deploymentType));
				child.setData(DEPLOYMENT_LEVEL, DEPLOYMENT_LEVEL);
			} else {
				child.setText(ele.attributeValue("text"));
			}
			// Every item, function node or not, gets the type of its nearest DeploymentLevel
			// element.
			child.setData(DEPLOY_TYPE, deploymentType);
			createTree(child, ele);
		}
	}

	/**
	 * Collects the codes of checked function items under every top-level item in pre-order, and
	 * returns null rather than an empty list when none are checked.
	 */
	public List<Integer> getFunctions() {

		List<Integer> list = new ArrayList<Integer>();		
		
		TreeItem[] items = getItems();

		for (TreeItem item : items) {

			List<Integer> tempList = new ArrayList<Integer>();
			list.addAll(getChildFun(item, tempList));
						
		}

		return list.isEmpty() ? null : list;
	}

	/**
	 * Appends to the list passed in and returns it; an item's code counts only when that item
	 * itself is checked, whatever its parent's state.
	 */
	public List<Integer> getChildFun(TreeItem item, List<Integer> list) {

		if (null != item.getData(FUNCTION_NODE) && item.getChecked()) {
			list.add((Integer) item.getData(FUNCTION_NODE));
		}

		for (TreeItem childitem : item.getItems()) {

			getChildFun(childitem, list);

		}

		return list;

	}

	/**
	 * Sets the parent from its children and repeats upward to the top. If none are checked, the
	 * check is cleared without touching gray; if all are checked, it becomes checked and not gray;
	 * otherwise it becomes checked and gray. For example, 2 of 3 checked gives a grayed check.
	 */
	private final void changeAllParent(TreeItem item) {
		if(item.getParentItem() == null) {
			return;
		}
		TreeItem par = item.getParentItem();
		int count = 0;
		for (TreeItem subItem : par.getItems()) {
			if (subItem.getChecked()) {
				count++;
			}
		}

		if (count == 0) {
			par.setChecked(false);
		} else if (count == par.getItemCount()) {
			par.setChecked(true);
			par.setGrayed(false);
		} else {
			par.setChecked(true);
			par.setGrayed(true);
		}
		changeAllParent(par);
	}

	public void checkBoxStatus(TreeItem item) {

		// 选择/取消“全选”，同时设置它的所有子节点
		checkAllSub(item);

		// 对于当前节点，如果它的父节点的所有子节点都选中了，那么它的父节点也选中，否则它父节点的复选框为灰
		changeAllParent(item);

	}

	/**
	 * Repeats subStr length times: (3, "ab") gives "ababab", and a length of zero or less gives
	 * "".
	 */
	public String setSpecialString(int length, String subStr) {

		StringBuffer str = new StringBuffer();

		for (int i = 0; i < length; i++) {
			str.append(subStr);
		}

		return str.toString();
	}

	/**
	 * Sets both the gray and check state of every ancestor, up to the top item, to flag, without
	 * looking at their other children.
	 */
	public void setParGray(boolean flag, TreeItem item) {

		if (item.getParentItem() != null) {
			TreeItem par = item.getParentItem();

			par.setGrayed(flag);
			par.setChecked(flag);

			setParGray(flag, par);
		}

	}

	/**
	 * Checks each function item below item exactly when its code is in funCodeList, compared by
	 * value, and propagates each one through checkBoxStatus. Items without a code are searched
	 * further, and one with no children is unchecked. For example, list [5] over sibling codes 5
	 * and 7 leaves 5 checked, 7 unchecked, and their parent checked and grayed.
	 */
	public void isHaveChildTreeItemSelected(TreeItem item, List<Integer> funCodeList) {
		if (item.getItemCount() == 0) {
			item.setChecked(false);
		}
		for (TreeItem subItem : item.getItems()) {
			if (null != subItem.getData(FUNCTION_NODE)) {
				Integer subCode = (Integer) subItem.getData(FUNCTION_NODE);
				boolean checked = false;
				for (Integer funCode : funCodeList) {
					if (subCode.compareTo(funCode) == 0) {
						checked = true;
						break;
					}
				}
				subItem.setChecked(checked);
				checkBoxStatus(subItem);
			} else {
				isHaveChildTreeItemSelected(subItem, funCodeList);
			}
		}
	}
	
	public TreeListener getFuntionTreeListener() {
		return funtionTreeListener;
	}

	public void setFuntionTreeListener(TreeListener funtionTreeListener) {
		this.funtionTreeListener = funtionTreeListener;
	}

	public boolean isViewSubMode() {
		return isViewSubMode;
	}

	public void setViewSubMode(boolean isViewSubMode) {
		this.isViewSubMode = isViewSubMode;
	}

}
