package brivolin;

import java.util.Date;

/**
 * Plain holder for one row of the call table plus its matched contact. Nothing is validated, so
 * the times and the contact stay null until they are set.
 */
public final class CallRecord {
	
	/** The row id from the database. */
	private int rowId = 0;
	
	/** The contact for this call. */
	private Contact contact;
	
	/** The start time of the call. */
	private Date startTime;
	
	/** The end time of the call. */
	private Date endTime;
	
	/**
	 * Flags, generally indicates whether the call came in or was placed out -- 5 means placed out
	 */
	private int flags = 4;
	
	/** The actual duration of the call. */
	private int duration = 0;
	
	/** Sets the row id from the database. */
	public final void setRowId(int value) {
		rowId = value;
	}

	/** Sets the contact associated with the call.*/
	public final void setContact(Contact value) {
		contact = value;
	}
	
	/** Sets the start time of the call. */
	public final void setStartTime(Date value) {
		startTime = value;
	}
	
	/** Sets the end time of the call. */
	public final void setEndTime(Date value) {
		endTime = value;
	}
	
	/** Sets the flags, generally corresponds to whether it was an incoming or outgoing call. */
	public final void setFlags(int value) {
		// Only the value 5 is read as placed out. Any other value is titled incoming or missed,
		// depending on the duration.
		flags = value;
	}
	
	/** Sets the exact duration of the call. */
	public final void setDuration(int value) {
		// Duration is in seconds. Zero marks a call that was not placed out as missed.
		duration = value;
	}

	/** The database row id. */
	public final int getRowId() {
		return rowId;
	}
	
	/** The contact for the call. */
	public final Contact getContact() {
		return contact;
	}
	
	/** The start time of the call. */
	public final Date getStartTime() {
		return startTime;
	}
	
	/** The end time of the call. */
	public final Date getEndTime() {
		return endTime;
	}
	
	/** The flags, generally represents whether the call was incoming or outgoing. */
	public final int getFlags() {
		return flags;
	}
	
	/** The exact duration of the call. */
	public final int getDuration() {
		return duration;
	}
}
