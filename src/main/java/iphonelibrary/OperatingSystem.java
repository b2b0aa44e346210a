package iphonelibrary;

/**
 * The operating systems whose folder layouts the program knows. Unix-like systems share the Mac
 * layout.
 */
public enum OperatingSystem {
	/** Backslash separators, backups under the roaming application data folder. */
	Windows,
	/** Forward slash separators, backups under the home folder. */
	Mac
}
