/*
 * Shows the deployment points of one deployment as a two-column grid of buttons inside a scrolled
 * area, and reports which buttons are selected. initButton replaces the buttons: it looks the
 * deployment up by type through the XMLTreeUtils singleton and makes one button per point, with
 * the first one selected. Each button carries its DeploymentPointEntity as data. getCheckedButtons
 * and setChecked read or change selection through that data, so they only see the buttons from the
 * latest initButton call.
 */
package com.nordano.commons.authority.control;

import com.nordano.commons.authority.utils.XMLTreeUtils;
import com.nordano.commons.authority.xml.deloyment.DeploymentEntity;
import com.nordano.commons.authority.xml.deloyment.DeploymentPointEntity;
import com.nordano.commons.ui.widgets.Button;
import com.nordano.commons.ui.widgets.EnhanceComposite;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DeploymentPointComposite extends ScrolledComposite {
	private short deploymentType;

	private DeploymentEntity entity;

	private EnhanceComposite deploymentPointComposite;
	
	/**
	 * The button style comes from XMLTreeUtils once, in the constructor, and every button made
	 * later uses it.
	 */
	private int button_type = SWT.NONE;
	
	public DeploymentPointComposite(Composite parent, int style) {
		super(parent, style);
		setExpandHorizontal(true);
		setExpandVertical(true);
		deploymentPointComposite = new EnhanceComposite(this, SWT.NONE);
		deploymentPointComposite.setBackground(SWTResourceManager.getColor(255, 255, 255));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		deploymentPointComposite.setLayout(layout);
		button_type = XMLTreeUtils.getInstace().getButtonType();
	}

	public void initButton(String deploymentType) {
		// Old buttons are disposed before the lookup, so they are gone even when no deployment is
		// found.
		Control[] controls = deploymentPointComposite.getChildren();
		for (Control control : controls) {
			if (control instanceof Button) {
				control.dispose();
			}
		}
		XMLTreeUtils utils = XMLTreeUtils.getInstace();
		entity = utils.getDeployment(deploymentType);
		// With no deployment for this type the method stops here, leaving the grid empty and
		// skipping the content and minimum height update below.
		if (null == entity) {
			return;
		}

		boolean firstFlag = true;

		for (DeploymentPointEntity deploymentPointEntity : entity.getDeploymentPoint()) {
			Button dPointButton = new Button(deploymentPointComposite,button_type);
			dPointButton.setBackground(deploymentPointComposite.getBackground());
			dPointButton.setText(deploymentPointEntity.getName());
			dPointButton.setData(deploymentPointEntity);
			// Only the first point starts selected; with points A, B and C, only A is.
			if (firstFlag) {
				dPointButton.setSelection(true);
				firstFlag = false;
			}
		}

		// Content and layout are set after the children exist, so the scrolled area is sized to
		// them and scrolls when they are taller than it.
		setContent(deploymentPointComposite);
		setMinHeight(deploymentPointComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		layout();
	}

	public List<DeploymentPointEntity> getCheckedButtons() {
		List<DeploymentPointEntity> list = new ArrayList<DeploymentPointEntity>();

		Control[] controls = deploymentPointComposite.getChildren();

		for (Control control : controls) {
			if (control instanceof Button) {
				Button button = (Button) control;
				if (button.getSelection()) {
					list.add((DeploymentPointEntity) button.getData());
				}
			}
		}

		// Returns null rather than an empty list when nothing is selected, so callers must check
		// for null.
		return list.isEmpty() ? null : list;
	}

	/**
	 * This short type is kept only through this accessor pair; initButton takes its own string
	 * type and neither reads nor writes it.
	 */
	public short getDeploymentType() {
		return deploymentType;
	}

	public void setDeploymentType(short deploymentType) {
		this.deploymentType = deploymentType;
	}

	/**
	 * Selects every button whose point id equals deployId and clears all the others, so a deployId
	 * that matches none leaves every button unselected.
	 */
	public void setChecked(String deployId) {
		Control[] controls = deploymentPointComposite.getChildren();
		for (Control control : controls) {
			if (control instanceof Button) {
				Button button = (Button) control;
				DeploymentPointEntity temp = (DeploymentPointEntity) button.getData();
				if(temp.getDeploymentPoint().equals(deployId)) {
					button.setSelection(true);
				} else {
					button.setSelection(false);
				}
			}
		}
	}
}
