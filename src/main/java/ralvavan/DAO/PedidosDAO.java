/*
 * Keeps sales orders in a local SQLite database, sends them to a remote MySQL database, and pulls
 * back their processing status and invoice state. Each method opens its own connection through
 * conexaoDAO, runs its SQL and closes it. The static db and db_ret fields hold the open handle
 * meanwhile, so a nested call such as mudarTransmitido inside insereSite, or editarSTNota inside
 * buscarNotaSite, reopens and replaces it. carregarPref must run before any query that reads
 * identificacao or tipoPesqCli. Status values reach the local statusRetorno and statusInterno
 * columns from the statusPedido table of the return database and from the remote pedidos table.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.mysql.jdbc.Statement;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import ralvavan.controle.ctrParametros;
import ralvavan.controle.ctrPedidos;
import ralvavan.modelo.Clientes;
import ralvavan.modelo.Empresa;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Notas;
import ralvavan.modelo.Parametros;
import ralvavan.modelo.Pedidos;
import ralvavan.modelo.StatusPedido;
import ralvavan.modelo.Usuarios;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;

public class PedidosDAO {


	/**
	 * Handle to the main local database. It is static, so every instance shares it, and each
	 * method reassigns it when it opens the database.
	 */
	private static SQLiteDatabase db;
	/**
	 * Handle to the return database. Only verificarStatusPedidos opens and uses it.
	 */
	private static SQLiteDatabase db_ret;
	
	/**
	 * Instance fields that hold the statement being built. Calling another method of this class
	 * overwrites sql, so a statement must be executed or prepared before such a call.
	 */
	private String sql;
	private String sql2;
	private String sql3;
	
	/**
	 * Filled by carregarPref with the user held in ParamSingleton.
	 */
	private Usuarios user;
	/**
	 * Preference value. "S" makes pesquisarTopPedidos match on razaoCliente; any other value makes
	 * it match on nomeCliente.
	 */
	private String tipoPesqCli;
	/**
	 * Route code from the preferences. It is stored on each order and filters the rows of the
	 * return database and the remote tables.
	 */
	private String identificacao;

	public PedidosDAO(){
		
	}

	/**
	 * Inserts the order header, reads back its new _id, then inserts each item under that id.
	 * Returns the id, or 0 if any step throws. Numeric totals and the user and client codes are
	 * concatenated into the SQL text, while every text field is bound as a parameter. New orders
	 * start with transmitido and marcado set to 'N' and with both status columns at -1.
	 */
	public int inserirPedido(Pedidos ped){
		Diversos div = new Diversos();
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		int codPed = 0;
		// Fills identificacao, which is trimmed below and stored with the header and with each
		// item.
		carregarPref();

		// Stores the date as dd-MM-yyyy. Later queries turn it into sortable text with
		// substr(data,7)||substr(data,4,2)||substr(data,1,2): year from position 7, month from 4,
		// day from 1. So "dd-MM-yyyy" becomes "yyyyMMdd".
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	    String data = sdf.format(new Date(System.currentTimeMillis()));

	    // The 20 placeholders are, in order: data, 13 client fields (nome through numero),
	    // identificacao, obs, prazo, conPag, alertabonif and geraNota. SQLite upper() stores nome
	    // and razao in upper case.
	    sql = " insert into pedidos(data, subTotal, desconto, totVenda, totBonif, total, idUsuario, idCliente, nomeCliente, razaoCliente, cnpjCliente, ieCliente, contatoCliente, telefoneCliente, emailCliente, "+
	          " cep, uf, cidade, bairro, endereco, numero, " +
	          " transmitido, marcado, identificacao, obs, prazo, conPag, statusInterno, statusRetorno, alertabonif, geraNota) " +
	          " values( ?, " +
		        ped.getSubTotal() + ", " + 
		        ped.getDesconto() + ", " + 
		        ped.getTotVenda() + ", " + 
		        ped.getTotBonif() + ", " +
		        ped.getTotal() + ", " + 
		        String.valueOf(ped.getUsuario().getCodigo()) + ", " +
		        ped.getCliente().getCodigo()+",  " + 
		        " upper(?) , " + 
		        " upper(?) , " + 
		        " ?, " +
		        " ?, " + 
		        " ?, "+
		        " ?, "+
		        " ?, "+

				" ?, "+
				" ?, "+
				" ?, "+
				" ?, "+
				" ?, "+
				" ?, "+

		        " 'N', " +
		        " 'N', " +
 		        " ?, "+
		        " ?, " + 
		        " ?, " +
		        " ?, " +
		        " -1        ,  " +
		        " -1, " +
		        " ?, " +
		        " ? " +
		        " )";

		// Must list values in exactly the placeholder order of the statement above, 20 in all.
		// removeCharXml is applied to the client's address and contact text, but not to cnpj, ie,
		// obs, prazo or conPag.
		Object[] valores = new Object[]{
		        data,
		        div.removeCharXml(ped.getCliente().getNome()),
		        div.removeCharXml(ped.getCliente().getRazao()),
		        ped.getCliente().getCnpj(),
		        ped.getCliente().getIe(),
		        div.removeCharXml(ped.getCliente().getContato()),
		        div.removeCharXml(ped.getCliente().getTelefone()),
		        div.removeCharXml(ped.getCliente().getEmail()),
		        div.removeCharXml(ped.getCliente().getCep()),
		        div.removeCharXml(ped.getCliente().getUf()),
		        div.removeCharXml(ped.getCliente().getCidade()),
		        div.removeCharXml(ped.getCliente().getBairro()),
		        div.removeCharXml(ped.getCliente().getEndereco()),
		        div.removeCharXml(ped.getCliente().getNumero()),
		        identificacao.trim(),
		        ped.getObs(),
		        ped.getPrazo(),
		        ped.getConPag(),
		        ped.getAlertabonif(),
		        ped.getGeraNota()
		};

		try{
			// The connection is closed right after the insert, because pesquisarInsert opens its
			// own connection to read the new id.
			db.execSQL(sql, valores);
			conexao.fecharBanco(db);
			// Takes the largest _id in the table as the id of the row just inserted.
			codPed = pesquisarInsert();
            // Each item gets the new order id before ItensPedidosDAO stores it, so the items point
            // at this header.
            if(codPed > 0){
                ItensPedidosDAO itPedDAO = new ItensPedidosDAO();
                Iterator<ItensPedidos> ite = ped.getItensPedidos().iterator();
                ItensPedidos itp = null;
                while (ite.hasNext()) {
                    itp = ite.next();
                    itp.setIdPedido(codPed);
                    itPedDAO.inserirItensPedidos(itp, identificacao.trim());
                }
                conexao.fecharBanco(db);
            }
            else{
                conexao.fecharBanco(db);
                codPed = 0;
            }
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			codPed = 0;
		}
		return codPed;
	}
	
	/**
	 * Reads every order sorted by _id and moves to the last row, so it returns the largest _id. It
	 * relies on the table holding at least one row, which inserirPedido ensures by calling it
	 * right after an insert.
	 */
	public int pesquisarInsert(){
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		int cod = 0;
		sql = "select * from pedidos order by _id";
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		cod = c.getInt(c.getColumnIndex("_id"));
		conexao.fecharBanco(db);
		return cod;
	}
	
	/**
	 * Returns true only when the stored marcado, trimmed, is "S". Both 'N' and the cancel mark 'C'
	 * give false.
	 */
	public boolean pesquisarMarcado(int id){
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		String marcado;
		sql = "select marcado from pedidos where _id = "+id;
		Cursor c = db.rawQuery(sql, null);
		c.moveToLast();
		marcado = c.getString(c.getColumnIndex("marcado"));
		conexao.fecharBanco(db);
		return marcado.trim().equals("S");
	}
	
	/**
	 * Builds full Pedidos objects for orders whose client name contains nomeCliente. User, client
	 * and items are filled through the other DAOs for each row. Cancelled orders (marcado 'C') are
	 * always excluded. It returns null, not an empty list, when nothing matches.
	 */
	public ArrayList<Pedidos> pesquisarAllPedidos(String nomeCliente, String st) throws ParseException{
		ArrayList<Pedidos> list = null;
		Pedidos ped;
		carregarPref();
		String status = "";
		
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		if(st.equals("todos")){
			status = "";
		}
		
		if(st.equals("transmitidos")){
			status = " and transmitido = 'S'";
		}
		
		if(st.equals("marcados")){
			status = " and marcado      = 'S'";
		}
		
		if(st.equals("pendentes")){
			status = " and transmitido = 'N'";
		}
		
		// Only the status condition is concatenated into the text; the name is bound. For example,
		// nomeCliente "ana" is bound as "%ana%", and upper() on both sides makes the LIKE match
		// regardless of case.
		sql = " select * from pedidos " +
			  " where upper(nomeCliente) like upper(?) "+
			  status +  
			  " and marcado <> 'C' "+ 
			  "order by _id desc";

		Cursor c = db.rawQuery(sql, new String[]{"%"+nomeCliente+"%"});
		
		if(c.getCount() > 0){
			c.moveToFirst();
			list = new ArrayList<Pedidos>();
			
			while(!c.isAfterLast()){
				
				ped = new Pedidos();
				
				int codPed = c.getInt(c.getColumnIndex("_id"));

				ped.setId(codPed);
				ped.setData(c.getString(c.getColumnIndex("data")));
				ped.setSubTotal(String.valueOf(c.getDouble(c.getColumnIndex("subTotal"))));
				ped.setDesconto(String.valueOf(c.getDouble(c.getColumnIndex("desconto"))));
				ped.setTotVenda(String.valueOf(c.getDouble(c.getColumnIndex("totVenda"))));
				ped.setTotBonif(String.valueOf(c.getDouble(c.getColumnIndex("totBonif"))));
				ped.setTotal(String.valueOf(c.getDouble(c.getColumnIndex("total"))));

				ped.setIdentificacao(c.getString(c.getColumnIndex("identificacao")));

				UsuariosDAO userDAO = new UsuariosDAO();
				Usuarios user = new Usuarios();
				user = userDAO.getLoginUsuario((c.getInt(c.getColumnIndex("idUsuario"))));

				ped.setUsuario(user);
				
				ClientesDAO cliDAO = new ClientesDAO();
				Clientes cli = new Clientes();

				// With idCliente 999999 the client is rebuilt only from the copies stored on the
				// order row. Otherwise it is looked up by CNPJ, and the stored columns are used
				// only when that lookup returns null.
				if(c.getInt(c.getColumnIndex("idCliente")) == 999999){
					cli.setCodigo(c.getInt(c.getColumnIndex("idCliente")));
					cli.setNome(c.getString(c.getColumnIndex("nomeCliente")));
					cli.setRazao(c.getString(c.getColumnIndex("razaoCliente")));
					cli.setCnpj(c.getString(c.getColumnIndex("cnpjCliente")));
					cli.setIe(c.getString(c.getColumnIndex("ieCliente")));
					cli.setContato(c.getString(c.getColumnIndex("contatoCliente")));
					cli.setTelefone(c.getString(c.getColumnIndex("telefoneCliente")));
					cli.setEmail(c.getString(c.getColumnIndex("EmailCliente")));
					
					cli.setCep(c.getString(c.getColumnIndex("cep")));
					cli.setUf(c.getString(c.getColumnIndex("uf")));
					cli.setCidade(c.getString(c.getColumnIndex("cidade")));
					cli.setBairro(c.getString(c.getColumnIndex("bairro")));
					cli.setEndereco(c.getString(c.getColumnIndex("endereco")));
					cli.setNumero(c.getString(c.getColumnIndex("numero")));

				}
				else{
					String cnpjCli = c.getString(c.getColumnIndex("cnpjCliente"));
					cli = cliDAO.pesquisarClientePedido(cnpjCli);
					if(cli == null){
						cli = new Clientes();
						cli.setCodigo(c.getInt(c.getColumnIndex("idCliente")));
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
					}
				}
				
				
				ped.setCliente(cli);
				
				// The status is built from the order's own columns, and its rota is the order's
				// identificacao.
				StatusPedido stPed = new StatusPedido();
				stPed.setCodPedido(codPed);
				stPed.setRota(ped.getIdentificacao());
				stPed.setStatusRetorno(c.getInt(c.getColumnIndex("statusRetorno")));
				stPed.setStatusInterno(c.getInt(c.getColumnIndex("statusInterno")));
				stPed.setObsRetorno(c.getString(c.getColumnIndex("obsRetorno")));
				stPed.setValorRetorno(String.valueOf(c.getDouble(c.getColumnIndex("valorRetorno"))));

				ped.setStPedido(stPed);
				
				// Items are loaded for every listed order, one lookup per row.
				ItensPedidosDAO itDAO = new ItensPedidosDAO();
				ArrayList<ItensPedidos> listIt = itDAO.pesquisarItensPedidos(codPed);
				ped.setItensPedidos(listIt);
				
				ped.setTransmitido(c.getString(c.getColumnIndex("transmitido")));
				ped.setMarcado(c.getString(c.getColumnIndex("marcado")));
				ped.setObs(c.getString(c.getColumnIndex("obs")));
				ped.setPrazo(c.getString(c.getColumnIndex("prazo")));
				ped.setConPag(c.getString(c.getColumnIndex("conPag")));
				ped.setAlertabonif(c.getString(c.getColumnIndex("alertabonif")));
				ped.setGeraNota(c.getString(c.getColumnIndex("geraNota")));
				
				list.add(ped);
				c.moveToNext();
			}
			conexao.fecharBanco(db);
		}
		else{
			conexao.fecharBanco(db);
			list = null;
		}
		
		return list;
	}

	public ArrayList<Pedidos> pesquisarTopPedidos(String nomeCliente, String top, String st) throws ParseException{
		carregarPref();
		
		ArrayList<Pedidos> list = null;
		Pedidos ped;

		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		String status = "";
		
		if(st.equals("transmitidos")){
			status = " and transmitido = 'S'";
		}
		
		if(st.equals("marcados")){
			status = " and marcado      = 'S'";
		}
		
		if(st.equals("pendentes")){
			status = " and transmitido = 'N'";
		}
		
		String limite = "";
		
		// The limit clause comes after "order by", so it caps the rows after the newest-first
		// ordering.
		if(!top.equals("todos")){
			limite = "limit ?";
		}
		
		String pesqCli = "";
		
		// tipoPesqCli comes from carregarPref above. "S" chooses the razaoCliente column; only the
		// column name is concatenated, never user input.
		if(tipoPesqCli.trim().equals("S")){
			pesqCli = "razaoCliente";
		}
		else{
			pesqCli = "nomeCliente";
		}

		// Arguments are added in placeholder order: the filter value first, then the limit. For
		// example, st "pendentes", top "10" and name "ana" give ["%ana%", "10"]. "cancelados" with
		// a limit gives just ["10"].
		ArrayList<String> argumentos = new ArrayList<String>();

		if(st.equals("cancelados")){
			sql = " select * from pedidos where marcado = 'C' order by _id desc "+limite;
		}
		else{
			sql = " select * from pedidos ";
			if(st.equals("codigo")){
				sql = sql + " where idCliente = ? and marcado <> 'C' order by _id desc "+limite;
				argumentos.add(nomeCliente);
			}
			else{
				sql = sql + " where upper("+pesqCli+") like upper(?) "+status +  " and marcado <> 'C' order by _id desc "+limite;
				argumentos.add("%"+nomeCliente+"%");
			}
		}
		if(!top.equals("todos")){
			argumentos.add(top);
		}

		try{
			Cursor c = db.rawQuery(sql, argumentos.toArray(new String[argumentos.size()]));
			if(c.getCount() > 0){
				c.moveToFirst();
				list = new ArrayList<Pedidos>();
				
				while(!c.isAfterLast()){
					
					ped = new Pedidos();
		
					int codPed = c.getInt(c.getColumnIndex("_id"));

					ped.setId(codPed);
					ped.setData(c.getString(c.getColumnIndex("data")));
					ped.setSubTotal(String.valueOf(c.getFloat(c.getColumnIndex("subTotal"))));
					ped.setDesconto(String.valueOf(c.getFloat(c.getColumnIndex("desconto"))));
					ped.setTotVenda(String.valueOf(c.getDouble(c.getColumnIndex("totVenda"))));
					ped.setTotBonif(String.valueOf(c.getDouble(c.getColumnIndex("totBonif"))));
					ped.setTotal(String.valueOf(c.getFloat(c.getColumnIndex("total"))));
		
					ped.setIdentificacao(c.getString(c.getColumnIndex("identificacao")));
		
					UsuariosDAO userDAO = new UsuariosDAO();
					Usuarios user = new Usuarios();
					user = userDAO.getLoginUsuario((c.getInt(c.getColumnIndex("idUsuario"))));
					
					// When no user matches the stored idUsuario, the user currently held in
					// ParamSingleton is attached instead.
					if(user == null){
						ParamSingleton sing = ParamSingleton.getInstance();
						user = sing.getSingUsuario();
					}
					
					ped.setUsuario(user);
					
					ClientesDAO cliDAO = new ClientesDAO();
					Clientes cli = new Clientes();
					
					// The same client rule as pesquisarAllPedidos applies: 999999 uses the stored
					// copy, and any other code uses a CNPJ lookup that falls back to the stored
					// copy.
					if(c.getInt(c.getColumnIndex("idCliente")) == 999999){
						cli.setCodigo(c.getInt(c.getColumnIndex("idCliente")));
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

					}
					else{
						String cnpjCli = c.getString(c.getColumnIndex("cnpjCliente"));
						cli= cliDAO.pesquisarClientePedido(cnpjCli);
						if(cli == null){
							cli = new Clientes();
							cli.setCodigo(c.getInt(c.getColumnIndex("idCliente")));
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
						}
					}
					
					
					ped.setCliente(cli);
					
					StatusPedido stPed = new StatusPedido();
					stPed.setCodPedido(codPed);
					stPed.setRota(ped.getIdentificacao());
					stPed.setStatusRetorno(c.getInt(c.getColumnIndex("statusRetorno")));
					stPed.setStatusInterno(c.getInt(c.getColumnIndex("statusInterno")));
					stPed.setObsRetorno(c.getString(c.getColumnIndex("obsRetorno")));
					stPed.setValorRetorno(String.valueOf(c.getDouble(c.getColumnIndex("valorRetorno"))));
	
					ped.setStPedido(stPed);
					
					ped.setTransmitido(c.getString(c.getColumnIndex("transmitido")));
					ped.setMarcado(c.getString(c.getColumnIndex("marcado")));
					ped.setObs(c.getString(c.getColumnIndex("obs")));
					ped.setPrazo(c.getString(c.getColumnIndex("prazo")));
					ped.setConPag(c.getString(c.getColumnIndex("conPag")));
					ped.setAlertabonif(c.getString(c.getColumnIndex("alertabonif")));
					ped.setGeraNota(c.getString(c.getColumnIndex("geraNota")));
					
					list.add(ped);
					c.moveToNext();
				}
				conexao.fecharBanco(db);
			}
			else{
				conexao.fecharBanco(db);
				list = null;
			}
		
		}catch(Exception e){
			conexao.fecharBanco(db);
			list = null;
		}
		
		return list;
	}
	
	/**
	 * Lists orders whose nomeCliente contains the text, without a status filter, and still
	 * excludes cancelled orders. It returns null when nothing matches, because listPed is only
	 * created once rows exist.
	 */
	public ArrayList<Pedidos> pesquisarPedidosCliente(String nomeCliente) throws ParseException{
		ArrayList<Pedidos> listPed = null;
		Pedidos ped;
		carregarPref();

		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		sql = " select * from pedidos " +
			  " where upper(nomeCliente) like upper(?) "+
			  " and marcado <> 'C' "+ 
			  "order by _id desc";

		Cursor c = db.rawQuery(sql, new String[]{"%"+nomeCliente+"%"});
		
		if(c.getCount() > 0){
			c.moveToFirst();
			listPed = new ArrayList<Pedidos>();
			
			while(!c.isAfterLast()){
				
				ped = new Pedidos();
				
				int codPed = c.getInt(c.getColumnIndex("_id"));

				ped.setId(codPed);
				ped.setData(c.getString(c.getColumnIndex("data")));
				ped.setSubTotal(String.valueOf(c.getDouble(c.getColumnIndex("subTotal"))));
				ped.setDesconto(String.valueOf(c.getDouble(c.getColumnIndex("desconto"))));
				ped.setTotVenda(String.valueOf(c.getDouble(c.getColumnIndex("totVenda"))));
				ped.setTotBonif(String.valueOf(c.getDouble(c.getColumnIndex("totBonif"))));
				ped.setTotal(String.valueOf(c.getDouble(c.getColumnIndex("total"))));

				ped.setIdentificacao(c.getString(c.getColumnIndex("identificacao")));

				UsuariosDAO userDAO = new UsuariosDAO();
				Usuarios user = new Usuarios();
				user = userDAO.getLoginUsuario((c.getInt(c.getColumnIndex("idUsuario"))));

				ped.setUsuario(user);
				
				ClientesDAO cliDAO = new ClientesDAO();
				// The order gets a new, empty Clientes; none of the row's client columns are
				// copied into it here.
				Clientes cli = new Clientes();

				ped.setCliente(cli);
				
				StatusPedido stPed = new StatusPedido();
				stPed.setCodPedido(codPed);
				stPed.setRota(ped.getIdentificacao());
				stPed.setStatusRetorno(c.getInt(c.getColumnIndex("statusRetorno")));
				stPed.setStatusInterno(c.getInt(c.getColumnIndex("statusInterno")));
				stPed.setObsRetorno(c.getString(c.getColumnIndex("obsRetorno")));
				stPed.setValorRetorno(String.valueOf(c.getDouble(c.getColumnIndex("valorRetorno"))));

				ped.setStPedido(stPed);
				
				ItensPedidosDAO itDAO = new ItensPedidosDAO();
				ArrayList<ItensPedidos> listIt = itDAO.pesquisarItensPedidos(codPed);
				ped.setItensPedidos(listIt);
				ped.setTransmitido(c.getString(c.getColumnIndex("transmitido")));
				ped.setMarcado(c.getString(c.getColumnIndex("marcado")));
				ped.setObs(c.getString(c.getColumnIndex("obs")));
				ped.setPrazo(c.getString(c.getColumnIndex("prazo")));
				ped.setConPag(c.getString(c.getColumnIndex("conPag")));
				ped.setAlertabonif(c.getString(c.getColumnIndex("alertabonif")));
				ped.setGeraNota(c.getString(c.getColumnIndex("geraNota")));
				
				listPed.add(ped);
				c.moveToNext();
			}
			conexao.fecharBanco(db);
		}
		else{
			conexao.fecharBanco(db);
		}
		return listPed;
	}

	/**
	 * Sets marcado to "S" or "N" and always resets transmitido to 'N', so changing the mark makes
	 * the order pending for transmission again. It returns false only when execSQL throws; an id
	 * that matches no row still returns true.
	 */
	public boolean mudarMarcado(int idPed, boolean state){
		boolean retorno = true;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		
		String marcar = "";
		if(state){
			marcar = "S";
		}
		else{
			marcar = "N";
		}
		
		sql = "update pedidos set transmitido = 'N', marcado = '"+marcar+"' where _id = "+String.valueOf(idPed);
		try{
			db.execSQL(sql);
			conexao.fecharBanco(db);
			
			retorno = true;
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			retorno = false;
		}
		return retorno;
	}

	/**
	 * Keeps the two flags opposite. true sets transmitido 'S' and marcado 'N'; false sets
	 * transmitido 'N' and marcado 'S'. insereSite calls it with true after a successful remote
	 * commit.
	 */
	public boolean mudarTransmitido(int idPed, boolean state){
		boolean retorno = true;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		String marcarT = "";
		String marcarP = "";
		if(state){
			marcarT = "S";
			marcarP = "N";
		}
		else{
			marcarT = "N";
			marcarP = "S";
		}
		
		sql = " update pedidos set transmitido = '"+marcarT+"',  marcado     = '"+marcarP+"' where _id   = "+String.valueOf(idPed);
		try{
			db.execSQL(sql);
			conexao.fecharBanco(db);
			
			retorno = true;
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			retorno = false;
		}
		return retorno;
	}

	/**
	 * Marks the order with 'C'. Every listing and total in this class filters marcado <> 'C',
	 * except the "cancelados" mode of pesquisarTopPedidos, which lists only these.
	 */
	public boolean cancelarPedido(int codPed){
		boolean retorno = true;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		sql = "update pedidos set marcado = 'C' where _id = "+String.valueOf(codPed);
		try{
			db.execSQL(sql);
			conexao.fecharBanco(db);
			
			retorno = true;
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			retorno = false;
		}
		return retorno;
	}
	
	/**
	 * Restores marcado to 'N', not to its value before cancelling. transmitido is left unchanged.
	 */
	public boolean reativarPedido(int codPed){
		boolean retorno = true;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		sql = "update pedidos set marcado = 'N' where _id = "+String.valueOf(codPed);
		try{
			db.execSQL(sql);
			conexao.fecharBanco(db);
			
			retorno = true;
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			retorno = false;
		}
		return retorno;
	}
	
	/**
	 * Updates only obs, prazo and conPag of the order's _id. Failures are caught and not reported
	 * to the caller.
	 */
	public void editarObs(Pedidos ped){
		
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		sql = " update pedidos set "+
		" obs       = ? , "+
		" prazo     = ? , "+
        " conPag    = ? "+
	    " where _id = "+String.valueOf(ped.getId());

		try{
			db.execSQL(sql, new Object[]{ped.getObs(), ped.getPrazo(), ped.getConPag()});
			conexao.fecharBanco(db);
		}
		catch(Exception e){
			conexao.fecharBanco(db);
		}
	}
	
	/**
	 * Rewrites the totals and the stored client copy of an existing order. identificacao is taken
	 * from the current preferences, not from ped. The contato and ie columns are not part of this
	 * update and keep their old values. The 13 bound values follow the placeholder order.
	 */
	public boolean editarCabec(Pedidos ped){
		carregarPref();
		
		Diversos div = new Diversos();
		
		boolean retorno = true;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		sql = "   update pedidos set" +
			  "  subtotal  = " + ped.getSubTotal() + ", " +
			  "  desconto  = " + ped.getDesconto() + ", " +
			  "  totVenda  = " + ped.getTotVenda() + ", " +
			  "  totBonif  = " + ped.getTotBonif() + ", " +
			  "  total     = " + ped.getTotal()    + ", " +
			  "  idCliente = " + ped.getCliente().getCodigo() + ", " +
			  "  nomeCliente     = upper(?), " +
			  "  razaoCliente    = upper(?), " +
			  "  cnpjCliente     = ?, " +
			  "  telefoneCliente = ?, " +
			  "  emailCliente    = ?, " +

			  "  cep       = ?, " +
			  "  uf        = ?, " +
			  "  cidade    = ?, " +
			  "  bairro    = ?, " +
			  "  endereco  = ?, " +
			  "  numero    = ?, " +

			  "  identificacao   = ?, " +
			  
			  "  alertabonif     = ? "+
			  
			  "  where _id = " + ped.getId();

		try{
			db.execSQL(sql, new Object[]{
					div.removeCharXml(ped.getCliente().getNome()),
					div.removeCharXml(ped.getCliente().getRazao()),
					ped.getCliente().getCnpj(),
					ped.getCliente().getTelefone(),
					div.removeCharXml(ped.getCliente().getEmail()),
					div.removeCharXml(ped.getCliente().getCep()),
					div.removeCharXml(ped.getCliente().getUf()),
					div.removeCharXml(ped.getCliente().getCidade()),
					div.removeCharXml(ped.getCliente().getBairro()),
					div.removeCharXml(ped.getCliente().getEndereco()),
					div.removeCharXml(ped.getCliente().getNumero()),
					identificacao.trim(),
					ped.getAlertabonif()
			});
			conexao.fecharBanco(db);

			retorno = true;
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			retorno = false;
		}
		return retorno;
	}

	/**
	 * Saves the invoice state fields that buscarNotaSite copied into ped from the remote table.
	 * Returns false only if the update throws.
	 */
	public boolean editarSTNota(Pedidos ped){
		carregarPref();
		
		Diversos div = new Diversos();
		
		boolean retorno = true;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		sql = "   update pedidos set" +
				"  stnf        = ?, " +
				"  stalfa      = ?, " +
				"  standroid   = ?, " +
				"  mensagem_nf = ?" +
				"  where _id = " + ped.getId();

		try{
			db.execSQL(sql, new Object[]{ped.getStNota(), ped.getStAlfa(), ped.getStAndroid(), ped.getMensagemNota()});
			conexao.fecharBanco(db);

			retorno = true;
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			retorno = false;
		}
		return retorno;
	}

	/**
	 * Runs in three phases. It reads every statusPedido row of the return database for the current
	 * route. It applies each row to the local order with the same _id. It then deletes every row
	 * of statusPedido, whatever its route and whether the updates worked. Errors in each phase are
	 * swallowed.
	 */
	public void verificarStatusPedidos(){
		conexaoDAO conexao = new conexaoDAO();
		db_ret = conexao.abrirBancoRet();
		
		ArrayList<StatusPedido> listStPed = new ArrayList<StatusPedido>();
		StatusPedido stPed = null;
		carregarPref();

		sql = "select * from statusPedido where rota = ?";
		try{
			// identificacao must already hold the route, so carregarPref runs before this query.
			Cursor c = db_ret.rawQuery(sql, new String[]{identificacao});
			if(c.getCount() > 0){
				c.moveToFirst();
				while (!c.isAfterLast()){
					stPed = new StatusPedido();
					stPed.setCodPedido(c.getInt(c.getColumnIndex("pedido")));
					stPed.setObsRetorno(c.getString(c.getColumnIndex("obsRetorno")));
					stPed.setRota(c.getString(c.getColumnIndex("rota")));
					stPed.setStatusRetorno(c.getInt(c.getColumnIndex("status")));
					stPed.setValorRetorno(String.valueOf(c.getDouble(c.getColumnIndex("valorRetorno"))));
					listStPed.add(stPed);
					c.moveToNext();
				}
			}
			conexao.fecharBanco(db_ret);
		}
		catch(Exception e){
			conexao.fecharBanco(db_ret);
		}

		Iterator<StatusPedido> ite = listStPed.iterator();
		while (ite.hasNext()) {
			stPed = new StatusPedido();
			stPed = ite.next();
			// The main database is opened and closed again for each status row.
			db = conexao.abrirBanco();
			
			sql = "select _id from pedidos where _id = "+String.valueOf(stPed.getCodPedido());
			try{
				Cursor c = db.rawQuery(sql, null);
				// The update runs only when exactly one local order has that id. Unmatched rows
				// are skipped, and the final delete still removes them.
				if(c.getCount() == 1){
					
					// The parity of the returned status picks the update. An even status, for
					// example 4, sets both statusRetorno and statusInterno to 4. An odd status,
					// for example 3, sets statusRetorno 3 and statusInterno -1.
					if((stPed.getStatusRetorno() % 2) == 0){
						
						sql = "   update pedidos set"                                                     +
							  "  statusRetorno = " + stPed.getStatusRetorno() +", " +
							  "  statusInterno = " + stPed.getStatusRetorno() +", " +
							  "  obsRetorno = ?,  " +
							  "  valorRetorno = "  + stPed.getValorRetorno() + " " +
							  "  where _id = " + String.valueOf(stPed.getCodPedido());
						db.execSQL(sql, new Object[]{stPed.getObsRetorno()});
					}
					else{
						sql = "   update pedidos set"                                                     +
							  "  statusRetorno = " + stPed.getStatusRetorno() +", " +
							  "  statusInterno = -1,  " +
							  "  obsRetorno = ?,  " +
							  "  valorRetorno = "  + stPed.getValorRetorno() + " " +
							  "  where _id = " + String.valueOf(stPed.getCodPedido());
						db.execSQL(sql, new Object[]{stPed.getObsRetorno()});
					}
					
				}
				conexao.fecharBanco(db);
			}
			catch(Exception e){
				conexao.fecharBanco(db);
			}
		}

		db_ret = conexao.abrirBancoRet();
		// Clears the whole table, so statuses that were read are not applied a second time on the
		// next run.
		sql = "delete from statusPedido";
		try{
			db_ret.execSQL(sql);
			conexao.fecharBancoRet(db_ret);
		}
		catch(Exception e){
			conexao.fecharBancoRet(db_ret);
		}
	
	}
	
	/**
	 * Copies the given statusRetorno into the local statusInterno of the order. Returns false only
	 * if the update throws.
	 */
	public boolean igualarStatusPedido(StatusPedido stPed){
		boolean ok = true;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		sql = "   update pedidos set" +
				"  statusInterno = " + String.valueOf(stPed.getStatusRetorno()) + " " +
				"  where _id = " + String.valueOf(stPed.getCodPedido());
		try{
			db.execSQL(sql);
			conexao.fecharBanco(db);
			ok = true;
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			ok = false;
		}
		
		return ok;
	}

	/**
	 * Sets both status columns to pStatus and stores the returned value and note. Only the note is
	 * bound. Failures are logged through Diversos.log and return false. atualizaStusSite uses this
	 * to apply remote rows.
	 */
	public boolean mudaStatusPedido(int pCodPed, int pStatus, double pValorRet, String pObsRetorno){
		boolean ok = true;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		sql = " update pedidos set" +
			  "  statusInterno = " + String.valueOf(pStatus) + ", " +
			  "  statusRetorno = " + String.valueOf(pStatus) + ", " +
			  "  valorRetorno  = " + String.valueOf(pValorRet) + ", " +
			  "  obsRetorno    = ?"+
			  " where _id = " + String.valueOf(pCodPed);
		try{
			db.execSQL(sql, new Object[]{pObsRetorno});
			conexao.fecharBanco(db);
			ok = true;
		}
		catch(Exception e){
			Diversos div = new Diversos();
			div.log("ERRO : Erro ao mudar status do Pedido Local -> " +e.getMessage().toString() );
			conexao.fecharBanco(db);
			ok = false;
		}
		
		return ok;
	}

	/**
	 * Lists orders whose statusRetorno is set and odd. SQLite keeps the dividend's sign in %, so
	 * -1 % 2 gives -1, which passes "<> 0". That is why -1 is excluded on its own. For example,
	 * statuses 3 and 5 are listed, while 2, 4 and -1 are not.
	 */
	public ArrayList<StatusPedido> getPedidosStatus(){
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		ArrayList<StatusPedido> listStPed = new ArrayList<StatusPedido>();
		StatusPedido stPed = null;
		carregarPref();
		
		sql = "   select _id as pedido, identificacao as rota, statusretorno as status "            +
			  "   from pedidos "                                                                   +
			  "   where statusRetorno <> -1 and statusretorno % 2 <> 0";
		try{
			Cursor c = db.rawQuery(sql, null);
			if(c != null && c.getCount() > 0){
				c.moveToFirst();
				while (!c.isAfterLast()){
					stPed = new StatusPedido();
					stPed.setCodPedido(c.getInt(c.getColumnIndex("pedido")));
					stPed.setRota(c.getString(c.getColumnIndex("rota")));
					stPed.setStatusRetorno(c.getInt(c.getColumnIndex("status")));
					listStPed.add(stPed);
					c.moveToNext();
				}
			}
			conexao.fecharBanco(db);
		}
		catch(Exception e){
			conexao.fecharBanco(db);
		}
		return listStPed;
	}

	/**
	 * Counts non-cancelled orders in a date range by statusRetorno and folds pairs of codes into
	 * named keys. -1 goes to pendente, 1 and 2 to recebido, 3 and 4 to separacao, 5 and 6 to
	 * negado, 7 and 8 to aguardando_fat, and 9 and 0 to faturado. "realizado" holds the count of
	 * all orders in range. pDataIni and pDataFim must be yyyyMMdd text to compare with the rebuilt
	 * date. Returns null if a query throws.
	 */
	public Hashtable<String, String> getPedidosResultados(String pDataIni, String pDataFim){
		Hashtable<String, String> listRet = null; 
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		listRet = new Hashtable<String, String>();
		carregarPref();
		
		sql = " select statusRetorno, count(statusRetorno) as total "+
		      " 	from pedidos "+
			  " 	where marcado <> 'C' and "+ 
		      " 	 substr(data,7)||substr(data,4,2)||substr(data,1,2) between ? and ?  "+ 
			  " 	group by statusRetorno ";
		try{
			Cursor c = db.rawQuery(sql, new String[]{pDataIni, pDataFim});
			if(c != null){
				if(c.getCount() > 0){
					c.moveToFirst();
					int pStatus = 0;
					String pTotal = "";
					while(!c.isAfterLast()){
						
						pStatus = c.getInt(c.getColumnIndex("statusRetorno"));
						pTotal = c.getString(c.getColumnIndex("total"));

						// Only one grouped row can carry -1, so pendente is set directly instead
						// of summed.
						if(pStatus == -1){
							if(c.getInt(c.getColumnIndex("total")) > 0){
								listRet.put("pendente", new String(pTotal));
							}
							else{
								listRet.put("pendente", new String("0"));
							}
						}
						else{
							// Every row that falls outside a key's group still creates that key as
							// "0" if it is missing. After the first row, all six keys therefore
							// exist.
							if(listRet.containsKey("pendente")){
								
							}
							else{
								listRet.put("pendente", new String("0"));
							}
						}
						
						if(pStatus == 1 || pStatus == 2){
							if(c.getInt(c.getColumnIndex("total")) > 0){
								// Two codes share a key, so the row count is added to any value
								// already stored. For example, rows (status 1, 3 orders) and
								// (status 2, 4 orders) leave recebido at "7". A status outside
								// every pair, such as 10, counts only toward realizado.
								listRet.put("recebido", String.valueOf(Integer.parseInt(pTotal) + Integer.parseInt(listRet.containsKey("recebido") ? listRet.get("recebido") : "0")));
							}
							else{
								listRet.put("recebido", new String("0"));
							}
						}
						else{
							if(listRet.containsKey("recebido")){
								
							}
							else{
								listRet.put("recebido", new String("0"));
							}
						}

						if(pStatus == 3 || pStatus == 4){
							if(c.getInt(c.getColumnIndex("total")) > 0){
								listRet.put("separacao", String.valueOf(Integer.parseInt(pTotal) + Integer.parseInt(listRet.containsKey("separacao") ? listRet.get("separacao") : "0")));
							}
							else{
								listRet.put("separacao", new String("0"));
							}
						}
						else{
							if(listRet.containsKey("separacao")){
								
							}
							else{
								listRet.put("separacao", new String("0"));
							}
						}
						
						if(pStatus == 5 || pStatus == 6){
							if(c.getInt(c.getColumnIndex("total")) > 0){
								listRet.put("negado", String.valueOf(Integer.parseInt(pTotal) + Integer.parseInt(listRet.containsKey("negado") ? listRet.get("negado") : "0")));
							}
							else{
								listRet.put("negado", new String("0"));
							}
						}
						else{
							if(listRet.containsKey("negado")){
								
							}
							else{
								listRet.put("negado", new String("0"));
							}
						}
						
						if(pStatus == 7 || pStatus == 8){
							if(c.getInt(c.getColumnIndex("total")) > 0){
								listRet.put("aguardando_fat", String.valueOf(Integer.parseInt(pTotal) + Integer.parseInt(listRet.containsKey("aguardando_fat") ? listRet.get("aguardando_fat") : "0")));
							}
							else{
								listRet.put("aguardando_fat", new String("0"));

							}
						}
						else{
							if(listRet.containsKey("aguardando_fat")){
								
							}
							else{
								listRet.put("aguardando_fat", new String("0"));
							}
						}

						if(pStatus == 9 || pStatus == 0){
							if(c.getInt(c.getColumnIndex("total")) > 0){
								listRet.put("faturado", String.valueOf(Integer.parseInt(pTotal) + Integer.parseInt(listRet.containsKey("faturado") ? listRet.get("faturado") : "0")));
							}
							else{
								listRet.put("faturado", new String("0"));
							}
						}
						else{
							if(listRet.containsKey("faturado")){
								
							}
							else{
								listRet.put("faturado", new String("0"));
							}
						}
						
						c.moveToNext();
					}
				}
				else{
					// With no rows in range, all six keys are set to "0" so callers can read each
					// of them.
					listRet.put("pendente", new String("0"));
					listRet.put("recebido", new String("0"));
					listRet.put("separacao", new String("0"));
					listRet.put("negado", new String("0"));
					listRet.put("aguardando_fat", new String("0"));
					listRet.put("faturado", new String("0"));
				}
			}
			
			// count(*) always returns a single row, so realizado is set whenever this query runs.
			sql = " select count(*) as total from pedidos "+
				  "	  where marcado <> 'C' and "+ 
				  "	   substr(data,7)||substr(data,4,2)||substr(data,1,2) between ? and ? ";
			c = db.rawQuery(sql, new String[]{pDataIni, pDataFim});
			if(c != null){
				if(c.getCount() > 0){
					c.moveToFirst();
					while(!c.isAfterLast()){
						if(c.getInt(c.getColumnIndex("total")) > 0){
							listRet.put("realizado", new String(c.getString(c.getColumnIndex("total"))));
						}
						else{
							listRet.put("realizado", new String("0"));

						}
						
						c.moveToNext();
					}
				}
				else{
					listRet.put("realizado", new String("0"));
				}
			}

			conexao.fecharBanco(db);
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			listRet = null;
		}
		return listRet;
	}

	/**
	 * Sums the total of non-cancelled orders in the date range, and separately the total of those
	 * with statusRetorno 9 or 0. Both are formatted as money text under "totalped" and "totalfat".
	 * Returns null if the query throws.
	 */
	public Hashtable<String, String> getPedidosResultadosValor(String pDataIni, String pDataFim){
		Hashtable<String, String> listRet = null; 
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		listRet = new Hashtable<String, String>();

		try{
			Cursor c;
			
			// Each subquery is a single-row aggregate, so the CROSS JOIN gives exactly one row
			// with both sums. The four bound arguments repeat the date pair, once for each
			// subquery.
			sql = " select t1.totalped, t2.totalfat from "+
				  "	  ( select sum(total) as totalped from pedidos "+
				  "         where marcado <> 'C' and "+
				  " 	      substr(data,7)||substr(data,4,2)||substr(data,1,2) between ? and ?  "+
				  "    ) t1 "+
				  "   CROSS JOIN"+
				  "   ( select sum(total) as totalfat from pedidos "+
				  "       where marcado <> 'C' and "+
				  "        substr(data,7)||substr(data,4,2)||substr(data,1,2) between ? and ? "+
				  "        and statusRetorno in (9,0) "+
				  "   ) t2";
			c = db.rawQuery(sql, new String[]{pDataIni, pDataFim, pDataIni, pDataFim});
			if(c != null){
				if(c.getCount() > 0){
					c.moveToFirst();
					Diversos div = new Diversos();
					while(!c.isAfterLast()){
						// The check reads the sum as an integer. A sum below 1, such as 0.50, or a
						// NULL sum with no matching orders, therefore yields "0,00".
						if(c.getInt(c.getColumnIndex("totalped")) > 0){
							listRet.put("totalped", new String(div.mascaraMoney(div.convertFloatToStringPadrao(c.getFloat(c.getColumnIndex("totalped"))))));
						}
						else{
							listRet.put("totalped", new String("0,00"));
						}
						if(c.getInt(c.getColumnIndex("totalfat")) > 0){
							listRet.put("totalfat", new String(div.mascaraMoney(div.convertFloatToStringPadrao(c.getFloat(c.getColumnIndex("totalfat"))))));
						}
						else{
							listRet.put("totalfat", new String("0,00"));
						}
						c.moveToNext();
					}
				}
			}
			conexao.fecharBanco(db);
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			listRet = null;
		}
		return listRet;
	}

	/**
	 * Returns the sum of the item subtotals of order pID as text through
	 * Diversos.convertFloatToStringPadrao. It returns "0,00" if the query throws.
	 */
	public String atualizaValores(int pID){
		
		String subTotPed = "";
		
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		try{
			subTotPed = "0,00";
			
			sql = " select sum(subtotal) as subtotal "+
				  "	from itenspedidos "+
			      "	where idpedido = "+String.valueOf(pID);

			Cursor c = db.rawQuery(sql, null);
			// The query runs a second time, and only this second cursor is read.
			c = db.rawQuery(sql, null);
			if(c != null){
				// An aggregate without GROUP BY returns one row even when the order has no items,
				// so this branch runs for any existing table.
				if(c.getCount() == 1){
					c.moveToFirst();
					subTotPed = Diversos.convertFloatToStringPadrao(c.getFloat(c.getColumnIndex("subtotal")));
				}
			}
			conexao.fecharBanco(db);
		}
		catch(Exception e){
			conexao.fecharBanco(db);
			subTotPed = "0,00";
		}

		return subTotPed;
	}

	/**
	 * Puts on pCli the sums of totVenda and totBonif of its non-cancelled orders dated on or after
	 * the date read from the parameters. Results are returned by changing pCli, not as a return
	 * value.
	 */
	public void analiseBonificacao(Clientes pCli){

        ctrParametros ctrPar = new ctrParametros();
		Parametros pPar = ctrPar.lerParametros();
		String dataArquivo = pPar.getDatabaseAlfaToSqlite();

		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();

		sql = " select sum(totVenda) as tFat, sum(totBonif) as tBonif from pedidos " +
			  "	  where marcado <> 'C' and idcliente = "+pCli.getCodigo()+
			  "	and substr(data,7,4)||substr(data,4,2)||substr(data,1,2) >= ?";

		Cursor c = db.rawQuery(sql, new String[]{dataArquivo});
		c.moveToLast();
		pCli.setTotalFaturadoTablet(c.getFloat(c.getColumnIndex("tFat")));
		pCli.setTotalBonificadoTablet(c.getFloat(c.getColumnIndex("tBonif")));
		conexao.fecharBanco(db);
	}
	
	/**
	 * Sends each order in listPed to the remote tables. It first ensures the remote columns exist,
	 * then inserts header and items in one transaction per order, and after a commit marks the
	 * order transmitted locally. Returns a text summary with the list size, the sent count and the
	 * error count. Orders without items are skipped and counted as errors.
	 */
	public String insereSite(ArrayList<Pedidos> listPed){
		sql = "";
		sql2 = "";
		sql3 = "";
		int ok = 0;
		int erro = 0;
		carregarPref();
		
		EmpresaDAO empDAO = new EmpresaDAO();
		Empresa emp = new Empresa();
		emp = empDAO.pesquisarEmpresa();
		Diversos div = new Diversos();
		conexaoDAO conexao = new conexaoDAO();
		
		aplicarAtualizacoesSite();
		
		if(conexao.MySQLConectar()){
			
			try {
				// Autocommit is turned off so that each order's header and items are committed or
				// rolled back together.
				conexao.MySQL_CONN.setAutoCommit(false);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
			Statement st = conexao.getStatement();

			Pedidos ped = new Pedidos();
			Iterator<Pedidos> itePed = listPed.iterator();
			while (itePed.hasNext()) {
				ped = itePed.next();

				sql = "";
				sql2 = "";
				sql3 = "";

				ctrPedidos ctrPed = new ctrPedidos();
				// Items are reloaded from local storage for each order before sending; a null
				// result means the order has no items.
				ped.setItensPedidos(ctrPed.pesquisarItensPedidos(ped.getId()));
				// pedido sem itens nao e enviado
				if(ped.getItensPedidos() == null){
					erro++;
					continue;
				}
				
				// With no user on the order, vendedor is sent as 0 and usuario as an empty string.
				int pedUserCod = 0;
				String pedUserNome = "";
				if(ped.getUsuario() != null){
					pedUserCod = ped.getUsuario().getCodigo();
					pedUserNome = ped.getUsuario().getNome();
				}
				
				ArrayList<String> textosPed = new ArrayList<String>();
				// Remote table names are the CNPJ passed through div.contaLetra with 8, followed
				// by "pedidos", "itens" or "notas". The same prefix is used in every remote method
				// here.
				sql = " insert into " + div.contaLetra(emp.getCnpj(), 8) + "pedidos" ;
				// The 21 placeholders here match the 21 textosPed entries below, in the same
				// order: client text, data, identificacao, obs, prazo, conPag, alertabonif, user
				// name, address fields and geraNota. Numbers, totals and the two status codes are
				// concatenated.
				sql += "(numero, vendedor, codCliente, nFant, razao, cnpj, ie, fone, email, data, subTotal, desconto,"+
				       " totVenda, totBonif, total, identificacao, obs, prazo, conPag, statusInterno, statusRetorno, alertabonif, usuario,"+
				       " contato, cep, uf, cidade, bairro, endereco, numeroCli, geraNota )"+ 
				       " values("+
						String.valueOf(ped.getId())  +","+
						String.valueOf(pedUserCod)   +","+
						String.valueOf(ped.getCliente().getCodigo()) + "," + 
						"?," +                       // nome
						"?," +                       // razao
						"?," + 
						"?," +
						"?," + 
						"?," + 
						"?,"          + 
						ped.getSubTotal()   + ", "          + 
						ped.getDesconto()   + ", "          + 
						ped.getTotVenda()   + ", "          + 
						ped.getTotBonif()   + ", "          + 
						ped.getTotal()      + ", "          + 
						"?,"         + 
						"?," + 
						"?," +
						"?," +
						ped.getStPedido().getStatusInterno()			   + "," +
						ped.getStPedido().getStatusRetorno()               + "," +
						"?,"                 + 
						"?,"                 +
						" ?,"+
						" ?,"+
						" ?,"+
						" ?,"+
						" ?,"+
						" ?,"+
						" ?,"+
						" ?"+
				       ");";
				// The lengths passed to contaLetra match the remote column widths created in
				// aplicarAtualizacoesSite: contato 40, cep 20, uf 2, cidade 50, bairro 50,
				// endereco 60 and numeroCli 10.
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getNome())    , 40));
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getRazao())   , 40));
				textosPed.add(div.contaLetra(ped.getCliente().getCnpj()   , 20));
				textosPed.add(div.contaLetra(ped.getCliente().getIe()     , 40));
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getTelefone()), 20));
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getEmail())   , 100));
				textosPed.add(ped.getData());
				textosPed.add(ped.getIdentificacao());
				textosPed.add(div.contaLetra(ped.getObs()  , 320));
				textosPed.add(div.contaLetra(ped.getPrazo(), 40));
				textosPed.add(div.contaLetra(ped.getConPag(), 40));
				textosPed.add(ped.getAlertabonif());
				textosPed.add(pedUserNome);
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getContato()) , 40));
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getCep()) , 20));
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getUf()) , 2));
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getCidade()) , 50));
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getBairro()) , 50));
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getEndereco()) , 60));
				textosPed.add(div.contaLetra(div.removeCharXml(ped.getCliente().getNumero()) , 10));
				textosPed.add(ped.getGeraNota());
				
				// Builds one multi-row INSERT. Each item adds a "(...)," group with four
				// placeholders (descricao, un, data, identificacao), and textosItens gains four
				// entries in that order. For example, three items give 12 parameters. The item's
				// quantity goes into quantidade_f.
				sql2 = " insert into " + div.contaLetra(emp.getCnpj(), 8) + "itens" ;
				sql2 += 
				  "(numPedido, codItem, descricao, un, quantidade_f, valor, data, subTotal, identificacao) values";
				ArrayList<String> textosItens = new ArrayList<String>();
				Iterator<ItensPedidos> iteIt = ped.getItensPedidos().iterator();
				ItensPedidos itPed = null;

				while (iteIt.hasNext()) {
					itPed = new ItensPedidos();
					itPed = iteIt.next();
					
					sql3 += "(" +
						String.valueOf(itPed.getIdPedido())                    + "," +
						String.valueOf(itPed.getProduto().getCodigo())         + "," + 
						"?," + 
						"?," + 
						String.valueOf(itPed.getProduto().getQuant_ped())      + "," + 
						String.valueOf(itPed.getProduto().getValor())          + "," + 
						"?," +
						String.valueOf(itPed.getSubTotal())                    + "," + 
						"?" + "),";
					textosItens.add(div.removeCharXml(itPed.getProduto().getDescricao()));
					textosItens.add(itPed.getProduto().getUnidade());
					textosItens.add(itPed.getData());
					textosItens.add(itPed.getIdentificacao());
				}
				// remove a virgula final da lista de valores
				sql2 += sql3.substring(0, sql3.length()-1);
				try {
					// Both statements are prepared on the same connection, so they share its open
					// transaction.
					PreparedStatement psPed = conexao.MySQL_CONN.prepareStatement(sql);
					PreparedStatement psItens = conexao.MySQL_CONN.prepareStatement(sql2);
					atribuirTextos(psPed, textosPed);
					atribuirTextos(psItens, textosItens);
					// Commits only when both the header and the items report inserted rows. If the
					// items insert affects nothing, the header is rolled back.
					if (psPed.executeUpdate() > 0) {
						if (psItens.executeUpdate() > 0) {
							conexao.MySQL_CONN.commit();
							// The local flag is set only after the remote commit. If this local
							// update fails, the remote rows stay committed and the order is
							// counted as an error.
							if (mudarTransmitido(ped.getId(), true)) {
								ok++;
							} else {
								erro++;
							}
						} else {
							erro++;
							conexao.MySQL_CONN.rollback();
						}
					} else {
						erro++;
					}
				} catch (SQLException e) {
					// Any SQL error rolls back this order's transaction, and the loop goes on with
					// the next order.
					erro++;
					try {
						conexao.MySQL_CONN.rollback();
					} catch (SQLException e1) {
					}
				}
			}
			
			// Voltando a estrutura do Banco
			try {
				// Restores autocommit before disconnecting, once every order has been handled.
				conexao.MySQL_CONN.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			conexao.MySQLDesconectar();
		}
		else{
			// Without a connection nothing is sent, and this message is returned instead of the
			// summary.
			return "Erro ao abrir conexao com o banco, ou sem acesso a internet.";
		}
        
		return " Total de pedidos : " + String.valueOf(listPed.size())+"\n Transmitidos       : "+String.valueOf(ok)+"\n Erros                      : "+ String.valueOf(erro);
        
	}
	
	/**
	 * Syncs statuses back from the remote table. Remote rows of this route with statusInterno -1
	 * are copied into the local orders through mudaStatusPedido. For each number applied, the
	 * remote statusInterno is then set to statusRetorno, so those rows are not picked up again.
	 * Returns true when that second step commits. Errors in the read step are swallowed.
	 */
	public boolean atualizaStusSite(){
		sql = "";
		boolean erro = false;
		ArrayList<Integer> listUpdate = new ArrayList<Integer>();

		carregarPref();
		
		EmpresaDAO empDAO = new EmpresaDAO();
		Empresa emp = new Empresa();
		emp = empDAO.pesquisarEmpresa();
		Diversos div = new Diversos();
		
		conexaoDAO conexao = new conexaoDAO();

		if(conexao.MySQLConectar()){
			try {
				conexao.MySQL_CONN.setAutoCommit(false);
			} catch (SQLException e1) {
			}
			Statement st = conexao.getStatement();

			sql = " select * from "+div.contaLetra(emp.getCnpj(), 8) + "pedidos where statusInterno = -1 and identificacao = ?";
			
			ResultSet rs = null;
			try { 
				
				// A scrollable result set is requested so that rs.first() can position the cursor
				// before the loop.
				PreparedStatement ps = conexao.MySQL_CONN.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, identificacao);
				rs = ps.executeQuery();

				rs.first();
				if(rs != null){
					while(!rs.isAfterLast()){
						if(mudaStatusPedido(rs.getInt("numero"), rs.getInt("statusRetorno"), rs.getDouble("valorRetorno"), rs.getString("obsRetorno"))){
							// Only orders applied locally are collected, so remote rows that
							// failed locally keep statusInterno -1 and are retried on the next
							// run.
							listUpdate.add(rs.getInt("numero"));
						}
						rs.next();
					}
				}
				
			} 
			catch (SQLException e) {
			}
	
			try {
				String sqlSite = " update "+div.contaLetra(emp.getCnpj(), 8) + "pedidos "+
				" set statusInterno = statusRetorno "+
				" where numero = ?"+
				" and identificacao = ?";
				// Each update also filters by route, so a remote row with the same numero from
				// another route is untouched. All updates commit together.
				PreparedStatement psSite = conexao.MySQL_CONN.prepareStatement(sqlSite);
				int i;
				for (i = 0; i < listUpdate.size(); i++){
					psSite.setInt(1, listUpdate.get(i));
					psSite.setString(2, identificacao);
					psSite.executeUpdate();
				}
				psSite.close();
				conexao.MySQL_CONN.commit();
				erro = false;
				conexao.MySQL_CONN.setAutoCommit(true);
				st.close();
				conexao.MySQLDesconectar();
			} catch (SQLException e) {
				erro = true;
				try {
					conexao.MySQL_CONN.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}
		else{
			erro = true;
		}
		
		
		
		return (!erro);
	}
	
	/**
	 * Reads the remote invoice state of one order, matched by its id and its own identificacao,
	 * and copies it into pPedido. When stnf is "T", the invoice is fetched through NotasDAO: if it
	 * is missing, stNota becomes "P"; otherwise it is inserted locally or updates the existing
	 * local copy. editarSTNota then saves the state for every row read. Returns false on
	 * connection failure or SQL error.
	 */
	public boolean buscarNotaSite(Pedidos pPedido){
		boolean erro = false;
		sql = "";
		carregarPref();
		EmpresaDAO empDAO = new EmpresaDAO();
		Empresa emp = new Empresa();
		emp = empDAO.pesquisarEmpresa();
		Diversos div = new Diversos();

		conexaoDAO conexao = new conexaoDAO();

		if(conexao.MySQLConectar()){
			try {
				conexao.MySQL_CONN.setAutoCommit(false);
			} catch (SQLException e1) {
				erro = true;
			}
			
			try {
				Statement st = conexao.getStatement();
				sql = " select stnf, standroid, stalfa, mensagem_nf        "+
					  " from "+div.contaLetra(emp.getCnpj(), 8) + "pedidos "+
					  " where numero = "+String.valueOf(pPedido.getId())+
					  " and identificacao = ?";

				PreparedStatement ps = conexao.MySQL_CONN.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, pPedido.getIdentificacao());
				ResultSet rs = ps.executeQuery();
				if(rs != null){
					rs.first();
					while(!rs.isAfterLast()){
						pPedido.setStNota(rs.getString("stnf"));
						pPedido.setStAlfa(rs.getString("stalfa"));
						pPedido.setStAndroid(rs.getString("standroid"));
						pPedido.setMensagemNota(rs.getString("mensagem_nf"));

						// Only the state "T" triggers the invoice fetch. Every other state is
						// saved as received.
						if(rs.getString("stnf").equals("T")){
							NotasDAO ntDAO = new NotasDAO();
							
							Notas nt = ntDAO.buscarNotaSite(pPedido);
							if(nt == null){
								pPedido.setStNota("P");
							}
							else{
								Notas ntLocal = ntDAO.getNota(pPedido);
								if(ntLocal == null){
									ntDAO.inserirNota(pPedido, nt);
								}
								else{
									ntDAO.updateNota(pPedido, nt);
								}
							}
						}
						
						editarSTNota(pPedido);
						
						rs.next();
					}
				}
			} catch (SQLException e) {
				erro = true;
			}
			conexao.MySQLDesconectar();
		}
		else{
			erro = true;
		}

		return (!erro);
	}

	/**
	 * Brings the remote schema up to date. Each step checks INFORMATION_SCHEMA and adds what is
	 * missing. The steps sit in separate try blocks, so one failure does not stop the later ones,
	 * but it makes the method return false. insereSite calls this before sending orders, which
	 * need these columns.
	 */
	public boolean aplicarAtualizacoesSite(){
		boolean erro = false;
		conexaoDAO conexao = new conexaoDAO();
		Statement st = null;
		ResultSet rs = null;
		int i = 0;
		Diversos div = new Diversos();

		EmpresaDAO empDAO = new EmpresaDAO();
		Empresa emp = empDAO.pesquisarEmpresa();

		if(conexao.MySQLConectar()){
			try {
				conexao.MySQL_CONN.setAutoCommit(false);
			} catch (SQLException e1) {
				erro = true;
			}

			
			// Alerta de bonificacao

			try {
				st = conexao.getStatement();
				sql = " select * from INFORMATION_SCHEMA.COLUMNS  where TABLE_NAME = '"+div.contaLetra(emp.getCnpj(), 8) + "pedidos'  and COLUMN_NAME  = 'alertabonif' ";
				rs = st.executeQuery(sql);
				if(rs != null){
					// rs.last() followed by getRow() gives the number of matching rows. 0 means
					// the column or table does not exist yet.
					rs.last();
					i = rs.getRow();
					if(i == 0){
						sql = " alter table "+div.contaLetra(emp.getCnpj(), 8) + "pedidos "+
						      "  add alertabonif char(1) ";
						st.executeUpdate(sql);
					}
				}
				
			} 
			catch (SQLException e) {
				erro = true;
			}
			
			// Dados do cliente
			
			try {
				st = conexao.getStatement();
				// Only the endereco column is checked, but the ALTER adds all seven address
				// columns together, so endereco marks the whole group.
				sql = " select * from INFORMATION_SCHEMA.COLUMNS  where TABLE_NAME = '"+div.contaLetra(emp.getCnpj(), 8) + "pedidos'  and COLUMN_NAME  = 'endereco' ";
				rs = st.executeQuery(sql);
				if(rs != null){
					rs.last();
					i = rs.getRow();
					if(i == 0){
						sql = " alter table "+div.contaLetra(emp.getCnpj(), 8) + "pedidos "+
						      "  add contato varchar(40),"+
				              "  add cep varchar(20),"+
						      "  add uf char(2),"+
				              "  add cidade varchar(50),"+
						      "  add bairro varchar(50),"+
						      "  add endereco varchar(60),"+
				              "  add numeroCli varchar(10)";
						st.executeUpdate(sql);
					}
				}
			} 
			catch (SQLException e) {
				erro = true;
			}
			
			// Status da nota fiscal
			
			try {
				st = conexao.getStatement();
				// stalfa likewise marks the group of four invoice-state columns added in one
				// ALTER.
				sql = " select * from INFORMATION_SCHEMA.COLUMNS  where TABLE_NAME = '"+div.contaLetra(emp.getCnpj(), 8) + "pedidos'  and COLUMN_NAME  = 'stalfa' ";
				rs = st.executeQuery(sql);
				if(rs != null){
					rs.last();
					i = rs.getRow();
					if(i == 0){
						sql = " alter table "+div.contaLetra(emp.getCnpj(), 8) + "pedidos "+
							  "  add stnf char(1) DEFAULT '',"+
							  "             add mensagem_nf VARCHAR(100) DEFAULT '',"+
							  "             add stalfa char(1) DEFAULT 'N',"+
							  "             add standroid char(20) DEFAULT 'N'";
						st.executeUpdate(sql);
					}
				}
			} 
			catch (SQLException e) {
				erro = true;
			}

			// Tabela de notas
			
			try {
				st = conexao.getStatement();
				sql = " select * from INFORMATION_SCHEMA.TABLES  where TABLE_NAME = '"+div.contaLetra(emp.getCnpj(), 8) + "notas' ";
				rs = st.executeQuery(sql);
				if(rs != null){
					rs.last();
					i = rs.getRow();
					if(i == 0){
						sql = " CREATE TABLE "+div.contaLetra(emp.getCnpj(), 8) + "notas ( id INTEGER auto_increment primary key, "+
							  "	dadosNota BLOB,   "+
							  " 		    numPedido integer, "+
							  "        rota VARCHAR(40) ) ENGINE=InnoDB DEFAULT CHARSET=latin1";
						st.executeUpdate(sql);
					}
				}
			} 
			catch (SQLException e) {
				erro = true;
			}

			// Geracao de nota
			
			try {
				st = conexao.getStatement();
				sql = " select * from INFORMATION_SCHEMA.COLUMNS  where TABLE_NAME = '"+div.contaLetra(emp.getCnpj(), 8) + "pedidos'  and COLUMN_NAME  = 'geraNota' ";
				rs = st.executeQuery(sql);
				if(rs != null){
					rs.last();
					i = rs.getRow();
					if(i == 0){
						sql = " alter table "+div.contaLetra(emp.getCnpj(), 8) + "pedidos "+
						      "  add geraNota char(1) DEFAULT 'N' ";
						st.executeUpdate(sql);
					}
				}
			} 
			catch (SQLException e) {
				erro = true;
			}

			// Quantidade fracionada dos itens
			
			try {
				st = conexao.getStatement();
				sql = " select * from INFORMATION_SCHEMA.COLUMNS  where TABLE_NAME = '"+div.contaLetra(emp.getCnpj(), 8) + "itens'  and COLUMN_NAME  = 'quantidade_f' ";
				rs = st.executeQuery(sql);
				if(rs != null){
					rs.last();
					i = rs.getRow();
					if(i == 0){
						sql = " alter table "+div.contaLetra(emp.getCnpj(), 8) + "itens "+
						      "  add quantidade_f double ";
						st.executeUpdate(sql);
					}
				}
			} 
			catch (SQLException e) {
				erro = true;
			}
			conexao.MySQLDesconectar();
		
		}
		else{
			erro = true;
		}
		
		if(!erro){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Attaches retaguarda.db from external storage and finds orders whose stored razaoCliente
	 * equals a client razao there, but whose idCliente differs and is not 999999. Each such
	 * order's idCliente is rewritten to that client's codigo. If several clients share a razao,
	 * the order appears once per pair, and the last update applied wins. The database is detached
	 * before it is closed.
	 */
	public void structCliPed(){
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		String retaguarda = Environment.getExternalStorageDirectory()+"/ralvavan/retaguarda.db";

		db.execSQL("attach database '"+retaguarda+"' as retaguarda");
		sql = "	select distinct(pedidos._id), retaguarda.clientes.codigo from pedidos " +
			  "	join retaguarda.clientes on pedidos.idCliente <> retaguarda.clientes.codigo and " +
			  " pedidos.razaoCliente == retaguarda.clientes.razao and pedidos.idCliente <> 999999";
	
		try{
			Cursor c = db.rawQuery(sql, null);
			if(c.getCount() > 0){
				c.moveToFirst();
				ArrayList<Pedidos> listPed = new ArrayList<Pedidos>();
				
				while(!c.isAfterLast()){
					Pedidos ped = new Pedidos();
					
					int codPed = c.getInt(c.getColumnIndex("pedidos._id"));

					ped.setId(codPed);
					
					Clientes cli = new Clientes();
					cli.setCodigo(c.getInt(c.getColumnIndex("retaguarda.clientes.codigo")));
					ped.setCliente(cli);
					listPed.add(ped);
					c.moveToNext();
				}
							
				Iterator<Pedidos> ite = listPed.iterator();
				while (ite.hasNext()) {
					Pedidos ped1 = ite.next();
					int codCli = ped1.getCliente().getCodigo();
					// The codes come from the join, so only integers are concatenated here.
					sql = "update pedidos set idCliente = "+String.valueOf(codCli)+" where _id = "+String.valueOf(ped1.getId());
					
					try{
						db.execSQL(sql);
					}
					catch(Exception e){
						db.execSQL("detach retaguarda");
						conexao.fecharBanco(db);
					}
				}
				// Detaching before closing releases the attached file.
				db.execSQL("detach retaguarda");
				conexao.fecharBanco(db);
			}
		}
		catch(Exception e){
			db.execSQL("detach retaguarda");
			conexao.fecharBanco(db);
		}
		
	}
	/**
	 * Binds the strings in list order to JDBC's 1-based parameters, so entry i goes to placeholder
	 * i+1. Callers must build their lists in the same order as the placeholders in the SQL.
	 */
	private static void atribuirTextos(PreparedStatement ps, ArrayList<String> textos) throws SQLException {
		for (int i = 0; i < textos.size(); i++) {
			ps.setString(i + 1, textos.get(i));
		}
	}

	/**
	 * Scans the preference entries held in ParamSingleton. Each entry has its key at index 0 and
	 * its value at index 2. A null value becomes "", and identificacao is trimmed while
	 * tipoPesqCli is not. A key that is absent leaves its field as it was before the call.
	 */
	private void carregarPref(){
		ParamSingleton sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();
		user = sing.getSingUsuario();
		Iterator<String[]> itePref = listPref.iterator();
		String[] pref;
		while (itePref.hasNext()) {
			pref = itePref.next();

			if(pref[0].toString().equals("identificacao") ){
				if(pref[2] != null){
					identificacao = pref[2].trim().toString();
				}
				else{
					identificacao = "";
				}
			}
			if(pref[0].toString().equals("nomeCli") ){
				if(pref[2] != null){
					tipoPesqCli = pref[2].toString();
				}
				else{
					tipoPesqCli = "";
				}
			}
		}
	}
}
