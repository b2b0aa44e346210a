package brivolin;

import iphonelibrary.XmlParser;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Handles the XML settings file. 
 * 
 *  The settings file stores the license and the last synced row id
 *  for each database.
 */
public final class Settings {
	
	/** The path of the XML file. */
	private String filePath = "";
	
	/** The license for the application. */
	private String license = "";
	
	/** The last synced row id for each database path. */
	private Hashtable stores = new Hashtable();
	
	/** Why an existing settings file could not be read, or null; such a file is not overwritten. */
	private Exception readError = null;
	
    /** Constructor */
	public Settings(String Path) {

		// A load failure keeps whatever was read before it. A missing file is written out with the
		// empty defaults.
		try {
			
			filePath = Path;
			File fil = new File(filePath);
			
			if (fil.exists()) {
				
				XmlParser parser = new XmlParser(fil);
				
				// okay, load the settings into our public data members
				
				// license
				license = parser.getNodeValue("license");
	
				// stores (hashtable of all the persistant stores and the last number of sync items for them)
				stores = parser.getStores();
				
			} else {
				
				// file does not exist ... create it with default parameters
				save();
				
			}
		} catch (Exception e) {
			// A file that is there but cannot be read is kept as it is (see save); an error while
			// creating a missing file is ignored.
			if (new File(filePath).exists()) {
				readError = e;
			}
		}
	}
	

	/** Saves settings to the XML file, unless the file was there at start but could not be read. */
	public final void save() throws ParserConfigurationException, TransformerException {
		
		// Writing over a file that could not be read would lose the settings that it holds.
		if (readError != null) {
			throw new TransformerException("Settings file could not be read, so it is not overwritten: " + readError.getMessage());
		}
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
 
		// root elements
		Document doc = docBuilder.newDocument();
		
		Element rootElement = doc.createElement("settings");
		doc.appendChild(rootElement);
 
		// license element
		Element licenseElement = doc.createElement("license");
		licenseElement.appendChild(doc.createTextNode(license));
		rootElement.appendChild(licenseElement);
 
		// stores element
		Element storesElement = doc.createElement("stores");
		
		// Writes one store element per database path, with its row id in the last attribute. The
		// order follows the hashtable, not insertion.
		Enumeration items = stores.keys();
		while (items.hasMoreElements()) {
			
			// read dbFile and its last row id
			String dbFile = (String)items.nextElement();
			// The cast expects Integer values, which is what setLastRowId and resetStores put.
			int lastRowId = (Integer)stores.get(dbFile);
			
			// create xml element with that info
			Element storeElement = doc.createElement("store");
			storeElement.setAttribute("location", dbFile);
			storeElement.setAttribute("last", String.valueOf(lastRowId));
			
			storesElement.appendChild(storeElement);
		}
		
		rootElement.appendChild(storesElement);
 
		// write the content into xml file
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		DOMSource source = new DOMSource(doc);
		
		// Overwrites the whole file; nothing on disk is merged.
		StreamResult result = new StreamResult(new File(filePath));
		transformer.transform(source, result);

	}


	/** The license key for this application. */
	public final String getLicense() {
		return license;
	}
	
	public final void setLicense(String value) {
		license = value;
	}
	
	/** Last row ID that we synced up to for the specified database. */
	public final int getLastRowId(String dbName) {
		
		// An unknown path means nothing has been synced yet, so all rows above 0 are read.
		if (stores.get(dbName) == null) {
			return 0;
		} else {
			return (Integer)stores.get(dbName);
		}
	}
	
	/** Sets the last row id we synced up to for the specified database. */
	public final void setLastRowId(String dbName, int rowId) {
		// Changes memory only; save must be called to keep the value.
		stores.put(dbName, rowId);
	}
	
	/** Resets all the stores to 1. */
	public final void resetStores() {
		// Only existing entries are reset. Paths never synced stay absent and read as 0.
		Enumeration items = stores.keys();
		
		while (items.hasMoreElements()) {
			String dbName = (String)items.nextElement();
			stores.put(dbName, 1);
		}
	}
	
	/** The path of the XML file that contains our settings. */
	public final String getFilePath() {
		return filePath;
	}
}
