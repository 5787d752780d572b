/*
 * Wraps a display string that toString returns; id and above are discarded.
 */
package app.habit.ui.label;

public class Label {

	public final String value;

	public Label(String id, String value, String above) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
