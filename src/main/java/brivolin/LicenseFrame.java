/*
 * Shows a window where the user types a license key. Each button is wired to its own listener
 * class that holds this frame: Cancel hides it, and OK's action listener reads keyField and uses
 * settings and api, so those members are package-visible.
 */
package brivolin;

import iphonelibrary.Api;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Allows the user to enter their license key.
 */
public final class LicenseFrame extends javax.swing.JFrame {
	
	/**
	 * OkActionListener uses settings to store and save an activated key, and api to activate it.
	 */
	Settings settings = null;
	Api api = null;
	
	/** Creates the license entry form. */
	public LicenseFrame(Settings appSettings, Api appApi) {
		super();
		// The listeners built here read settings and api only when an event fires, so assigning
		// those fields afterward still works.
		initComponents();
		
		settings = appSettings;
		api = appApi;
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		cancelButton = new JButton();
		okButton = new JButton();
		messageLabel = new JLabel();
		keyField = new JTextField();

		// Closing the window exits the whole program, whereas Cancel only hides the frame.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		cancelButton.setText("Cancel");
		cancelButton.addMouseListener(new CancelListener(this));

		okButton.setText("OK");
		okButton.addMouseListener(new OkMouseListener(this));
		// Activation runs on the action event, which fires for a click or a keyboard press of the
		// button.
		okButton.addActionListener(new OkActionListener(this));

		messageLabel.setText("Enter your license key to activate:");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The key field prefers 330 pixels and grows with the frame; after a 193-pixel gap, OK
		// keeps 66 pixels and Cancel takes the rest.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(messageLabel)
					.addComponent(keyField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addGap(193, 193, 193)
						.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(messageLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(keyField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(cancelButton)
					.addComponent(okButton))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// Sizes the frame from the layout's preferred sizes, so it must come after the layout is
		// set up.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	/** Cancel button. */
	private JButton cancelButton;
	
	/** OK button. */
	private JButton okButton;
	
	/** Message label on the top. */
	private JLabel messageLabel;
	
	/** Text field for license key. */
	JTextField keyField;
	
}
