/*
 * Marker code defaults to the runtime class's simple name, as bytes in the platform default
 * charset.
 */
package markers;

public interface SimpleNameMarker<T>
{
	default byte[] markcode()
	{
		return getClass().getSimpleName().getBytes();
	}
}
