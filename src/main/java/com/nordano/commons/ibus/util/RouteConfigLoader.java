/*
 * Reads the route configuration XML from a user resource and turns it into a RouteConfig with
 * XStream, using the annotations on the three route config classes.
 */
package com.nordano.commons.ibus.util;

import com.nordano.commons.config.ConfigHelper;
import com.nordano.commons.ibus.route.config.CommunicationConfig;
import com.nordano.commons.ibus.route.config.RouteAddress;
import com.nordano.commons.ibus.route.config.RouteConfig;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.InputStream;

public class RouteConfigLoader {
	
	public RouteConfig loadeRouteConfig(){
		return loadeRouteConfig(null);
	}

	public RouteConfig loadeRouteConfig(String fileName) {
		// Without a file name the default resource name has no leading slash; a given name gets
		// one, so "routes.xml" is looked up as "/routes.xml".
		String name = "RouteConfig.xml";
		if (fileName != null)
			name = "/" + fileName ;
		InputStream input = ConfigHelper.getUserResourceAsStream(name);

		XStream xs = new XStream(new DomDriver());
		xs.processAnnotations(new Class[] { RouteConfig.class, RouteAddress.class, CommunicationConfig.class });
		xs.autodetectAnnotations(true);

		return (RouteConfig) xs.fromXML(input);

	}

}
