/*
 * Stand-in for org.apache.xalan.xsltc.runtime.DefaultSAXOutputHandler, which the Xalan in use
 * (2.6.0) does not ship: the SAX ContentHandler that TreeWalker feeds, writing the XML to a stream.
 * Only the members this library calls; Xalan's own serializer, ToXMLStream, does the work.
 */
package org.apache.xalan.xsltc.runtime;

import java.io.OutputStream;

import org.apache.xml.serializer.ToXMLStream;

public class DefaultSAXOutputHandler extends ToXMLStream {
	public DefaultSAXOutputHandler(OutputStream out, String encoding) {
		setEncoding(encoding);
		setOutputStream(out);
	}

	public void omitHeader(boolean value) {
		setOmitXMLDeclaration(value);
	}
}
