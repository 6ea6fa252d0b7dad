/*
 * Stand-in for the maker's EJB base class (net.gencat.justicia.logging.ejb). It adds nothing to
 * Spring's AbstractStatelessSessionBean, which already loads the bean factory from the locator and
 * key that the subclass sets, calls onEjbCreate() from ejbCreate() and gives the "logger".
 */
package net.gencat.justicia.logging.ejb;

public abstract class AbstractStatelessSessionBean
		extends org.springframework.ejb.support.AbstractStatelessSessionBean {

	private static final long serialVersionUID = 1L;
}
