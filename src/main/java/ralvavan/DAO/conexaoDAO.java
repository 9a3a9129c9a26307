/*
 * Gives access to two local SQLite files under /sdcard/ralvavan, dados.db and retaguarda.db,
 * through matching open/close pairs. It also offers a MySQL JDBC connection built from settings
 * fixed in the constructor. MySQLConectar must succeed before getStatement or MySQLDesconectar,
 * since both use MySQL_CONN, which stays null until then. The open methods return null when the
 * file is absent or opening fails. The close methods do nothing when the file is absent.
 */
package ralvavan.DAO;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mysql.jdbc.Statement;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

public class conexaoDAO {

	private static final String TAG = "Conexao";
	private static String NOME_BANCO = "dados.db";
	private static String NOME_BANCO_RET = "retaguarda.db";
	/**
	 * Fixed absolute paths, not resolved through Environment.
	 */
	private File dbfile = new File("/sdcard/ralvavan/" + NOME_BANCO);
	private File dbfileRet = new File("/sdcard/ralvavan/" + NOME_BANCO_RET);
	private String MySQL_DRIVER;
	private String MySQL_URL;
    /**
     * Public and null until MySQLConectar succeeds; a failed attempt leaves it unchanged.
     */
    public Connection MySQL_CONN;
	private String MySQL_USERNAME;
	private String MySQL_PASSWORD;

	public conexaoDAO() {

		this.MySQL_DRIVER = "com.mysql.jdbc.Driver";
		this.MySQL_URL = "jdbc:mysql://db.example/wage";
		this.MySQL_USERNAME = "YOUR_DB_USER";
		this.MySQL_PASSWORD = "YOUR_DB_PASSWORD";

	}

	/**
	 * Loads the driver class by name, then connects. Returns false if the driver is missing or the
	 * connection fails.
	 */
	public boolean MySQLConectar() {

		try {
			// Carrega o drive JDBC
			Class.forName(MySQL_DRIVER);
			MySQL_CONN = DriverManager.getConnection(MySQL_URL, MySQL_USERNAME,
					MySQL_PASSWORD);
			return true;

		} catch (ClassNotFoundException e) {
			return false;
		} catch (SQLException e) {
			return false;
		} catch (java.sql.SQLException e) {
			return false;
		}

	}

	public void MySQLDesconectar() {

		try {
			MySQL_CONN.close();

		} catch (SQLException e) {
			System.out.println("Erro ao fechar conexao");
		} catch (java.sql.SQLException e) {

			System.out.println("Erro ao fechar conexao");
		}

	}

	public Statement getStatement() throws SQLException {

		Statement statement = null;

		try {
			// The cast to the MySQL driver's Statement succeeds only for a connection made by that
			// driver.
			statement = (Statement) MySQL_CONN.createStatement();
		} catch (java.sql.SQLException e) {
			// Wraps the checked JDBC exception in Android's unchecked SQLException, keeping it as
			// the cause.
			throw new SQLException("Erro ao criar o statement", e);
		}

		return statement;
	}

	public SQLiteDatabase abrirBanco() {
		SQLiteDatabase BANCO_DE_DADOS = null;

		// Checking for the file first means openOrCreateDatabase never creates a new empty
		// database here.
		if (dbfile.exists()) {

			try {
				BANCO_DE_DADOS = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			} catch (Exception e) {
				Log.i(TAG, "Erro ao abrir o banco: " + e);
			}
			return BANCO_DE_DADOS;
		}else
			return BANCO_DE_DADOS;

	}

	public void fecharBanco(SQLiteDatabase BANCO_DE_DADOS) {

		// Closes only while the file still exists; otherwise the handle is left untouched.
		if (dbfile.exists()) {
			try {
				BANCO_DE_DADOS.close();
			} catch (Exception e) {
				Log.i(TAG, "Erro ao fechar o banco: " + e);
			}
		}
	}
	
	public SQLiteDatabase abrirBancoRet() {
		SQLiteDatabase BANCO_DE_DADOS = null;

		if (dbfileRet.exists()) {

			try {
				BANCO_DE_DADOS = SQLiteDatabase.openOrCreateDatabase(dbfileRet, null);
			} catch (Exception e) {
				Log.i(TAG, "Erro ao abrir o banco: " + e);
			}
			return BANCO_DE_DADOS;
		}else
			return BANCO_DE_DADOS;

	}

	public void fecharBancoRet(SQLiteDatabase BANCO_DE_DADOS) {

		// The same rule applies to retaguarda.db: when the file is gone, the handle is not closed.
		if (dbfileRet.exists()) {
			try {
				BANCO_DE_DADOS.close();
			} catch (Exception e) {
				Log.i(TAG, "Erro ao fechar o banco: " + e);
			}
		}
	}

}
