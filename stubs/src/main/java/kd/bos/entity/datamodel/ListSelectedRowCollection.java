// Stand-in of the host platform; see README.md.
package kd.bos.entity.datamodel;

import java.util.ArrayList;

/** Rows of a list. */
public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
}
