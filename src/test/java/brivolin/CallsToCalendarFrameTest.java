package brivolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The start and the menu jobs of the main window, run under a display in a fresh home folder.
 */
public class CallsToCalendarFrameTest {

	/** The home folder of the current test. */
	File home;

	/** Points the program at a fresh home folder. */
	@Before
	public void setUp() throws Exception {
		home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
	}

	/** The lines of the frame's log list, once the event thread has added those sent to it. */
	static List<String> logLines(CallsToCalendarFrame frame) throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
		List<String> lines = new ArrayList<String>();
		for (Component component : frame.getContentPane().getComponents()) {
			if (component instanceof JScrollPane) {
				JList list = (JList)((JScrollPane)component).getViewport().getView();
				for (int i = 0; i < list.getModel().getSize(); i++) {
					lines.add(list.getModel().getElementAt(i).toString());
				}
			}
		}
		return lines;
	}

	/** Presses the mouse on the given item of the given menu, as a user does. */
	static void pressMenuItem(CallsToCalendarFrame frame, int menu, int item) {
		Component component = frame.getJMenuBar().getMenu(menu).getItem(item);
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
	}

	/** The window starts in trial mode, fills the time zones and writes its settings and log. */
	@Test
	public void startChecksUpdatesAndLicence() throws Exception {
		CallsToCalendarFrame frame = new CallsToCalendarFrame();

		assertEquals(List.of("Checking for updates...", "No updates required.", "Program is running in trial mode."), logLines(frame));
		assertTrue(frame.trialMode);
		assertEquals(25, frame.timeZoneBox.getItemCount());
		assertEquals("(UTC +12) New Zealand", frame.timeZoneBox.getSelectedItem());
		assertTrue(new File(home, "BrivoLin/settings.xml").exists());
		assertTrue(Files.readString(new File(home, "IPhoneCallToCalendar/debug.log").toPath()).contains("Calling LicenseValid"));
	}

	/** File > Exit saves each database's row id and exits; the next start reads them back. */
	@Test
	public void exitSavesSettings() {
		CallsToCalendarFrame frame = new CallsToCalendarFrame();
		frame.settings.setLastRowId("calls.db", 7);

		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = "";
		try {
			pressMenuItem(frame, 0, 0);
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			System.setSecurityManager(null);
		}

		assertEquals("exit 0", exit);
		assertEquals(7, new CallsToCalendarFrame().settings.getLastRowId("calls.db"));
	}

	/** Reset > Message Counter sets every stored row id to 1 and saves it. */
	@Test
	public void resetSetsEveryRowIdToOne() {
		CallsToCalendarFrame frame = new CallsToCalendarFrame();
		frame.settings.setLastRowId("a.db", 5);
		frame.settings.setLastRowId("b.db", 9);

		pressMenuItem(frame, 2, 0);

		Settings saved = new Settings(frame.settings.getFilePath());
		assertEquals(1, saved.getLastRowId("a.db"));
		assertEquals(1, saved.getLastRowId("b.db"));
	}

	/** License > Activate opens the licence window, which refuses a key and stores none. */
	@Test
	public void activateRefusesKey() throws Exception {
		CallsToCalendarFrame frame = new CallsToCalendarFrame();
		pressMenuItem(frame, 1, 0);

		LicenseFrame licenseFrame = null;
		for (Window window : Window.getWindows()) {
			if (window instanceof LicenseFrame && window.isVisible()) {
				licenseFrame = (LicenseFrame)window;
			}
		}
		JButton ok = null;
		JButton cancel = null;
		for (Component component : licenseFrame.getContentPane().getComponents()) {
			if (component instanceof JButton) {
				if (((JButton)component).getText().equals("OK")) {
					ok = (JButton)component;
				} else {
					cancel = (JButton)component;
				}
			}
		}

		JButton okButton = ok;
		SwingUtilities.invokeAndWait(() -> okButton.doClick());
		assertEquals(null, messageShown());

		licenseFrame.keyField.setText("ABCD-1234");
		SwingUtilities.invokeLater(() -> okButton.doClick());
		assertEquals("That license key could not be activated.  Please contact support.", messageShown());
		assertEquals("", new Settings(frame.settings.getFilePath()).getLicense());
		assertEquals("", frame.settings.getLicense());

		cancel.dispatchEvent(new MouseEvent(cancel, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		assertFalse(licenseFrame.isVisible());
	}

	/** Closes the message dialog that shows within two seconds and returns its text, or null. */
	static Object messageShown() throws Exception {
		for (int wait = 0; wait < 20; wait++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isVisible()) {
					Object message = ((JOptionPane)((JDialog)window).getContentPane().getComponent(0)).getMessage();
					SwingUtilities.invokeAndWait(window::dispose);
					return message;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}
}
