package iphonelibrary;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Helpers for the folders, numbers and messages of the program.
 */
public final class Utilities {
	
	/** Windows where os.name starts with "Windows", Mac for the other systems. */
	public static OperatingSystem getOs() {
		return System.getProperty("os.name").startsWith("Windows") ? OperatingSystem.Windows : OperatingSystem.Mac;
	}
	
	/** The app's folder under the home folder, ending with the separator; created when missing. */
	public static String getSaveLocation(String appName) {
		File folder = new File(System.getProperty("user.home"), appName);
		folder.mkdirs();
		return folder.getPath() + File.separator;
	}
	
	/** The folder where iTunes keeps the iPhone backups. */
	public static String getRootPath(Debugger debugger) {
		String path;
		
		if (getOs() == OperatingSystem.Windows) {
			path = System.getenv("APPDATA") + "\\Apple Computer\\MobileSync\\Backup";
		} else {
			path = System.getProperty("user.home") + "/Library/Application Support/MobileSync/Backup";
		}
		debugger.Add("Backup root path is: " + path);
		return path;
	}
	
	/** The full paths of the folders directly inside the given one; empty when it does not exist. */
	public static List getDirectories(Debugger debugger, String path) {
		List<String> folders = new ArrayList<String>();
		File[] files = new File(path).listFiles(File::isDirectory);
		
		if (files == null) {
			debugger.Add("Cannot list folder " + path);
		} else {
			for (File file : files) {
				folders.add(file.getPath());
			}
		}
		return folders;
	}
	
	/** The number's digits alone, so differently written numbers compare equal. */
	public static String normalizeNumber(String number) {
		return number.replaceAll("[^0-9]", "");
	}
	
	/** The host name of this computer, or "" when it cannot be found. */
	public static String getComputerName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "";
		}
	}
	
	/** Shows the message in a dialog and waits until it is closed. */
	public static void MsgBox(String message) {
		JOptionPane.showMessageDialog(null, message);
	}
}
