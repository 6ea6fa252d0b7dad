/*
 * Remote business view of the bean: clients get it from the remote home's create() and call each
 * operation over RMI, so every method declares RemoteException. Most operations take no arguments;
 * the rest pass identifiers, strings or lists, and several also declare a plain checked Exception
 * that callers must catch or rethrow.
 */
package cat.gencat.justicia.tracom.ejb;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

public interface TRAControlMServiceEJBRemote extends EJBObject {

	public long traProcesTaxes() throws RemoteException,Exception;
	public void traTerminisNotificacions() throws RemoteException, Exception;
	public int traAlertaComunicacionsPerdudesLEXNET() throws RemoteException;
	public void traResolucionsCENDOJ() throws RemoteException,Exception;
	public void traCronMigracioDiferida() throws RemoteException;
  	public void traGeneracioDemandesProc() throws RemoteException;
  	public void traCronGestioSignaturesDisponibles() throws java.rmi.RemoteException;
  	public void traCronGestioEsborrats()throws java.rmi.RemoteException;
  	public void traCronDesrepartimentRep() throws java.rmi.RemoteException;
  	public void traCronReenviamentRep() throws java.rmi.RemoteException;
  	public void traCronReenviamentAssumptesRepartits(String indOficinaOrigen, String tipusProces) throws java.rmi.RemoteException;
  	public int traExecucioRepartimentAutomatic() throws java.rmi.RemoteException;
  	public void traCronReenviamentTta(String indOficinaOrigen) throws RemoteException;
  	public void traCronDeleteSignaturesTemporals() throws java.rmi.RemoteException;
  	/**
  	 * Lot id is a primitive long and the origin state a short, so neither can be null.
  	 */
  	public void traTractarUnLot(long idLot,short estatOrigen) throws RemoteException;
  	public void traTestMail(String destinatari, String assumpte, String cos) throws RemoteException;
  	public void traGestioFileSystemAutostore() throws java.rmi.RemoteException;
  	public void traGestioPendentsAutostore() throws java.rmi.RemoteException;
  	public void traTractamentEnviamentsCOR() throws RemoteException;
  	public void traTractamentPeticionsTraduccio() throws RemoteException, Exception;
  	public int traTractamentErrorsTecnicsLEXNET() throws RemoteException;

	public void traDocumentResolutiusPendentsAnnexar() throws java.rmi.RemoteException, Exception;
	public void traResolucionsCENDOJErrors() throws RemoteException,Exception;
	/**
	 * Raw List: the compiler does not check its element type, and for a remote call the list and
	 * every element must be serializable to be sent.
	 */
	public void tractamentCOR(List llista) throws RemoteException;
	public void tractamentSAC(List llista) throws RemoteException;
	public void gestioCarpetesGDO() throws java.rmi.RemoteException, Exception;
	public void tractamentAssigGCO(List llista) throws RemoteException;
	public int traTractamentEnviamentsENOTUM() throws RemoteException;

	/**
	 * Calcula els terminis dels tràmits de la llista.
	 */
	public void calculTerminisList(List llistaTerminisTotal) throws java.rmi.RemoteException;

	/**
	 * Procedure and step ids are wrapper types that may be null, while the three condition ids are
	 * primitives and always carry a value.
	 */
	public void calculTerminis(Long idProcediment, Short idTramit, String codiFaseCond, int idBlocCond, int idTramitCond) throws java.rmi.RemoteException;

}
