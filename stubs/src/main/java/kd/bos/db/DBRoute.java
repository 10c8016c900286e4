// Stand-in of the host platform; see README.md.
package kd.bos.db;

/** A database route; every route reaches the one stand-in database. */
public class DBRoute {
    public static final DBRoute workflow = new DBRoute("workflow");
    public static final DBRoute basedata = new DBRoute("basedata");

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRouteKey() {
        return routeKey;
    }
}
