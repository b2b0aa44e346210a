/*
 * Saves the settings file and then ends the program when the File menu's Exit item is pressed.
 */
package brivolin;

final class ExitMouseListener extends java.awt.event.MouseAdapter {
    private CallsToCalendarFrame frame;
    
    ExitMouseListener(CallsToCalendarFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void mouseClicked(java.awt.event.MouseEvent event) {
        
    }
    
    @Override
    public final void mouseEntered(java.awt.event.MouseEvent event) {
        
    }
    
    @Override
    public final void mousePressed(java.awt.event.MouseEvent event) {
        CallsToCalendarFrame mf = frame;
        try {
            mf.settings.save();
        } catch(Exception e) {
            mf.logger.Add("Failed to write settings file on exit: " + e.getMessage());
        }
        // The program exits even if the save failed, and that failure is only written to the
        // logger.
        System.exit(0);
    }
}
