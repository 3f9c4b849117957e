/*
 * Tests CorePreferences, which holds the language choice and the login names as static values. It
 * saves them to an XML file in the DMJDBAUT_HOME folder, which also lists the JDBC driver jars.
 * Constructing a CorePreferences reads that file back into the static values, as the round trip
 * shows.
 */
package dbmaker.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.dravaza.ut.locale.LocaleManager;
import com.dravaza.ut.preference.CorePreferences;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class PreferencesTest {
    static final Path HOME = Path.of(System.getenv("DMJDBAUT_HOME"));

    @BeforeEach
    void preferencesFile() throws Exception {
        // Each test starts from a file holding only the H2 driver entry.
        Files.createDirectories(HOME);
        Files.writeString(HOME.resolve(CorePreferences.CONFIGNAME),
                "<dravaza><xtm><jdbc name='org.h2.Driver' path='/opt/h2.jar'/></xtm></dravaza>");
    }

    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));
    }

    @Test
    void saveKeepsTheDriversAndReadsBack() throws Exception {
        CorePreferences.setLanguageChoice(LocaleManager.CHINESE);
        CorePreferences.setLoginDbName("SALES");
        CorePreferences.setLoginIdName("KING");
        // The values are saved, overwritten in memory, and then restored by the constructor on the
        // next line.
        CorePreferences.getCorePreferences().save();
        CorePreferences.setLanguageChoice(LocaleManager.ENGLISH);
        CorePreferences.setLoginDbName("");
        CorePreferences.setLoginIdName("");
        new CorePreferences();
        assertEquals(LocaleManager.CHINESE, CorePreferences.getLanguageChoice());
        assertEquals("SALES", CorePreferences.getLoginDbName());
        assertEquals("KING", CorePreferences.getLoginIdName());
        // The driver entry written before the save is still there afterwards; a driver that is not
        // listed gives null.
        assertEquals("/opt/h2.jar", Preferences.getDriverPath("org.h2.Driver"));
        assertNull(Preferences.getDriverPath("org.other.Driver"));
        // The config path ends with "/".
        assertEquals(HOME + "/", Preferences.getConfigPath());
    }

    @Test
    void setDomWritesOneAttributeAndResetDomAppliesTheLanguage() throws Exception {
        CorePreferences prefs = new CorePreferences();
        Document doc = parse("<dravaza language_choice='2'/>");
        // setDOM sets only the login_id_name attribute; login_db_name stays absent and
        // language_choice keeps its "2".
        prefs.setDOM(doc, prefs.LOGIN_ID_NAME, "SCOTT");
        Element root = doc.getDocumentElement();
        assertEquals("SCOTT", root.getAttribute("login_id_name"));
        assertEquals("", root.getAttribute("login_db_name"));
        assertEquals("2", root.getAttribute("language_choice"));
        // resetDOM applies language_choice 2: the choice becomes JAPANESE and the locale becomes
        // Japan.
        prefs.resetDOM(doc);
        assertEquals(Locale.JAPAN, LocaleManager.getLocale());
        assertEquals(LocaleManager.JAPANESE, CorePreferences.getLanguageChoice());
    }
}
