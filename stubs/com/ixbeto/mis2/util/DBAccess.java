/*
 * Stand-in for the host's database access: JDBC to the URL, user and password in system
 * properties mis2.db.url, mis2.db.user and mis2.db.password.
 */
package com.ixbeto.mis2.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBAccess {

	private Connection conn = null;

	public DBAccess() throws SQLException {
		conn = DriverManager.getConnection(System.getProperty("mis2.db.url"),
				System.getProperty("mis2.db.user", ""), System.getProperty("mis2.db.password", ""));
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		return conn.createStatement().executeQuery(sql);
	}

	public void close() {
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
