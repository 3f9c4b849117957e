/*
 * Holds three static preferences (language code, last login database name and login id) and
 * persists them as attributes of a dravaza element in an XML file in the directory that holds
 * dmconfig.ini. The constructor reads that file and ignores any failure, so the defaults or partly
 * read values stay in place. setDOM, resetDOM and updateAttributes copy values between the static
 * fields and a Document supplied by the caller, and save rewrites the file from the current
 * fields. The fields are shared across instances, and getCorePreferences hands out one lazily
 * created instance.
 */
package com.dravaza.ut.preference;

import com.dravaza.ut.JdmConfig;
import com.dravaza.ut.locale.LocaleManager;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

import org.apache.xalan.xsltc.runtime.DefaultSAXOutputHandler;
import org.apache.xml.utils.TreeWalker;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Title: CorePreferences Description: This class is for managing remember default
 * setting for this utility. It contains the current language choice and the
 * last login database name and login id.
 */
public class CorePreferences {
	// Config tags
	public final int LANGUAGE_CHOICE = 0;

	/**
	 * These option codes select which attribute setDOM and updateAttributes touch; they are
	 * instance fields, so naming them needs an instance.
	 */
	public final int LOGIN_DB_NAME = 1;

	public final int LOGIN_ID_NAME = 2;

	// Config values and their defaults
	private static CorePreferences self = null;

	/**
	 * This default is computed at class load (Japanese on Windows, English elsewhere) and is
	 * replaced when the file supplies a language_choice.
	 */
	private static short language_choice = LocaleManager.getDefaultSystemLanguage();

	private static String login_db_name = "";

	private static String login_id_name = "";

	public static final String CONFIGNAME = "jsyscom_dbmaker.xml";

	/**
	 * A missing file, a parse error or a non-numeric language value is swallowed here. Because
	 * attributes are read in the order database, id, language, a bad language value still leaves
	 * the two login names loaded.
	 */
	public CorePreferences() {
		try {
			init();
		} catch (Exception e) {
		}
	}

	private void init() throws Exception {
		String path = getWinInstallPath();
		// getWinInstallPath returns either an empty string or a directory ending in a separator,
		// so the plain concatenation gives a valid file name either way.
		init(path + CONFIGNAME);
	}

	private void init(String fileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// ignore element content whitespace to save memory.
		factory.setIgnoringElementContentWhitespace(true);
		factory.setNamespaceAware(true);

		// Parse the document.
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(fileName);

		// setup output format without xml declaration
		Transformer serializer = TransformerFactory.newInstance().newTransformer();
		serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

		String tmp = null;

		// Only a root element named dravaza is read; elements with that name deeper in the tree
		// are not matched by this path.
		Node node = XPathAPI.selectSingleNode(doc, "/dravaza");
		if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
			Element elm = (Element) node;
			tmp = elm.getAttribute("login_db_name");
			// getAttribute returns an empty string for a missing attribute, so a missing or empty
			// value keeps the current field.
			if (tmp != null && tmp.length() > 0) {
				login_db_name = tmp;
			}

			tmp = elm.getAttribute("login_id_name");
			if (tmp != null && tmp.length() > 0) {
				login_id_name = tmp;
			}

			tmp = elm.getAttribute("language_choice");
			if (tmp != null && tmp.length() > 0) {
				// A negative code becomes English. Larger codes such as 7 are kept here and later
				// have no effect in resetLocale, which ignores out-of-range codes.
				language_choice = Short.parseShort(tmp);
				if (language_choice < 0) {
					language_choice = LocaleManager.ENGLISH;
				}
			}
		}
	}

	/**
	 * This reads the same three attributes as init but from the caller's Document, then applies
	 * the language to the shared locale. The code is not clamped here, so a stored 7 leaves the
	 * locale unchanged.
	 */
	public void resetDOM(Document doc) throws Exception {
		String temp = null;

		Node node = XPathAPI.selectSingleNode(doc, "/dravaza");
		if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
			temp = ((Element) node).getAttribute("language_choice");
			if (temp != null && temp.length() > 0) {
				language_choice = Short.parseShort(temp);
			}

			temp = ((Element) node).getAttribute("login_db_name");
			if (temp != null && temp.length() > 0) {
				login_db_name = temp;
			}

			temp = ((Element) node).getAttribute("login_id_name");
			if (temp != null && temp.length() > 0) {
				login_id_name = temp;
			}
		}

		LocaleManager.getLocaleManager().resetLocale(language_choice);
	}

	/**
	 * Only the attribute chosen by options is written, both into the element and into the static
	 * field. Null or empty data and unknown options change nothing.
	 */
	public void setDOM(Document doc, int options, String attributeData) throws Exception {
		Element dravaza = null;

		NodeList nl = doc.getElementsByTagName("dravaza");
		if (nl.getLength() > 0) {
			dravaza = (Element) nl.item(0);
		} else {
			// With no dravaza element, dravaza stays null here, so any later setAttribute call
			// requires that the element exists.
			resetDOM(doc);
		}

		switch (options) {
		case LANGUAGE_CHOICE:
			if (attributeData != null && attributeData.length() > 0) {
				dravaza.setAttribute("language_choice", attributeData);
				language_choice = Short.parseShort(attributeData);
			}
			break;
		case LOGIN_DB_NAME:
			if (attributeData != null && attributeData.length() > 0) {
				dravaza.setAttribute("login_db_name", attributeData);
				login_db_name = attributeData;
			}
			break;
		case LOGIN_ID_NAME:
			if (attributeData != null && attributeData.length() > 0) {
				dravaza.setAttribute("login_id_name", attributeData);
				login_id_name = attributeData;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * language_choice is always written, but the login names only when non-empty, so an existing
	 * attribute is never cleared by an empty value.
	 */
	public void setDOM(Document doc) throws Exception {
		Element dravaza = null;

		NodeList nl = doc.getElementsByTagName("dravaza");
		if (nl.getLength() > 0) {
			dravaza = (Element) nl.item(0);
		} else {
			resetDOM(doc);
		}

		dravaza.setAttribute("language_choice", Short.toString(language_choice));
		if (login_db_name != null && login_db_name.length() > 0) {
			dravaza.setAttribute("login_db_name", login_db_name);
		}
		if (login_id_name != null && login_id_name.length() > 0) {
			dravaza.setAttribute("login_id_name", login_id_name);
		}
	}

	public static short getLanguageChoice() {
		return language_choice;
	}

	public static void setLanguageChoice(short language) {
		language_choice = language;
	}

	public static String getLoginDbName() {
		return login_db_name;
	}

	public static void setLoginDbName(String loginDbName) {
		login_db_name = loginDbName;
	}

	public static String getLoginIdName() {
		return login_id_name;
	}

	public static void setLoginIdName(String idName) {
		login_id_name = idName;
	}

	public static String getConfigName() {
		String path = getWinInstallPath();
		return path + CONFIGNAME;
	}

	/**
	 * This keeps the directory part of the dmconfig.ini path including its trailing separator; for
	 * example "C:\app\dmconfig.ini" with separator "\" gives "C:\app\". A path with no separator,
	 * or one whose only separator is at index 0, gives "".
	 */
	public static String getWinInstallPath() {
		String fileSeparator = System.getProperty("file.separator");
		JdmConfig config = new JdmConfig();
		String path = config.filePath("dmconfig.ini");
		int index = path.lastIndexOf(fileSeparator);
		if (index > 0) {
			return path.substring(0, index + 1);
		} else {
			return "";
		}
	}

	public static void initCorePreferences() {
		if (self == null) {
			self = new CorePreferences();
		}
	}

	/**
	 * The first call builds the instance, which loads the configuration file; initCorePreferences
	 * does the same without returning it.
	 */
	public static CorePreferences getCorePreferences() {
		if (self == null) {
			self = new CorePreferences();
		}
		return self;
	}

	/**
	 * fileExist selects between updating the first dravaza element and building a new one; the new
	 * element is never attached to the document.
	 */
	public void updateAttributes(Document doc, String attributeData, int options, boolean fileExist) {
		Element element = null;

		// With an existing file, the first dravaza element receives attributeData; options values
		// outside the three codes fall through the switch and do nothing.
		if (fileExist) {
			NodeList nl = doc.getElementsByTagName("dravaza");
			if (nl.getLength() > 0) {
				element = (Element) nl.item(0);
			}

			switch (options) {
			case LANGUAGE_CHOICE:
				if (attributeData != null && attributeData.length() > 0) {
					element.setAttribute("language_choice", attributeData);
					language_choice = Short.parseShort(attributeData);
				}
				break;

			case LOGIN_DB_NAME:
				if (attributeData != null && attributeData.length() > 0) {
					element.setAttribute("login_db_name", attributeData);
					login_db_name = attributeData;
				}
				break;

			case LOGIN_ID_NAME:
				if (attributeData != null && attributeData.length() > 0) {
					element.setAttribute("login_id_name", attributeData);
					login_id_name = attributeData;
				}
				break;
			}
		} else {
			// This branch ignores attributeData and copies the current static value for the chosen
			// option instead.
			element = doc.createElement("dravaza");
			switch (options) {
			case LANGUAGE_CHOICE:
				element.setAttribute("language_choice", Short.toString(language_choice));
				break;
			case LOGIN_DB_NAME:
				if (login_db_name != null && login_db_name.length() > 0) {
					element.setAttribute("login_db_name", login_db_name);
				}
				break;
			case LOGIN_ID_NAME:
				if (login_id_name != null && login_id_name.length() > 0) {
					element.setAttribute("login_id_name", login_id_name);
				}
				break;
			}
		}
	}

	/**
	 * The file on disk is parsed again, not the caller's Document, so only the static field values
	 * written below reach the output.
	 */
	private void save(String fileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		factory.setNamespaceAware(true);

		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = null;
		Element dravaza_element = null;

		File file = new File(fileName);
		// An existing file keeps its other content and only gets the dravaza attributes rewritten;
		// otherwise a new document is created with dravaza as its root.
		if (file.exists()) {
			doc = builder.parse(fileName);
			NodeList nl = doc.getElementsByTagName("dravaza");
			if (nl.getLength() > 0) {
				dravaza_element = (Element) nl.item(0);
			}
		} else {
			doc = builder.newDocument();
			dravaza_element = doc.createElement("dravaza");
			doc.appendChild(dravaza_element);
		}

		// Empty login values are skipped, so an existing file keeps whatever login attributes it
		// already had.
		dravaza_element.setAttribute("language_choice", Short.toString(language_choice));
		if (login_db_name != null && login_db_name.length() > 0) {
			dravaza_element.setAttribute("login_db_name", login_db_name);
		}
		if (login_id_name != null && login_id_name.length() > 0) {
			dravaza_element.setAttribute("login_id_name", login_id_name);
		}

		// Opening the stream truncates the file first. The TreeWalker then turns the whole
		// document into SAX events, which the handler writes as UTF-8.
		FileOutputStream fos = new FileOutputStream(file);
		DefaultSAXOutputHandler handler = new DefaultSAXOutputHandler(fos, "UTF-8");
		TreeWalker tw = new TreeWalker(handler);
		tw.traverse(doc);
		fos.close();
	}

	/**
	 * This writes to the same path that init reads, so values saved here are loaded by the next
	 * construction.
	 */
	public void save() throws Exception {
		String path = getWinInstallPath();
		save(path + CONFIGNAME);
	}
}
