// Stand-in for SWT Designer's generated helper com.swtdesigner.SWTResourceManager (no registry serves it): cached colours and images.
package com.swtdesigner;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<String, Image> images = new HashMap<String, Image>();

	/** A system colour (SWT.COLOR_*). */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	/** The colour of these red, green and blue values. */
	public static Color getColor(int r, int g, int b) {
		return new Color(r, g, b);
	}

	/** The image at the resource path, relative to the class; null if there is none. */
	public static Image getImage(Class<?> clazz, String path) {
		String key = clazz.getName() + '|' + path;
		Image image = images.get(key);
		if (image == null) {
			try (InputStream in = clazz.getResourceAsStream(path)) {
				if (in == null) {
					return null;
				}
				image = new Image(Display.getCurrent(), in);
				images.put(key, image);
			} catch (IOException e) {
				return null;
			}
		}
		return image;
	}
}
