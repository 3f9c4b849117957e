package dbmaker.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class XMLTransferMapTest {
    /**
     * extension-element-prefixes makes xtm: elements run as extension calls rather than being
     * copied to the output.
     */
    static final String HEAD = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
            + " xmlns:xtm='xalan://dbmaker.xml.XMLTransferMap' extension-element-prefixes='xtm'><xsl:template match='/'>";
    static final String TAIL = "</xsl:template></xsl:stylesheet>";
    static final String ROWS = "<r><i n='1'>a</i><i n='2'>b</i></r>";

    /** The config folder with the jsyscom_dbmaker.xml that names the H2 jar, as an installation has it. */
    @BeforeAll
    static void preferences() throws Exception {
        // The h2.jar system property supplies the jar path that the config file names.
        Path home = Files.createDirectories(Path.of(System.getenv("DMJDBAUT_HOME")));
        Files.writeString(home.resolve("jsyscom_dbmaker.xml"), "<dravaza><xtm><jdbc name='org.h2.Driver' path='"
                + System.getProperty("h2.jar") + "'/></xtm></dravaza>");
    }

    static void transform(Source xsl, Source xml, Connection connection) throws TransformerException {
        Transformer t = TransformerFactory.newInstance().newTransformer(xsl);
        // The connection goes in as a stylesheet parameter only when one is given; otherwise
        // xtm:connect opens one from its own attributes.
        if (connection != null) t.setParameter("connection", connection);
        // The output is thrown away; only the changes to the database are checked.
        t.transform(xml, new StreamResult(new StringWriter()));
    }

    static void transform(String xsl, Connection connection) throws TransformerException {
        transform(new StreamSource(new StringReader(HEAD + xsl + TAIL)), new StreamSource(new StringReader(ROWS)), connection);
    }

    static Connection memory(String name) throws Exception {
        // loadDriver runs first, because DriverManager can only find the H2 driver once its jar
        // has been added at run time.
        XMLTransferMap.loadDriver("org.h2.Driver");
        // An H2 in-memory database lives while a connection to it stays open, so c keeps the
        // database alive for the stylesheet's own connection.
        Connection c = DriverManager.getConnection("jdbc:h2:mem:" + name, "sa", "");
        c.createStatement().execute("CREATE TABLE T(N INT, S VARCHAR(20))");
        return c;
    }

    /**
     * Columns are joined with "|" and each row ends in ";"; an SQL NULL shows as "null", as in
     * "2|Notebook|null|no price yet;".
     */
    static String rows(Connection c, String sql) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    sb.append(i > 1 ? "|" : "").append(rs.getString(i));
                sb.append(";");
            }
        }
        return sb.toString();
    }

    @Test
    @Order(1)
    void loadDriverTakesTheJarFromThePreferences() throws Exception {
        // Class.forName fails here, which shows the jar is not yet on the class path.
        assertThrows(ClassNotFoundException.class, () -> Class.forName("org.h2.Driver"));
        XMLTransferMap.loadDriver("org.h2.Driver");
        assertNotNull(DriverManager.getDriver("jdbc:h2:mem:"));
    }

    @Test
    void exampleLoadsTheRows() throws Exception {
        // The example files are read relative to the working directory, and the rows are written
        // to a file database under target/example.
        transform(new StreamSource(new File("example/load.xsl")), new StreamSource(new File("example/rows.xml")), null);
        try (Connection c = DriverManager.getConnection("jdbc:h2:./target/example/items", "sa", "")) {
            assertEquals("1|Pen|1.50|blue ink;2|Notebook|null|no price yet;3|Lamp|24.00|with <b>LED</b> bulb;",
                    rows(c, "SELECT * FROM ITEMS ORDER BY ID"));
        }
    }

    @Test
    void connectionParameterIsUsedAndLeftOpen() throws Exception {
        Connection c = memory("param");
        c.setAutoCommit(false);
        transform("<xtm:connect><xtm:table name='T' select='/r/i'><xtm:column name='N' select='@n'/>"
                + "<xtm:column name='S' select='.'/></xtm:table></xtm:connect>", c);
        assertFalse(c.isClosed());
        assertFalse(c.getAutoCommit());
        assertEquals("1|a;2|b;", rows(c, "SELECT * FROM T ORDER BY N"));
        // After the commit, the failing insert names the table NONE in its message, and the
        // stylesheet does not close the connection it was given.
        assertTrue(message("<xtm:commit/><xtm:preparedStatement command='INSERT INTO NONE VALUES(1)'/>", c).contains("NONE"));
        assertFalse(c.isClosed());
        c.close();
    }

    @Test
    void failedStatementIsRolledBack() throws Exception {
        Connection c = memory("rollback");
        c.createStatement().execute("CREATE TABLE P(N INT PRIMARY KEY)");
        message("<xtm:connect driver='org.h2.Driver' datasource='jdbc:h2:mem:rollback' user='sa' password=''>"
                + "<xtm:table name='P' select='/r/i'><xtm:column name='N' select='1'/></xtm:table></xtm:connect>", null);
        assertEquals("", rows(c, "SELECT * FROM P"));
        c.close();
    }

    @Test
    void namedStatementIsFoundUnderAnInnerOne() throws Exception {
        Connection c = memory("named");
        c.createStatement().execute("CREATE TABLE U(N INT)");
        // The setParameter and executeUpdate that name "outer" reach the enclosing statement; the
        // unnamed ones act on the innermost statement.
        transform("<xtm:preparedStatement name='outer' command='INSERT INTO T VALUES(?,?)'>"
                + "<xtm:preparedStatement command='INSERT INTO U VALUES(?)'>"
                + "<xtm:setParameter statement='outer' select='7'/><xtm:setParameter statement='outer' select=\"'x'\"/>"
                + "<xtm:executeUpdate statement='outer'/>"
                + "<xtm:setParameter select='8'/><xtm:executeUpdate/>"
                + "</xtm:preparedStatement></xtm:preparedStatement>", c);
        assertEquals("7|x;", rows(c, "SELECT * FROM T"));
        assertEquals("8;", rows(c, "SELECT * FROM U"));
        c.close();
    }

    @Test
    void misplacedElementsFail() throws Exception {
        String connect = "<xtm:connect driver='org.h2.Driver' datasource='jdbc:h2:mem:twice' user='sa' password=''/>";
        // A second xtm:connect, an xtm:column outside xtm:table, a commit with no connection, and
        // an executeUpdate with no statement each fail with their own message.
        assertTrue(message(connect + connect, null).contains("Only one xtm:connect"));
        Connection c = memory("column");
        assertTrue(message("<xtm:preparedStatement command='INSERT INTO T(N) VALUES(?)'><xtm:column name='N' select='1'/>"
                + "</xtm:preparedStatement>", c).contains("must be under <xtm:table>"));
        assertTrue(message("<xtm:commit/>", null).contains("No valid JDBC connection"));
        assertTrue(message("<xtm:executeUpdate/>", c).contains("No xtm:preparedStatement"));
        c.close();
    }

    /**
     * Collects the messages along the whole cause chain, because the transformer may wrap the
     * extension's exception.
     */
    static String message(String xsl, Connection c) {
        Throwable e = assertThrows(TransformerException.class, () -> transform(xsl, c));
        StringBuilder all = new StringBuilder();
        for (; e != null; e = e.getCause()) all.append(e.getMessage()).append('\n');
        return all.toString();
    }
}
