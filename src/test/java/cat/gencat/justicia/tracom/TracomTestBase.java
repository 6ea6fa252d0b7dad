package cat.gencat.justicia.tracom;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;
import org.springframework.jdbc.core.JdbcTemplate;

import cat.gencat.justicia.tracom.ejb.TRAControlMServiceEJBRemote;
import cat.gencat.justicia.tracom.ejb.TRAControlMServiceEJBRemoteHome;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Starts, once for all the tests, an SMTP server and the embedded container with the real Spring
 * context (settings from the surefire configuration: in-memory database, SMTP port 3025), and gives
 * the remote object, a JdbcTemplate over the same database and the service-layer beans.
 */
public abstract class TracomTestBase {

	protected static TRAControlMServiceEJBRemote remote;
	protected static JdbcTemplate jdbc;
	protected static GreenMail smtp;

	@BeforeClass
	public static void arrencar() throws Exception {
		if (remote != null) {
			return;
		}
		smtp = new GreenMail(new ServerSetup(Integer.getInteger("tracom.mail.port"), null, "smtp"));
		smtp.start();
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		remote = ((TRAControlMServiceEJBRemoteHome) new InitialContext(p).lookup("TRAControlMServiceEJBRemoteHome"))
				.create();
		jdbc = (JdbcTemplate) bean("jdbcTemplate");
	}

	@Before
	public void buidarCorreu() throws Exception {
		smtp.purgeEmailFromAllMailboxes();
	}

	/** A bean of the service-layer context that the session bean uses. */
	protected static Object bean(String nom) {
		BeanFactory context = ContextSingletonBeanFactoryLocator.getInstance("classpath*:spring/beanRefContext.xml")
				.useBeanFactory("serviceLayer-context").getFactory();
		return context.getBean(nom);
	}
}
