package brivolin;

import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.CalendarFeed;
import com.google.gdata.data.extensions.When;

import iphonelibrary.Debugger;
import iphonelibrary.OperatingSystem;
import iphonelibrary.Utilities;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Logs on to the calendar, then for each backup folder loads contacts and posts calls newer than
 * the stored row id of each call database. Errors end the run and show in the log window; run
 * itself never throws.
 */
public final class CallSyncTask implements Runnable {

	/** The username to use for the calendar logon. */
	private String username = "";
	
	/** The password to use for the calendar logon. */
	private String password = "";
	
	/** The root path to the iPhone backups. */
	private String rootPath = "";
	
	/** An object to handle debugging and logging. */
	private Debugger debugger = null;
	
	/** A flag indicating whether or not this is a trial run (limited to 3 entries). */
	private boolean trial = true;
	
	/** So we can update labels. */
	private CallsToCalendarFrame mainWindow = null;
	
	/** The Calendar Service that we'll use to transmit data to Google. */
	private CalendarService calendarService = null;
	
	/** An arraylist of contacts. */
	private ArrayList contacts = new ArrayList();
	
	/** A hashmap of timezone offsets for drop down box -> offset conversions. */
	private HashMap timezoneOffsets = new HashMap();
	
	/** The time zone label chosen in the drop down box. */
	private String timezone = "";
	
	/** The calendar service as "protocol://host[:port]"; the brivolin.calendar property points it elsewhere. */
	private String calendarUrl = System.getProperty("brivolin.calendar", "https://www.google.com");
	
	/** Constructor that we are using. */
	public CallSyncTask(CallsToCalendarFrame mainWindow, boolean Trial, Debugger oDebugger, String Username, String Password, String Timezone) {
		debugger = oDebugger;
		username = Username;
		password = Password;
		trial = Trial;
		timezone = Timezone;
		this.mainWindow = mainWindow;
		
		// Keys must match the drop down labels exactly. Values are whole hour offsets from UTC.
		timezoneOffsets.put("(UTC +12) New Zealand", 12);
		timezoneOffsets.put("(UTC +11) Solomon Islands", 11);
		timezoneOffsets.put("(UTC +10) Papua New Guinea", 10);
		timezoneOffsets.put("(UTC +9) Japan", 9);
		timezoneOffsets.put("(UTC +8) China", 8);
		timezoneOffsets.put("(UTC +7) Thailand", 7);
		timezoneOffsets.put("(UTC +6) Russia", 6);
		timezoneOffsets.put("(UTC +5) Pakistan", 5);
		timezoneOffsets.put("(UTC +4) United Arab Emirates", 4);
		timezoneOffsets.put("(UTC +3) Uganda", 3);
		timezoneOffsets.put("(UTC +2) Egypt", 2);
		timezoneOffsets.put("(UTC +1) Angola", 1);
		timezoneOffsets.put("(UTC 0) Ghana", 0);
		timezoneOffsets.put("(UTC -1) Portugal", -1);
		timezoneOffsets.put("(UTC -2) Greenland", -2);
		timezoneOffsets.put("(UTC -3) Brazil", -3);
		timezoneOffsets.put("(UTC -4) Atlantic: Puerto Rico", -4);
		timezoneOffsets.put("(UTC -5) Eastern: New York", -5);
		timezoneOffsets.put("(UTC -6) Central: Illinois", -6);
		timezoneOffsets.put("(UTC -7) Mountain: Arizona", -7);
		timezoneOffsets.put("(UTC -8) Pacific: Los Angeles", -8);
		timezoneOffsets.put("(UTC -9) Alaska", -9);
		timezoneOffsets.put("(UTC -10) Hawaii", -10);
		timezoneOffsets.put("(UTC -11) American Samoa", -11);
		timezoneOffsets.put("(UTC -12) Baker Island", -12);
		
	}

	/** This method does the work once the thread is started. */
	@Override
	final public void run() {
		try {
			
			debugger.Add("Entered run");

			// names of the call history databases inside a backup folder
			ArrayList dbNames = new ArrayList();
			
			// Each name is tried in every backup folder. Each file found is tracked separately by
			// its full path.
			dbNames.add("2b2b0084a1bc3a5ac8c27afdf14afb42c61a19ca");
			dbNames.add("2b2b0084a1bc3a5ac8c27afdf14afb42c61a19ca.mddata");
			dbNames.add("2b2b0084a1bc3a5ac8c27afdf14afb42c61a19ca.mdbackup");
				
			// connect to the calendar with the given username and password
			try {
				calendarService = new CalendarService("BrivoLin", calendarUrl.split("://")[0], calendarUrl.split("://")[1]);
				// Logon comes before any file is read, so bad credentials stop the run before any
				// row id is stored.
				calendarService.setUserCredentials(username, password);

				debugger.Add("Iterating existing calendars");
				
			    URL feedUrl = new URL(calendarUrl + "/calendar/feeds/default/owncalendars/full");
			    // The feed is discarded; fetching it only proves that the credentials work.
			    calendarService.getFeed(feedUrl, CalendarFeed.class);
		
			} catch (Exception e) {
				debugger.Add("Failed to establish calendar connection: " + e.getMessage());
				mainWindow.appendLog("Failed to connect to calendar, are you sure your username and password are correct?");
				// Rethrown so the outer handler ends the whole run.
				throw new Exception("Failed to connect to calendar, are you sure your username and password are correct?");
			}

			try {

				debugger.Add("Loading contacts");
				
				// The backslash is used everywhere but on Mac.
				char separator = '\\';
				
				if (Utilities.getOs() == OperatingSystem.Mac) {
					// if we're on a mac, the seperator is / instead of \
					separator = '/';
				}
				
				rootPath = Utilities.getRootPath(debugger);
				
				debugger.Add("Iterating directories under " + rootPath);
					
				List folders = Utilities.getDirectories(debugger, rootPath);
				
				if (folders.size() > 0) {
					debugger.Add("Found " + folders.size() + " directories");
					
					for (int i=0; i<folders.size(); i++) {
						
						String folderName = (String)folders.get(i);
						String thisDB;
						
						debugger.Add("Entered folder " + folderName);

						// go through the contacts database and see if the AB has been included in the backup or not
						thisDB = folderName + separator + "31bb7ba8914766d4ba40d6dfb6113c8b614be442";
						debugger.Add("Checking for AB dbs at " + thisDB);

						File contactsFile = new File(thisDB);
						
						// Contacts are appended and never cleared, so names loaded from earlier
						// folders still match calls in later ones.
						if (contactsFile.exists()) {
							debugger.Add("File exists");

							// load the contacts so calls can be matched to names
							loadContacts(thisDB);
						} else {
							debugger.Add("File does not exist.");
						}
						
						for (int j=0; j<dbNames.size(); j++) {
							if ( (Utilities.getOs() == OperatingSystem.Mac )) {
								separator = '/';
							}
							
							thisDB = folderName + separator + dbNames.get(j);
							
							debugger.Add("Checking for call dbs at " + thisDB);
							
							// see if this DB exists
							File dbFile = new File(thisDB);
							
							// The stored row id is keyed by the full file path, so the same
							// database in another folder starts again from 0.
							if (dbFile.exists()) {
																
								debugger.Add("File exists");
	
								// read calls from this DB
								ArrayList calls = readCalls(thisDB, mainWindow.settings.getLastRowId(thisDB));
								
								if (calls.size() > 0) {
									
									debugger.Add("Found " + calls.size() + " new calls");
									mainWindow.appendLog("Found " + calls.size() + " new calls");
									
									// A trial posts at most the first 3 new calls of each
									// database. The rest are not stored as synced, because the row
									// id only advances per posted call.
									if (trial) {
										for (int ii=0; ii<3 && ii<calls.size(); ii++) {
											mainWindow.appendLog("Adding call " + (ii+1));
											addCall((CallRecord)calls.get(ii), thisDB);
										}
									
										mainWindow.appendLog("Stopping backup, this is a trial.");
										
									} else {
										for (int ii=0; ii<calls.size(); ii++) {
											
											mainWindow.appendLog("Adding call " + (ii+1));
											// An exception here ends the run. Calls posted before
											// it keep their stored row id.
											addCall((CallRecord)calls.get(ii), thisDB);
										}
									}								

								} else {
									debugger.Add("No calls found in database");
								}

							} else {
								debugger.Add("File does not exist.");
							}
						}
						
					}

				} else {
					debugger.Add("No directories were found.");
					mainWindow.appendLog("No IPhone backups were found.");
					throw new Exception("No IPhone backups are present.  Please contact support.");
				}
			
			} catch (Exception e) {
				// Rethrown unchanged; the outer handler logs the message.
				throw e;
			}
			
			mainWindow.appendLog("All done!");

			debugger.Add("Leaving run");
		} catch (Exception e) {
			// Every failure ends here, so the thread never dies with an exception.
			debugger.Add("Error in run: " + e.getMessage());
			mainWindow.appendLog("There was an error: " + e.getMessage());
		}
	}

	
	/** 	
	 *  Adds a call to the user's calendar and records its row id as synced for the given database.
	 */ 
	
	private void addCall(CallRecord call, String dbPath) throws Exception {
		URL postUrl;
		
		debugger.Add("Entered addcall with parameters");
		// The call needs a contact and both times. readCalls always sets them, and a null would
		// throw here before anything is posted.
		debugger.Add("contact = " + call.getContact().getFirstName() + " " + call.getContact().getLastName() + " (" + call.getContact().getNumber() + ")");
		debugger.Add("id = " + call.getRowId());
		debugger.Add("starttime = " + call.getStartTime().toString());
		debugger.Add("endtime = " + call.getEndTime().toString());
		
		// Events go to the private feed named by the logon username.
		postUrl = new URL(calendarUrl + "/calendar/feeds/" + username + "/private/full");
		
        CalendarEventEntry entry = new CalendarEventEntry();
        
        // Flag 5 means placed out. Otherwise a zero duration is titled missed.
        if (call.getFlags() == 5) {
        	entry.setTitle(new PlainTextConstruct("Outgoing Call"));
        } else {
        	if (call.getDuration() == 0 ) {
        		entry.setTitle(new PlainTextConstruct("Missed Call"));
        	} else {
        		entry.setTitle(new PlainTextConstruct("Incoming Call"));
        	}
        }
        
        entry.setContent(new PlainTextConstruct("Duration: " + call.getDuration() + " seconds" + "\r\n\r\n" +
        										"Phone Number: " + call.getContact().getNumber() + "\r\n\r\n" +
        										"Contact: " + call.getContact().getFirstName() + " " + call.getContact().getLastName()));
        
        DateTime startTime = new DateTime(call.getStartTime());
        DateTime endTime = new DateTime(call.getEndTime());
        // Both times carry the chosen zone's offset, in minutes.
        int offset = (Integer)timezoneOffsets.get(timezone);
        startTime.setTzShift(offset * 60);
        endTime.setTzShift(offset * 60);
        
        When eventTimes = new When();
        eventTimes.setStartTime(startTime);
        eventTimes.setEndTime(endTime);
        entry.addTime(eventTimes);
        
        // The row id is stored only after insert returns, so a failed insert leaves the call to be
        // read again next run.
        calendarService.insert(postUrl, entry);

		// record that we've synced up to this row id for this db
		mainWindow.settings.setLastRowId(dbPath, call.getRowId());
	}
	
	
	/** Returns the calls from the database whose row id is greater than lastRowId; a read error is thrown. */
	private ArrayList readCalls(String database, int lastRowId) throws Exception {
		
		debugger.Add("Entered readcalls(" + database + ", " + lastRowId + ")");
		ArrayList calls = new ArrayList();
		Connection conn = null;
		
		try {
			// Loads the SQLite JDBC driver. If it is missing, the error is logged and thrown below.
			Class.forName("org.sqlite.JDBC");
			conn = DriverManager.getConnection("jdbc:sqlite:" + database);

			Statement stat = conn.createStatement();

			// Only rows past the stored id are read, so an empty result means nothing new.
			ResultSet rs = stat.executeQuery("select * from call where ROWID > " + lastRowId + ";");
				
			while (rs.next()) {

				CallRecord call = new CallRecord();
				
				call.setRowId(rs.getInt("ROWID"));
				call.setDuration(rs.getInt("duration"));
				// The date column holds seconds since the epoch, while Date takes milliseconds.
				// For example, 1000000000 becomes 1000000000000.
				call.setStartTime(new Date(rs.getLong("date") * 1000));

				// A zero length call gets one second so its event ends after it starts. For
				// example, date 100 with duration 0 ends at 101; with duration 45 it ends at 145.
				if (call.getDuration() == 0) {
					call.setEndTime(new Date((rs.getLong("date") + 1) * 1000));
				} else {
					call.setEndTime(new Date((rs.getLong("date") + call.getDuration()) * 1000));
				}
				
				Contact contact = findContact(rs.getString("address")); 
				
				// Unmatched calls keep the raw address, not the normalized number.
				if (contact == null) {
					call.setContact(new Contact("Unknown", "Unknown", rs.getString("address")));
				} else {
					call.setContact(contact);
				}
				
				call.setFlags(rs.getInt("flags"));
				
				calls.add(call);	
			}
			
		} catch (Exception e) {
			// Rethrown so that the run ends with the error instead of reporting no new calls.
			debugger.Add("Failed to read sql database: " + e.getMessage());
			throw e;
		} finally {
			// Closed after an error too; closing the connection also ends its statement and result set.
			if (conn != null) {
				conn.close();
			}
		}

		return calls;
	}

	/**
	 * Adds each phone value with its person's name, normalized so that findContact can compare
	 * with equals. On error, contacts loaded earlier are kept.
	 */
	private void loadContacts(String database) {
				
		debugger.Add("Entered LoadContacts(" + database + ")");
		Connection conn = null;
		
		try {
			Class.forName("org.sqlite.JDBC");
			conn = DriverManager.getConnection("jdbc:sqlite:" + database);

			Statement stat = conn.createStatement();

			ResultSet rs = stat.executeQuery("SELECT ABMultiValue.value, ABPerson.First, ABPerson.Last FROM ABMultiValue, ABPerson WHERE ABMultiValue.record_id = ABPerson.ROWID AND property = 3");

			while (rs.next()) {
				contacts.add(new Contact(rs.getString("First"), rs.getString("Last"), Utilities.normalizeNumber(rs.getString("value"))));
			}

		} catch (Exception e) {
			debugger.Add("Failed to read contacts sql database: " + e.getMessage());
		} finally {
			// Closed after an error too; closing the connection also ends its statement and result set.
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				debugger.Add("Failed to close contacts sql database: " + e.getMessage());
			}
		}
	}
	
	/** Searches contacts list and returns contact corresponding to number specified, or null if not found. */
	private Contact findContact(String number) {
		
		// normalize the number so it matches with our contacts database
		String phoneNumber = Utilities.normalizeNumber(number);
		
		// The first match wins, so a number shared by several people maps to whoever was loaded
		// first.
		for (int i=0; i<contacts.size(); i++) {
			if (((Contact)contacts.get(i)).getNumber().equals(phoneNumber))
			{
				return (Contact)contacts.get(i);
			}
		}
		
		return null;
	}

}
