package kd.bos.entity.datamodel;

import java.util.ArrayList;

/** Stand-in of the host platform (see README): rows of a list. */
public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
}
