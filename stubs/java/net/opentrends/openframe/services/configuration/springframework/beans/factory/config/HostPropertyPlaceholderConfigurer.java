/*
 * Stand-in for the openFrame HostPropertyPlaceholderConfigurer: a Spring PropertyPlaceholderConfigurer
 * (system properties override the files) that keeps the merged properties and answers getProperty
 * with the resolved value, or null when the key is not set.
 */
package net.opentrends.openframe.services.configuration.springframework.beans.factory.config;

import java.util.Properties;

import net.opentrends.openframe.services.configuration.ConfigurationService;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.util.PropertyPlaceholderHelper;

public class HostPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer implements ConfigurationService {

	private final Properties propietats = new Properties();

	public HostPropertyPlaceholderConfigurer() {
		setSystemPropertiesMode(SYSTEM_PROPERTIES_MODE_OVERRIDE);
	}

	protected void processProperties(ConfigurableListableBeanFactory beanFactory, Properties props)
			throws BeansException {
		propietats.putAll(props);
		super.processProperties(beanFactory, props);
	}

	public String getProperty(String key) {
		String valor = resolvePlaceholder(key, propietats, SYSTEM_PROPERTIES_MODE_OVERRIDE);
		return valor == null ? null : new PropertyPlaceholderHelper("${", "}").replacePlaceholders(valor,
				nom -> resolvePlaceholder(nom, propietats, SYSTEM_PROPERTIES_MODE_OVERRIDE));
	}
}
