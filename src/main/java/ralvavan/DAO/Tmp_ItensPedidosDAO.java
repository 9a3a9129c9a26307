/*
 * Stores the items of the order being edited in tmp_itensPedidos, each row tied to an order by
 * idPedido and to a product by idProduto. inserirItensPedidos adds an item stamped with today's
 * date and reports the highest idPedido present, editarItem and removerItem find rows by the
 * idPedido/idProduto pair, pesquisarItensPedidos rebuilds one order's ItensPedidos list and
 * zerarValores clears the table. Each call opens and closes its own connection through conexaoDAO,
 * keeping it in a static field shared by every instance.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Produtos;
import ralvavan.param.Diversos;

public class Tmp_ItensPedidosDAO {
	
	private static SQLiteDatabase db;
	private String sql;
	
	/**
	 * Empties the table and then drops its sqlite_sequence entry so an AUTOINCREMENT key restarts
	 * from 1; a failure in either delete is swallowed after closing, and the second step still
	 * runs.
	 */
	public void zerarValores() {
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		sql = "delete from tmp_itensPedidos";
		
		try {
			db.execSQL(sql);
			conexao.fecharBanco(db);
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
		
		db = conexao.abrirBanco();
		
		sql = "delete from sqlite_sequence where name = 'tmp_itensPedidos'";
		
		try {
			db.execSQL(sql);
			conexao.fecharBanco(db);
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
		
	}
	
	public int inserirItensPedidos(ItensPedidos itPed, String identificacao) {
		Diversos util = new Diversos();
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		int inserido = 0;
		
		// The date is stored as text, day-month-year separated by dashes, and
		// pesquisarItensPedidos hands it back unchanged.
		SimpleDateFormat formatarNew = new SimpleDateFormat("dd-MM-yyyy");
		Date dataAtual = new java.sql.Date(System.currentTimeMillis());
		String dataCriada = formatarNew.format(dataAtual);
		
		// text values are passed as bound parameters
		sql = " insert into tmp_itensPedidos(idPedido, "+
												   "idProduto, "+
												   "refProduto, "+
												   "descricao, "+
												   "un, "+
												   "quantidade_f, "+
												   "valor, "+
												   "subTotal, "+
												   "identificacao, "+
												   "data ) "+
		" values("+String.valueOf(itPed.getIdPedido())+","+
				   String.valueOf(itPed.getProduto().getCodigo())+","+
				   "?,"+
				   "?,"+
				   "?,"+
				   String.valueOf(itPed.getProduto().getQuant_ped())+","+
				   String.valueOf(itPed.getProduto().getValor())+","+
				   itPed.getSubTotal()+","+
				   "?,"+
				   "'"+dataCriada+"')";
		
		try {
			// Only reference, description, unit and identificacao are bound, in that order; ids,
			// quantity, price and subtotal are literals in the SQL text. On any failure the method
			// returns 0.
			db.execSQL(sql, new Object[] {
					String.valueOf(itPed.getProduto().getReferencia()),
					String.valueOf(util.removeCharXml(String.valueOf(itPed.getProduto().getDescricao()))),
					String.valueOf(itPed.getProduto().getUnidade()),
					String.valueOf(identificacao) });
			conexao.fecharBanco(db);
			
			// The value returned is the largest idPedido in the table, not a row id of the new
			// item.
			inserido = pesquisarInsert();
			if (inserido == 0) inserido = 0;
			
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}		
		
		return inserido;
	}
	
	public int pesquisarInsert() {
		int lastId = 0;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		sql = "select * from tmp_itenspedidos order by idPedido";
		try {
			Cursor c = db.rawQuery(sql, null);
			// With rows sorted by idPedido, moveToLast lands on the highest order id; on an empty
			// table getInt throws, the catch closes the connection and 0 is returned.
			c.moveToLast();

			lastId = c.getInt(c.getColumnIndex("idPedido"));
			c.close();
			
			conexao.fecharBanco(db);
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
		
		return lastId;
	}
	
	public void editarItem(ItensPedidos itPed) { 
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		// Only quantity, value and subtotal change; if no row matches the idPedido/idProduto pair
		// the update affects nothing and no error is raised.
		sql = " update tmp_itenspedidos "+
		" set  quantidade_f = "+String.valueOf(itPed.getProduto().getQuant_ped())+", "+
			   " valor = "+String.valueOf(itPed.getProduto().getValor())+", "+
			   " subtotal = "+itPed.getSubTotal()+""+
		" where idPedido = "+String.valueOf(itPed.getIdPedido())+" "+
		" and idproduto = "+String.valueOf(itPed.getProduto().getCodigo());
	
		try {
			db.execSQL(sql);
			conexao.fecharBanco(db);
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
	}
	
	public void removerItem(ItensPedidos itPed) {  
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		// Removes every row for this product in this order, so a product added twice to one order
		// goes entirely.
		sql = " delete from tmp_itenspedidos "+
		" where idPedido = "+String.valueOf(itPed.getIdPedido())+" "+
		" and idProduto = "+String.valueOf(itPed.getProduto().getCodigo());
	
		try {
			db.execSQL(sql);
			conexao.fecharBanco(db);
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
	}
	
	public ArrayList<ItensPedidos> pesquisarItensPedidos(int idPedido) {
		ArrayList<ItensPedidos> listIt = null;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		sql = " select * from tmp_itensPedidos "+
			  " WHERE idPedido = "+String.valueOf(idPedido);
		Cursor c = db.rawQuery(sql, null);
		
		// An order with no items returns null instead of an empty list.
		if (c.getCount() > 0) {
			c.moveToFirst();
			listIt = new ArrayList<ItensPedidos>();
			
			do {
				ItensPedidos it = new ItensPedidos();
				it.setIdPedido(c.getInt(c.getColumnIndex("idPedido")));
				
				  Produtos prod = new Produtos(); 
				  
				  prod.setCodigo(c.getInt(c.getColumnIndex("idProduto")));
				  prod.setReferencia(c.getString(c.getColumnIndex("refProduto")));
				  prod.setDescricao(c.getString(c.getColumnIndex("descricao")));
				  prod.setUnidade(c.getString(c.getColumnIndex("un")));
				  prod.setQuant_ped(c.getFloat(c.getColumnIndex("quantidade_f")));
				  prod.setValor(c.getFloat(c.getColumnIndex("valor")));
	
				  it.setProduto(prod);
				  
				// subTotal is read as a float and turned back into text, so a stored 12.5 becomes
				// the string 12.5.
				it.setSubTotal(String.valueOf(c.getFloat(c.getColumnIndex("subTotal"))));
				it.setIdentificacao(c.getString(c.getColumnIndex("identificacao")));
				
				SimpleDateFormat formatarDe = new SimpleDateFormat("dd-MM-yyyy");
				
				String data = c.getString(c.getColumnIndex("data"));
				it.setData(data);
				
				listIt.add(it);
			} while (c.moveToNext());
			conexao.fecharBanco(db);
		} else {
			conexao.fecharBanco(db);
		}
		c.close();

		return listIt;
	}
}
