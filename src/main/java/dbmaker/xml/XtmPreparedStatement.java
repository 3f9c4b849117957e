package dbmaker.xml;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A prepared statement of an xtm element with its name; the parameters of one row are numbered
 * from 1, and executeUpdate starts the next row at 1 again.
 */
public class XtmPreparedStatement {
	private String name;

	private PreparedStatement statement;

	private int paramIndex = 0;

	public XtmPreparedStatement(String name, PreparedStatement statement) {
		this.name = name;
		this.statement = statement;
	}

	public String getName() {
		return name;
	}

	public PreparedStatement getStatement() {
		return statement;
	}

	public int getNextParamIndex() {
		// Pre-increment: the first call of a row gives 1, the next 2.
		return ++paramIndex;
	}

	public int executeUpdate() throws SQLException {
		// The count is reset before executing, so the next row starts at 1 even when this one
		// fails.
		paramIndex = 0;
		return statement.executeUpdate();
	}
}
