/*
 * Starts the program by creating a CallsToCalendarFrame and showing it.
 */
package brivolin;

public class BrivoLin {

	public static void main(String[] args) {
		new BrivoLin();
	}
	
	/** Constructor */
	public BrivoLin() {
		new CallsToCalendarFrame().setVisible(true);
	}
}
