package com.nordano.commons.config;

/**
 * Base of the configuration roots read from XML.
 */
public class ConfigurationItem {
}
