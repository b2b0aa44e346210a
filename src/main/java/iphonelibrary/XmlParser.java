package iphonelibrary;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the settings file that brivolin.Settings writes.
 */
public final class XmlParser {
	
	/** The parsed file. */
	private Document document;
	
	/** Constructor; parses the whole file. */
	public XmlParser(File file) throws Exception {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}
	
	/** The text of the first element with the given name, or "" when there is none. */
	public final String getNodeValue(String name) {
		NodeList nodes = document.getElementsByTagName(name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
	
	/** Each store element's location mapped to its last synced row id. */
	public final Hashtable getStores() {
		Hashtable<String, Integer> stores = new Hashtable<String, Integer>();
		NodeList nodes = document.getElementsByTagName("store");
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Element store = (Element)nodes.item(i);
			stores.put(store.getAttribute("location"), Integer.valueOf(store.getAttribute("last")));
		}
		return stores;
	}
}
