/*
 * Holds one scan server's FTP connection settings, an instance name and the remote folder,
 * together with the names of the XML files waiting there; all of it is set and read through plain
 * accessors.
 */
package cat.gencat.justicia.tracom.util;

import java.util.ArrayList;
import java.util.List;

/** An Autostore server's FTP access and the XML files waiting in its folder. */
public class DadesFtpAutstore {

	private String host;
	/**
	 * Stays 0 when setPort is never called.
	 */
	private int port;
	private String username;
	private String password;
	private String instancia;
	private String remotePath;
	/**
	 * Starts empty rather than null, and getFiles returns this same list, so a caller can append
	 * file names to it directly.
	 */
	private List<String> files = new ArrayList<String>();

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getInstancia() {
		return instancia;
	}

	public void setInstancia(String instancia) {
		this.instancia = instancia;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public List<String> getFiles() {
		return files;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}
}
