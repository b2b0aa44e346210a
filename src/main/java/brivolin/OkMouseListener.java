/*
 * Keeps a reference to the license form, but takes no action when the mouse is pressed.
 */
package brivolin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OkMouseListener extends MouseAdapter {
	private LicenseFrame frm;
	
	OkMouseListener(LicenseFrame form) {
		super();
		frm = form;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		
	}
}
