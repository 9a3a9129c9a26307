/*
 * Looks up one user in the retaguarda SQLite database, either by login or by numeric code, and
 * maps the first matching row to a Usuarios object. Each lookup opens the database through
 * conexaoDAO and closes it again on the match, no-match and exception paths. It returns null when
 * no row matches or when anything throws.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ralvavan.modelo.Usuarios;

public class UsuariosDAO {
	private String sql;
	/**
	 * Static, so all instances share the handle of the most recent lookup.
	 */
	private static SQLiteDatabase db;
    // Consultar pelo login.
	public Usuarios getLoginUsuario(String nome, String senha){
		
		Usuarios usuarios;
		
		conexaoDAO conexao = new conexaoDAO();
		
		db = conexao.abrirBancoRet();
		
		
		// Both sides are upper-cased and the login is bound as a parameter, so "Vend1" matches a
		// stored "VEND1".
		sql = "	select * from usuarios "
					+ " where upper(login) = upper(?)";
		
		try {
			
			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(nome) });
			
			// When several rows match, only the first row the cursor returns is used.
			if (c.getCount() > 0) {
				c.moveToFirst();
				usuarios = new Usuarios();
				usuarios.setId(c.getInt(c.getColumnIndex("_id")));
				usuarios.setCodigo(c.getInt(c.getColumnIndex("codigo")));
				usuarios.setNome(c.getString(c.getColumnIndex("login")));
				usuarios.setSenha(c.getString(c.getColumnIndex("senha")));
				usuarios.setRota(c.getString(c.getColumnIndex("rota")));
				usuarios.setGerente(c.getString(c.getColumnIndex("gerente")));
				usuarios.setPercentualBonif(c.getFloat(c.getColumnIndex("perc_bonif")));
				usuarios.setExibe_cust(c.getString(c.getColumnIndex("exibe_cust")));
				usuarios.setExibe_c_op(c.getString(c.getColumnIndex("exibe_c_op")));
				conexao.fecharBancoRet(db);
			} else {
				conexao.fecharBancoRet(db);
				usuarios = null;
			}
			c.close();
		} catch (Exception e) {
			// Also covers a null handle from a missing database file: rawQuery then throws and the
			// result is null.
			conexao.fecharBancoRet(db);
			usuarios = null;
		}

		return usuarios;
	}
	
	
	//Consultar por código.
	
		public Usuarios getLoginUsuario(int codigo){
			
			Usuarios usuarios;
			
			conexaoDAO conexao = new conexaoDAO();
			
			db = conexao.abrirBancoRet();
			
			
			// The code is concatenated as an integer literal, so 15 gives "select * from usuarios
			// where codigo = 15".
			sql = "select * from usuarios"
						+ " where codigo = " +codigo;
            try {
				
				Cursor c = db.rawQuery(sql, null);
				
				if (c.getCount() > 0) {
					c.moveToFirst();
					usuarios = new Usuarios();
					usuarios.setId(c.getInt(c.getColumnIndex("_id")));
					usuarios.setCodigo(c.getInt(c.getColumnIndex("codigo")));
					usuarios.setNome(c.getString(c.getColumnIndex("login")));
					usuarios.setSenha(c.getString(c.getColumnIndex("senha")));
					usuarios.setRota(c.getString(c.getColumnIndex("rota")));
					usuarios.setGerente(c.getString(c.getColumnIndex("gerente")));
					usuarios.setPercentualBonif(c.getFloat(c.getColumnIndex("perc_bonif")));
					usuarios.setExibe_cust(c.getString(c.getColumnIndex("exibe_cust")));
					usuarios.setExibe_c_op(c.getString(c.getColumnIndex("exibe_c_op")));
					conexao.fecharBancoRet(db);
					
				} else {
					conexao.fecharBancoRet(db);
					usuarios = null;
				}
				c.close();
				
			} catch (Exception e) {
				conexao.fecharBancoRet(db);
				usuarios = null;
			}

			return usuarios;
		}
	
	
}
