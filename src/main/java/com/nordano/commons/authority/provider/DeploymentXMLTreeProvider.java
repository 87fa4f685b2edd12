/*
 * Builds a checkable tree from an XML deployment configuration and reads the checked deployment
 * points back, grouped by type. initDeploymentTree parses the file and createTree walks it
 * recursively, adding one item per element under the root, labelled by its name attribute.
 * Elements whose name contains "DeploymentPoint" also store their parent element's type and their
 * own text on the item. getDeploymentPoints walks the items and collects the checked points into a
 * map from type to id list. checkBoxStatus, changeAllParent and setParGray keep the ancestors'
 * checked and grayed states in step with their children.
 */
package com.nordano.commons.authority.provider;

import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.IDeploymentProvider;
import com.nordano.commons.ui.widgets.Tree;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class DeploymentXMLTreeProvider extends Tree implements IDeploymentProvider {

	/**
	 * Root of the last parsed document; it is set on each successful parse.
	 */
	private Element root;
    /**
     * Keys for the item data that marks a deployment point; items without either key are grouping
     * nodes.
     */
    private final String DEPLOY_POINT_DATA_ID = "deployPointId";
    private final String DEPLOY_POINT_DATA_TYPE = "deployPointType";

    public DeploymentXMLTreeProvider(Composite parent, int style) {
        super(parent, style);
        addSelectionListener(new TreeSelectListener(this));
    }

    public void initDeploymentTree() {
        // Resolves the configured path as a classpath resource relative to this class.
        URL url = DeploymentXMLTreeProvider.class.getResource(AuthorityModule.DELOYMENT_CONFIG_PATH);
        this.initDeploymentTree(url);
    }

    @SuppressWarnings("unchecked")
    public void initDeploymentTree(URL file) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // external entities are not resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Any exception from parsing or building is only printed, so a bad file leaves the
            // tree empty or partly built.
            Document doc = builder.build(file);
            root = doc.getRootElement();
            // The root element itself gets no item; its children become top-level items.
            createTree(null, root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
	private void createTree(TreeItem parent, Element root) {
        for (Object obj : root.getChildren()) {
            Element ele = (Element) obj;
            String elementName = ele.getName();
            TreeItem child;
            // A null parent means the item is added directly to the tree.
            if (parent == null) {
                child = new TreeItem(this, SWT.NONE);
            } else {
                child = new TreeItem(parent, SWT.NONE);
            }
            child.setText(ele.getAttributeValue("name"));
            if (elementName.contains("DeploymentPoint")) {
                // getValue returns the element's whole text content, so <XDeploymentPoint
                // name="A">12</...> under an element with type="T" stores type T and id "12".
                child.setData(DEPLOY_POINT_DATA_TYPE, ele.getParentElement().getAttributeValue("type"));
                child.setData(DEPLOY_POINT_DATA_ID, ele.getValue());
            }
            // Recursion continues below deployment points too, so their children also get items.
            this.createTree(child, ele);
        }
    }

    public Map<String, List<String>> getDeploymentPoints() {
        Map<String, List<String>> deploymentMap = null;
        // With no checked items the result is null, not an empty map.
        if (this.getCheckedCount() == 0) {
            return deploymentMap;
        }
        deploymentMap = new HashMap<String, List<String>>();
        for (TreeItem item : this.getItems()) {
            getSubDeploymentPoints(deploymentMap, item);
        }
        return deploymentMap;
    }

    private void getSubDeploymentPoints(Map<String, List<String>> deploymentMap, TreeItem item) {
        Object dType = item.getData(DEPLOY_POINT_DATA_TYPE);
        Object dId = item.getData(DEPLOY_POINT_DATA_ID);
        // Only grouping nodes are descended into; a deployment point item ends the walk on its
        // branch.
        if (dType == null && dId == null) {
            for (TreeItem element : item.getItems()) {
                this.getSubDeploymentPoints(deploymentMap, element);
            }
        } else if(item.getChecked()){
        	// Checked points T/"1" and T/"2" end up as one entry, T mapped to ["1", "2"].
        	if (deploymentMap.containsKey(dType)) {
        		deploymentMap.get(dType).add(dId.toString());
        	} else {
        		List<String> idList = new ArrayList<String>();
        		idList.add(dId.toString());
        		deploymentMap.put(dType.toString(), idList);
        	}
        } else {
        	return;
        }
    }
    
    /**
     * 全选子孙节点
     * @param childItems
     * @param flag
     */
    public void selectAllItem(TreeItem[] childItems, boolean flag) {
        // Applies the flag to every descendant depth-first; the items' parents are not touched.
        for (TreeItem subItem : childItems) {
            subItem.setChecked(flag);
            this.selectAllItem(subItem.getItems(), flag);
        }
    }
    
    /**
     * 选中孩子时爸爸需要变化【选中孩子为全部，至少为一个，0个】
     * @param item
     */
  private final void changeAllParent(TreeItem item) {
      // Top-level items have no parent, so the upward walk stops here.
      if (item.getParentItem() == null) {
          return;
      }
      TreeItem par = item.getParentItem();
      int count = 0;
      for (TreeItem subItem : par.getItems()) {
          if (subItem.getChecked()) {
          count ++; 
          }        
      }
      // Unchecking leaves the grayed flag as it was; three children with one checked make the
      // parent checked and grayed.
      if (count == 0) {
          par.setChecked(false);
      } else if (count == par.getItemCount()) {
          par.setChecked(true);  
          par.setGrayed(false); 
      } else {
          par.setChecked(true);
          par.setGrayed(true);
      }
      // Repeats one level up, so every ancestor is recomputed from its updated children.
      this.changeAllParent(par);
    }
    
    /**
     * 更新子孙节点的选中状态，并更新所有父节点的状态
     * @param item
     */
  public void checkBoxStatus(TreeItem item) {
      // checkAllSub runs first because changeAllParent counts the children's checked states.
      this.checkAllSub(item);
      this.changeAllParent(item);
    }

    /**
     * Sets grayed and checked state of all ancestor nodes
     * @param flag
     * @param item
     */
  public void setParGray(boolean flag, TreeItem item) {
      // Sets both grayed and checked to the flag on every ancestor without looking at siblings.
      if (item.getParentItem() != null) {
      item = item.getParentItem();
      item.setGrayed(flag);
      item.setChecked(flag);
          this.setParGray(flag, item);
      }
 }

    public void deChecked() {
        // Clearing is left to clearCheck in the Tree base class.
        this.clearCheck();
    }

}
