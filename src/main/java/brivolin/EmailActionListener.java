/*
 * Listens for actions on the main window's password field, but its handler is empty, so pressing
 * Enter there has no effect.
 */
package brivolin;

final class EmailActionListener implements java.awt.event.ActionListener {
    private CallsToCalendarFrame frame;
    
    EmailActionListener(CallsToCalendarFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent event) {
        
    }
}
