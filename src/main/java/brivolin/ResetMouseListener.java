/*
 * Calls resetStores on the shared settings and then saves the file straight away; a failed save is
 * only logged, with no on-screen message.
 */
package brivolin;

final class ResetMouseListener extends java.awt.event.MouseAdapter {
    private CallsToCalendarFrame frame;
    
    ResetMouseListener(CallsToCalendarFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void mousePressed(java.awt.event.MouseEvent event) {
        frame.settings.resetStores();
        try {
            frame.settings.save();
        } catch (Exception e) {
            frame.logger.Add("Failed to write on reset last calls: " + e.getMessage());
        }
    }
}
