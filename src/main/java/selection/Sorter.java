/*
 * Strategy that ItemFilter calls; it must reorder the given list in place.
 */
package selection;

import java.util.ArrayList;

/** Puts the rows a list filter found into the order the user chose. */
public interface Sorter
{
	void apply(ArrayList list);
}
