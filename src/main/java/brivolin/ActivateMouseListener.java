/*
 * Opens a new license window with the main frame's settings and Api each time the Activate menu
 * item is pressed with the mouse.
 */
package brivolin;

final class ActivateMouseListener extends java.awt.event.MouseAdapter {
    private CallsToCalendarFrame frame;
    
    ActivateMouseListener(CallsToCalendarFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void mousePressed(java.awt.event.MouseEvent event) {
        CallsToCalendarFrame mf = frame;
        LicenseFrame frmLicense = new LicenseFrame(mf.settings, mf.api);
        frmLicense.setVisible(true);
    }
}
