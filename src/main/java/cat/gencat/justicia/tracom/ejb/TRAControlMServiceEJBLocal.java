/*
 * Local bean view adding no methods beyond inherited EJBLocalObject ones.
 */
package cat.gencat.justicia.tracom.ejb;

import javax.ejb.EJBLocalObject;

public interface TRAControlMServiceEJBLocal extends EJBLocalObject {
}
