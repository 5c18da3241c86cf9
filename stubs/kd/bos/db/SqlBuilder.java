/*
 * Stand-in for the host platform's SQL builder: pieces are joined with one space, their
 * parameters kept in order.
 */
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SqlBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String piece, Object... pieceParams) {
        if (sql.length() > 0) {
            sql.append(' ');
        }
        sql.append(piece);
        params.addAll(Arrays.asList(pieceParams));
        return this;
    }

    String getSql() {
        return sql.toString();
    }

    Object[] getParams() {
        return params.toArray();
    }
}
