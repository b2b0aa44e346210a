/*
 * Starts a call sync when Backup is pressed, but only when both the email and password fields are
 * non-empty; otherwise it does nothing and shows no message.
 */
package brivolin;

final class BackupActionListener implements java.awt.event.ActionListener {
    private CallsToCalendarFrame frame;
    
    BackupActionListener(CallsToCalendarFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) {
        CallsToCalendarFrame mf = frame;
        
        if (!mf.emailField.getText().equals("") &&
                !mf.passwordField.getText().equals("")) {    
            CallSyncTask cst = new CallSyncTask(mf, mf.trialMode, mf.logger, mf.emailField.getText(),
                mf.passwordField.getText(), mf.timeZoneBox.getSelectedItem().toString());
            // The task runs on its own thread so the window stays responsive, and every press
            // starts another thread.
            Thread csThread = new Thread(cst);
            csThread.start();
        }
    }
}
