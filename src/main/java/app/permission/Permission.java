/*
 * Immutable result of one permission check: its name, whether it was granted, and whether the
 * system asks to show a rationale. Equality and hashing use all three fields, so two results for
 * the same name with different states are not equal.
 */
package app.permission;

public class Permission {

	public final String name;
	public final boolean granted;
	public final boolean shouldShowRationale;

	public Permission(String name, boolean granted, boolean shouldShowRationale) {
		this.name = name;
		this.granted = granted;
		this.shouldShowRationale = shouldShowRationale;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Compares exact classes, so an instance of a subclass is never equal to a Permission.
		if (o == null || Permission.class != o.getClass()) return false;

		Permission that = (Permission) o;

		if (granted != that.granted) return false;
		if (shouldShowRationale != that.shouldShowRationale) return false;
		return name.equals(that.name);
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + (granted ? 1 : 0);
		result = 31 * result + (shouldShowRationale ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		return new StringBuilder("Permission{")
			.append("name='").append(name).append('\'')
			.append(", granted=").append(granted)
			.append(", shouldShowRequestPermissionRationale=").append(shouldShowRationale)
			.append('}')
			.toString();
	}
}
