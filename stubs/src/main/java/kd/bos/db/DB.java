// Stand-in of the host platform; see README.md.
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.algo.DataSet;

/**
 * The database. SQL runs with its parameters over JDBC on
 * an H2 database, in memory unless the system property {@value #URL_PROPERTY} names another URL. The
 * engine's tables are created from kd/bos/db/schema.sql at first use.
 */
public class DB {
    public static final String URL_PROPERTY = "kd.db.url";
    private static final String DEFAULT_URL =
        "jdbc:h2:mem:workflow;DB_CLOSE_DELAY=-1;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE;NON_KEYWORDS=KEY,VALUE";
    private static boolean schemaCreated;

    public static synchronized Connection getConnection() throws SQLException {
        Connection con = DriverManager.getConnection(System.getProperty(URL_PROPERTY, DEFAULT_URL));
        if (!schemaCreated) {
            try (InputStream in = DB.class.getResourceAsStream("/kd/bos/db/schema.sql"); Statement st = con.createStatement()) {
                for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                    if (!sql.isBlank()) {
                        st.execute(sql);
                    }
                }
            } catch (IOException e) {
                throw new SQLException("cannot read the schema", e);
            }
            schemaCreated = true;
        }
        return con;
    }

    /**
     * In this stub the algorithm key and the route are ignored, and every query runs on the one H2
     * database, whereas the platform picks the database by the route it is given.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object... params) {
        return new DataSet(query(sql, params));
    }

    /** Rows as maps keyed by lower-case column label, in the order of the result. */
    public static List<Map<String, Object>> query(String sql, Object... params) {
        try (Connection con = getConnection(); PreparedStatement ps = prepare(con, sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The route is ignored here as well, so every update reaches the same H2 database whatever
     * route is passed.
     */
    public static int execute(DBRoute route, String sql, Object... params) {
        try (Connection con = getConnection(); PreparedStatement ps = prepare(con, sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Runs an insert and returns the key the database generated. */
    public static long insert(String sql, Object... params) {
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                return keys.getLong(1);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static PreparedStatement prepare(Connection con, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }
}
