package iphonelibrary;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Appends dated lines to the log file in the folder given to the constructor.
 */
public final class Debugger {
	
	/** The log file that each line is appended to. */
	private File logFile;
	
	/** Constructor */
	public Debugger(String folder) {
		logFile = new File(folder, "debug.log");
	}
	
	/** Appends the line with the current date and time; a failed write is dropped. */
	public final synchronized void Add(String line) {
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write(new Date() + " " + line + System.lineSeparator());
		} catch (IOException e) {
			// logging must never stop the program
		}
	}
}
