/*
 * Stand-in for the openFrame configuration service interface: answers a setting by its key.
 */
package net.opentrends.openframe.services.configuration;

public interface ConfigurationService {

	String getProperty(String key);
}
