package brivolin;

import static brivolin.CallsToCalendarFrameTest.logLines;
import static org.junit.Assert.assertEquals;

import calendarservice.CalendarServer;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Backup job against the calendar stand-in, on a backup folder made in a fresh home folder.
 */
public class CallSyncTaskTest {

	/** The calendar stand-in that the program is pointed at. */
	static CalendarServer calendar;

	/** The call database of the backup. */
	String callDb;

	/** Starts the stand-in and points the program at it. */
	@BeforeClass
	public static void startCalendar() throws Exception {
		calendar = new CalendarServer(0);
		System.setProperty("brivolin.calendar", "http://127.0.0.1:" + calendar.getPort());
	}

	/** Stops the stand-in. */
	@AfterClass
	public static void stopCalendar() {
		calendar.stop();
		System.clearProperty("brivolin.calendar");
	}

	/** Makes a backup of five calls and two contacts in a fresh home folder. */
	@Before
	public void setUp() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		File device = new File(home, "Library/Application Support/MobileSync/Backup/device1");
		device.mkdirs();
		callDb = device.getPath() + "/2b2b0084a1bc3a5ac8c27afdf14afb42c61a19ca";
		calendar.getEvents().clear();

		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + callDb)) {
			conn.createStatement().execute("create table call (ROWID integer primary key, address text, date integer, duration integer, flags integer)");
			PreparedStatement insert = conn.prepareStatement("insert into call (address, date, duration, flags) values (?, ?, ?, ?)");
			Object[][] calls = {{"(555) 123-4567", 30, 5}, {"+44 20 7946 0000", 0, 4}, {"555.123.4567", 45, 4}, {"555 987 6543", 10, 4}, {"555-987-6543", 0, 5}};
			for (int i = 0; i < calls.length; i++) {
				insert.setObject(1, calls[i][0]);
				insert.setLong(2, 1700000000L + 100 * i);
				insert.setObject(3, calls[i][1]);
				insert.setObject(4, calls[i][2]);
				insert.executeUpdate();
			}
		}
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + device.getPath() + "/31bb7ba8914766d4ba40d6dfb6113c8b614be442")) {
			conn.createStatement().execute("create table ABPerson (ROWID integer primary key, First text, Last text)");
			conn.createStatement().execute("create table ABMultiValue (record_id integer, property integer, value text)");
			PreparedStatement person = conn.prepareStatement("insert into ABPerson (First, Last) values (?, ?)");
			PreparedStatement number = conn.prepareStatement("insert into ABMultiValue values (?, 3, ?)");
			String[][] contacts = {{"Ada", "Lovelace", "555-123-4567"}, {"Alan", "Turing", "(555) 987-6543"}};
			for (int i = 0; i < contacts.length; i++) {
				person.setString(1, contacts[i][0]);
				person.setString(2, contacts[i][1]);
				person.executeUpdate();
				number.setInt(1, i + 1);
				number.setString(2, contacts[i][2]);
				number.executeUpdate();
			}
		}
	}

	/** Presses Backup and returns the log lines that it adds, once a run has ended or five seconds passed. */
	static List<String> pressBackup(CallsToCalendarFrame frame) throws Exception {
		int before = logLines(frame).size();
		for (Component component : frame.getContentPane().getComponents()) {
			if (component instanceof JButton) {
				SwingUtilities.invokeAndWait(((JButton)component)::doClick);
			}
		}
		List<String> lines = logLines(frame);
		for (int wait = 0; wait < 50 && (lines.size() == before || !lines.get(lines.size() - 1).matches("All done!|There was an error.*")); wait++) {
			Thread.sleep(100);
			lines = logLines(frame);
		}
		return lines.subList(before, lines.size());
	}

	/** Backup posts the first three new calls of a trial in the chosen zone; the next press posts the rest. */
	@Test
	public void backupPostsNewCalls() throws Exception {
		CallsToCalendarFrame frame = new CallsToCalendarFrame();
		frame.emailField.setText("user@example.com");
		frame.passwordField.setText("secret");
		frame.timeZoneBox.setSelectedItem("(UTC -5) Eastern: New York");

		assertEquals(List.of("Found 5 new calls", "Adding call 1", "Adding call 2", "Adding call 3", "Stopping backup, this is a trial.", "All done!"), pressBackup(frame));
		assertEquals(3, calendar.getEvents().size());
		assertEquals("Outgoing Call | 2023-11-14T17:13:20.000-05:00 | 2023-11-14T17:13:50.000-05:00", calendar.getEvents().get(0).substring(0, 77));
		assertEquals(3, frame.settings.getLastRowId(callDb));

		assertEquals(List.of("Found 2 new calls", "Adding call 1", "Adding call 2", "Stopping backup, this is a trial.", "All done!"), pressBackup(frame));
		assertEquals(5, calendar.getEvents().size());
		assertEquals(5, frame.settings.getLastRowId(callDb));
	}

	/** The event that the stand-in keeps for a call on 2023-11-15 in UTC +2. */
	static String event(String title, String start, String end, int duration, String number, String contact) {
		return title + " | 2023-11-15T" + start + ".000+02:00 | 2023-11-15T" + end + ".000+02:00 | Duration: " + duration
			+ " seconds\n\nPhone Number: " + number + "\n\nContact: " + contact;
	}

	/** A licensed run posts every call, titled by flags and duration, with its contact, in the zone's offset. */
	@Test
	public void fullRunTitlesMatchesAndShiftsEveryCall() throws Exception {
		CallsToCalendarFrame frame = new CallsToCalendarFrame();
		new CallSyncTask(frame, false, frame.logger, "user@example.com", "secret", "(UTC +2) Egypt").run();

		assertEquals(List.of(event("Outgoing Call", "00:13:20", "00:13:50", 30, "5551234567", "Ada Lovelace"),
			event("Missed Call", "00:15:00", "00:15:01", 0, "+44 20 7946 0000", "Unknown Unknown"),
			event("Incoming Call", "00:16:40", "00:17:25", 45, "5551234567", "Ada Lovelace"),
			event("Incoming Call", "00:18:20", "00:18:30", 10, "5559876543", "Alan Turing"),
			event("Outgoing Call", "00:20:00", "00:20:01", 0, "5559876543", "Alan Turing")), calendar.getEvents());
		assertEquals(List.of("Found 5 new calls", "Adding call 1", "Adding call 2", "Adding call 3", "Adding call 4", "Adding call 5", "All done!"), logLines(frame).subList(3, logLines(frame).size()));
		assertEquals(5, frame.settings.getLastRowId(callDb));
	}

	/** Empty credentials do nothing; a calendar that can't be reached and a missing backup end the run with a message. */
	@Test
	public void errorsEndTheRunWithAMessage() throws Exception {
		CallsToCalendarFrame frame = new CallsToCalendarFrame();
		frame.emailField.setText("user@example.com");
		assertEquals(List.of(), pressBackup(frame));

		CalendarServer stopped = new CalendarServer(0);
		stopped.stop();
		System.setProperty("brivolin.calendar", "http://127.0.0.1:" + stopped.getPort());
		CallSyncTask offline = new CallSyncTask(frame, true, frame.logger, "user@example.com", "secret", "(UTC 0) Ghana");
		System.setProperty("brivolin.calendar", "http://127.0.0.1:" + calendar.getPort());
		offline.run();
		System.setProperty("user.home", Files.createTempDirectory("empty").toString());
		new CallSyncTask(frame, true, frame.logger, "user@example.com", "secret", "(UTC 0) Ghana").run();

		assertEquals(List.of("Failed to connect to calendar, are you sure your username and password are correct?",
			"There was an error: Failed to connect to calendar, are you sure your username and password are correct?",
			"No IPhone backups were found.", "There was an error: No IPhone backups are present.  Please contact support."),
			logLines(frame).subList(3, logLines(frame).size()));
		assertEquals(List.of(), calendar.getEvents());
	}
}
