package iphonelibrary;

/**
 * STAND-IN for the maker's licence and update web service, which can't be had here. It refuses
 * every licence and every activation, and publishes "1.0" as both the lowest supported and the
 * newest version of each program.
 */
public final class Api {
	
	/** The lowest version that the stand-in still supports. */
	private static final String lowestVersion = "1.0";
	
	/** The newest version that the stand-in publishes. */
	private static final String newestVersion = "1.0";
	
	/** An object to handle debugging and logging. */
	private Debugger debugger;
	
	/** Constructor */
	public Api(Debugger oDebugger) {
		debugger = oDebugger;
	}
	
	/** True when the given version is older than the lowest supported one. */
	public final boolean UpdateRequired(String appName, String appVersion) {
		return compareVersions(appVersion, lowestVersion) < 0;
	}
	
	/** True when a newer version than the given one is published. */
	public final boolean UpdateOptional(String appName, String appVersion) {
		return compareVersions(appVersion, newestVersion) < 0;
	}
	
	/** Always false: the stand-in knows no valid licence. */
	public final boolean LicenseValid(String license, String appName, String appVersion) {
		debugger.Add("Licence stand-in: no licence is valid");
		return false;
	}
	
	/** Always false: the stand-in activates no key. */
	public final boolean ActivateLicense(String key, String appName, String appVersion, String computerName) {
		debugger.Add("Licence stand-in: activation refused");
		return false;
	}
	
	/** Compares two dotted versions part by part, as numbers. */
	private static int compareVersions(String first, String second) {
		String[] a = first.split("\\.");
		String[] b = second.split("\\.");
		
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int difference = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
			if (difference != 0) {
				return difference;
			}
		}
		return 0;
	}
}
