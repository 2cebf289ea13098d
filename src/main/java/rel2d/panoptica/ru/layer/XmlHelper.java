/*
 * Wraps the DOM calls the scene loader needs: parsing a whole text, reading an attribute and
 * finding a child by name.
 */
package rel2d.panoptica.ru.layer;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * DOM helpers for the scene XML.
 */
public class XmlHelper {
	/**
	 * Parses the decoded scene text; a malformed text fails with a RuntimeException.
	 */
	public static Document parse(String xml) {
		try {
			// A fresh factory and builder are made on each call, so nothing is shared between
			// parses.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empty when the attribute is missing.
	 */
	public static String getAttribute(Element el, String name) {
		return el.getAttribute(name);
	}

	/**
	 * First child node with that name, or null.
	 */
	public static Node getChild(Node parent, String name) {
		// Walks only direct children and matches the node name exactly; the first match wins.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals(name)) {
				return n;
			}
		}
		return null;
	}
}
