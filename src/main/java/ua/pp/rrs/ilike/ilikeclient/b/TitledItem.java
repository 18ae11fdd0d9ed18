/*
 * Holds a display title that string conversion returns unchanged.
 */
package ua.pp.rrs.ilike.ilikeclient.b;

public class TitledItem {
	public String title;

	@Override
	public String toString() {
		return title;
	}
}
