package brivolin;

import iphonelibrary.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener {
	private LicenseFrame frm;

	OkActionListener(LicenseFrame form) {
		frm = form;
	}

	/**
	 * An empty key does nothing. A rejected key shows a message and leaves the form open.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {

		// make sure that a key has been entered
		if (!frm.keyField.getText().equals("")) {

			// try to activate this license
			if (frm.api.ActivateLicense(frm.keyField.getText(), CallsToCalendarFrame.appName, CallsToCalendarFrame.appVersion, Utilities.getComputerName())) {

				// activation was successful, save this key in the settings
				frm.settings.setLicense(frm.keyField.getText());

				// The program exits even if the save fails. In that case the key is not kept for
				// the next start.
				try {
	        		frm.settings.save();
	        	} catch (Exception f) {
	        		// saving errors are ignored
	        	}

	        	Utilities.MsgBox("License activated.  Program will now terminate, please restart manually.");
	        	System.exit(0);

			} else {
				Utilities.MsgBox("That license key could not be activated.  Please contact support.");
			}
		}
	}
}
