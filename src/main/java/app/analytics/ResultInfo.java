/*
 * Plain holder for a result count, title, summary and name list.
 */
package app.analytics;

import java.util.List;

public final class ResultInfo {
	public int count;
	public String title;
	public String summary;
	public List<String> names;
}
