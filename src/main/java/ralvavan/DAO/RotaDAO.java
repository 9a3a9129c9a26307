/*
 * Maintains the ROTA table, a locally stored list of clients: pesquisarRota reads it into Clientes
 * objects, inserirCliente appends a batch, removerCliente deletes by codigo and novaRota empties
 * it. Connections are opened through conexaoDAO per call and closed when the statement is done,
 * the handle kept in a static field shared by all instances. The write methods report success as a
 * boolean instead of throwing.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;

import ralvavan.modelo.Clientes;

public class RotaDAO {
	
	private static SQLiteDatabase db;
	private String sql;
	
	public ArrayList<Clientes> pesquisarRota() {
		ArrayList<Clientes> listCli = null;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		sql =   " select * from ROTA";

		Cursor c = db.rawQuery(sql, null);
		// An empty table yields null rather than an empty list, so callers must check for null.
		if (c.getCount() > 0) {
			c.moveToFirst();
			listCli = new ArrayList<Clientes>();
			do {
				Clientes cli = new Clientes();

				cli.setId(c.getInt(c.getColumnIndex("_id")));
				cli.setCodigo(c.getInt(c.getColumnIndex("codigo")));
				cli.setNome(c.getString(c.getColumnIndex("nome")));
				cli.setRazao(c.getString(c.getColumnIndex("razao")));
				cli.setCnpj(c.getString(c.getColumnIndex("cnpj")));
				cli.setTelefone(c.getString(c.getColumnIndex("telefone")));
				cli.setEndereco(c.getString(c.getColumnIndex("endereco")));
				cli.setBairro(c.getString(c.getColumnIndex("bairro")));
				cli.setCidade(c.getString(c.getColumnIndex("cidade")));
				cli.setUf(c.getString(c.getColumnIndex("uf")));
				cli.setEmail(c.getString(c.getColumnIndex("email")));
				cli.setLiberado(c.getString(c.getColumnIndex("liberado")));
				cli.setA_vencer(c.getFloat(c.getColumnIndex("a_vencer")));
				cli.setVencidos(c.getFloat(c.getColumnIndex("vencidos")));
				cli.setLimite(c.getFloat(c.getColumnIndex("limite")));
				cli.setTabela(c.getInt(c.getColumnIndex("tabela")));
				cli.setContato(c.getString(c.getColumnIndex("contato")));

				listCli.add(cli);


			} while (c.moveToNext());
			conexao.fecharBancoRet(db);
		} else {
			conexao.fecharBancoRet(db);
		}		
		c.close();
		return listCli;	
	}

	public boolean inserirCliente(ArrayList<Clientes> listCli) {
		boolean insertRota = false;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		// Rows are inserted one statement at a time; an empty list inserts nothing and still
		// returns true.
		Iterator<Clientes> iterator = listCli.iterator();
		while (iterator.hasNext()) {
			Clientes pCli = iterator.next();
			// text values are passed as bound parameters
			sql =    " insert into rota"+
					 "(codigo, nome, razao, cnpj, telefone, endereco, bairro, cidade, uf, email, "+
					 " rota, vencidos, a_vencer, limite, liberado, tabela, contato)"+
					 "  values(  "+
					 pCli.getCodigo()+", "+
					 "  upper(?) , "+
					 " upper(?) , "+
					 " ?, "+
					 " ?, "+
					 " ?, "+
					 " ?, "+
					 " ?, "+
					 " ?, "+
					 " ?, "+
					 " ?, "+
					 "  "+pCli.getVencidos()+",   "+
					 "  "+pCli.getA_vencer()+",   "+
					 "  "+pCli.getLimite()+",  "+
					 " ?, "+
					 " '"+pCli.getTabela()+"', "+
					 " ?) ";
			
			try {
				// The array order must match the placeholders: nome and razao are upper-cased by
				// SQL, apostrophes are stripped from nome, razao, telefone, email and contato, and
				// codigo, vencidos, a_vencer, limite and the quoted tabela are written into the
				// SQL text itself.
				db.execSQL(sql, new Object[] {
						pCli.getNome().replace("'", ""),
						pCli.getRazao().replace("'", ""),
						String.valueOf(pCli.getCnpj()),
						pCli.getTelefone().replace("'", ""),
						String.valueOf(pCli.getEndereco()),
						String.valueOf(pCli.getBairro()),
						String.valueOf(pCli.getCidade()),
						String.valueOf(pCli.getUf()),
						pCli.getEmail().replace("'", ""),
						String.valueOf(pCli.getRota()),
						String.valueOf(pCli.getLiberado()),
						pCli.getContato().replace("'", "") });
				insertRota = true;
			} catch (Exception e) {
				// The first failing client, including one whose nome, razao, telefone, email or
				// contato is null so that replace throws, closes the database and returns false at
				// once; no transaction is opened here, so clients inserted before it are not
				// undone by this method.
				insertRota = false;
				conexao.fecharBanco(db);
				return insertRota;
			}

		}
		
		try {
			conexao.fecharBanco(db);
			insertRota = true;
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}		
		
		return insertRota;
	}
	
	public boolean removerCliente(Clientes cli) {
		
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		// Removes every ROTA row with this codigo; a codigo with no row still returns true.
		sql = " delete from rota where codigo = "+cli.getCodigo();
		
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			conexao.fecharBanco(db);
			return false;
		}
		conexao.fecharBanco(db);
		return true;

	}
	
	public boolean novaRota() {
		boolean delRota = false;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		// Deletes all rows so a new route can be loaded; false comes back only if the delete
		// throws.
		sql = " delete from rota";

		try {
			db.execSQL(sql);
			delRota = true;
			conexao.fecharBanco(db);
		} catch (Exception e) {
			delRota = false;
			conexao.fecharBanco(db);
		}		
		
		return delRota;

	}	

}
