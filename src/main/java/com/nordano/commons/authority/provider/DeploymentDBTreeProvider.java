/*
 * A tree widget that meets the deployment provider contract with empty bodies: initialising and
 * unchecking do nothing, and no deployment points are ever reported.
 */
package com.nordano.commons.authority.provider;

import com.nordano.commons.authority.IDeploymentProvider;
import com.nordano.commons.ui.widgets.Tree;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

public class DeploymentDBTreeProvider extends Tree implements IDeploymentProvider {

    public DeploymentDBTreeProvider(Composite parent, int style) {
        super(parent, style);
    }

    public void initDeploymentTree() {
    }

    public Map<String, List<String>> getDeploymentPoints() {
        // Null is what the XML provider also returns when nothing is checked, so callers already
        // handle it.
        return null;
    }

    public void deChecked() {
    }

}
