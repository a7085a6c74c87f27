package com.evdavex.net.auth;

/**
 * A simple class encapsulating an attribute/value pair.
 * 
 */
public class NameValuePair implements Cloneable {

	/** Name. */
	private final String name;
	/** Value. */
	private final Object value;

	/**
	 * Default Constructor taking a name and a value. The value may be null.
	 * 
	 * @param name
	 *            The name.
	 * @param value
	 *            The value.
	 */
	public NameValuePair(String name, String value) {
		if (name == null) {
			throw new IllegalArgumentException("Name may not be null");
		}
		this.name = name;
		// Stored as Object though only a String is accepted; getValue() converts it through
		// toString().
		this.value = value;
	}

	/**
	 * Returns the name.
	 * 
	 * @return String name The name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Returns the value.
	 * 
	 * @return String value The current value, or an empty string if none.
	 */
	public String getValue() {
		// A null value reads as an empty string, yet equals() still tells null from empty, so
		// pairs with equal getValue() can differ.
		return this.value != null ? this.value.toString() : "";
	}

	@Override
	public boolean equals(final Object object) {
		if (object == null)
			return false;
		if (this == object)
			return true;
		if (object instanceof NameValuePair) {
			NameValuePair that = (NameValuePair) object;
			// name is never null, as the constructor rejects it.
			return this.name.equals(that.name)
					&& equalsNullSafe(this.value, that.value);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Example: name "a" (hash 97) with a null value gives 17*37+97 = 726, then 726*37+0 =
		// 26862.
		int hash = 17;
		hash = combineHash(hash, this.name);
		hash = combineHash(hash, this.value);
		return hash;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	static int combineHash(int seed, Object hashCode) {
		return seed * 37 + (hashCode != null ? hashCode.hashCode() : 0);
	}

	/**
	 * Same as <tt>obj1.equals(obj2)</tt> but handles <tt>null</tt> arguments.
	 *
	 * @param obj1
	 *            first object or <tt>null</tt>.
	 * @param obj2
	 *            second object or <tt>null</tt>.
	 * @return whether <tt>obj1.equals(obj2)</tt> if both arguments are not
	 *         <tt>null</tt>, <tt>true</tt> if both arguments are <tt>null</tt>,
	 *         <tt>false</tt> if exactly one argument is <tt>null</tt>.
	 * 
	 */
	static boolean equalsNullSafe(final Object obj1, final Object obj2) {
		return obj1 == null ? obj2 == null : obj1.equals(obj2);
	}

}
