/*
 * Provides Xalan extension elements and a function that let an XSL stylesheet write rows to a
 * database over JDBC. connect opens a connection from its driver and datasource attributes, or
 * borrows one passed as the transformer parameter connection, then runs its children. table and
 * preparedStatement each prepare a statement, push it onto a stack (and into a by-name table when
 * named), run their children, and pop it. column and setParameter bind values to the top or named
 * statement, and executeUpdate runs it. Connections opened here are committed when their work
 * ends, and are rolled back and closed on failure.
 */
package dbmaker.xml;

import com.dravaza.ut.ClassPathHacker;
import com.dravaza.ut.GuiUt;

import zenvedex.dbalib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.xml.transform.TransformerException;

import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xalan.xsltc.runtime.DefaultSAXOutputHandler;
import org.apache.xml.utils.TreeWalker;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLTransferMap {

	/**
	 * Messages for the exceptions below, read from the dmxtm bundle that the constructor locates.
	 */
	private ResourceBundle res = null;

	/**
	 * Holds every statement still open, with the innermost on top; the hash holds only those with
	 * a non-empty name, so a statement attribute can reach an outer one.
	 */
	private Stack stmt_stack = new Stack(); // Stack of all prepared statements

	private Hashtable stmt_hash = new Hashtable(11); // hashtable by name of all
														// prepared statements

	private Connection connection = null; // One connection for one xtm

	/**
	 * Set once a connection comes from the connection parameter; it then skips the final commit
	 * and close for that borrowed connection, and it is never reset.
	 */
	boolean isDefaultConnection = false;

	/**
	 * Never decremented, so a second connect on the same instance throws even after the first one
	 * has finished.
	 */
	private int xtmConnectCount = 0;

	public XMLTransferMap() {
		dbalib lib = new dbalib();
		byte[] buf = new byte[1024];
		String dmxtmstr = "dmxtm";
		// The text the native call writes into buf is trimmed, which also drops trailing zero
		// bytes. Its last five characters, the length of dmxtm, are then cut off, and the rest is
		// the directory FileClassLoader searches for the dmxtm bundle. A result shorter than five
		// characters makes substring throw.
		lib.utErrTable(buf, dmxtmstr.getBytes());
		String path = new String(buf).trim();
		path = path.substring(0, path.length() - dmxtmstr.length());
		FileClassLoader fcl = new FileClassLoader(path);
		res = ResourceBundle.getBundle("dmxtm", Locale.getDefault(), fcl);
	}

	// Prepared statement helpers used in templates

	private void addStmt(String stmt_name, XtmPreparedStatement stmt_obj) {
		stmt_stack.push(stmt_obj);
		if (stmt_name != null && stmt_name.length() > 0) {
			// A nested statement that reuses a name replaces the outer entry, and popping it later
			// removes that name altogether.
			stmt_hash.put(stmt_name, stmt_obj);
		}
	}

	/**
	 * An empty or missing name picks the innermost open statement, while a name is looked up only
	 * in the hash. With no open statement or an unknown name, it throws with the
	 * no_proper_xtm_preparedStatement message.
	 */
	private XtmPreparedStatement getStmt(String stmt_name) throws Exception {
		XtmPreparedStatement stmt = null;

		if (stmt_stack.size() > 0) {
			if (stmt_name != null && stmt_name.length() > 0) {
				stmt = (XtmPreparedStatement) stmt_hash.get(stmt_name);
			} else {
				stmt = (XtmPreparedStatement) stmt_stack.peek();
			}
		}

		if (stmt == null) {
			throw new Exception(res.getString("no_proper_xtm_preparedStatement"));
		}

		return stmt;
	}

	/**
	 * Callers must have pushed a statement first, since pop on an empty stack throws.
	 */
	private XtmPreparedStatement removeLastStmt() {
		XtmPreparedStatement stmt = (XtmPreparedStatement) stmt_stack.pop();
		String stmt_name = stmt.getName();
		if (stmt_name != null && stmt_name.length() > 0) {
			stmt_hash.remove(stmt_name);
		}
		return stmt;
	}

	/**
	 * Tries the class on the current class path first. Only when it is not found does it look up a
	 * jar path for that class name in the configuration, add the jar to the class path and load
	 * again. With no configured path the method returns normally, and the missing driver surfaces
	 * at getConnection.
	 */
	public static void loadDriver(String jdbcDriverClass) throws Exception{
		try {
			Class.forName(jdbcDriverClass);
		} catch (ClassNotFoundException ex) {
			String dpath=Preferences.getDriverPath(jdbcDriverClass);
			if (dpath != null && dpath.length() > 0) {
				try {
					ClassPathHacker.addFile(dpath);
					Class.forName(jdbcDriverClass);
				} catch (Exception ex2) {
					throw ex2;	
				}
			}
		} 		
	}
	
	public void connect(XSLProcessorContext context, ElemExtensionCall elem)
			throws TransformerException {
		if (xtmConnectCount > 0) {
			throw new TransformerException(res.getString("more_than_one_xtm_connect"));
		}
		xtmConnectCount++;

		try {
			// ////////// Get JDBC connection /////////////

			connection = (Connection) context.getTransformer().getParameter(
					"connection");
			// A connection passed in as the connection parameter takes priority over the element's
			// attributes and is used as is, with its auto-commit left unchanged.
			if (connection != null) {
				isDefaultConnection = true;
			} else {

				String jdbcDriverClass = elem.getAttribute("driver");
				String jdbcUrl = elem.getAttribute("datasource");

				String user = (String) context.getTransformer().getParameter(
						"user");
				String password = (String) context.getTransformer()
						.getParameter("password");
				String autocommit = elem.getAttribute("autocommit");

				// The transformer parameters user and password override the element's attributes.
				if (user == null) {
					user = elem.getAttribute("user");
				}
				if (password == null) {
					password = elem.getAttribute("password");
				}

				loadDriver(jdbcDriverClass);
				connection = DriverManager.getConnection(jdbcUrl, user,
						password);

				// Only the exact value on enables auto-commit; any other value, including a
				// missing attribute, turns it off so that changes wait for explicit commits.
				if (autocommit != null && autocommit.equals("on")) {
					connection.setAutoCommit(true);
				} else {
					connection.setAutoCommit(false);
				}
			}

			// The table, preparedStatement and commit elements among the children reach this
			// connection through the field.
			context.getTransformer().executeChildTemplates(elem, true);

			if (!isDefaultConnection) {
				connection.commit();
				connection.setAutoCommit(true);
			}

			if (!isDefaultConnection) {
				connection.close();
				// Clearing the field tells the finally block that the connection closed normally,
				// so it skips the rollback.
				connection = null;
			}

		} catch (TransformerException e) {
			throw e;
		} catch (Exception e) {
			throw new TransformerException(e);
		} finally {
			// Only a connection opened here and not yet closed is left after a failure.
			if (connection != null && !isDefaultConnection) {
				try {
					connection.rollback();
					connection.close();
				} catch (SQLException closeE) {
					System.out.println(closeE.getMessage());
				}
				connection = null;
			}
		}

	}

	// Derives the namespace prefix from the qualified and local node names
	private String getPrefix(Node node) {
		String qname = node.getNodeName();
		String localName = node.getLocalName();

		// For example, xtm:column with local name column gives n = 10 - 6 - 1 = 3 and the prefix
		// xtm. An unprefixed column gives n of -1 and an empty prefix.
		int n = qname.length() - localName.length() - 1;
		if (n > 0) {
			return qname.substring(0, n);
		} else
			return "";
	}

	/**
	 * Builds an INSERT from the column children that share this element's prefix and have a
	 * non-empty name, placing one ? per column in document order. It then runs the INSERT as an
	 * unnamed statement. For columns a and b the text ends in (a,b ) values (?,?), with each name
	 * as GuiUt.getIDString returns it.
	 */
	public void table(XSLProcessorContext context, ElemExtensionCall elem)
			throws TransformerException {
		String owner = elem.getAttribute("owner");
		String table_name = elem.getAttribute("name");
		String select = elem.getAttribute("select");
		String tabXTMPrefix = getPrefix(elem);

		StringBuffer stmt1 = new StringBuffer("INSERT INTO ");
		// support owner.tablename
		if (owner != null && owner.length() > 0) {
			stmt1.append(GuiUt.getIDString(owner)
					+ "."
					+ GuiUt.getIDString(table_name));
		} else {
			stmt1.append(GuiUt.getIDString(table_name));
		}
		Element el;
		String column_name = null;

		NodeList nl = elem.getChildNodes();
		int ncount = 0;
		int len = nl.getLength();
		StringBuffer columnList = new StringBuffer();
		for (int i = 0; i < len; i++) {
			Node nd = nl.item(i);

			if (nd.getNodeType() == Node.ELEMENT_NODE
					&& getPrefix(nd).compareTo(tabXTMPrefix) == 0
					&& nd.getLocalName().compareTo("column") == 0) {

				el = (Element) nd;
				column_name = el.getAttribute("name");

				if (column_name == null || column_name.length() <= 0) {
					// do nothing
				} else {
					if (ncount == 0) {
						columnList.append(GuiUt.getIDString(column_name));
					} else {
						columnList.append(",").append(
								GuiUt.getIDString(column_name));
					}
					ncount++;
				}
			}
		}

		if (columnList.length() != 0) {
			stmt1.append("(" + columnList.toString() + " ) values (?");
			// Starts at 1 because the first ? is already written.
			for (int i = 1; i < ncount; i++) {
				stmt1.append(",?");
			}
			stmt1.append(")");
		} else {
			// With no usable column the statement ends in values () instead.
			stmt1.append(" values ()");
		}

		processStatement(context, elem, null, stmt1.toString(), select);
	}

	/**
	 * Binds its value to the enclosing statement through setParameter. It must have no child
	 * elements, and its parent's local name must be table.
	 */
	public void column(XSLProcessorContext context, ElemExtensionCall elem)
			throws TransformerException {
		if (elem.getFirstChildElem() != null) {
			throw new TransformerException(
					"<xtm:column> shouldn't have any sub element.");
		}

		Node parentNode = elem.getParentNode();
		if (parentNode.getNodeType() == Node.ELEMENT_NODE
				&& parentNode.getLocalName().compareTo("table") == 0) {
			setParameter(context, elem);

		} else {
			throw new TransformerException(
					"<xtm:column> must be under <xtm:table> element.");
		}

	}

	/**
	 * The name attribute lets inner elements address this statement through their statement
	 * attribute.
	 */
	public void preparedStatement(XSLProcessorContext context,
			ElemExtensionCall elem) throws TransformerException {
		String command = elem.getAttribute("command");
		String stmt_name = elem.getAttribute("name");
		String select = elem.getAttribute("select");
		processStatement(context, elem, stmt_name, command, select);
	}

	private void processStatement(XSLProcessorContext context,
			ElemExtensionCall elem, String stmt_name, String command,
			String select) throws TransformerException {
		PreparedStatement stmt = null;
		try {
			// Without an earlier connect, the connection parameter is borrowed; with neither, it
			// throws no_valid_jdbc_connection.
			if (connection == null) { // neither xtm:connect nor
										// processStatement is called
				connection = (Connection) context.getTransformer().getParameter(
						"connection");
				if (connection != null) {
					isDefaultConnection = true;
				} else {
					throw new TransformerException(
							res.getString("no_valid_jdbc_connection"));
				}
			}

			stmt = connection.prepareStatement(command);
			addStmt(stmt_name, new XtmPreparedStatement(stmt_name, stmt));

			// select is evaluated as XPath against the current node. For each node in a resulting
			// node set, the children run with that node as context and the statement is executed
			// once, so the children bind one row's parameters each time. A non-node-set result
			// runs nothing. Without select, the children run once, and any execution is left to an
			// executeUpdate among them.
			if (select != null) {

				XPathContext xcontext = context.getTransformer()
						.getXPathContext();
				XObject test = new XPath(select, elem, xcontext
						.getNamespaceContext(), XPath.SELECT).execute(xcontext,
						context.getContextNode(), elem);

				if (test instanceof XNodeSet) {
					NodeList list = ((XNodeSet) test).nodelist();
					int length = list.getLength();

					TransformerImpl transformer = context.getTransformer();
					for (int i = 0; i < length; i++) {
						transformer.executeChildTemplates(elem, list.item(i),
								null, transformer.getResultTreeHandler());
						executeUpdate(context, elem);
					}

				}

			} else {
				context.getTransformer().executeChildTemplates(elem, true);
			}

			// Popping before close stops outer elements from seeing the closed statement; a
			// connection opened here is committed after each statement.
			removeLastStmt();
			stmt.close();

			if (!isDefaultConnection) {
				connection.commit();
			}

		} catch (Exception e) {
			// A connection opened here is rolled back, closed and cleared, so an enclosing connect
			// finds it null and skips its own commit and close.
			try {
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (connection != null && !isDefaultConnection) {
					connection.rollback();
					connection.setAutoCommit(true);
					connection.close();
					connection = null;
				}
			} catch (SQLException bigE) {
				System.out.println(bigE.getMessage());
				bigE.printStackTrace();
			}

			if (e instanceof TransformerException) {
				throw (TransformerException) e;
			} else {
				throw new TransformerException(e);
			}
		}
	}

	public void setParameter(XSLProcessorContext context,
			ElemExtensionCall elem) throws TransformerException {
		try {

			String value = null;
			String select = elem.getAttribute("select");

			// Without a statement attribute, the innermost open statement receives the value, at
			// the index that getNextParamIndex supplies.
			XtmPreparedStatement stmtObj = getStmt(elem
					.getAttribute("statement"));
			PreparedStatement stmt = stmtObj.getStatement();

			int n = stmtObj.getNextParamIndex();

			if (select != null) {

				XPathContext xcontext = context.getTransformer()
						.getXPathContext();
				XObject test = new XPath(select, elem, xcontext
						.getNamespaceContext(), XPath.SELECT).execute(xcontext,
						context.getContextNode(), elem);

				// The XPath result is bound as its string value. A number that is NaN, such as
				// number() applied to non-numeric text, becomes SQL NULL, as does a missing
				// select.
				value = test.str();
				if (test.getType() == XObject.CLASS_NUMBER
						&& value.compareTo("NaN") == 0) {
					value = null;
				}
			}

			if (value == null) {
				stmt.setNull(n, Types.CHAR);
			} else {
				stmt.setString(n, value);
			}

		} catch (TransformerException e) {
			throw e;
		} catch (Exception e) {
			throw new TransformerException(e);
		}
	}

	/**
	 * Every failure, even a TransformerException from getStmt, is wrapped in a new
	 * TransformerException.
	 */
	public void executeUpdate(XSLProcessorContext context,
			ElemExtensionCall elem) throws TransformerException {
		try {
			XtmPreparedStatement stmt = getStmt(elem.getAttribute("statement"));
			stmt.executeUpdate();
		} catch (Exception e) {
			throw new TransformerException(e);
		}
	}

	public void commit(XSLProcessorContext context, ElemExtensionCall elem)
			throws TransformerException {
		try {

			// Without xtm:connect, a connection given as a parameter is used, and is only borrowed.
			if (connection == null) { // without xtm:connect and this is
										// called first.
				connection = (Connection) context.getTransformer().getParameter(
						"connection");
				if (connection == null) {
					throw new TransformerException(
							res.getString("no_valid_jdbc_connection"));
				}
				isDefaultConnection = true;
			}

			// This commit applies to a borrowed connection too, unlike the automatic ones.
			connection.commit();
		} catch (Exception e) {
			throw new TransformerException(e);
		}
	}

	/**
	 * Extension function that walks each given node, in order, into one SAX handler. It returns
	 * the concatenated markup as a UTF-8 string without an XML declaration.
	 */
	public static String copyOf(ExpressionContext context, NodeList nodes)
			throws TransformerException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			DefaultSAXOutputHandler hander = new DefaultSAXOutputHandler(out,
					"UTF-8");
			hander.omitHeader(true);
			TreeWalker walker = new TreeWalker(hander);

			int length = nodes.getLength();
			for (int i = 0; i < length; i++) {
				walker.traverse(nodes.item(i));
			}

			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new TransformerException(e);
		} catch (SAXException e) {
			throw new TransformerException(e);
		}
	}

}
