/*
 * Hides the given license form as soon as the mouse is pressed on the component it listens to.
 */
package brivolin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CancelListener extends MouseAdapter {
	private LicenseFrame frm;
	
	CancelListener(LicenseFrame form) {
		super();
		frm = form;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		frm.setVisible(false);
	}
}
