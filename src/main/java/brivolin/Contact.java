package brivolin;

/**
 * Plain holder for one person of the address book with one of their phone numbers.
 */
public final class Contact {
	
	/** The first name of the contact. */
	private String firstName = "";
	
	/** The last name of the contact. */
	private String lastName = "";
	
	/** The phone number of the contact. */
	private String number = "";
	
	/** Constructor */
	public Contact(String FirstName, String LastName, String Number) {
		firstName = FirstName;
		lastName = LastName;
		number = Number;
	}
	
	/** The first name of the contact. */
	public final String getFirstName() {
		return firstName;
	}
	
	/** The last name of the contact. */
	public final String getLastName() {
		return lastName;
	}
	
	/** The phone number of the contact. */
	public final String getNumber() {
		return number;
	}
}
