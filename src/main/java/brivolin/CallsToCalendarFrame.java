/*
 * Builds the main window and, while constructing it, sets up logging, loads settings, asks the Api
 * whether an update is required or optional, checks the license, and fills the time-zone choices.
 * The frame holds the state that the listeners in this package reach through package-level fields:
 * settings, logger, api, trialMode and the email, password and time-zone inputs. The Backup
 * listener reads those inputs and runs a sync task on its own thread, and that task reports back
 * through appendLog. The menu items save settings and exit, open the license window, or reset
 * stored counters and save.
 */
package brivolin;

import iphonelibrary.Api;
import iphonelibrary.Debugger;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;

public final class CallsToCalendarFrame extends JFrame {

    /**
     * Creates the main window.
     */
    public CallsToCalendarFrame() {
        // initComponents runs first so that licenseMenu and timeZoneBox exist before the checks
        // below use them; logModel already exists because field initializers run before this body.
        initComponents();
        logModel.clear();
        
        // The logger is created before anything else so that every later step can write to it.
        logger = new Debugger(iphonelibrary.Utilities.getSaveLocation("IPhoneCallToCalendar"));
        logger.Add("Save location: " + iphonelibrary.Utilities.getSaveLocation("BrivoLin"));        
        
        // Settings come from settings.xml under the save location, and the resolved path is logged
        // on the next line.
        settings = new Settings(iphonelibrary.Utilities.getSaveLocation("BrivoLin") + "settings.xml");
        logger.Add("Settings location is: " + settings.getFilePath());
       
        logger.Add("Machine hostname is: " + iphonelibrary.Utilities.getComputerName());
        
        // Both flags start false, so if the update check throws, the program goes on to the
        // license check as if no update were required.
        boolean updateRequired = false;
        boolean optionalUpdate = false;
        int attempts = 0;
        
        api = new Api(logger);
        appendLog("Checking for updates...");
        logger.Add("Entering block to check for update");
       
        try {
            // UpdateOptional is asked only when UpdateRequired answers false.
            updateRequired = api.UpdateRequired(appName, appVersion);
            if (updateRequired) {
                iphonelibrary.Utilities.MsgBox("An update to this program is required.  Please visit samplesoft.example.  Program will now exit.");
                appendLog("An update to this program is required.  Please visit samplesoft. Program will now exit.");
                // The program exits with status 0 right after the message box, so the license
                // check and the time-zone setup never run.
                System.exit(0);
            } else {
                optionalUpdate = api.UpdateOptional(appName, appVersion);
                if (optionalUpdate) {
                    appendLog("An optional update is available at samplesoft.example.");
                } else {
                    appendLog("No updates required.");
                }
            }
            logger.Add("Success in checking for update");
        } catch (Exception e) {            
            // A failure in either update call is only logged, and the on-screen log gets no update
            // message.
            logger.Add("Failed to check for update: " + e.getMessage());
        }

        // This block is reached only with updateRequired false, because a required update has
        // already exited.
        if (!updateRequired) {
            logger.Add("Entering block to check for valid license");
            logger.Add("Current execution path is: ");
            logger.Add(System.getProperty("user.dir"));
            try {
                // The license value is kept out of the log; only the app name is written.
                logger.Add("Calling LicenseValid(<hidden>, " + appName + ")");
                // A valid license turns trial mode off and hides the License menu, and an invalid
                // one sets trial mode explicitly.
                if (api.LicenseValid(settings.getLicense(), appName, appVersion)) {
                    trialMode = false;
                    logger.Add("Success in checking for valid license, license is valid");
                    licenseMenu.setVisible(false);
                } else {
                    trialMode = true;
                }
            } catch (Exception e) {
                // If the license call throws, trialMode keeps its field default of true, so the
                // trial-mode line below is still shown.
                logger.Add("Failed to check for valid license: " + e.getMessage());                    
            }
            if (trialMode) 
                appendLog("Program is running in trial mode.");            
        }
        
        
       
        // The labels run from UTC +12 down to UTC -12, one per whole hour, for 25 entries; the
        // selected label text itself is what the Backup listener passes to the sync task.
        timeZones.add("(UTC +12) New Zealand");        
        timeZones.add("(UTC +11) Solomon Islands");
        timeZones.add("(UTC +10) Papua New Guinea");
        timeZones.add("(UTC +9) Japan");
        timeZones.add("(UTC +8) China");
        timeZones.add("(UTC +7) Thailand");
        timeZones.add("(UTC +6) Russia");
        timeZones.add("(UTC +5) Pakistan");
        timeZones.add("(UTC +4) United Arab Emirates");
        timeZones.add("(UTC +3) Uganda");
        timeZones.add("(UTC +2) Egypt");
        timeZones.add("(UTC +1) Angola");
        timeZones.add("(UTC 0) Ghana");
        timeZones.add("(UTC -1) Portugal");
        timeZones.add("(UTC -2) Greenland");
        timeZones.add("(UTC -3) Brazil");
        timeZones.add("(UTC -4) Atlantic: Puerto Rico");
        timeZones.add("(UTC -5) Eastern: New York");
        timeZones.add("(UTC -6) Central: Illinois");
        timeZones.add("(UTC -7) Mountain: Arizona");
        timeZones.add("(UTC -8) Pacific: Los Angeles");
        timeZones.add("(UTC -9) Alaska");
        timeZones.add("(UTC -10) Hawaii");
        timeZones.add("(UTC -11) American Samoa");
        timeZones.add("(UTC -12) Baker Island");
        
        // Items are added in list order, so the first entry, UTC +12, becomes the combo box's
        // initial selection.
        for (int i = 0; i < timeZones.size(); i++) {
            timeZoneBox.addItem(timeZones.get(i));
        }
    }
    
    // MEMBER VARIABLES
    boolean trialMode = true;
    /**
     * Shared with the listeners and passed to each sync task; it is null until the constructor
     * creates it.
     */
    Debugger logger = null;
    /**
     * The name and version are sent with the update and license checks; both fields are public,
     * static and can be reassigned.
     */
    public static String appName = "IPhone Calls To Calendar";
    public static String appVersion = "1.0";
    /**
     * A raw list of label strings, read only while the combo box is filled.
     */
    private java.util.List timeZones = new java.util.ArrayList();
    /**
     * Read by the Activate, Exit and Reset listeners; it is null until the constructor loads the
     * file.
     */
    public Settings settings = null;
    /**
     * Handed to the license window opened from the Activate item.
     */
    Api api = null;
    /**
     * Backs the on-screen log list; because it is created here, initComponents can attach it to
     * the list.
     */
    private DefaultListModel logModel = new DefaultListModel();
    
    /**
     * Shows the message in the on-screen list only; it is not written to the logger. The list is
     * changed on the event thread, since the sync task calls this from its own thread.
     */
    public final void appendLog(String msg) {
        javax.swing.SwingUtilities.invokeLater(() -> logModel.addElement(msg));
    }
    
    
    /**
     * Called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        emailField = new javax.swing.JTextField();
        emailLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        logScrollPane = new javax.swing.JScrollPane();
        logList = new javax.swing.JList<String>();
        backupButton = new javax.swing.JButton();
        timeZoneBox = new javax.swing.JComboBox<String>();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        exitItem = new javax.swing.JMenuItem();
        licenseMenu = new javax.swing.JMenu();
        activateItem = new javax.swing.JMenuItem();
        resetMenu = new javax.swing.JMenu();
        messageCounterItem = new javax.swing.JMenuItem();

        // Closing the window ends the process directly, whereas the Exit menu item saves settings
        // before it exits.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("SampleSoft IPhone Calls To Calendar");
        setAlwaysOnTop(true);

        emailLabel.setText("Email Address");

        passwordLabel.setText("Password");

        // Pressing Enter in the password field fires this listener, and its handler does nothing.
        passwordField.addActionListener(new brivolin.EmailActionListener(this));

        logList.setModel(logModel);
        logScrollPane.setViewportView(logList);

        backupButton.setText("Backup");
        // Each press starts a sync on a new thread, provided both email and password are filled
        // in.
        backupButton.addActionListener(new brivolin.BackupActionListener(this));

        fileMenu.setText("File");

        exitItem.setText("Exit");
        // The menu items react to mouse presses through these mouse listeners, not to action
        // events.
        exitItem.addMouseListener(new brivolin.ExitMouseListener(this));
        fileMenu.add(exitItem);

        menuBar.add(fileMenu);

        licenseMenu.setText("License");

        activateItem.setText("Activate");
        activateItem.addMouseListener(new brivolin.ActivateMouseListener(this));
        licenseMenu.add(activateItem);
        // Assistive tools announce the Activate item as Add License.
        activateItem.getAccessibleContext().setAccessibleName("Add License");

        menuBar.add(licenseMenu);

        resetMenu.setText("Reset");

        messageCounterItem.setText("Message Counter");
        // A press resets the stored counters in settings and saves the file at once.
        messageCounterItem.addMouseListener(new brivolin.ResetMouseListener(this));
        resetMenu.add(messageCounterItem);

        menuBar.add(resetMenu);

        setJMenuBar(menuBar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the log, the time-zone box and the Backup button share one column with a
        // preferred width of 295 that stretches with the window; email and password sit side by
        // side, and the password field is fixed at 122.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(logScrollPane, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
                    .addComponent(timeZoneBox, javax.swing.GroupLayout.Alignment.LEADING, 0, 295, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(emailLabel)
                            .addComponent(emailField, javax.swing.GroupLayout.DEFAULT_SIZE, 163, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(passwordLabel)
                            .addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(backupButton, javax.swing.GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the email and password pairs share one row aligned at the bottom, followed
        // by the time zone, Backup and the log; only the log grows beyond its preferred 194 when
        // the window gets taller.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(emailLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(emailField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(passwordLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(timeZoneBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(backupButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(logScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the window to the preferred sizes of its components.
        pack();
    }
                     

    // CUSTOM VARIABLE DECLARATIONS                    
    private javax.swing.JButton backupButton;
    /**
     * Package-level so that BackupActionListener can read the chosen time-zone label.
     */
    javax.swing.JComboBox timeZoneBox;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu resetMenu;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem exitItem;
    private javax.swing.JMenuItem activateItem;
    private javax.swing.JMenuItem messageCounterItem;
    private javax.swing.JScrollPane logScrollPane;
    private javax.swing.JList logList;
    /**
     * Hidden by the constructor when the license check succeeds.
     */
    private javax.swing.JMenu licenseMenu;
    /**
     * Package-level, like emailField, so that the Backup listener can read both values as Strings
     * through getText.
     */
    javax.swing.JPasswordField passwordField;
    javax.swing.JTextField emailField;
    // End of variables declaration                                     

   
    
   
  
}
