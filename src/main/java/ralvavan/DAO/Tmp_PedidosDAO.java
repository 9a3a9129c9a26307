/*
 * Holds the header of the order being built in tmp_pedidos and reassembles it with its user,
 * client and items. inserirPedido and editarCabec write totals as SQL literals and client fields
 * as bound values, tagging the row with the identificacao that carregarPref pulls from the
 * ParamSingleton preferences; pesquisarPedidos reads the row back through UsuariosDAO, ClientesDAO
 * and Tmp_ItensPedidosDAO, and zerarValores clears the table. carregarPref runs before each
 * statement that binds identificacao, so it picks up the current preferences. Connections are
 * opened and closed per call through conexaoDAO.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import ralvavan.modelo.Clientes;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Pedidos;
import ralvavan.modelo.Usuarios;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;

public class Tmp_PedidosDAO {
	
	/**
	 * Static, so one handle is shared by every instance and overwritten by each call that opens
	 * the database.
	 */
	private static SQLiteDatabase db;
	private String sql;
	/**
	 * Filled by carregarPref; stays null on a fresh instance until a preference named
	 * identificacao is found.
	 */
	private String identificacao;
	
	/**
	 * Clears every header row and then the table's sqlite_sequence entry, so an AUTOINCREMENT _id
	 * restarts from 1 on the next insert.
	 */
	public void zerarValores() {
		conexaoDAO conexao = new conexaoDAO();
		
		db = conexao.abrirBanco();
		sql = "delete from tmp_pedidos";
		db.execSQL(sql);
		conexao.fecharBanco(db);
		
		db = conexao.abrirBanco();
		sql = "delete from sqlite_sequence where name = 'tmp_pedidos'";
		try {
			db.execSQL(sql);
			conexao.fecharBanco(db);
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}

	}
	
	public int inserirPedido(Pedidos ped) { 
		Diversos util = new Diversos();
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		int inserido = 0;
		
		// Loaded before the arguments are bound because identificacao.trim() is read there; on a
		// fresh instance with no identificacao preference the field is null, trim throws inside
		// the try and the method returns 0 without inserting.
		carregarPref();
		
        SimpleDateFormat formatarNew = new SimpleDateFormat("dd-MM-yyyy"); 
        
        Date dataAtual = new java.sql.Date(System.currentTimeMillis());
        String dataCriada = formatarNew.format(dataAtual);
		
		// text values are passed as bound parameters
		sql = " 	insert into " +
				  "tmp_pedidos(data, "+
				                     "subTotal, "+
				                     "desconto, "+
				                     "total,"+
				                     "totVenda, "+
				                     "totBonif, "+
				                     "idUsuario, "+
				                     "idCliente, "+
				                     "nomeCliente, "+
				                     "razaoCliente, "+
				                     "cnpjCliente, "+
				                     "ieCliente, "+
				                     "contatoCliente, "+
				                     "telefoneCliente, "+
				                     "emailCliente, "+
				                     " cep, "+
				                     "uf, "+
				                     "cidade, "+
				                     "bairro, "+
				                     "endereco, "+
				                     "numero, "+
				                     " transmitido, "+
				                     "marcado, "+
				                     "identificacao) "+
		              " values('"+dataCriada+"',"+ped.getSubTotal()+","+ped.getDesconto()+","+ped.getTotal()+","+ped.getTotVenda()+","+ped.getTotBonif()+","+String.valueOf(ped.getUsuario().getCodigo())+","+ped.getCliente().getCodigo()+","+
		              "upper(?) , "+
		              "upper(?) , "+
		              "?,"+
		    		  "?,"+		              
		              "?,"+
		              "?,"+
		              "?,"+
		              "?,"+
		              "?,"+
		              "?,"+
		              "?,"+
		              "?,"+
		              "?,"+
		              "'N',"+
		              "'N',"+
		              "?"+
		              "	)";
		
		try {
			// The 14 values match the placeholders in order, from client name to identificacao;
			// nome and razao are upper-cased by SQL, and a new order starts with transmitido and
			// marcado set to 'N'.
			db.execSQL(sql, new Object[] {
					String.valueOf(util.removeCharXml(ped.getCliente().getNome())),
					String.valueOf(util.removeCharXml(ped.getCliente().getRazao())),
					String.valueOf(ped.getCliente().getCnpj()),
					String.valueOf(ped.getCliente().getIe()),
					String.valueOf(util.removeCharXml(ped.getCliente().getContato())),
					String.valueOf(util.removeCharXml(ped.getCliente().getTelefone())),
					String.valueOf(util.removeCharXml(ped.getCliente().getEmail())),
					String.valueOf(util.removeCharXml(ped.getCliente().getCep())),
					String.valueOf(util.removeCharXml(ped.getCliente().getUf())),
					String.valueOf(util.removeCharXml(ped.getCliente().getCidade())),
					String.valueOf(util.removeCharXml(ped.getCliente().getBairro())),
					String.valueOf(util.removeCharXml(ped.getCliente().getEndereco())),
					String.valueOf(util.removeCharXml(ped.getCliente().getNumero())),
					identificacao.trim() });
			conexao.fecharBanco(db);
			
			// After the connection is closed, the new order's id is taken as the highest _id in
			// the table; 0 comes back if the table is empty or the insert failed.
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
		
		sql = "select * from tmp_pedidos order by _id";
		try {
			Cursor c = db.rawQuery(sql, null);
			// Rows are sorted by _id so moveToLast reaches the largest; on an empty table getInt
			// throws and the catch returns 0.
			c.moveToLast();

			lastId = c.getInt(c.getColumnIndex("_id"));
			c.close();
			
			conexao.fecharBanco(db);
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
		
		return lastId;
	}
	
	/**
	 * Rewrites totals, client and identificacao of the row whose _id equals ped.getId(); data,
	 * idUsuario, transmitido and marcado are left as they are, and errors are swallowed after
	 * closing.
	 */
	public void editarCabec(Pedidos ped) { 
		carregarPref();
		Diversos util = new Diversos();
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		// text values are passed as bound parameters
		sql = " update tmp_pedidos "+
		" set  subtotal = "+ped.getSubTotal()+", "+
		       " desconto = "+ped.getDesconto()+", "+
		       " total = "+ped.getTotal()+", "+
		       " totVenda = "+ped.getTotVenda()+", "+
		       " totBonif = "+ped.getTotBonif()+", "+
		       " idCliente = "+ped.getCliente().getCodigo()+", "+
		       " nomeCliente = upper(?), "+
		       " razaoCliente = upper(?), "+
		       " cnpjCliente = ?, "+
		       " ieCliente = ?, "+		       
		       " contatoCliente  = ?, "+
		       " telefoneCliente = ?, "+
		       " emailCliente    = ?, "+
		       " cep       = ?, "+
		       " uf        = ?, "+
		       " cidade    = ?, "+
		       " bairro    = ?, "+
		       " endereco  = ?, "+
		       " numero    = ?, "+
		       " identificacao = ? "+
		       
		" where _id = "+ped.getId();
	
		
		try {
			// Same 14 bound values in the same order as in inserirPedido, except that telefone is
			// bound without removeCharXml.
			db.execSQL(sql, new Object[] {
					String.valueOf(util.removeCharXml(ped.getCliente().getNome())),
					String.valueOf(util.removeCharXml(ped.getCliente().getRazao())),
					String.valueOf(ped.getCliente().getCnpj()),
					String.valueOf(ped.getCliente().getIe()),
					String.valueOf(util.removeCharXml(ped.getCliente().getContato())),
					String.valueOf(ped.getCliente().getTelefone()),
					String.valueOf(util.removeCharXml(ped.getCliente().getEmail())),
					String.valueOf(util.removeCharXml(ped.getCliente().getCep())),
					String.valueOf(util.removeCharXml(ped.getCliente().getUf())),
					String.valueOf(util.removeCharXml(ped.getCliente().getCidade())),
					String.valueOf(util.removeCharXml(ped.getCliente().getBairro())),
					String.valueOf(util.removeCharXml(ped.getCliente().getEndereco())),
					String.valueOf(util.removeCharXml(ped.getCliente().getNumero())),
					identificacao.trim() });
			conexao.fecharBanco(db);
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
	}
	
	public Pedidos pesquisarPedidos() {
		Pedidos ped = null;
		
		carregarPref();
		
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		String sql = "select * from tmp_pedidos";
		
		Cursor c = db.rawQuery(sql, null);
		
		// A result is built only when exactly one row exists; zero or several rows return null and
		// nothing is read.
		if (c.getCount() == 1) {
			c.moveToFirst();
			ped = new Pedidos();
			
			int codPed = c.getInt(c.getColumnIndex("_id"));
			ped.setId(codPed);
			ped.setData(c.getString(c.getColumnIndex("data")));
			// Monetary columns are read as doubles and kept as text, so a stored 10 comes back as
			// the string 10.0.
			ped.setSubTotal(String.valueOf(c.getDouble(c.getColumnIndex("subTotal"))));
			ped.setDesconto(String.valueOf(c.getDouble(c.getColumnIndex("desconto"))));
			ped.setTotal(String.valueOf(c.getDouble(c.getColumnIndex("total"))));
			ped.setTotVenda(String.valueOf(c.getDouble(c.getColumnIndex("totVenda"))));
			ped.setTotBonif(String.valueOf(c.getDouble(c.getColumnIndex("totBonif"))));
			ped.setIdentificacao(c.getString(c.getColumnIndex("identificacao")));
			
			UsuariosDAO userDAO = new UsuariosDAO();
			Usuarios userS = new Usuarios();
			// The user is looked up by idUsuario through UsuariosDAO while this cursor is still
			// open.
			Usuarios user = 
					userDAO.getLoginUsuario(
								            c.getInt(
								            		 c.getColumnIndex("idUsuario")));
			ped.setUsuario(user);

			ClientesDAO cliDAO = new ClientesDAO();
			Clientes cli = new Clientes();
			
			int idCli = c.getInt(c.getColumnIndex("idCliente"));
			
			// 999999 marks a client typed in directly, read from the order row itself
			if (idCli == 999999) {
				cli.setCodigo(idCli);
				cli.setNome(c.getString(c.getColumnIndex("nomeCliente")));
				cli.setRazao(c.getString(c.getColumnIndex("razaoCliente")));
				cli.setCnpj(c.getString(c.getColumnIndex("cnpjCliente")));
				
				cli.setIe(c.getString(c.getColumnIndex("ieCliente")));
				
				cli.setContato(c.getString(c.getColumnIndex("contatoCliente")));
				cli.setTelefone(c.getString(c.getColumnIndex("telefoneCliente")));
				cli.setEmail(c.getString(c.getColumnIndex("emailCliente")));
				cli.setCep(c.getString(c.getColumnIndex("cep")));
				cli.setUf(c.getString(c.getColumnIndex("uf")));
				cli.setCidade(c.getString(c.getColumnIndex("cidade")));
				cli.setBairro(c.getString(c.getColumnIndex("bairro")));
				cli.setEndereco(c.getString(c.getColumnIndex("endereco")));
				cli.setNumero(c.getString(c.getColumnIndex("numero")));
			}else {
				// Any other id is loaded through ClientesDAO.pesquisarCliente, so the client name
				// and address copies stored in this row are not used.
				cli = cliDAO.pesquisarCliente(idCli);
			}
			
			ped.setCliente(cli);
			
			Tmp_ItensPedidosDAO itDAO = new Tmp_ItensPedidosDAO();
			// Items come from Tmp_ItensPedidosDAO by this order's _id, so the list is null when
			// the order has no items.
			ArrayList<ItensPedidos> listIt = 
					itDAO.pesquisarItensPedidos(codPed);
			
			ped.setItensPedidos(listIt);
			
			ped.setTransmitido(c.getString(c.getColumnIndex("transmitido")));
			ped.setMarcado(c.getString(c.getColumnIndex("marcado")));
			conexao.fecharBanco(db);
		}else {
			conexao.fecharBanco(db);
		}

		return ped;
	}
	
	/**
	 * Scans the singleton's preference entries for one whose first element is identificacao and
	 * copies its third element, or an empty string when that element is null; with several matches
	 * the last wins, and with none the field keeps its previous value.
	 */
	private void carregarPref() {
		  
		  ParamSingleton sing = ParamSingleton.getInstance();
		  
		  ArrayList<String[]> listPref = sing.getSingPreferencias();
		  
		  Iterator<String[]> iterator = listPref.iterator();
		  while (iterator.hasNext()) {
			  String[] pref = iterator.next();
			  
			  if (pref[0].toString().equals("identificacao")) {
				  if (pref[2] != null) {
					  identificacao = pref[2].toString();
				  }else {
					  identificacao = "";
				  }
			  }
		  }
	    }
}
