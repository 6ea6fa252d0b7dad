package cat.gencat.justicia.tracom.ejb;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Starts the embedded EJB container and runs one job: the remote method named by the first
 * argument, with the other arguments converted to its parameter types (a List as comma-separated
 * ids). Prints what a non-void method returns, then closes the container.
 */
public class TRAControlMStart {

	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		p.put("openejb.embedded.initialcontext.close", "destroy");
		InitialContext ctx = new InitialContext(p);
		try {
			TRAControlMServiceEJBRemoteHome home = (TRAControlMServiceEJBRemoteHome) ctx
					.lookup("TRAControlMServiceEJBRemoteHome");
			TRAControlMServiceEJBRemote remote = home.create();
			Method metode = null;
			for (Method m : TRAControlMServiceEJBRemote.class.getDeclaredMethods()) {
				if (m.getName().equals(args[0])) {
					metode = m;
				}
			}
			if (metode == null) {
				throw new IllegalArgumentException("No job named " + args[0]);
			}
			Class<?>[] tipus = metode.getParameterTypes();
			Object[] valors = new Object[tipus.length];
			for (int i = 0; i < tipus.length; i++) {
				valors[i] = convertir(tipus[i], i + 1 < args.length ? args[i + 1] : null);
			}
			Object retorn = metode.invoke(remote, valors);
			if (metode.getReturnType() != void.class) {
				System.out.println(args[0] + " = " + retorn);
			}
		} finally {
			ctx.close();
		}
		// H2 writes the file database out in a shutdown hook, which needs its classes: exit while they are
		// loaded (mvn exec:java drops them when main returns, and the run's changes were lost).
		System.exit(0);
	}

	private static Object convertir(Class<?> tipus, String valor) {
		if (List.class.equals(tipus)) {
			List<Long> ids = new ArrayList<Long>();
			for (String id : valor == null ? new String[0] : valor.split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(Long.valueOf(id.trim()));
				}
			}
			return ids;
		}
		if (valor == null) {
			return tipus.isPrimitive() ? convertir(tipus, "0") : null;
		}
		if (tipus == long.class || tipus == Long.class) {
			return Long.valueOf(valor);
		}
		if (tipus == int.class || tipus == Integer.class) {
			return Integer.valueOf(valor);
		}
		if (tipus == short.class || tipus == Short.class) {
			return Short.valueOf(valor);
		}
		return valor;
	}
}
