package dbmaker.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads resources as files under a fixed root directory, so a bundle can be read from a plain
 * folder outside the classpath.
 */
public class FileClassLoader extends ClassLoader {
	private String root;  
	public FileClassLoader(String rootDir) { 
		super();
		if (rootDir == null)
			throw new IllegalArgumentException("Null root directory");
		root = rootDir;
	}
	/**
	 * Returns null for any file that can't be opened, which is how ResourceBundle lookup treats a
	 * missing candidate.
	 */
	public InputStream getResourceAsStream(String name) {
	    File f = new File(root, name);
	    try {
	    	return new FileInputStream(f);
	    } catch(Exception e) { return null; }
	}
	/**
	 * ResourceBundle reads a properties file through getResource, so the file under root is
	 * given as a URL, or null when there is none.
	 */
	protected URL findResource(String name) {
	    File f = new File(root, name);
	    try {
	    	return f.isFile() ? f.toURI().toURL() : null;
	    } catch(Exception e) { return null; }
	}
}
