/*
 * Runs the batch jobs of the tracom package as a stateless session bean. Each public job method
 * hands its work to business objects that onEjbCreate looks up by name from a Spring bean factory,
 * and setSessionContext configures the locator for that factory. Most jobs take a named lock
 * through semaforBO.requiresNewBloquejarSemafor and skip their work when that call returns false.
 * They release the lock in a finally block, so a thrown exception does not leave it held. Inside a
 * job, records are usually handled one by one with their own try/catch, so one bad record is
 * logged and the loop moves on. Some sub-steps are switched on by FMO properties read through
 * consultaProp, and most problems are reported only through the log, an alert mail or a 0/1 return
 * value.
 */
package cat.gencat.justicia.tracom.ejb;

import cat.aoc.eNotum.PeticioConsultaDocument;
import cat.aoc.eNotum.RespostaConsultaDocument;
import cat.aoc.eNotum.RespostaCrearNotificacioDocument;
import cat.aoc.eNotum.ResultatConsultarNotificacioType;
import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.tracom.AssignacionsBO;
import cat.gencat.justicia.tracom.EnviamentCorreusBO;
import cat.gencat.justicia.tracom.EnviamentsEnotumBO;
import cat.gencat.justicia.tracom.EscritsBO;
import cat.gencat.justicia.tracom.GestioCarpetesGDOBO;
import cat.gencat.justicia.tracom.GestioCendojBO;
import cat.gencat.justicia.tracom.GestioLexnetBO;
import cat.gencat.justicia.tracom.GestioXeroxBO;
import cat.gencat.justicia.tracom.IncoacionsAutomatiquesBO;
import cat.gencat.justicia.tracom.MigracioColectivaBO;
import cat.gencat.justicia.tracom.PeticioDocumentsTraduccioBO;
import cat.gencat.justicia.tracom.ReenviamentLexnetBO;
import cat.gencat.justicia.tracom.ReportDemandesProcuradorsBO;
import cat.gencat.justicia.tracom.SignaturaBO;
import cat.gencat.justicia.tracom.TerminisNotificacionsBO;
import cat.gencat.justicia.tracom.model.TratbitineracionsGefGrpId;
import cat.gencat.justicia.tracom.model.TratbrecuperacionsDiferidesId;
import cat.gencat.justicia.tracom.pojo.RetornMigracioDiferida;
import cat.gencat.justicia.tracom.util.DadesFtpAutstore;
import cat.gencat.justicia.tracom.util.UtilsTRACOM;
import cat.gencat.justicia.tracom.xmlbeans.TramigExecucioMassivaEntradaDocument;
import cat.gencat.justicia.tracom.xmlbeans.mfp.TraEnvioDocumentTraduccioDocument;
import cat.gencat.justicia.tracom.xmlbeans.mfp.TraIncorporacioDocumentMFPDocument;
import cat.gencat.justicia.tracom.xmlbeans.mfp.TraIncorporacioDocumentMFPRetornDocument;

import es.tsystems.tra.model.bo.ReenviamentBO;
import es.tsystems.tra.model.bo.SemaforBO;
import es.tsystems.tra.model.bo.TaxesBO;
import es.tsystems.tra.model.util.ConstantsTRACOM;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;

import net.gencat.justicia.logging.ejb.AbstractStatelessSessionBean;
import net.opentrends.openframe.services.configuration.ConfigurationService;
import net.opentrends.openframe.services.configuration.springframework.beans.factory.config.HostPropertyPlaceholderConfigurer;
import net.tra.model.TratbenviamentsLexnet;
import net.tra.model.Tratbhnotificacions;
import net.tra.model.Tratbhttramits;
import net.tra.model.TratbhttramitsId;
import net.tra.model.TratbprocedimentsXAssumpte;
import net.tra.model.Tratbresolucio;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

/**
 * Holds no per-call state: the business-object fields are assigned only in onEjbCreate and are
 * then read by every job method, so each job depends on those lookups having succeeded. The helper
 * methods that take lists reassign only their own parameters, never a field.
 */
public class TRAControlMServiceEJBBean extends AbstractStatelessSessionBean {

	public static final long serialVersionUID = 2L;

	// Tram. Cendoj
	private GestioCendojBO gestioCendojBO;
	// Tram. Term No
	private TerminisNotificacionsBO terminisNotificacionsBO;
	// Tram. Lexnet
	private GestioLexnetBO gestioLexnetBO;
	// Tram. TAXES
	private TaxesBO taxesBO;
	// Tram. TOTES
	private SemaforBO semaforBO;
	// Tram. Incoacions automatiques
	private IncoacionsAutomatiquesBO incoacionsAutomatiquesBO;
	// Tram. Reenviament
	private ReenviamentBO reenviamentBO;
	// Tram. Signatures
	private SignaturaBO signaturaBO;
	// Tram. Reenviament LEXNET
	private ReenviamentLexnetBO reenviamentLexnetBO;
	// Tram. Escrits
	private EscritsBO escritsBO;
	// Tram. Migracio colectiva
	private MigracioColectivaBO migracioColectivaBO;
	// Tram. Gestio Xerox
	private GestioXeroxBO gestioXeroxBO;
	// Tram. Report demandes procurador
	private ReportDemandesProcuradorsBO reportDemandesProcuradorsBO;
	// Tram. Enviaments ENOTUM
	private EnviamentsEnotumBO enviamentsEnotumBO;
	// Tram. Peticio docs a traduir
	private PeticioDocumentsTraduccioBO peticioDocumentsTraduccioBO;
	// Tram. Assignacions GCO
	private AssignacionsBO assignacionsBO;
	// Tram. Enviament a COR
	private EnviamentCorreusBO enviamentCorreusBO;
	// Tram. Gestio carpetes
	private GestioCarpetesGDOBO gestioCarpetesGDOBO;

	protected ConfigurationService configurationService;

	public void ejbCreate() throws CreateException {
		super.ejbCreate();
	}

	/**
	 * Looks up each business object by its bean name and casts it to the field's type, logging a
	 * line after each one so the log shows how far creation got. All lookups share one try block,
	 * so the first lookup or cast that throws ends the sequence. That failure is logged with its
	 * stack trace, and the failing field and every later one stay null. A job that later uses such
	 * a field fails with a NullPointerException, which the jobs that catch Exception only log. No
	 * lookup depends on another, so the order decides only which fields are left unset.
	 */
	public void onEjbCreate() {
		try {
			Logger.getLogger(getClass()).warn("TRAControlMServiceEJBBean: onEjbCreate()...");

			// The bean named configurationService is cast to HostPropertyPlaceholderConfigurer and
			// held in a local variable that hides the field of the same name; here it only
			// supplies versio.modul for the startup log.
			HostPropertyPlaceholderConfigurer configurationService = (HostPropertyPlaceholderConfigurer) getBeanFactory()
					.getBean("configurationService");

			String versio = configurationService.getProperty("versio.modul");
			Logger.getLogger(getClass()).warn("versio.modul=" + versio);

			// Tram. Cendoj
			gestioCendojBO = (GestioCendojBO) getBeanFactory().getBean("gestioCendojBO");
			Logger.getLogger(getClass()).warn("gestioCendojBO  OK!");

			// Tram. Term No
			terminisNotificacionsBO = (TerminisNotificacionsBO) getBeanFactory().getBean("terminisNotificacionsBO");
			Logger.getLogger(getClass()).warn("terminisNotificacionsBO  OK!");

			// Tram. Lexnet
			gestioLexnetBO = (GestioLexnetBO) getBeanFactory().getBean("gestioLexnetBO");
			Logger.getLogger(getClass()).warn("gestioLexnetBO  OK!");

			// Tram. Taxes
			taxesBO = (TaxesBO) getBeanFactory().getBean("taxesBO");
			Logger.getLogger(getClass()).warn("taxesBO  OK!");

			// Tram. TOTES
			semaforBO = (SemaforBO) getBeanFactory().getBean("semaforBO");
			Logger.getLogger(getClass()).warn("semaforBO  OK!");

			// Tram. Incoacions Automatiques
			incoacionsAutomatiquesBO = (IncoacionsAutomatiquesBO) getBeanFactory().getBean("incoacionsAutomatiquesBO");
			Logger.getLogger(getClass()).warn("incoacionsAutomatiquesBO  OK!");

			// Tram. Signatures
			signaturaBO = (SignaturaBO) getBeanFactory().getBean("signaturaBO");
			Logger.getLogger(getClass()).warn("signaturaBO  OK!");

			// Tram. Reenviament
			reenviamentBO = (ReenviamentBO) getBeanFactory().getBean("reenviamentBO");
			Logger.getLogger(getClass()).warn("reenviamentBO  OK!");

			// Tram. Reenviament LEXNET
			reenviamentLexnetBO = (ReenviamentLexnetBO) getBeanFactory().getBean("reenviamentLexnetBO");
			Logger.getLogger(getClass()).warn("reenviamentLexnetBO  OK!");

			// Tram. Escrits
			escritsBO = (EscritsBO) getBeanFactory().getBean("escritsBO");
			Logger.getLogger(getClass()).warn("escritsBO  OK!");

			// Tram. Migracio Colectiva
			migracioColectivaBO = (MigracioColectivaBO) getBeanFactory().getBean("migracioColectivaBO");
			Logger.getLogger(getClass()).warn("migracioColectivaBO  OK!");

			// Tram. Gestio Xerox
			gestioXeroxBO = (GestioXeroxBO) getBeanFactory().getBean("gestioXeroxBO");
			Logger.getLogger(getClass()).warn("gestioXeroxBO  OK!");

			// Tram. reportDemandesProcuradorsBO
			reportDemandesProcuradorsBO = (ReportDemandesProcuradorsBO) getBeanFactory()
					.getBean("reportDemandesProcuradorsBO");
			Logger.getLogger(getClass()).warn("reportDemandesProcuradorsBO  OK!");

			// Tram. gestioCarpetesGDOBO
			gestioCarpetesGDOBO = (GestioCarpetesGDOBO) getBeanFactory().getBean("gestioCarpetesGDOBO");
			Logger.getLogger(getClass()).warn("gestioCarpetesGDOBO  OK!");

			// Tram. Enviaments ENOTUM
			enviamentsEnotumBO = (EnviamentsEnotumBO) getBeanFactory().getBean("enviamentsEnotumBO");
			Logger.getLogger(getClass()).warn("enviamentsEnotumBO  OK!");

			// Tram. Peticio docs a traduir
			peticioDocumentsTraduccioBO = (PeticioDocumentsTraduccioBO) getBeanFactory()
					.getBean("peticioDocumentsTraduccioBO");
			Logger.getLogger(getClass()).warn("peticioDocumentsTraduccioBO  OK!");

			// Tram. assignacionsBO
			assignacionsBO = (AssignacionsBO) getBeanFactory().getBean("assignacionsBO");
			Logger.getLogger(getClass()).warn("assignacionsBO  OK!");

			// Tram. enviamentCorreusBO
			enviamentCorreusBO = (EnviamentCorreusBO) getBeanFactory().getBean("enviamentCorreusBO");
			Logger.getLogger(getClass()).warn("enviamentCorreusBO  OK!");

		} catch (Exception e) {
			// Failures are logged rather than rethrown, so the bean is still created with some
			// fields null; when a job fails on a null business object, the stack trace logged here
			// shows which lookup stopped the sequence.
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}

	/**
	 * Gives the base class a ContextSingletonBeanFactoryLocator built from every
	 * classpath*:spring/beanRefContext.xml resource and selects the context key
	 * serviceLayer-context. That locator keeps one shared context per key, so instances of this
	 * bean do not each reload the definition files. The EJB container calls setSessionContext
	 * before ejbCreate, so the locator and key are in place before creation.
	 */
	public void setSessionContext(SessionContext sessionContext) {
		super.setSessionContext(sessionContext);
		setBeanFactoryLocator(
				ContextSingletonBeanFactoryLocator.getInstance("classpath*:spring/beanRefContext.xml"));
		setBeanFactoryLocatorKey("serviceLayer-context");
	}

	// PROCESSOS CONTROL-M

	public void traResolucionsCENDOJ() throws Exception {
		// Processes CENDOJ resolutions in four passes under one lock: resolved incidents first,
		// then plain resolutions, then clarifications, then the error and attempt-count follow-up.
		// Each list is first scanned to collect the ids that may be sent, and only then sent, so
		// no send runs while a scan is still reading rows. Each row and each send has its own
		// try/catch, so a failure is logged and the loop moves to the next id. Exceptions from the
		// list queries themselves are not caught; they leave the method after the finally releases
		// the lock.
		Logger.getLogger(getClass()).warn("traResolucionsCENDOJ()");
		final String SEMAFOR = "tracom.semafor.resolucionsCENDOJ";
		
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
			try {
				// Collects column 4 of the incident rows that carry a document id and were not
				// resent. At the end the list is handed to readOnlyTractamentEnviamentsNumIntents,
				// and that call is skipped when the list stays empty.
				List<String> resolucioMail = new ArrayList<String>();
				//validacio incidencies resoltes pendents.
				List<Object[]> incidencies = gestioCendojBO.readOnlyObtenirIncidenciesResoltesCENDOJ();
				//validacio sobre el nombre intents de CENDOJ.
				for (Object[] idDocument : incidencies) {
					// Column 0 of an incident row holds the document id; when it is null the row
					// is identified by column 2 instead, which is why the log line switches
					// columns. Only rows with a non-null column 0 can add to resolucioMail.
					if (null  != idDocument[0]){
						logger.warn("Validacio numero intents idDocument" + idDocument[0]);
					} else {
						logger.warn("Validacio numero intents idResoAclariment" + idDocument[2]);
					}
					try{
						
						
						// When the attempts check returns true, the whole row is passed to
						// requiredReenviamentIncidenciaResoltaCENDOJ to resend the incident.
						// Otherwise the row is not resent, and if it has a document id its column
						// 4 is queued for the final attempt-count step. A throw from either call
						// skips only that row.
						if (gestioCendojBO.notSupportedVerificarIntentsSuperats(idDocument)) {
							logger.error("Enviem incidencia idDocument" + idDocument);
							gestioCendojBO.requiredReenviamentIncidenciaResoltaCENDOJ(idDocument);
						} else if (null  != idDocument[0]) {
							resolucioMail.add((String) idDocument[4]);
						}
						
					} catch (Exception e) {
						Logger.getLogger(getClass()).error("Error incidencies");
						Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
					}
				}
				
				// Tractament de les Resolucions del Cendoj						
				List<Object[]> resolucions = gestioCendojBO.readOnlyObtenirResolucionsCENDOJ();
				
				//Tractament dels aclariments de le Resolucions del Cendoj									
				List<Object[]> resolucionsAcl = gestioCendojBO.readOnlyObtenirResolucionsAclCENDOJ();
										
				Logger.getLogger(getClass()).warn("entra");
				// resAEnviar gathers the ids of plain resolutions that passed both checks.
				// resSuperenIntents gathers the strings returned for plain and clarification rows
				// whose sending lookup did not answer "N". Both lists are used only after all
				// scans finish.
				List<Long> resAEnviar = new ArrayList<Long>();
				List<String> resSuperenIntents = new ArrayList<String>();
				
				for (Object[] idResolucio :  resolucions) {
					try {	
						//Obtenim enviaments amb errors.
						String  idEnviamentCendoj = gestioCendojBO.readOnlyObtenirEnviamentErronis((Long) idResolucio[0],null, (Long) idResolucio[1]);
						// Only the answer "N" lets a row go on to the notification check; any
						// other returned string is set aside in resSuperenIntents. Column 0 is the
						// resolution id, column 1 is the last lookup argument, and columns 2 and 3
						// feed the notification check together with the resolution id. For
						// example, a row (5, 7, 12, "X") calls the lookup with (5, null, 7) and,
						// on "N", validates with (12, "X", 5) before queuing 5.
						if ("N".equals(idEnviamentCendoj)){
							
						
							//Obtenim notid per fer la validació dels docsXReso
							if (gestioCendojBO.readOnlyValidaNotificacioDocsXReso((Long) idResolucio[2], (String) idResolucio[3], (Long) idResolucio[0])) {
								resAEnviar.add((Long) idResolucio[0]);
							}
								
						} else {
							resSuperenIntents.add(idEnviamentCendoj);
						}
							
					} catch (Exception e) {
						Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
						Logger.getLogger("Error en la validació de notid docsXRes").error(UtilsTRACOM.getStackTrace(e));
						logger.error("Error en la validació de notid docsXRes ");
					}
										
				}
				
				// Sends each collected plain resolution with the flag false. A send that throws is
				// logged and the next id is still tried, so one failure does not block the rest of
				// the batch.
				for (long idResolucio :  resAEnviar) {
					try {
						logger.error("Enviem resolució " + idResolucio);
						gestioCendojBO.requiresNewEnviamentResolucioCENDOJ(idResolucio, false);	
						Logger.getLogger(getClass()).warn("TRABDOCS_X_RESOLUCIO" + idResolucio);
						logger.error("Despres log warn  TRABDOCS_X_RESOLUCIO " + idResolucio);
					} catch (Exception e) {
						Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));						
						Logger.getLogger("Error enviament").error(UtilsTRACOM.getStackTrace(e));
						logger.error("Error enviament ");
					}
				}		
				
				// Clarification rows use a different column layout: column 2 is the id that is
				// sent and column 3 is the last lookup argument. Columns 0 and 1 feed
				// readOnlyValidaNotificacioAcl together with column 2. The sending lookup passes
				// null as its first argument, the mirror of the plain case. Example: a row (3,
				// "Y", 40, 9) calls the lookup with (null, 40, 9) and, on "N", validates with (3,
				// "Y", 40) before queuing 40.
				List<Long> resolucionsAclE = new ArrayList<Long>();
				logger.warn("Abans de for per aclariments " );
				// The null and size guard skips the clarification scan when the query returns
				// nothing, whereas the plain-resolution loop iterates its list directly.
				if (null != resolucionsAcl && resolucionsAcl.size() > 0) {
					for (Object[] idResolucioAcl :  resolucionsAcl) {
						if (null != idResolucioAcl[0]) {
							logger.warn("Enviem resolució " + idResolucioAcl[0]);
						} else {
							logger.warn("Enviem resolució " + idResolucioAcl[2]);
						}
						
						try {	
							//Obtenim enviaments amb errors.
							String  idEnviamentCendoj = gestioCendojBO.readOnlyObtenirEnviamentErronis(null, (Long) idResolucioAcl[2],(Long) idResolucioAcl[3]);
							if ("N".equals(idEnviamentCendoj)) {
							
								//Obtenim notid per fer la validació dels docsXReso
								if (gestioCendojBO.readOnlyValidaNotificacioAcl((Long) idResolucioAcl[0], (String) idResolucioAcl[1], (Long) idResolucioAcl[2])) {
									resolucionsAclE.add((Long) idResolucioAcl[2]);	
								}
								
							 
							} else {
								resSuperenIntents.add(idEnviamentCendoj);
							}
								
						} catch (Exception e) {
							Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));						
							Logger.getLogger("Error enviament").error(UtilsTRACOM.getStackTrace(e));
							logger.error("Error enviament ");
						}
					}
				}
				
				// Clarifications are sent with the flag true, which is the only difference from
				// the plain sending loop above; a throw again skips just that id.
				for (long idResolucio :  resolucionsAclE) {															
					try {
						logger.error("Enviem resolució aclariment " + idResolucio);
						gestioCendojBO.requiresNewEnviamentResolucioCENDOJ(idResolucio, true);
						Logger.getLogger(getClass()).warn("TRATBRESOLUCIO_ACLARIMENT: " + resolucionsAclE);
						logger.error("Despres log warn  TRATBRESOLUCIO_ACLARIMENT " + resolucionsAclE);
					} catch (Exception e) {
						Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));						
						Logger.getLogger("Error enviament").error(UtilsTRACOM.getStackTrace(e));
						logger.error("Error enviament ");
					}
				}
				
				// After all sends, readOnlyTractamentEnviamentsError runs unconditionally. The
				// attempt-count step is called separately for the set-aside strings and for the
				// incident column-4 values, each only when its list is non-empty.
				gestioCendojBO.readOnlyTractamentEnviamentsError();
				if(null != resSuperenIntents && resSuperenIntents.size()>0){
					gestioCendojBO.readOnlyTractamentEnviamentsNumIntents(resSuperenIntents);
				}
				
				if(null != resolucioMail && resolucioMail.size()>0){
					gestioCendojBO.readOnlyTractamentEnviamentsNumIntents(resolucioMail);
				}

				Logger.getLogger(getClass()).warn("fi");
			} finally {
				// Runs even when a query or the follow-up step throws, so the resolucionsCENDOJ
				// lock is freed for the next run; the exception still reaches the caller because
				// there is no catch around the passes.
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
			}
		}
	}
	

	
	/**
	 * Calls the erroneous-sending lookup once with the literal arguments 2, null and 3 and
	 * discards the result; unlike the main CENDOJ job it takes no lock and catches nothing.
	 */
	public void traResolucionsCENDOJErrors() throws Exception {
		
		gestioCendojBO.readOnlyObtenirEnviamentErronis(2L, null, 3L);
	}

	public void traTerminisNotificacions() throws Exception {
		// Runs up to five independent sub-steps under one lock, each enabled only when its FMO
		// property is "S": GCO assignments, COR notifications, SAC notifications, deadline
		// calculation and clarification deadlines. Each helper is given a new empty list, which
		// makes it fetch its own pending items instead of using a list from a caller. The helpers
		// catch their own exceptions and the clarification step has its own catch, so a failure in
		// one step does not skip the later ones.
		Logger.getLogger(getClass()).warn("traTerminisNotificacions()");
		final String SEMAFOR = "tracom.semafor.terminisNotificacions";
		// Each step switch reuses the lock name as a prefix but is a separate FMO property, and
		// consultaProp treats any value other than "S" as off.
		final String ferCOR = "tracom.semafor.terminisNotificacions.COR";
		final String ferSAC = "tracom.semafor.terminisNotificacions.SAC";
		final String ferCalculTerminis = "tracom.semafor.terminisNotificacions.terminis";
		final String ferCalculAclariments = "tracom.semafor.terminisNotificacions.aclariments";
		final String ferAssigGCO = "tracom.semafor.terminisNotificacions.assigGCO";

		
		if(semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
			try {
				if(consultaProp(ferAssigGCO)) {
					List<Object[]> assignacionsGCO = new ArrayList<Object[]>();
					tractamentAssigGCO(assignacionsGCO);
				} 
				
				if(consultaProp(ferCOR)) {
					List<Long> notiCORPendents = new ArrayList<Long>();
					tractamentCOR(notiCORPendents);
				} 
				
				if (consultaProp(ferSAC)) {
					List<Long> notificacionsPendents = new ArrayList<Long>();
					tractamentSAC(notificacionsPendents);
				} 

				if(consultaProp(ferCalculTerminis)) {
					List<Tratbhttramits> llistaTerminisTotal = new ArrayList<Tratbhttramits>();
					calculTerminisList(llistaTerminisTotal);
				} 
				
				if(consultaProp(ferCalculAclariments)) {
					try {
						List<Object[]> llistatTerminisAclariments = terminisNotificacionsBO.readOnlyTerminisAclariments();
						// Rows hold the resolution id in column 0 and the two values for the
						// deadline update in columns 1 and 2; the indicator update takes column 3.
						// The set limits the deadline update to the first row seen for each
						// resolution, while the indicator update runs for every row. For rows with
						// ids 10, 10 and 11, requiredActualitzarTerminiAclariment runs twice, for
						// 10 and 11, using the first row's values for 10.
						// requiredActualitzarIndTerminiAcl runs three times.
						Set<Long> idResolucions = new HashSet<Long>();
						for (Object[] terminiAclariment : llistatTerminisAclariments) {
							if (!idResolucions.contains(terminiAclariment[0])) {
								terminisNotificacionsBO.requiredActualitzarTerminiAclariment((Long) terminiAclariment[0], (Long) terminiAclariment[1], (Date) terminiAclariment[2]);
								idResolucions.add((Long) terminiAclariment[0]);
							}
							terminisNotificacionsBO.requiredActualitzarIndTerminiAcl((Long) terminiAclariment[3]);
						}
					} catch (Exception e) {
						// A failure here abandons the remaining clarification rows for this run;
						// it is logged and the lock is still released by the finally below.
						Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
					}
				}
				
			} finally {
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);

			}
		}

	}

	

	public int traAlertaComunicacionsPerdudesLEXNET() {
		// Runs three independent LEXNET steps under one lock: refresh the state of notifications
		// waiting for an update, save the lost notifications still queued, then save the lost ones
		// already sent. Each step has its own catch, so a failure in one still lets the next run.
		// The method returns 0 when all three steps complete or the lock is not obtained, and 1
		// when at least one step throws. For example, if only the queued-list step fails, the
		// other two still run and the method returns 1.
		Logger.getLogger(getClass()).warn("traAlertaComunicacionsPerdudesLEXNET()");
		final String SEMAFOR = "tracom.semafor.traAlertaComunicacions";
		int retorn = 0;
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
			try {
				//Actualitzem l'estat de les notificacions pendents d'actualitzar
				try{
					List<Tratbhnotificacions>  notsPendAct = gestioLexnetBO.readOnlyGeneraLlistaNotifPendAct();
					gestioLexnetBO.requiredActualitzaEstatsAuto(notsPendAct);
				}
				catch(Exception e){
					Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
					retorn = 1;
				}
				
				//Obtenim el llistat de notificacions que estan en cua.
				try{
					List<Long> llistaEnCua = gestioLexnetBO.readOnlyLlistaNotificacionsPerdudesEnCua();
					gestioLexnetBO.requiresNewDesarNotificacionsPerdudesEnCua(llistaEnCua);
				}
				catch(Exception e){
					Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
					retorn = 1;
				}
								
				//Obtenim el llistat de notificacions que estan en enviades
				try{
					List<Long> llistaEnviades = gestioLexnetBO.readOnlyLlistaNotificacionsPerdudesEnviades();
					gestioLexnetBO.requiredDesarNotificacionsPerdudesEnviades(llistaEnviades);
				}catch(Exception e){
					Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
					retorn = 1;
				}

				
			}finally {
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
			}
		}
		return (retorn);
	}

	/**
	 * Procés de reenviament de Lexnet per error tècnic. Recull les notificacions
	 * marcades amb error tècnic per tal de reintentar el seu enviament.
	 */
	public int traTractamentErrorsTecnicsLEXNET() {
		// Retries the LEXNET notifications listed as enviable, then deletes the ones listed under
		// getEsborrades. For each enviable entry whose retry check passes, it fetches the data
		// readOnlyObtenirDniProcurador returns, builds the XML, marks the retry start and resends.
		// A retry error is marked when delivery returns false. A notification for which
		// readOnlyGenerarXML returns no "xml" key gets neither a start mark nor an error mark. The
		// method returns 0 whenever it returns normally; exceptions from the retry check or the
		// deletion loop propagate after the lock is released.
		Logger.getLogger(getClass()).warn("traTractamentErrorsTecnicsLEXNET()");
		final String SEMAFOR = "tracom.semafor.traTractamentErrorsLEXNET";
		int retorn = 0;
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
			try {

				// Obtenim un llistat de notificacions amb error de LEXNET
				ReenviamentLexnetBO.RetornObtenirNotificacions estructura = reenviamentLexnetBO
						.readOnlyLlistaNotificacionsErrorLEXNET();

				// Both lists come from a single query result, so the retry loop and the deletion
				// loop work on the same snapshot and nothing is re-read between them.
				List<TratbenviamentsLexnet> enviables = estructura.getEnviables();
				// Realitzar l’enviament a Lexnet.
				for (TratbenviamentsLexnet tratbenviamentsLexnet : enviables) {
					// Verifiquem el número d’intents
					if (reenviamentLexnetBO
							.requiredVerificarReintentsNotificacio(tratbenviamentsLexnet.getIdNotificacio())) {
						// Only the steps from the data lookup to the resend are inside this try. A
						// throw there is logged and the loop goes on to the next notification
						// without writing an error mark, whatever marks were already written.
						try {
							// Obtenim les dades del procurador
							Map<String, String> dadesColegi = reenviamentLexnetBO.readOnlyObtenirDniProcurador(
									tratbenviamentsLexnet.getIdNotificacio(), tratbenviamentsLexnet.getCodiIdioma());

							// Generem l’XML de la notificació
							Map<String, String> map = reenviamentLexnetBO.readOnlyGenerarXML(
									tratbenviamentsLexnet.getIdNotificacio(), tratbenviamentsLexnet.getIdLexnet(),
									tratbenviamentsLexnet.getCodiUsuari(), tratbenviamentsLexnet.getCodiIdioma(),
									dadesColegi);

							// Si te xml el reenviem a Lexnet
							if (map.containsKey("xml")) {
								// Marquem a la taula que estem reprocessant la notificació.
								reenviamentLexnetBO
										.requiredMarcarIniciReintent(tratbenviamentsLexnet.getIdNotificacio());

								// requiredMarcarIniciReintent runs before the resend, so the
								// record shows a retry in progress even if the resend throws.
								// requiredMarcarErrorReintent is written only when the resend
								// returns false, not when it throws.
								boolean lliurament = reenviamentLexnetBO.requiredReenviarNotificacioLEXNET(
										tratbenviamentsLexnet.getIdNotificacio(), map.get("xml"));
								// Si no s’ha lliurat, marquem l'error del reintent
								if (!lliurament)
									reenviamentLexnetBO
											.requiredMarcarErrorReintent(tratbenviamentsLexnet.getIdNotificacio());

							}
						} catch (Exception e) {
							Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
						}
					}
				}

				// Deletion runs after the whole retry loop, one call per entry, with no per-item
				// catch, so the first failing deletion stops the loop.
				List<TratbenviamentsLexnet> perdudes = estructura.getEsborrades();
				for (TratbenviamentsLexnet tratbenviamentsLexnet : perdudes) {
					reenviamentLexnetBO.requiredEsborrarNotificacioLEXNET(tratbenviamentsLexnet.getIdNotificacio());
				}

			}finally {
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
			}
		}
		return (retorn);
	}

	

	public int traExecucioRepartimentAutomatic() {
		// Runs notSupportedExecucioIncoacions and then the GRP and GEF automatic sends in two
		// stages, each with its own lock. The second stage still runs when the first stage's lock
		// is refused or its work fails. The return value is 0 in every case, since nothing
		// reassigns retorn.
		Logger.getLogger(getClass()).warn("traExecucioRepartimentAutomatic()");
		int retorn = 0;
		
		final String SEMAFOR_PAS1 = "tracom.semafor.traItineracioAutomatica.pas1";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR_PAS1)) {
			//Pas 1, execució de les incoacions
			try {
				incoacionsAutomatiquesBO.notSupportedExecucioIncoacions();
			}
			catch(Exception e){
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			}finally {
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR_PAS1);
			}
		}
		
		final String SEMAFOR_PAS2 = "tracom.semafor.traItineracioAutomatica.pas2";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR_PAS2)) {		
			//Pas 2, Realitzem la incoació automàtica d'itineracions GRP i GEF
			try {
				// Realitzem les incoacions
				List<TratbitineracionsGefGrpId> listGRP = incoacionsAutomatiquesBO
						.readOnlyObtenirIncoacionsAutomatiques("GRP");
				// For each id the send result is recorded through
				// requiredResultatIncoacioAutomatica, with false when the send throws, so each id
				// read gets an outcome unless the recording call itself fails. The process name
				// passed, TRA-ITINERACIONS-GRP or TRA-ITINERACIONS-GEF, matches the type code.
				for (TratbitineracionsGefGrpId id : listGRP) {
					// Enviem la incoació i obtenim el resultat de l'operació
					try {
						boolean resultat = incoacionsAutomatiquesBO.requiredEnviamentIncoacioAutomatica(id,
								"GRP", "TRA-ITINERACIONS-GRP");
						// Actualitza l'estat en funció del resultat
						incoacionsAutomatiquesBO.requiredResultatIncoacioAutomatica(id, "GRP", resultat);
					} catch (Exception e) {
						Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
						// If this recording call throws, the exception reaches the stage-wide
						// catch below. That ends stage 2 for the remaining GRP ids and skips the
						// GEF list entirely.
						incoacionsAutomatiquesBO.requiredResultatIncoacioAutomatica(id, "GRP", false);
					}
				}

				List<TratbitineracionsGefGrpId> listGEF = incoacionsAutomatiquesBO
						.readOnlyObtenirIncoacionsAutomatiques("GEF");
				for (TratbitineracionsGefGrpId id : listGEF) {
					// Enviem la incoació i obtenim el resultat de l'operació
					try {
						boolean resultat = incoacionsAutomatiquesBO.requiredEnviamentIncoacioAutomatica(id,
								"GEF", "TRA-ITINERACIONS-GEF");
						// Actualitza l'estat en funció del resultat
						incoacionsAutomatiquesBO.requiredResultatIncoacioAutomatica(id, "GEF", resultat);
					} catch (Exception e) {
						Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
						// Same recovery as in the GRP loop; a throw from this call stops the
						// remaining GEF ids.
						incoacionsAutomatiquesBO.requiredResultatIncoacioAutomatica(id, "GEF", false);
					}
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			} finally {
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR_PAS2);
			}
		}
		
		return (retorn);
	}

	public void traCronReenviamentRep() {
		// Each traCron method below is a thin wrapper that passes its arguments to one
		// business-object call and logs any exception instead of throwing it, so the caller sees
		// success either way. None of them takes a lock here, so any guard against overlapping
		// runs has to come from the called method.
		Logger.getLogger(getClass()).warn("traCronReenviamentRep()");
		try {
			reenviamentBO.supportsReenviamentRep();
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}

	public void traCronDeleteSignaturesTemporals() {
		try {
			// Unlike the other wrappers, this one logs only the exception message, not the stack
			// trace, so the failing line is not recorded.
			Logger.getLogger(getClass()).warn("traCronDeleteSignaturesTemporals()");
			signaturaBO.supportsSignaturesTemporals();
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(e.getMessage());
		}
	}

	public void traCronReenviamentTta(String indOficinaOrigen) {
		// indOficinaOrigen is passed on unchanged; this wrapper does not check it for null or
		// empty values.
		Logger.getLogger(getClass()).warn("traCronReenviamentTta(): indOficinaOrigen=" + indOficinaOrigen);
		try {
			reenviamentBO.supportsReenviamentIncoacions(indOficinaOrigen);
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}

	public void traCronDesrepartimentRep() {
		Logger.getLogger(getClass()).warn("traCronDesrepartimentRep()");
		try {
			reenviamentBO.supportsDesrepartimentRep();
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}

	public void traCronReenviamentAssumptesRepartits(String indOficinaOrigen, String tipusProces) {
		// Both arguments are passed on as given, and the log line records them so a failed run can
		// be matched to its parameters.
		Logger.getLogger(getClass()).warn("traCronReenviamentAssumptesRepartits(): indOficinaOrigen="
				+ indOficinaOrigen + ", tipusProces=" + tipusProces);
		try {
			reenviamentBO.supportsReenviamentAssumptesRepartits(indOficinaOrigen, tipusProces);
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}

	public void traCronGestioSignaturesDisponibles() {
		Logger.getLogger(getClass()).warn("traCronGestioSignaturesDisponibles()");
		try {
			signaturaBO.supportsReenviamentSignaturesDisponibles();
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}

	public void traTractarUnLot(long idLot, short estatOrigen) {
		// Handles one signature lot by id; estatOrigen is passed on as the short the caller gives,
		// and the lot is not locked here.
		Logger.getLogger(getClass()).warn("traTractarUnLot(): idLot=" + idLot + ", estatOrigen="
				+ estatOrigen);
		try {
			signaturaBO.supportsTractarUnLot(idLot, estatOrigen);
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}

	public void traCronGestioEsborrats() {
		Logger.getLogger(getClass()).warn("traCronGestioEsborrats()");
		try {
			reenviamentBO.supportsEsborraElements();
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}

	/**
	 * Funció que permet recuperar els diferents fitxers xml i pdf que penja la
	 * pasarel·la del Xerox Autostore per tal de tractar-los.
	 */
	@Deprecated
	public void traGestioFileSystemAutostore() {
		// Fetches the Autostore file listings and processes each listed file, then incorporates
		// every pending scan and marks it correct or incorrect by the return code. This job shares
		// its lock key with traGestioPendentsAutostore, so the two contend for one lock. The try
		// has no catch: an exception in the fetching phase ends the method before any scan is
		// incorporated, and the finally still releases the lock.
		Logger.getLogger(getClass()).warn("traGestioFileSystemAutostore()");
		// Afegim el semafor corresponent perque no s'executi dues vegades el mateix
		// proces
		final String SEMAFOR = "tracom.semafor.gestioFileSystemAutostore";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
			//Obtenim la informació dels fitxers de cara a la seva recuperació posterior.
			try {
				List<DadesFtpAutstore> fitxers = gestioXeroxBO.supportsObtenirFitxersAutostore();
				// A null listing skips straight to the pending-scan phase. Each entry contributes
				// its username, password, instance and remote path, which are passed with every
				// file name of that entry to requiresNewGestioFitxerAutostore.
				if (fitxers != null) {
					for (DadesFtpAutstore f : fitxers) {
						//Agafem totes les dades i els fitxers de l'objecte
						String username = f.getUsername();
						String password = f.getPassword();
						String instancia = f.getInstancia();
						String remotePath = f.getRemotePath();
						String localPath = gestioXeroxBO.obtenirValorPropietatFMO("tracom.autostore.localPath.FMO");
						//Recuperem els fitxers de l'objecte
						if (f != null && f.getFiles() != null)
							for (String filenameXML : f.getFiles()) {
								//Recuperem el contingut de la informació del fitxer
								gestioXeroxBO.requiresNewGestioFitxerAutostore(f, username, password, instancia,
										remotePath, localPath, filenameXML);
							}
					}
				}
				// The pending scans are read only after all listed files are handled, so a scan
				// registered during the file phase can already be included in this run.
				List<Long> tractaments = gestioXeroxBO.readOnlyObtenirEscanejosPendents();
				//Realitzem la integració de documents
				for (Long idTractament : tractaments) {
					try {
						TraIncorporacioDocumentMFPRetornDocument retorn = gestioXeroxBO
								.requiresNewIncorporacioDocumentMFP(idTractament.longValue());
						// Informem el resultat de la operació
						if (ConstantsTRACOM.CodiRetornIncorporacioDocumentMFP.OK.getCodi()
								.equals(retorn.getTraIncorporacioDocumentMFPRetorn().getCodiRetorn())) {
							gestioXeroxBO.requiresNewMarcarEscaneigCorrecte(idTractament);
						} else {
							gestioXeroxBO.requiresNewMarcarEscaneigIncorrecte(idTractament);
						}
					} catch (Exception e) {
						Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
						//Marquem com a incorrecte
						gestioXeroxBO.requiresNewMarcarEscaneigIncorrecte(idTractament);
					}
				}
			}
			finally {
			//Desbloquejem el proces
			semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
			}
		}
	}

	/**
	 * Tasca automàtica que processa els fitxers del Xerox Autostore que no s'han
	 * lograt processar
	 */
	public void traGestioPendentsAutostore() {
		// Passes the pending and local paths to notSupportedRecuperarXmlPendents, then for each
		// pending scan recovers its PDF, builds the incorporation document and incorporates it.
		// Two failures are handled differently. When the PDF cannot be recovered, an alert is
		// raised and break stops the loop, leaving every later scan for another run. When the
		// document cannot be built, an alert is raised and continue skips only that scan.
		Logger.getLogger(getClass()).warn("traGestioPendentsAutostore()");
		//Afegim un semafor per aquest proces perque no s'executi dos cops
		final String SEMAFOR = "tracom.semafor.gestioFileSystemAutostore";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
			try {
				String localPath = gestioXeroxBO.obtenirValorPropietatFMO("tracom.autostore.localPath.FMO");
				String localPendentsPath = gestioXeroxBO.obtenirValorPropietatFMO("tracom.autostore.pendingLocalPath.FMO");

				//Recuperem els documents que s'estan pendents de tractar a la pasarel·la
				gestioXeroxBO.notSupportedRecuperarXmlPendents(localPendentsPath, localPath);

				//Realitzem la incorporació dels documents
				List<Long> tractaments = gestioXeroxBO
						.readOnlyObtenirEscanejosPendents();
				for (Long idTractament : tractaments) {

					boolean gestioFitxerAutostore = gestioXeroxBO.requiresNewGestioFitxerAutostore(idTractament.longValue(),
							localPath);

					if (!gestioFitxerAutostore) {
						Logger.getLogger(getClass()).error("Error en recuperar el PDF");
						gestioXeroxBO.notSupportedAlertaErrorTractamentXml("Error recuperant PDF",
								new String[] { "idTractament: " + idTractament });
						// Stopping here means one unrecoverable PDF halts the rest of the batch
						// for this run; neither this scan nor the ones after it gets a correct or
						// incorrect mark.
						break;
					}

					TraIncorporacioDocumentMFPDocument documentMFPDocument = gestioXeroxBO
							.requiresNewObtenirDocumentMFP(idTractament);
					if (documentMFPDocument == null) {
						Logger.getLogger(getClass()).error("Error obtenint fitxers");
						gestioXeroxBO.notSupportedAlertaErrorTractamentXml("Error obtenint fitxers filesystem",
								new String[] { "idTractament: " + idTractament });
						// The scan is skipped without a correct or incorrect mark; only the alert
						// records the failure.
						continue;
					}
					// As in the older Autostore job, a non-OK code or an exception marks the scan
					// incorrect, and only the OK code marks it correct.
					try {

						TraIncorporacioDocumentMFPRetornDocument retorn = gestioXeroxBO
								.requiresNewIncorporacioDocumentMFP(documentMFPDocument, idTractament.longValue(), localPath);

						if (ConstantsTRACOM.CodiRetornIncorporacioDocumentMFP.OK.getCodi()
								.equals(retorn.getTraIncorporacioDocumentMFPRetorn().getCodiRetorn())) {
							gestioXeroxBO.requiresNewMarcarEscaneigCorrecte(idTractament);
						} else {
							gestioXeroxBO.requiresNewMarcarEscaneigIncorrecte(idTractament);
						}
					} catch (Exception e) {
						Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
						gestioXeroxBO.requiresNewMarcarEscaneigIncorrecte(idTractament);
					}
				}
			}
			finally {
			//Desbloquejem el proces
			semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
			}
		}
	}
	
	public void traCronMigracioDiferida() {   
        // Processes pending deferred migrations one at a time. For each recovery it records a
        // status and four S/N/E indicators and adds a line to a text report, which is mailed when
        // the pending list was non-empty. For each pending item supportsMigracioDiferida returns a
        // control code. Code 0 means its recoveries go through folder creation, document and
        // notification upload, and GCO assignment. Code 1 marks the item EXIST, and any other code
        // marks it ERROR with the PLSQL indicator set to E. An unexpected exception for one item
        // also marks it ERROR and the loop moves on.
        Logger.getLogger(getClass()).warn("traCronMigracioDiferida()");
        final String SEMAFOR = "tracom.semafor.traCronMigracioDiferida";
        //Afegim un semafor per cada execucio
        if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
            try {
                List<TratbrecuperacionsDiferidesId> list = escritsBO.readOnlyObtenirProcedimentsPendentsMigrar();
                // The report starts each pending item with its id on its own line. One line per
                // recovery follows, such as " <recovery>: S, S, S, E" for PLSQL, folder, documents
                // and GCO, or a short note for the EXIST and error cases.
                StringBuilder resultatOperacio = new StringBuilder();
                // Indicator values: "N" means the step was not reached, "S" that its check passed
                // and "E" that its check failed, as set by the nested checks below.
                String indPLSQL = "N";
                String indCarpeta = "N";
                String indDocs = "N";
                String indGCO = "N";
                for (TratbrecuperacionsDiferidesId id : list) {
                    try {
                        RetornMigracioDiferida retorn = escritsBO.supportsMigracioDiferida(id);
                        indPLSQL = "N";
                        resultatOperacio.append(id + "\n");
                        //Recuperem el organ principal.
                        int idOrganT2 = id.getCodiOrganT2();
                        // Si la migració ha anat bé, tractem les recuperacions retornades
                        if (retorn.getCodiControl() == 0) {
                            indPLSQL = "S";
                            // Recorrem el llistat de recuperacions i actualitzem el seu estat
                            // amb 'OK' i els corresponents indicadors
                            for (TratbrecuperacionsDiferidesId recuperacio : retorn.getList()) {
                                indCarpeta = "N";
                                indDocs = "N";
                                indGCO = "N";
                                try {
                                    // Si la recuperacio correspon a un altre assumpte T2 s'afegeix a la taula de
                                    // TRATBRECUPERACIONS_DIFERIDES l'assumpte relacionat
                                    if (recuperacio.getIdAssumpteT2() != id.getIdAssumpteT2()) {
                                        //Obtenim el procediment de l'assumpte T2
                                        long idProcediment = migracioColectivaBO.readOnlyObtenirIdProcedimentFromIdAssumpteT2((int) recuperacio.getIdAssumpteT2());
                                        // When a recovery has a different idAssumpteT2 from the
                                        // pending item, a new deferred migration row is inserted
                                        // for that recovery's procedure before the recovery is
                                        // processed here.
                                        escritsBO.requiresNewInserirNovaMigracioDiferida(recuperacio, idProcediment);
                                    }
                                    int idAssumpteT2 = (int) recuperacio.getIdAssumpteT2();
                                    // Builds a one-item mass-execution request: inici and final
                                    // are both the recovery's idAssumpteT2, so the range covers
                                    // exactly that value, with remesa id 1 and total set to
                                    // Integer.MAX_VALUE. The same request object is passed to
                                    // folder creation, both uploads and GCO assignment.
                                    TramigExecucioMassivaEntradaDocument execucioMassivaEntradaDocument = TramigExecucioMassivaEntradaDocument.Factory
                                            .newInstance();
                                    TramigExecucioMassivaEntradaDocument.TramigExecucioMassivaEntrada execucioMassivaEntrada = execucioMassivaEntradaDocument
                                            .addNewTramigExecucioMassivaEntrada();
                                    execucioMassivaEntrada.setIdRemesa(1);
                                    execucioMassivaEntrada.setTotal(Integer.MAX_VALUE);
                                    
                                    // Migrem un sol assumpte
                                    execucioMassivaEntrada.setInici(idAssumpteT2);
                                    execucioMassivaEntrada.setFinal(idAssumpteT2);
                                    
                                	// Forcem la generació de la/s carpeta/es que permetràn la migració del/s document/s 
                                    migracioColectivaBO.supportsCreateCarpetesMigracioDocumentum(
                                            execucioMassivaEntradaDocument, "MIGRACIO_DIFERIDA");
                                    // Validem que la carpeta no ha donat error
                                    if (migracioColectivaBO.readOnlyCreacioCarpetaCorrecte(1, idAssumpteT2, idOrganT2)) {
                                        // Each later step runs only when the read-only check of
                                        // the previous step passes. The checks take the same value
                                        // 1 used as the remesa id, the recovery's idAssumpteT2 and
                                        // idOrganT2 from the pending item. Example: if the folder
                                        // check passes and the document check fails, the folder,
                                        // documents and GCO indicators are S, E and N, and GCO
                                        // assignment is not attempted.
                                        indCarpeta = "S";
                                    	// Fem un upload dels documents que corresponen a l'expedient migrar
                                        migracioColectivaBO
                                                .supportsUploadMigracioDocuments(execucioMassivaEntradaDocument);
                                        // Fem els uploads de les notificacions
                                        migracioColectivaBO
                                                .supportsUploadMigracioNotificacions(execucioMassivaEntradaDocument);
                                        // Validem que la pujada de docs a documentum ha estat correcte
                                        if (migracioColectivaBO.readOnlyDocsMigratsCorrecte(1, idAssumpteT2, idOrganT2)) {
                                            indDocs = "S";
                                            // Generem l'assignació de GCO
                                            migracioColectivaBO
                                                    .supportsAssignacioColectivaGCO(execucioMassivaEntradaDocument);
                                            // Validem que la assignacio GCO ha estat correcte
                                            if (migracioColectivaBO.readOnlyAssignacioGCOCorrecte(1, idAssumpteT2, idOrganT2)) {
                                                indGCO = "S";
                                            } else {
                                                indGCO = "E";
                                            }
                                        } else {
                                            indDocs = "E";
                                        }
                                    } else {
                                        indCarpeta = "E";
                                    }

                                } catch (Exception e) {
                                    // An exception in these steps is only logged; the indicators
                                    // keep the values reached so far, and the finally block
                                    // records them.
                                    Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
                                } finally {
                                    // Runs for each recovery, success or failure: it appends the
                                    // report line and stores status OK with the indicators. A
                                    // recovery whose folder creation threw is still stored as OK,
                                    // with indicators S, N, N, N.
                                    resultatOperacio.append( " " +
                                        recuperacio + ": " +
                                        indPLSQL + ", " + 
                                        indCarpeta + ", " + 
                                        indDocs + ", " + 
                                        indGCO + "\n");
                                    // Actualitzem la recuperacio en curs
                                    escritsBO.requiresNewActualitzarEstatRecuperacioDiferida(recuperacio, "OK",
                                            indPLSQL, indCarpeta, indDocs, indGCO);
                                }
                            }
                            
                        } else if (retorn.getCodiControl() == 1) {
                            // Code 1 records EXIST for the pending item itself, not for any of its
                            // recoveries, and adds a note to the report.
                            resultatOperacio.append(
                                " ja està en recuperació individual\n");
                            // Marquem l'estat 'EXIST' de la recuperacio diferida
                            escritsBO.requiresNewActualitzarEstatRecuperacioDiferida(id, "EXIST", indPLSQL, indCarpeta,
                                    indDocs, indGCO);
                        } else {
                            // Any code other than 0 or 1 is treated as a PLSQL error, and the code
                            // is written into the report.
                            indPLSQL = "E";
                            resultatOperacio.append(
                                " error en PLSQL: " + retorn.getCodiControl() + "\n");
                            escritsBO.requiresNewActualitzarEstatRecuperacioDiferida(id, "ERROR", indPLSQL, indCarpeta,
                                    indDocs, indGCO);
                        }
                    } catch (Exception e) {
                        // Reached when supportsMigracioDiferida or a status update throws. If the
                        // ERROR update here also throws, the outer catch ends the whole run and no
                        // report is mailed.
                        Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
                        indPLSQL = "E";
                        resultatOperacio.append(
                            " error no controlat: " + e.getClass() + ", " + e.getMessage() + "\n");
                        escritsBO.requiresNewActualitzarEstatRecuperacioDiferida(id, "ERROR", indPLSQL, indCarpeta,
                                indDocs, indGCO);
                    }
                }
                // The report is mailed whenever there was at least one pending item, even if every
                // item failed.
                if (list.size() > 0) {
                    escritsBO.readOnlyEnviarCorreu(resultatOperacio.toString());
                }
            } catch (Exception e) {
                Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
            }finally {
                semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
            }
        }
    }

	/**
	 * Funció del processament de taxes.
	 *
	 */
	public long traProcesTaxes() throws Exception {
		// Returns 1 when taxesBO.traProcesTaxes throws and 0 otherwise; the exception is logged
		// and not rethrown, despite the throws clause. No lock is taken here.
		long retorn = 0L;
		Logger.getLogger(getClass()).warn("traProcesTaxes()");
		try {
			taxesBO.traProcesTaxes();
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			retorn = 1L;
		}

		return retorn;
	}

	/**
	 * Aquesta funció s'executa la gestió de creació/esborrat de carpetes a GDO i la
	 * seva validació de manera individual.
	 * 
	 *
	 */
	public void gestioCarpetesGDO() throws Exception {
		// Runs requiredBuscaCarpetesGDO under the gestioCarpetesGDO lock, with start and end log
		// lines only when the .log property is "S". There is no catch, so an exception reaches the
		// caller after the finally releases the lock, and the final log line is then skipped.
		Logger.getLogger(getClass()).warn("gestioCarpetesGDO()");
		final String SEMAFOR = "tracom.semafor.gestioCarpetesGDO";
		final String logsCreacioCarpetes = "tracom.semafor.gestioCarpetesGDO.log";
		if (consultaProp(logsCreacioCarpetes))
			Logger.getLogger(getClass()).warn("gestioCarpetesGDO() - INICI");
		// Bloquejem el semafor
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
			try {
				//En el cas de que no estigui bloquejat, realitzem el tractament
				gestioCarpetesGDOBO.requiredBuscaCarpetesGDO();
			} finally {

				// Desbloquejem el semafor
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
			}
		}
		if (consultaProp(logsCreacioCarpetes))
			Logger.getLogger(getClass()).warn("gestioCarpetesGDO() - FINAL");
	}
	
	/**
	 * Prova de l'enviament d'un correu.
	 *
	 * @param to:      correu desti.
	 * @param subject: Assumpte del missatge.
	 * @param content: Contingut del missatge.
	 **/
	public void traTestMail(String to, String subject, String content) {
		Logger.getLogger(getClass()).warn("traTestMail(): to=" + to + ", subject=" + subject + ", content=" + content);
		// Passes the arguments straight to semaforBO.readOnlyTestEmail with no lock and no error
		// handling; the full content is also written to the log.
		semaforBO.readOnlyTestEmail(to, subject, content);
	}
	
	/**
	 * Generació de l'informe de les demandes a procuradors.
	 *
	 **/
	public void traGeneracioDemandesProc() {
		Logger.getLogger(getClass()).warn("traGeneracioDemandesProc()");
		// Generates the report with no lock and no catch, so an exception reaches the caller.
		reportDemandesProcuradorsBO.readOnlyGeneracioReport();
	}
	
	/**
	 * Tasca automàtica de control que realitza l'annexió dels documents
	 * resolutius pendents.
	 * 
	 * */
	
	public void traDocumentResolutiusPendentsAnnexar() throws Exception {
		// Attaches pending resolution documents. For each row with a non-null column 0 it loads
		// the resolution, checks the notification and checks that the document exists. Only when
		// both checks pass does it call requiredActualitzaDocumentsResolutiusPendents. The early
		// return for a null or empty list still goes through the finally, so the lock is released.
		// Any exception ends the loop for the remaining rows and is logged, not rethrown.
		Logger.getLogger(getClass()).warn("traDocumentResolutiusPendentsAnnexar()");
		final String SEMAFOR = "tracom.semafor.annexioDocumentsResolutius";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {

			try {
				List<Object[]> documentsResoPdtAnnexar = gestioCendojBO
						.readOnlyAnnexaDocumentsResolutiusPendents();

				if (documentsResoPdtAnnexar == null || documentsResoPdtAnnexar.isEmpty()) {
					return;
				}

				for (Object[] document : documentsResoPdtAnnexar) {
					// Rows with a null column 0 are skipped. The document reference is read from
					// column 2 when the system property entorn is DES or LOC, and from column 14
					// otherwise; the same column feeds both checks.
					if (null  != document[0]){
						Tratbresolucio resolucio = gestioCendojBO.obtenirResolucio(document);

						// En els entorns DES i LOC la referència del document es a una altra posició
						if ("DES".equals(System.getProperty("entorn")) || "LOC".equals(System.getProperty("entorn"))) {
							
							// Validació prèvia de la notificació.
							if (gestioCendojBO.readOnlyValidaNotificacio(
									resolucio.getTratbprocedimentsXAssumpte().getIdProcediment(),
									(String) document[2])) {
								
								// Comprovem que existeixi el document de la resolució
								if (gestioCendojBO.readOnlyExisteixDocXResolucio(resolucio.getIdResolucio(),
										(String) document[2])) {
									//Generem l'annexió del document
									gestioCendojBO.requiredActualitzaDocumentsResolutiusPendents(document, resolucio);
								}
							}
							
						} else {

							// Validació prèvia de la notificació.
							if (gestioCendojBO.readOnlyValidaNotificacio(
									resolucio.getTratbprocedimentsXAssumpte().getIdProcediment(),
									(String) document[14])) {
								
								// Comprovem que existeixi el document de la resolució
								if (gestioCendojBO.readOnlyExisteixDocXResolucio(resolucio.getIdResolucio(),
										(String) document[14])) {
									//Generem l'annexió del document
									gestioCendojBO.requiredActualitzaDocumentsResolutiusPendents(document, resolucio);
								}								
								
							}
						}
					}
			
				}

			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			} finally {
				// Desbloquejem el semafor
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
			}
		}
	}
	
	
	
	/**
	 * Funció que reenvia les notificacions ENOTUM amb error, recupera les
	 * evidències dipositades i practicades i avisa de les notificacions fora de termini.
	 * @return int: retorna 0.
	 */
	public int traTractamentEnviamentsENOTUM() {
		// Runs four ENOTUM passes in order, each under its own lock, so one refused or failing
		// pass does not stop the others: resend erroneous notifications, fetch deposited evidence,
		// fetch practicada evidence, and alert on notifications out of term. The first three
		// passes each gather ids into a list and send one mail when that list is non-empty. The
		// out-of-term pass mails whatever its query returns. The method returns 0 whether or not
		// any pass fails.
		Logger.getLogger(getClass()).warn("traTractamentEnviamentsENOTUM()");
		int retorn = 0;
		final String SEMAFOR = "tracom.semafor.tractamentReenviamentsENOTUM";
				
		//************  Reenviament d'enviaments ENOTUM **************
		
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
			try {
				// Obtenim un llistat de notificacions informades a ENOTUM amb errors
				List<Long> errorENOTUM = enviamentsEnotumBO.readOnlyLlistaNotificacionsErrorENOTUM();
				// Holds the ids whose retry check returned false; they are not resent and are
				// reported together in one mail after the loop.
				List<String> notificacioMailReintents = new ArrayList<String>();
				// For each id the sequence is: retry check, enviable check, data lookup, XML
				// build, send, then either save the returned id or mark a retry error. Each
				// failure path between the enviable check and the response marks a retry error
				// with its own text, so the stored message shows where the attempt stopped.
				for (long idNotificacio : errorENOTUM) {
					// Verifiquem el número d’intents
					if (enviamentsEnotumBO.requiredVerificarReintentsNotificacio(idNotificacio)) {
						
						// An exception anywhere in the attempt outside the inner response handling
						// is logged and stored with the generic error text.
						try {
							// Comprovem que la notificació es pot enviar (llista tancada configurada)
							if (enviamentsEnotumBO.readOnlyNotificacioEnotumEnviable(idNotificacio)) {
								
								// Obtenim les dades del procurador i del col·legi. 
								Map<String, String> dadesColegi = enviamentsEnotumBO
										.supportsObtenirDadesGPPiDesaDniOError(idNotificacio, "");
								// Generem l’XML de la notificació
								Map<String, String> map = enviamentsEnotumBO.readOnlyGenerarXML(idNotificacio,
										dadesColegi);
								Logger.getLogger(getClass()).warn("xml generat: " + map.get("xml"));
								// Si te xml el reenviem a Noticat
								if (map.containsKey("xml")) {
									// readOnlyProcesaEnotum sends the XML with the operation code
									// REENVIAMENT_ENOTUM. It returns an error code and the raw
									// response, which is cast to RespostaCrearNotificacioDocument
									// below.
									EnviamentsEnotumBO.RespostaProcesaEnotum respoEnv = enviamentsEnotumBO.readOnlyProcesaEnotum(map.get("xml"), "REENVIAMENT_ENOTUM"); 
									try {
										/** ---------------------------------------------------------------------------------------------
										 *  Processem la resposta de l’enviament i, si és correcta, desem
										 *  l’identificador de la notificació que retorna el servei. 
										 *  ------------------------------------------------------------------------------------------*/
										 if (respoEnv.getCodiError().equalsIgnoreCase("0")) {   
											// Error code "0", compared ignoring case, means
											// success: the first result's notification id is
											// turned into a Long through its string form and saved
											// against the local id. Any other code stores the
											// first result's error code and message joined by " -
											// ".
											RespostaCrearNotificacioDocument  resReenv= (RespostaCrearNotificacioDocument )respoEnv.getResposta();
											enviamentsEnotumBO.requiredSaveEnviamentEnotum(idNotificacio, Long.valueOf(resReenv.getRespostaCrearNotificacio().getResultatCrearNotificacioArray(0).getIdNotificacio().toString()));
						
										} else {
											//  Marquem l'error del reintent amb el codiError i el missatgeError de la resposta.		
											RespostaCrearNotificacioDocument  resReenv= (RespostaCrearNotificacioDocument )respoEnv.getResposta();
											enviamentsEnotumBO.requiredMarcarErrorReintent(idNotificacio, 
													resReenv.getRespostaCrearNotificacio().getResultatCrearNotificacioArray(0).getError().getCodiError() + " - " + resReenv.getRespostaCrearNotificacio().getResultatCrearNotificacioArray(0).getError().getMissatgeError());
										}
									} catch (Exception e) {
										//Si es produeix un error, marquem l'error del reintent
										enviamentsEnotumBO.requiredMarcarErrorReintent(idNotificacio, "Error amb resposta d'enviament de notificació noticat");
									}
									
								} else {
									enviamentsEnotumBO.requiredMarcarErrorReintent(idNotificacio, "Error en generació de xml");
								}
								
							} else {
								enviamentsEnotumBO.requiredMarcarErrorReintent(idNotificacio, "El col·laborador no té configurada la llista tancada");
							}
						} catch (Exception e) {
							Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
							enviamentsEnotumBO.requiredMarcarErrorReintent(idNotificacio, "Error genèric");
						}
					} else {
						notificacioMailReintents.add(String.valueOf(idNotificacio));
					}
				}
				
				if (notificacioMailReintents.size() >0) {
					// The title carries the entorn system property and the number of ids; for
					// three ids the count part reads 3, followed by the attempts-exceeded text.
					String titol = "[ERROR TRACOM (NOTICAT) " 
							+ System.getProperty("entorn") + "]: " + notificacioMailReintents.size() + " enviaments a Noticat que han superat el numero de intents" ;
					enviamentsEnotumBO.readOnlyEnviamentMail(notificacioMailReintents,titol);
				} 

			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			} finally {
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
			}
		}
		
		//************  Obtenir evidencia dipositada ENOTUM **************
		
		Logger.getLogger(getClass()).info("Desbloqueig - tracom.semafor.traEvidenciaDipositadaENOTUM");
		final String SEMAFOR2 = "tracom.semafor.traEvidenciaDipositadaENOTUM";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR2)) {

			try {
				List<String> notificacioMailEviDipo = new ArrayList<String>();
				// Rows without deposited evidence use these columns: 0 is the local notification
				// id for the state update and the mail list, 1 is the Long passed when storing the
				// document, 2 is the ENOTUM notification id as a string, and 3 is the id under
				// which an error description is stored. Rows with a null column 2 are skipped
				// without any mail entry.
				List<Object[]> notisSenseEviD = enviamentsEnotumBO.readOnlyLlistaNotificacionsNoEviDipoENOTUM();
				if (notisSenseEviD != null && !notisSenseEviD.isEmpty()) {

					for (Object[] notiSenseEvid : notisSenseEviD) {

						if (notiSenseEvid[2] != null) {

							Logger.getLogger(getClass()).info("idNotificacioEnotum=" + notiSenseEvid[2]);
							EnviamentsEnotumBO.RespostaProcesaEnotum resposta;
							// Preparem la consulta de la notificació a Noticat
							PeticioConsultaDocument peticioConsultaDocument = PeticioConsultaDocument.Factory
									.newInstance();
							PeticioConsultaDocument.PeticioConsulta peticioPracticades = peticioConsultaDocument.addNewPeticioConsulta();
							// Column 2 is parsed as a decimal BigInteger. A non-numeric value
							// throws outside any per-row catch and ends this pass, skipping the
							// remaining rows and the mail.
							peticioPracticades.addIdNotificacio(new BigInteger((String) notiSenseEvid[2]));
							// Enviem la consulta
							resposta = enviamentsEnotumBO.readOnlyProcesaEnotum(peticioConsultaDocument.xmlText(),
									"EVI_DIPO");
							// The query uses operation code EVI_DIPO; the practicada pass below
							// builds the same request with EVI_CON_PRAC.
							Logger.getLogger(getClass()).info("resposta.getCodiError()=" + resposta.getCodiError());
							// Mirem el valor del Error
							if (resposta.getCodiError().equalsIgnoreCase("0")) {
								// 0- Operació OK.
								RespostaConsultaDocument.RespostaConsulta respoDipo = ((RespostaConsultaDocument) resposta
										.getResposta()).getRespostaConsulta();
								Logger.getLogger(getClass()).info("RespostaConsulta=" + respoDipo);
								// The evidence is taken from the first result only. An empty
								// response, or evidence with no deposit part or with blank text,
								// puts the id on the mail list instead.
								if (null != respoDipo && respoDipo.sizeOfResultatConsultarNotificacioArray() > 0) {
									ResultatConsultarNotificacioType res = respoDipo.getResultatConsultarNotificacioArray(0);
									if (null != res.getEvidencia().getDiposit() && StringUtils.isNotBlank(res.getEvidencia().toString())) {
										
										// The evidence element's toString text is encoded as UTF-8
										// and stored as an XML document named after the ENOTUM id,
										// for example evidencia_dipositada_123.xml for id 123.
										byte[] dades = res.getEvidencia().toString().getBytes(StandardCharsets.UTF_8);
										// Nom fitxer evidencia.xml
										String nom = "evidencia_dipositada_" + notiSenseEvid[2] + ".xml";
										String titol = "Evidència dipositada";
										try {
											//Desem l'evidència dipositada com a document del procediment
											String[] evidencia = enviamentsEnotumBO.notSupportedInsertDocumentProcediment("TRACOM",
													(Long) notiSenseEvid[1], titol, 
													nom, "xml", dades, false, null, null, false);
											// Retornem la evidencia dipositada
											String idDocumentumEviDipo = evidencia[0];
											Logger.getLogger(getClass()).info("idDocumentumEviDipo=" + idDocumentumEviDipo);

											// Actualitzem l'estat de la notificació i desem l'id de l'evidència
											Date dataDipositadaEnotum = res.getDadesNotificacio().getDataDiposit().getTime();
											// The state update takes the deposit date from the
											// same result, the first element of the array the
											// insertion returned, and the file name.
											enviamentsEnotumBO.requiredUpdateEstatNotiDipo((Long) notiSenseEvid[0],
													dataDipositadaEnotum, idDocumentumEviDipo, nom);

										} catch (JusticiaBusinessException e) {
											// Only JusticiaBusinessException is caught per row:
											// the id goes to the mail list and the loop continues.
											// Other exceptions end the pass.
											Logger.getLogger(getClass()).error(e);
											notificacioMailEviDipo.add(String.valueOf(notiSenseEvid[0]));
										}

									} else {
										notificacioMailEviDipo.add(String.valueOf(notiSenseEvid[0]));
									}
								} else {
									notificacioMailEviDipo.add(String.valueOf(notiSenseEvid[0]));
								}

							} else {
								// A non-zero code puts the id on the mail list and stores the code
								// with the first result's message under column 3.
								notificacioMailEviDipo.add(String.valueOf(notiSenseEvid[0]));
								String descErrorEnotum = resposta.getCodiError() + " - " +
										((RespostaConsultaDocument) resposta.getResposta()).getRespostaConsulta().getResultatConsultarNotificacioArray(0).getError().getMissatgeError();
								enviamentsEnotumBO.requiredDesarDescErrorEnotum((Long) notiSenseEvid[3], descErrorEnotum);
							}
						}
					}
				}

				if (notificacioMailEviDipo.size() > 0) {
					String titol = "[ERROR TRACOM (NOTICAT) " + System.getProperty("entorn") + "]: " + notificacioMailEviDipo.size()
							+ " que no s'ha pogut recuperar evidència dipositada";
					enviamentsEnotumBO.readOnlyEnviamentMail(notificacioMailEviDipo, titol);
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			} finally {
				// Desbloquejem el semafor
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR2);
			}
		}
		
		
		//************  Obtenir evidencia practicada ENOTUM - eTransNet  **************
		

		Logger.getLogger(getClass()).warn("Desbloqueig - tracom.semafor.traEvidenciaDipositadaENOTUM");
		
		Logger.getLogger(getClass()).warn("Bloqueig - tracom.semafor.traEvidenciaPracticadaENOTUMeTransNet");
		// The practicada pass follows the deposit pass: same row layout and request, code
		// EVI_CON_PRAC, evidence checked for its practicar part, and a document named
		// evidencia_practicada_<id>.xml. On success it calls
		// requiredTractarNotificacioVisualitzadaInter with the practicar date. On a non-zero code
		// it stores only the code, or a fixed text when the code is blank, instead of reading a
		// message from the response.
		final String SEMAFOR4 = "tracom.semafor.traEvidenciaPracENOTUMeTransNet";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR4)) {

			try {
				List<String> notificacioMailEviPrac = new ArrayList<String>();
				List<Object[]> notisSenseEviP = enviamentsEnotumBO.readOnlyLlistaNotificacionsNoEviPracENOTUM();
				if (notisSenseEviP != null && !notisSenseEviP.isEmpty()) {

					for (Object[] notiSenseEvid : notisSenseEviP) {

						if (notiSenseEvid[2] != null) {

							Logger.getLogger(getClass()).info("idNotificacioEnotum=" + notiSenseEvid[2]);
							EnviamentsEnotumBO.RespostaProcesaEnotum resposta;
							// Preparem la consulta de la notificació a Noticat
							PeticioConsultaDocument peticioConsultaDocument = PeticioConsultaDocument.Factory
									.newInstance();
							PeticioConsultaDocument.PeticioConsulta peticioPracticades = peticioConsultaDocument.addNewPeticioConsulta();
							peticioPracticades.addIdNotificacio(new BigInteger((String) notiSenseEvid[2]));
							// Enviem la consulta
							resposta = enviamentsEnotumBO.readOnlyProcesaEnotum(peticioConsultaDocument.xmlText(),
									"EVI_CON_PRAC");
							Logger.getLogger(getClass()).info("resposta.getCodiError()=" + resposta.getCodiError());
							// Mirem el valor del Error
							if (resposta.getCodiError().equalsIgnoreCase("0")) {
								// 0- Operació OK.
								RespostaConsultaDocument.RespostaConsulta respoPrac = ((RespostaConsultaDocument) resposta
										.getResposta()).getRespostaConsulta();
								Logger.getLogger(getClass()).info("RespostaConsulta=" + respoPrac);
								if (null != respoPrac && respoPrac.sizeOfResultatConsultarNotificacioArray() > 0) {
									ResultatConsultarNotificacioType res = respoPrac
											.getResultatConsultarNotificacioArray(0);
									if (null != res.getEvidencia().getPracticar() && StringUtils.isNotBlank(res.getEvidencia().toString())) {
										// Obtenim el document com un array de bytes des de la cadena de caràcters
										byte[] dades = res.getEvidencia().toString()
												.getBytes(StandardCharsets.UTF_8);
										// Nom fitxer evidencia.xml
										String nom = "evidencia_practicada_" + notiSenseEvid[2] + ".xml";
										String titol = "Evidència practicada";
										try {
											
											// The last argument is true here and false in the
											// deposited-evidence pass. Apart from the name prefix, the title
											// and this flag, the two insertions are the same.
											String[] evidencia = enviamentsEnotumBO.notSupportedInsertDocumentProcediment("TRACOM",
													(Long) notiSenseEvid[1], titol, 
													nom, "xml", dades, false, null, null, true);

											// Retornem la evidencia practicada
											String idDocumentumEviPrac = evidencia[0];
											Logger.getLogger(getClass()).info("idDocumentumEviDipo=" + idDocumentumEviPrac);

											// Tractem la notificació com a visualitzada
											Date dataPracticadaEnotum = res.getDadesNotificacio().getDataPracticar().getTime();
											enviamentsEnotumBO.requiredTractarNotificacioVisualitzadaInter(
													(Long) notiSenseEvid[0], idDocumentumEviPrac, nom,
													dataPracticadaEnotum, "TRACOM", true);

										} catch (JusticiaBusinessException e) {
											Logger.getLogger(getClass()).error(e);
											notificacioMailEviPrac.add(String.valueOf(notiSenseEvid[0]));
										}

									} else {
										notificacioMailEviPrac.add(String.valueOf(notiSenseEvid[0]));
									}

								} else {
									notificacioMailEviPrac.add(String.valueOf(notiSenseEvid[0]));
								}

							} else {
								notificacioMailEviPrac.add(String.valueOf(notiSenseEvid[0]));
								if (null != resposta && StringUtils.isNotBlank(resposta.getCodiError())) {
									enviamentsEnotumBO.requiredDesarDescErrorEnotum((Long) notiSenseEvid[3],
											resposta.getCodiError());
								} else {
									enviamentsEnotumBO.requiredDesarDescErrorEnotum((Long) notiSenseEvid[3],
											"Error desconegut AOC no informa descError");
								}

							}
						}

					}
				}

				if (!notificacioMailEviPrac.isEmpty()) {
					String titol = "[ERROR TRACOM (NOTICAT) " 
							+ System.getProperty("entorn") + "]: " + notificacioMailEviPrac.size() + " que no s'ha pogut recuperar evidència practicada de notificacions eTransNet";
					enviamentsEnotumBO.readOnlyEnviamentMail(notificacioMailEviPrac,titol);
				}

			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			} finally {
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR4);
			}
		}
		
		//************  Notificacions ENOTUM fora de termini **************
        Logger.getLogger(getClass()).info("Desbloqueig - tracom.semafor.traEvidenciaDipositadaENOTUM");
        final String SEMAFOR3 = "tracom.semafor.notificacioForaTerminiENOTUM";
        if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR3)) {
            Logger.getLogger(getClass()).info("Bloqueig - tracom.semafor.notificacioForaTerminiENOTUM");
        	try {
				// Fetches the ids of notifications out of term and mails them under a title
				// carrying their count. No size check comes before the mail call, so an empty list
				// is passed on too. Failures are logged and the lock is released.
				List<Long> notificacioMailForaTermini = enviamentsEnotumBO.readOnlyLlistaNotificacionsNotiForaTerminiENOTUM();
				String titol = "[ERROR TRACOM (NOTICAT) " 
				          + System.getProperty("entorn") + "]: " + notificacioMailForaTermini.size() + " que estan fora de termini";
				enviamentsEnotumBO.readOnlyEnviamentMail(notificacioMailForaTermini,titol);
        	} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
        	} finally {
        		semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR3);
        		Logger.getLogger(getClass()).info("Desbloqueig - tracom.semafor.notificacioForaTerminiENOTUM");
        	}
        }
		return retorn;

	}
	
	/**
	 * TRACTAMENT PETICIONS DE TRADUCCIÓ.
	 * Envia al traductor les peticions en procés, puja a GDO les traduccions
	 * pendents de revisió, reintenta les peticions i revisions amb error i
	 * avisa de les peticions que han superat el número d'intents.
	 * 
	 */
	public void traTractamentPeticionsTraduccio() throws Exception {
		// Runs five translation passes, each under its own lock: send requests in process, upload
		// translations pending review, retry failed requests, retry failed reviews, and alert on
		// items over the attempt limit. Rows share one layout: column 0 is the document id, 2 the
		// language code, 3 idOrgan, 4 the attempt count and 5 the translated document id. Each
		// pass skips rows whose organ has no enabled translator, except the failed-review pass,
		// which deletes the annex for them.
		Logger.getLogger(getClass()).warn("traTractamentPeticionsTraduccio()");
		// Bloquejem el semafor
		final String SEMAFOR = "tracom.semafor.tractamentPetTradEnProces";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
			Logger.getLogger(getClass()).warn("Bloqueig - tracom.semafor.tractamentPetTradEnProces");
			List<String> errorPeticioGDOShared = new ArrayList<String>();
			List<String> errorCuaJMS = new ArrayList<String>();
			
			try {
				
				errorPeticioGDOShared.add("ERROR PETICIÓ TRADUCCIÓ (402)- ERROR EN BAIXADA GDO i PUJADA A SHARED_FOLDER TRA:");
				errorCuaJMS.add("ERROR PETICIÓ TRADUCCIÓ (402) - ERROR AL ENCUAR PETICIÓ A CUA JMS");
				// Obtenim les peticions de traducció que es troben pendent de processar.
				List<Object[]> docPdtTraduir = peticioDocumentsTraduccioBO
						.obtenirDocumentPendentTraduc(ConstantsTRACOM.EstatTraduccio.EN_PROCES_TRAD.getCodi());

				for (Object[] documentPdt : docPdtTraduir) {
					// For an enabled organ, the request XML names the document, the language, the
					// original/ and traduit/ shared-folder paths, the odt format, the user
					// TRA-CONTROLM and the organ. The original is prepared in the shared folder
					// only when it is not already there; if that fails, an error is stored and the
					// row is skipped. The request is then queued on JMS, and the translation row
					// is updated only after that call returns.
					String idDocumentum = documentPdt[0].toString();
					String codiIdiomaTrad = documentPdt[2].toString();
					// The int cast unboxes column 3, so the query must return that column as an
					// Integer.
					int idOrgan = (int) documentPdt[3];
					//Validem que el traductor ha estat donat d'alta per aquest organisme
					if(peticioDocumentsTraduccioBO.readOnlyTraductorHabilitat(idOrgan)) {
						// Generem l'xml amb les dades a enviar al traductor
						TraEnvioDocumentTraduccioDocument.TraEnvioDocumentTraduccio envioDocumentTraduccio;
						TraEnvioDocumentTraduccioDocument envioDocumentTraduccioDocument = TraEnvioDocumentTraduccioDocument.Factory
								.newInstance();
						envioDocumentTraduccio = envioDocumentTraduccioDocument.addNewTraEnvioDocumentTraduccio();
						envioDocumentTraduccio.setIdDocumentum(idDocumentum);
						envioDocumentTraduccio.setCodiIdioma(codiIdiomaTrad);
						envioDocumentTraduccio
								.setPathSharedFolderOriginal(peticioDocumentsTraduccioBO.getSharedFolderWithRelativePath("original/"));
						envioDocumentTraduccio
								.setPathSharedFolderTraduit(peticioDocumentsTraduccioBO.getSharedFolderWithRelativePath("traduit/"));
						envioDocumentTraduccio.setFormatDocument("odt");
						envioDocumentTraduccio.setUsuariPeticio("TRA-CONTROLM");
						envioDocumentTraduccio.setIdOrgan(idOrgan);
						// Validem que el document no estigui ja pujat a la carpeta
						if (!peticioDocumentsTraduccioBO.readOnlyExisteixFitxerFolder(idDocumentum, "original/")) {
							try {
								peticioDocumentsTraduccioBO.notSupportedPrepararDocument(idDocumentum,
										"TRA-CONTROLM",idOrgan);
							} catch (JusticiaBusinessException e1) {
								peticioDocumentsTraduccioBO.requiredActualitzaTraduccioError(idDocumentum,
										"TRA-CONTROLM", codiIdiomaTrad,
										String.valueOf(ConstantsTRACOM.CodiRetornEnvioDocument.ERROR_SHARED_FOLDER.getCodi()), // Error
										"Error al pujar el document a la carpeta compartida");
								continue;
							}
						}
						// A JusticiaBusinessException from queueing skips
						// requiredActualitzaTraduccio. It stores the ERROR_SHARED_FOLDER code with
						// the same folder-upload text used for a failed preparation. Other
						// exceptions leave the loop through the outer catch.
						try {//En cas de que l'encuament no hagi funcionat, actualitzem la taula de control corresponent.
							peticioDocumentsTraduccioBO.notSupportedRegistrarPeticioJMS(envioDocumentTraduccioDocument.xmlText());
							peticioDocumentsTraduccioBO.requiredActualitzaTraduccio(idDocumentum, "TRA-CONTROLM",
									codiIdiomaTrad);
						} catch (JusticiaBusinessException e) {
							peticioDocumentsTraduccioBO.requiredActualitzaTraduccioError(idDocumentum,
									"TRA-CONTROLM", codiIdiomaTrad,
									String.valueOf(ConstantsTRACOM.CodiRetornEnvioDocument.ERROR_SHARED_FOLDER.getCodi()), // Error
									"Error al pujar el document a la carpeta compartida");
						}
					}
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			} finally {
				// Desbloquejem el semafor
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
				Logger.getLogger(getClass()).info("Desbloqueig - tracom.semafor.tractamentPetTradEnProces");
			}
		}

		// Bloquejem el semafor
		final String SEMAFOR2 = "tracom.semafor.tractamentPetPdtRevisio";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR2)) {
			Logger.getLogger(getClass()).warn("Bloqueig - tracom.semafor.tractamentPetTradRevisio");
			try {
				// Obtenim les peticions de traducció que es troben pendent de revisar.
				List<Object[]> docPdtRevisio = peticioDocumentsTraduccioBO.obtenirPeticioErrorRevisio(
						ConstantsTRACOM.EstatTraduccio.PENDENT_REV.getCodi(), ConstantsTRACOM.EstatRevisioTraduccio.OK.getCodi());

				for (Object[] reviDocError : docPdtRevisio) {

					String idDocumentum = reviDocError[0].toString();
					String codiIdiomaTrad = reviDocError[2].toString();
					int idOrgan = (int) reviDocError[3];// Organisme que ha efectuat la traducció.
					String idDocumentumTrad = reviDocError[5].toString();// IdDocumentum fitxer traduït.
					//Verifiquem que el traductor estigui habilitat per aquest organisme
					if(peticioDocumentsTraduccioBO.readOnlyTraductorHabilitat(idOrgan)) {
						// Convertim el fitxer traduït a PDF
						String pathGDO = "";
						try {
							pathGDO = peticioDocumentsTraduccioBO.readOnlyConvertirDocument(idDocumentumTrad,
									"TRA-CONTROLM", idOrgan);
						} catch (JusticiaBusinessException e) {
							peticioDocumentsTraduccioBO.requiredActualitzaRevisioError(idDocumentum,
									"TRA-CONTROLM", codiIdiomaTrad,
									ConstantsTRACOM.EstatRevisioTraduccio.KO.getCodi(), // Error
									"El fitxer traduït no es pot convertir a PDF" + " - " +
											peticioDocumentsTraduccioBO.getBusinessExceptionMessage(e),
									true);//Incrementem el numero d'intents.
							continue;
						}
						// Pengem el fitxer traduït en format pdf al GDO del seu corresponent
						// procediment
						String idDocumentumRev = "";
						try {
							idDocumentumRev = peticioDocumentsTraduccioBO.readOnlyPujarDocumentRevisatGDO(
									idDocumentumTrad, idOrgan, "TRA-CONTROLM", "pdf", pathGDO, idDocumentum);
						} catch (JusticiaBusinessException e) {
							peticioDocumentsTraduccioBO.requiredActualitzaRevisioError(idDocumentum,
									"TRA-CONTROLM", codiIdiomaTrad,
									ConstantsTRACOM.EstatRevisioTraduccio.KO.getCodi(), // Error
									"Error al pujar fitxer convertit a GDO" + " - " +
											peticioDocumentsTraduccioBO.getBusinessExceptionMessage(e),
									true);
							continue;
						}
						// The success call takes the uploaded id and the translated id, not the
						// original document id.
						peticioDocumentsTraduccioBO.requiredActualitzaRevisio(idDocumentumRev, idDocumentumTrad,
								idOrgan, "TRA-CONTROLM", true, ConstantsTRACOM.EstatRevisioTraduccio.OK.getCodi());
					}
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			} finally {
				// Desbloquejem el semafor
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR2);
				Logger.getLogger(getClass()).info("Desbloqueig - tracom.semafor.tractamentPetTradRevisio");
			}
		}


		// Bloquejem el semafor
		final String SEMAFOR3 = "tracom.semafor.reenviamentPetTradError";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR3)) {
			Logger.getLogger(getClass()).warn("Bloqueig - tracom.semafor.reenviamentPetTradError");

			List<String> errorPeticioGDOShared = new ArrayList<String>();
			List<String> errorCuaJMS = new ArrayList<String>();
			try {
				errorPeticioGDOShared
						.add("ERROR PETICIÓ TRADUCCIÓ (405)- ERROR EN BAIXADA GDO i PUJADA A SHARED_FOLDER TRA:");
				errorCuaJMS.add("ERROR PETICIÓ TRADUCCIÓ (405) - ERROR AL ENCUAR PETICIÓ A CUA JMS");

				// Obtenim les peticions de traducció que han tingut errors de peticio i tornem
				// a provar.
				List<Object[]> docErrorPeticio = peticioDocumentsTraduccioBO
						.obtenirPeticioErrorPeticio(ConstantsTRACOM.EstatTraduccio.ERROR_PETICIO.getCodi());

				// Rows come from state ERROR_PETICIO. The inner loop starts at the stored attempt
				// count in column 4 and runs while it is below 5. A failed preparation or queueing
				// stores the error and continues to the next attempt, and a successful queueing
				// updates the row and breaks. With a stored count of 3, at most two attempts run
				// in this call; with 5 or more, none runs.
				for (Object[] petiDocError : docErrorPeticio) {

					String idDocumentum = petiDocError[0].toString();
					String codiIdiomaTrad = petiDocError[2].toString();
					int idOrgan = (int) petiDocError[3];
					if(peticioDocumentsTraduccioBO.readOnlyTraductorHabilitat(idOrgan)) {

						// Reintentem fins a 5 intents
						for (int numIntents = (int) petiDocError[4]; numIntents < 5; numIntents++) {
							// Generem l'xml amb les dades a enviar al traductor
							TraEnvioDocumentTraduccioDocument.TraEnvioDocumentTraduccio envioDocumentTraduccio;
							TraEnvioDocumentTraduccioDocument envioDocumentTraduccioDocument = TraEnvioDocumentTraduccioDocument.Factory
									.newInstance();
							envioDocumentTraduccio = envioDocumentTraduccioDocument
									.addNewTraEnvioDocumentTraduccio();
							envioDocumentTraduccio.setIdDocumentum(idDocumentum);
							envioDocumentTraduccio.setCodiIdioma(codiIdiomaTrad);
							envioDocumentTraduccio.setPathSharedFolderOriginal(
									peticioDocumentsTraduccioBO.getSharedFolderWithRelativePath("original/"));
							envioDocumentTraduccio.setPathSharedFolderTraduit(
									peticioDocumentsTraduccioBO.getSharedFolderWithRelativePath("traduit/"));
							envioDocumentTraduccio.setFormatDocument("odt");
							envioDocumentTraduccio.setUsuariPeticio("TRA-CONTROLM");
							envioDocumentTraduccio.setIdOrgan(idOrgan);//  Identificació de l'organisme
																	// que ha solicitat la traducció
																	// del document

							// Validem que el document no estigui ja pujat a la carpeta
							if (!peticioDocumentsTraduccioBO.readOnlyExisteixFitxerFolder(idDocumentum,
									"original/")) {
								try {
									Logger.getLogger(getClass()).warn("No existeix en la carpeta, el baixem de gdo");
									peticioDocumentsTraduccioBO.notSupportedPrepararDocument(idDocumentum,
											"TRA-CONTROLM",idOrgan);
								} catch (JusticiaBusinessException e1) {
									peticioDocumentsTraduccioBO.requiredActualitzaTraduccioError(idDocumentum,
											"TRA-CONTROLM", codiIdiomaTrad,
											String.valueOf(ConstantsTRACOM.CodiRetornEnvioDocument.ERROR_SHARED_FOLDER.getCodi()), // Error
											"Error al pujar el document a la carpeta compartida");
									String errorGDOShared = "Error petició de traducció: idDocumentum: "
											+ (String) petiDocError[0] + " traducció de " + codiIdiomaTrad;
									if (!errorPeticioGDOShared.contains(errorGDOShared))
										errorPeticioGDOShared
												.add(errorGDOShared);
									continue;
								}
							}

							try {
								Logger.getLogger(getClass()).warn("Abans d'encuar la petició");
								peticioDocumentsTraduccioBO
										.notSupportedRegistrarPeticioJMS(envioDocumentTraduccioDocument.xmlText());
							} catch (JusticiaBusinessException e) {
								peticioDocumentsTraduccioBO.requiredActualitzaTraduccioError(idDocumentum,
										"TRA-CONTROLM", codiIdiomaTrad,
										String.valueOf(ConstantsTRACOM.CodiRetornEnvioDocument.ERROR_SHARED_FOLDER.getCodi()), // Error
										"Error al pujar el document a la carpeta compartida");
								continue;
							}
							peticioDocumentsTraduccioBO.requiredActualitzaTraduccio(idDocumentum,
									"TRA-CONTROLM", codiIdiomaTrad);
							// Leaving the attempt loop after the first success means a document is
							// queued at most once per run, however many attempts remained.
							break;
						}
					}
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			} finally {

				// Desbloquejem el semafor
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR3);
				Logger.getLogger(getClass()).info("Desbloqueig - tracom.semafor.reenviamentPetTradError");
			}
		}

		
		final String SEMAFOR4 = "tracom.semafor.tractamentPetTradErrorRevisio";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR4)) {
			Logger.getLogger(getClass()).warn("Bloqueig - tracom.semafor.tractamentPetTradErrorRevisio");

			try {
				// Obtenim les peticions de traducció que han donat error de revisio i tornem a
				// provar.
				List<Object[]> docErrorRevisio = peticioDocumentsTraduccioBO.obtenirPeticioErrorRevisio(
						ConstantsTRACOM.EstatTraduccio.ERROR_REVISIO.getCodi(), ConstantsTRACOM.EstatRevisioTraduccio.KO.getCodi());

				// Rows come from state ERROR_REVISIO with review KO and are retried like the
				// request pass. Attempts run from the count in column 4 up to, but not including,
				// 5, repeating conversion and upload, and the loop breaks after the first recorded
				// success.
				for (Object[] reviDocError : docErrorRevisio) {

					String idDocumentum = reviDocError[0].toString();
					String codiIdiomaTrad = reviDocError[2].toString();
					int idOrgan = (int) reviDocError[3];// Organisme que ha efectuat la traducció.
					String idDocumentumTrad = reviDocError[5].toString();// IdDocumentum fitxer traduït.

					//Verificar si el traductor esta donat d'alta per aquest organisme
					if(peticioDocumentsTraduccioBO.readOnlyTraductorHabilitat(idOrgan)) {
						// Reintentem fins a 5 intents
						for (int numIntents = (int) reviDocError[4]; numIntents < 5; numIntents++) {
							// Convertim el fitxer traduït a PDF
							String pathGDO = "";
							try {
								pathGDO = peticioDocumentsTraduccioBO.readOnlyConvertirDocument(idDocumentumTrad,
										"TRA-CONTROLM", idOrgan);
							} catch (JusticiaBusinessException e) {//Si es produeix un error, actualitzem la taula de control corresponent.
								peticioDocumentsTraduccioBO.requiredActualitzaRevisioError(idDocumentum,
										"TRA-CONTROLM", codiIdiomaTrad,
										ConstantsTRACOM.EstatRevisioTraduccio.KO.getCodi(), // Error
										"El fitxer traduït no es troba en la carpeta traductor/traduit" + " - " +
										peticioDocumentsTraduccioBO.getBusinessExceptionMessage(e),
										true);
								continue;
							}
							// Pengem el fitxer traduït en format pdf al GDO del seu corresponent
							// procediment
							String idDocumentumRev = "";
							try {
								idDocumentumRev = peticioDocumentsTraduccioBO.readOnlyPujarDocumentRevisatGDO(
										idDocumentumTrad, idOrgan, "TRA-CONTROLM", "pdf", pathGDO, idDocumentum);
							} catch (JusticiaBusinessException e) {
								peticioDocumentsTraduccioBO.requiredActualitzaRevisioError(idDocumentum,
										"TRA-CONTROLM", codiIdiomaTrad,
										ConstantsTRACOM.EstatRevisioTraduccio.KO.getCodi(), // Error
										"Error al pujar fitxer convertit a GDO" + " - " +
										peticioDocumentsTraduccioBO.getBusinessExceptionMessage(e),
										true);
								continue;
							}
							peticioDocumentsTraduccioBO.requiredActualitzaRevisio(idDocumentumRev, idDocumentumTrad,
									idOrgan, "TRA-CONTROLM", true, ConstantsTRACOM.EstatRevisioTraduccio.OK.getCodi());
							break;
						}
					} else {
						//Si el traductor no està habilitat, esborrem l'annex
						peticioDocumentsTraduccioBO.requiredEsborrarAnnex(idDocumentum);
					}
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			} finally {

				// Desbloquejem el semafor	
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR4);
				Logger.getLogger(getClass()).info("Desbloqueig - tracom.semafor.tractamentPetTradErrorRevisio");

			}
		}


		final String SEMAFOR5 = "tracom.semafor.tractamentMaxIntentsTraductor";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR5)) {
			Logger.getLogger(getClass()).warn("Bloqueig - tracom.semafor.tractamentMaxIntentsPetTraduccio");
			try {

				// The boolean argument selects requests (true) or reviews (false) among the rows
				// in ERROR_REINTENTS. Each kind gets its own mail only when at least one row is
				// returned, with the count in the title.
				List<Object[]> peticioNumIntentsSuperatsPet = peticioDocumentsTraduccioBO.obtenirPeticioNumIntentsSuperats(ConstantsTRACOM.EstatTraduccio.ERROR_REINTENTS.getCodi(), true);

				Logger.getLogger(getClass()).warn(" peticioNumIntentsSuperatsRev.size() " + peticioNumIntentsSuperatsPet.size());

				if (null != peticioNumIntentsSuperatsPet && peticioNumIntentsSuperatsPet.size() >= 1) {
					String titol = "[ERROR TRACOM (TRADUCTOR) " + System.getProperty("entorn") + "]: " + peticioNumIntentsSuperatsPet.size()
							+ " peticions de traducció número de intents superats";
					peticioDocumentsTraduccioBO.readOnlyPeticioTraduccioErrorNumIntents(peticioNumIntentsSuperatsPet, titol);
				}

				List<Object[]> peticioNumIntentsSuperatsRev = peticioDocumentsTraduccioBO.obtenirPeticioNumIntentsSuperats(ConstantsTRACOM.EstatTraduccio.ERROR_REINTENTS.getCodi(), false);

				Logger.getLogger(getClass()).warn(" peticioNumIntentsSuperatsRev.size() " + peticioNumIntentsSuperatsRev.size());

				if (null != peticioNumIntentsSuperatsRev && peticioNumIntentsSuperatsRev.size() >= 1) {
					String titol = "[ERROR TRACOM (TRADUCTOR) " + System.getProperty("entorn") + "]: " + peticioNumIntentsSuperatsRev.size()
							+ " peticions de revisió número de intents superats";
					peticioDocumentsTraduccioBO.readOnlyPeticioTraduccioErrorNumIntents(peticioNumIntentsSuperatsRev, titol);
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));

			} finally {// Desbloquejem el semafor
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR5);
				Logger.getLogger(getClass()).info("Desbloqueig - tracom.semafor.tractamentMaxIntentsPetTraduccio");
			}
		}
	}	
	
	/**
	 * Reads an FMO property through gestioXeroxBO and returns true only for the exact value "S";
	 * "s", " S" and "N" all give false. The value must be non-null, since isEmpty is called on it
	 * before the comparison. Callers call this before each log line, so each call is a separate
	 * property read.
	 */
	private boolean consultaProp(String propietat) {    	
    	
    	String prop = gestioXeroxBO.obtenirValorPropietatFMO(propietat);
		boolean propBoolean = false;
		if(!prop.isEmpty() && prop.equals("S")) {
			propBoolean = true;
		}
		return propBoolean;
    }
	
	/**
	 *  Mètode que realitza un bucle de tota la llista d'assignacions que han de ser tramitades a GCO automàticament
	 *  @param assignacionsGCO - Llista d'informació de les assignacions GCO
	 */
	public void tractamentAssigGCO(List<Object[]> assignacionsGCO) {
		// Fetches the pending GCO assignments when the given list is empty, then assigns each
		// procedure to its unit with the arguments CAT and TRAM. A return of -1 is only logged as
		// KO; it neither stops the loop nor triggers anything else. Any exception ends the loop
		// and is logged.
		try {
			String ferAssigGCOlog = "tracom.semafor.terminisNotificacions.assigGCO.log";
			if(consultaProp(ferAssigGCOlog)) Logger.getLogger(getClass()).warn("AssigGCO - INICI procés tractament AssignacionsGCO (AssignacionsGCO pendents: " + assignacionsGCO.size() + ")");
			//En cas de que no hagin assignacions pendents al metode.
			if(assignacionsGCO == null || assignacionsGCO.isEmpty()) {
				//Obtenim les assignacions GCO pendents
				assignacionsGCO = terminisNotificacionsBO.readOnlyAssignacionsGCOPendents();
			}
			if(consultaProp(ferAssigGCOlog)) Logger.getLogger(getClass()).warn("AssigGCO - AssignacionsGCO pendents: " + assignacionsGCO.size());	
			if(null  != assignacionsGCO && !assignacionsGCO.isEmpty()) {
				for(Object[] procediment : assignacionsGCO) {
					if(consultaProp(ferAssigGCOlog)) Logger.getLogger(getClass()).warn("AssigGCO - Tractament del procediment: " + procediment[0] + " a la unitat: "+ procediment[1]);
					// Column 0 is read through Number, so any numeric type works, while column 1
					// is unboxed with an int cast and must be an Integer.
					long proc = ((Number) procediment[0]).longValue();
					int unitat = (int)procediment[1]; 
					//Generem la tramitació a GCO de manera automàtica.
					int codiRetorn = assignacionsBO.requiredAssignaUsuariAltaProc(unitat, proc, "CAT", "TRAM");
					if(codiRetorn != -1) {
						if(consultaProp(ferAssigGCOlog)) Logger.getLogger(getClass()).warn("AssigGCO - procediment OK: " + procediment[0] + " a la unitat: "+ procediment[1] + " tractada");
					} else {
						if(consultaProp(ferAssigGCOlog)) Logger.getLogger(getClass()).warn("AssigGCO - procediment KO: " + procediment[0] + " a la unitat: "+ procediment[1] + " NO tractada");
					}
				 }
			}
			if(consultaProp(ferAssigGCOlog)) Logger.getLogger(getClass()).warn("AssigGCO - FINAL procés tractament AssignacionsGCO");
		} catch(Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}
	
	/**
	 *  Mètode que realitza un bucle de tota la llista de notificacions que han de ser informades a COR automàticament
	 *  @param notiCORPendents - Llista d'ids de les notificacions que s'han d'informar a COR
	 */
	public void tractamentCOR (List<Long> notiCORPendents) {
		final String ferCORlog = "tracom.semafor.terminisNotificacions.COR.log";
		try {
			if(consultaProp(ferCORlog)) Logger.getLogger(getClass()).warn("COR - INICI procés tractament notificacions COR (notiCORPendents: " + notiCORPendents.size() + ")");
			// Fetches pending notifications when the given list is null or empty. Each one's
			// diligence state is then updated with a single Date taken before the loop, so every
			// notification in a run gets the same timestamp.
			if(null  == notiCORPendents || notiCORPendents.isEmpty()) {
				//Obtenim les notificacions que estan pendents de ser informades a COR
				notiCORPendents = terminisNotificacionsBO.readOnlyNotificacionsCORPendents();
			}
			if(consultaProp(ferCORlog)) Logger.getLogger(getClass()).warn("COR - Notificacions COR pendents: " + notiCORPendents.size());	
			if(null  != notiCORPendents && !notiCORPendents.isEmpty()) {
				Date dataActual  = new Date();
				for(Long idNotPendent : notiCORPendents) {
					if(consultaProp(ferCORlog)) Logger.getLogger(getClass()).warn("COR - Tractament de la notificacio: " + idNotPendent);
					// Actualitzem l'estat de la diligencia
					terminisNotificacionsBO.requiredActualitzaEstatDiligencies(idNotPendent, dataActual);
					if(consultaProp(ferCORlog)) Logger.getLogger(getClass()).warn("COR - Notificacio: " + idNotPendent + " tractada");
				 }
			}
			if(consultaProp(ferCORlog)) Logger.getLogger(getClass()).warn("COR - FINAL procés tractament notificacions COR");
		} catch(Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}
	
	/**
	 *  Mètode que realitza un bucle de tota la llista de notificacions que han de ser informades a SAC automàticament
	 *  @param notificacionsPendents - Llista d'ids de les notificacions que s'han d'informar a SAC
	 */
	public void tractamentSAC(List<Long> notificacionsPendents) {
		// Loads the SAC notifications when the given list is empty and updates each id in turn;
		// any exception, including one from a single update, ends the loop and is only logged.
		try {
			//En cas de que no hi hagi notificacions pendents al metode
			if(notificacionsPendents.size() == 0 || notificacionsPendents.isEmpty()) {
				//Obtenim les notificacions que s'han d'informar a SAC
				notificacionsPendents = terminisNotificacionsBO.readOnlyObtenirNotificacionsSACPendents();
			}
			for(long idNotificacio : notificacionsPendents) {
				//Actualitzem la notificació SAC
				terminisNotificacionsBO.requiredActualitzaNotificacioSAC(idNotificacio);
			}
		} catch(Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}
	
	public void calculTerminisList(List<Tratbhttramits> llistaTerminisTotal) {
		final String ferCalculTerminislog = "tracom.semafor.terminisNotificacions.terminis.log";
		try {
			// Expands each entry into the deadlines defined for its procedure and tràmit and
			// updates each of those. An empty input list triggers loading the full set with
			// readOnlyTerminisNotificacionsTotal. The two cache maps are created anew for each
			// procedure and tràmit pair, so cached values never carry over between pairs; within a
			// pair, every update call shares them.
			if(consultaProp(ferCalculTerminislog))Logger.getLogger(getClass()).warn("Terminis - INICI procés càlcul de terminis de notificacions (llistaTerminisTotal: " + llistaTerminisTotal.size() + ")");
		    //Obtenim el llistat de terminis de notificacions a calcular si no l'hem passat per parametre
			if(llistaTerminisTotal.size() == 0 || llistaTerminisTotal.isEmpty()) {
				llistaTerminisTotal = terminisNotificacionsBO.readOnlyTerminisNotificacionsTotal();
			}
			if(consultaProp(ferCalculTerminislog))Logger.getLogger(getClass()).warn("Terminis - Número TOTAL de terminis a revisar: " + llistaTerminisTotal.size());			
			if(!llistaTerminisTotal.isEmpty() && llistaTerminisTotal.size() > 0) {
				for(Tratbhttramits httramitTot : llistaTerminisTotal) {
					if(consultaProp(ferCalculTerminislog))Logger.getLogger(getClass()).warn("Terminis - Procediment: " + httramitTot.getId().getIdProcediment() + " Tràmit: " + httramitTot.getId().getIdTramit());
					//Obtenim el llistat de terminis definits per procediment/tràmit
					List<Tratbhttramits> llistatTerminis = terminisNotificacionsBO.readOnlyTerminisNotificacions(httramitTot.getId().getIdProcediment(), httramitTot.getId().getIdTramit());
					if(consultaProp(ferCalculTerminislog))Logger.getLogger(getClass()).warn("Terminis - Número de terminis a revisar del procediment " + httramitTot.getId().getIdProcediment() + " i tràmit " + httramitTot.getId().getIdTramit() + ": " + llistatTerminis.size());			
					if(llistatTerminis != null && llistatTerminis.size() > 0) {
						//Mapes compartits entre les crides per evitar consultes repetides
						Map<Long,String> idiomesProc = new HashMap<Long,String>();
						Map<Long,TratbprocedimentsXAssumpte> procs = new HashMap<Long,TratbprocedimentsXAssumpte>();
						for(Tratbhttramits httramit : llistatTerminis) {					
							//Realitzem l'operació de actualitzar els terminis .
							terminisNotificacionsBO.requiredActualitzarTerminis(httramit, idiomesProc, procs);
						}
					}  
				}
			} 
			if(consultaProp(ferCalculTerminislog))Logger.getLogger(getClass()).warn("Terminis - FINAL procés càlcul de terminis de notificacions");
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}
	}
	
	public void calculTerminis(Long idProcediment, Short idTramit, String codiFaseCond, int idBlocCond, int idTramitCond) {
		// Builds a single deadline key and recalculates from it. Because calculTerminisList treats
		// an empty list as a request for the full set, a key that matches no rows makes this call
		// recalculate every deadline from readOnlyTerminisNotificacionsTotal. idTramit is unboxed
		// with shortValue, so it must not be null.
		try {
			TratbhttramitsId tterminiId = new TratbhttramitsId(idProcediment, idTramit.shortValue(), codiFaseCond, idBlocCond, idTramitCond);
			//Obtenim el llistat de terminis de notificacions a calcular
			List<Tratbhttramits> llistaTerminisTotal = terminisNotificacionsBO.readOnlyTerminisNotificacionsUnitaria(tterminiId);
			calculTerminisList(llistaTerminisTotal);
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
		}			
	}
	
	/**
	 * Funció que s'encarrega de tractar els enviaments pendents a COR.
	 *
	 **/
	public void traTractamentEnviamentsCOR() {
		// Updates the diligence state of each pending COR sending under the
		// tractamentEnviamentsCOR lock. A failing update is logged and ends the loop for the
		// remaining ids in this run.
		Logger.getLogger(getClass()).warn("traTractamentEnviamentsCOR()");
		final String SEMAFOR = "tracom.semafor.tractamentEnviamentsCOR";
		if (semaforBO.requiresNewBloquejarSemafor(SEMAFOR)) {
			try {
				List<Long> enviamentsCorPendents = enviamentCorreusBO.readOnlyObtenirEnviamentsCorPendents();
				if (enviamentsCorPendents != null && !enviamentsCorPendents.isEmpty()) {
					Logger.getLogger(getClass()).debug("Num enviaments = " + enviamentsCorPendents.size());
					for (Long idEnviament : enviamentsCorPendents) {
						Logger.getLogger(getClass()).debug("idEnviament = " + idEnviament);
						// Actualitzem l'estat de la diligencia
						enviamentCorreusBO.requiredActualitzaEstatDiligencies(idEnviament);
					}
				}

			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			} finally {
				semaforBO.requiresNewDesbloquejarSemafor(SEMAFOR);
			}
		}
	}

}
