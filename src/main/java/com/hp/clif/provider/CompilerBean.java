/*
 * Compiles syntax packages for a locale from one source chosen by the configured path. A path
 * ending in '.jar' is read as a jar stream, looked up first on the classpath and then as a file;
 * any other path is a directory whose '.xml' files are compiled one by one. ejbCreate reads the
 * path from the component environment and opens the source, and compile consumes it, then clears
 * it so the next call reopens it. Packages that fail to compile are logged and skipped, so the
 * returned set holds only those that compiled.
 */
package com.hp.clif.provider;

import com.hp.util.ejb.EJBHomeFactory;
import com.hp.util.syntax.BadSyntaxException;
import com.hp.util.syntax.SyntaxCompiler;
import com.hp.util.syntax.SyntaxPackage;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.NamingException;

import org.xml.sax.SAXParseException;

/**
 * Standard CLIF syntax compiler. This bean loads the syntax packages from the
 * configured 'syntaxPath', which is either a '.jar' (classpath entry or file)
 * or a directory of '.xml' files.
 * 
 */
public class CompilerBean implements SessionBean {
	
	public static final String SYNTAX_JAR = "clif-syntax.jar";

	private Logger logger = Logger.getLogger(getClass().getName());
	private SyntaxCompiler compiler = null;
	/**
	 * At most one of these two fields is set after a successful open; both are null again after
	 * each compile call.
	 */
	private ContinuousJarInputStream syntaxJarStream = null;
	private File syntaxDirectory = null;
	private String syntaxPath = null;

	/**
	 * Build the compiler.
	 */
	public void ejbCreate() throws CreateException {
		compiler = new SyntaxCompiler();
		try {
			Context ic = EJBHomeFactory.getInstance().getInitialContext();
			Context env = (Context)ic.lookup("java:comp/env");
			syntaxPath = (String)env.lookup("syntaxPath");
		} catch (NamingException e) {
			// The default path does not end in '.jar', so it takes the directory branch.
			syntaxPath = "./";
			logger.severe(new StringBuffer()
				.append("Missing 'syntaxPath' configuration, assuming default value: ").append(syntaxPath)
				.toString());
		}

		createSyntaxJarStreamOrDirectory();
	}

	private void createSyntaxJarStreamOrDirectory() throws CreateException {
		if (syntaxPath.endsWith(".jar")) {
			// A null resource means nothing on the classpath matches, and only then is the path
			// opened as a file.
			InputStream sis = getClass().getClassLoader().getResourceAsStream(syntaxPath);
			if (sis != null) {
				// syntaxPath is a jar entry on the classpath
				try {
					syntaxJarStream = new ContinuousJarInputStream(sis);
				} catch (IOException e) {
					throw new CreateException(new StringBuffer().append(syntaxPath).append(" is not a valid JAR entry").toString());
				}
			} else {
				// syntaxPath is a jar file
				try {
					syntaxJarStream = new ContinuousJarInputStream(new FileInputStream(syntaxPath));
				} catch (IOException e) {
					throw new CreateException(new StringBuffer().append(syntaxPath).append(" is not a valid JAR file").toString());
				}
			}
		} else {
			// syntaxPath is a directory
			syntaxDirectory = new File(syntaxPath);
			if ((!syntaxDirectory.exists()) || (!syntaxDirectory.isDirectory())) {
				throw new CreateException(new StringBuffer().append(syntaxPath).append(" is not a valid directory").toString());
			} else {
				logger.info(new StringBuffer().append("Syntax Directory: ").append(syntaxDirectory.getAbsolutePath()).toString());
			}
		}
	}

	/**
	 * Compiles the syntax for the given locale. Once done the associated
	 * resources are released.
	 * 
	 * @param locale
	 *            requested language
	 * @return The compiled syntax, a set of
	 *         {@link com.hp.util.syntax.SyntaxPackage}
	 */
	public Set compile(Locale locale) {
		Set syntaxPackageSet;

		// Both fields are null after an earlier compile; if reopening fails, callers get an empty
		// set rather than an exception.
		if ((syntaxJarStream == null) && (syntaxDirectory == null)) {
			// create syntaxJarStream or syntaxDirectory if needed
			try {
				createSyntaxJarStreamOrDirectory();
			} catch (CreateException e) {
				logger.severe(new StringBuffer().append("Unable to open syntax: ").append(e).toString());
				return new HashSet();
			}
		}

		if (syntaxDirectory != null) syntaxPackageSet = compileDirectory(syntaxDirectory, locale);
		else syntaxPackageSet = compileJarStream(syntaxJarStream, locale);

		// A jar stream can be read through only once, so clearing both fields forces the next
		// compile to open the source again.
		syntaxJarStream = null;
		syntaxDirectory = null;

		return syntaxPackageSet;
	}

	private Set compileJarStream(ContinuousJarInputStream jar, Locale locale) {
		Set packages = new HashSet();
		try {
			JarEntry je;

			// After getNextJarEntry, reading the jar stream yields only the current entry's bytes,
			// so each compile call sees one package.
			while ((je = jar.getNextJarEntry()) != null) {
				try {
					SyntaxPackage sp = compiler.compile(jar, locale);
					packages.add(sp);
				} catch (BadSyntaxException e) {
					logger.severe(new StringBuffer().append("Package contains bad syntax: ").append(e).toString());
				} catch (SAXParseException e) {
					logger.severe(new StringBuffer().append("Unable to compile syntax package: ").append(e)
							.toString());
				}
			}
		} catch (Exception e) {
			// Any other failure ends the loop but still returns the packages compiled so far, and
			// the finally block closes the jar.
			logger.severe(new StringBuffer().append("Unable to compile syntax packages: ").append(e).toString());
		} finally {
			try {
				jar.reallyClose();
			} catch (IOException e) {
				logger.severe(new StringBuffer().append("Unable to close syntax jar: ").append(e).toString());
			}
		}

		return packages;
	}

	private Set compileDirectory(File directory, Locale locale) {
		Set packages = new HashSet();

		// Only the top level of the directory is scanned, matched by the '.xml' suffix of each
		// file name.
		FileFilter xmlFiles = new FileFilter() {
			public boolean accept(File path) {
				return path.getName().endsWith(".xml");
			}
		};

		File[] files = directory.listFiles(xmlFiles);
		for (int i = 0; i < files.length; i++) {
			try {
				FileInputStream fis = new FileInputStream(files[i]);
				SyntaxPackage sp = compiler.compile(fis, locale);
				packages.add(sp);

			} catch (Exception e) {
				// A failing file is logged and skipped, and the loop goes on with the rest.
				logger.severe(new StringBuffer().append("Unable to compile syntax: ").append(e).toString());
			}
		}

		return packages;
	}

	// stateless bean stuff
	public void setSessionContext(SessionContext arg0) throws EJBException, RemoteException {
	}

	public void ejbRemove() throws EJBException, RemoteException {
	}

	public void ejbActivate() throws EJBException, RemoteException {
	}

	public void ejbPassivate() throws EJBException, RemoteException {
	}

	/**
	 * Lets the entries of one jar be read in turn through a single stream, with the real close
	 * left to the bean.
	 */
	private class ContinuousJarInputStream extends JarInputStream {

		public ContinuousJarInputStream(InputStream in) throws IOException {
			super(in);
		}

		/**
		 * Calls to close made while entries are being read are ignored, so the remaining entries
		 * stay readable.
		 */
		public void close() throws IOException {
			// ignore because we could have some other packages to load
		}

		/**
		 * The only way to release the underlying stream, called once all entries have been
		 * processed.
		 */
		public void reallyClose() throws IOException {
			super.close();
		}

	}

} // CompilerBean class
