/**
 * Callback through which Browser hands over the activated component or soft key.
 */
public interface BrowserListener {

	public void compBack(BComponent caller);

}
