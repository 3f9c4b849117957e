/*
 * Reads locations from configuration. getConfigPath returns the directory part of the path that
 * JdmConfig gives for dmconfig.ini. getDriverPath parses the XML file named by
 * CorePreferences.getConfigName and returns the path attribute of the jdbc element whose name
 * matches the driver. It returns null on any failure, including a missing file or no matching
 * element.
 */
package dbmaker.xml;

import com.dravaza.ut.JdmConfig;
import com.dravaza.ut.preference.CorePreferences;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Preferences extends CorePreferences {
	public static String getConfigPath() {
		String fileSep = System.getProperty("file.separator");
		String configFile = new JdmConfig().filePath(
				"dmconfig.ini");
		// The directory keeps its trailing separator, so /opt/dm/dmconfig.ini gives /opt/dm/. A
		// bare file name (n of -1) or a name starting with the separator (n of 0) gives an empty
		// string.
		int n = configFile.lastIndexOf(fileSep);
		if (n > 0) {
			return configFile.substring(0, n + 1);
		} else {
			return "";
		}
	}

	public static String getDriverPath(String jdbcDravazaDriver) {
		Document doc;
		try {
			String configFile = CorePreferences.getConfigName();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringElementContentWhitespace(true);
			dbf.setNamespaceAware(true);
			// do not resolve external entities while reading the config file
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException pce) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(new File(configFile));

			TransformerFactory tf = TransformerFactory.newInstance();
			javax.xml.transform.Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
			String expr = "/dravaza/xtm/jdbc[@name='"
					+ jdbcDravazaDriver + "']";
			Node node = XPathAPI.selectSingleNode(doc, expr);
			if (node != null) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) node;
					return elem.getAttribute("path");
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
