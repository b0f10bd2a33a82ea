package com.renrovo.analytics;

import java.io.Serializable;
import java.util.Map;

/**
 * An analytics event which represents the display of a specific view to the user
 *
 */
public abstract class TrackView extends BaseAnalyticsObject implements Serializable {
	private static final long serialVersionUID = -3984750784353483401L;
	private final String type;
	private final boolean virtual;
	@SuppressWarnings("unused")
	private final String title;
	@SuppressWarnings("unused")
	private final String path;

	/**
	 * Only type and the virtual flag are read back; title and path are kept but never returned or
	 * printed here.
	 */
	public TrackView(String type, String path, String title, boolean isVirtual) {
		this.type = type;
		this.virtual = isVirtual;
		this.title = title;
		this.path = path;
	}

	/**
	 * Gets the type of this view (tipically the name/path of a specific section of the app).
	 * @return The type of view 
	 */
	public final String getType() {
		return type;
	}
	
	/**
	 * Indicates if this view represents a virtual view in the application
	 * @return true if the view is not a real view of the application
	 */
	public final boolean isVirtual() {
		return virtual;
	}
	

	@Override
	public String toString() {
		// Each map section is written only when the map has entries, and a header follows the
		// previous text with no separator. For example, type "home" with the single argument a=1
		// gives "VIEW type[home]event arguments: [\n\ta = 1]\nvirtual: false".
		StringBuilder sb = new StringBuilder();
		sb.append("VIEW type[").append(type).append("]");
		// first records whether the header has been written; after the loop it also tells whether
		// the map had any entries.
		boolean first = true;
		for (Map.Entry<String, String> entry : this.eventArguments.entrySet()) {
			if (first) {
				first = false;
				sb.append("event arguments: [").append('\n');
			} else {
				sb.append('\n');
			}
			
			sb.append('\t')
				.append(entry.getKey())
				.append(" = ")
				.append(entry.getValue());
		}
		if (!first) {
			sb.append("]").append('\n');
		}
		
		// Reset so the path composer section gets its own header and closing bracket.
		first = true;
		for (Map.Entry<String, String> entry : this.pathComposer.entrySet()) {
			if (first) {
				first = false;
				sb.append("path composer: [").append('\n');
			} else {
				sb.append('\n');
			}
			
			sb.append('\t')
				.append(entry.getKey())
				.append(" = ")
				.append(entry.getValue());
		}
		if (!first) {
			sb.append("]").append('\n');
		}
		
		sb.append("virtual: ").append(this.isVirtual());
		
		return sb.toString();
	}
}
