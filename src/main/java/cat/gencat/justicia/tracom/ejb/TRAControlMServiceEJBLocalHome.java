/*
 * Local home whose create() returns the local view, or throws CreateException on failure.
 */
package cat.gencat.justicia.tracom.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface TRAControlMServiceEJBLocalHome extends EJBLocalHome {
	public TRAControlMServiceEJBLocal create() throws CreateException;
}
