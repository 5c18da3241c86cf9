/*
 * Stand-in for the host platform's database route: every route goes to the one database that DB
 * connects to, so the route key is not kept.
 */
package kd.bos.db;

public class DBRoute {

    public static DBRoute of(String routeKey) {
        return new DBRoute();
    }
}
