/**
 * Gives a short key by which implementing objects can be ordered.
 */
public interface Sortable {
	public short getSortValue();
}
