/*
 * Keeps the app's preferences row in a local SQLite database and brings the schemas of two
 * databases up to date, each call opening and closing a connection through conexaoDAO. Readers map
 * the last row of preferencias onto a Preferencias object. Writers insert or update that table,
 * set S/N flags or one column by name, or add a pedidos row to sqlite_sequence. importarDados
 * probes each expected table or column with a select, adds what is missing and then stamps
 * versaoComp through mudarVersaoComp. enviarEmailAnalise zips and mails the database file, taking
 * user and route from ParamSingleton through carregarPref.
 */
package ralvavan.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.Session;

import ralvavan.controle.ctrPreferencias;
import ralvavan.modelo.DadosWage;
import ralvavan.modelo.Empresa;
import ralvavan.modelo.Preferencias;
import ralvavan.modelo.Usuarios;
import ralvavan.param.Diversos;
import ralvavan.param.ParamEmail;
import ralvavan.param.ParamSingleton;

/**
 * Every public method opens its own connection and closes it before returning, so no setup call is
 * needed first. Errors are caught inside each method and come back as false, null or an empty
 * string rather than as exceptions. The fields sql, user and identificacao are instance state that
 * each call overwrites, so concurrent calls on one instance share them.
 */
public class PreferenciasDAO {
	
	/**
	 * db and db_ret are static, so every instance shares them, and each method replaces them with
	 * the connection it opens. ler() and alterarPreferencias(), which other methods call while
	 * their own connection is open, keep their connection in a local variable and leave db as is.
	 */
	private static SQLiteDatabase db;
	private static SQLiteDatabase db_ret;
	/**
	 * Holds the statement text of the method that ran last on this instance. importarDados
	 * reassigns it before each probe and each change.
	 */
	private String sql;
	/**
	 * Filled from the ParamSingleton preference list by carregarPref, like the two fields below.
	 * Each keeps its previous value when the list has no entry with its key.
	 */
	private String singEmailFrom;
	private String singEmailPass;
	private String singEmailTo;
	/**
	 * Route identifier placed in the analysis e-mail subject. carregarPref sets it, using "0" when
	 * the stored value is null.
	 */
	private String identificacao;
	/**
	 * Current user taken from ParamSingleton by carregarPref. Its name goes into the e-mail
	 * subject, so it must be set before the subject is built.
	 */
	private Usuarios user;
	
	/**
	 * Public result table. enviarEmailAnalise builds and returns a local table of the same name,
	 * so this field is not written by any code in this class.
	 */
	public Hashtable<String, String> retorno;
	
	/**
	 * Reads the last row of preferencias into a new Preferencias, or returns null on any failure.
	 * On an empty table, moveToLast leaves the cursor before the first row, so the first getString
	 * throws and the catch leaves pref null. A missing column makes getColumnIndex return -1,
	 * which fails the same way. Unlike ler, it stores its connection in the shared static db.
	 */
	public Preferencias lerPreferencias(){
		Preferencias pref = null;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		Preferencias pref_p = new Preferencias();
		sql = "select * from preferencias";
		try {
			Cursor c = db.rawQuery(sql, null);
			// moveToLast selects the final row the query returns, so if the table holds several
			// rows only that one is read.
			c.moveToLast();
			if(c!=null){
				pref_p = new Preferencias();
				pref_p.setEmailFrom(c.getString(c.getColumnIndex("emailFrom")));
				pref_p.setEmailTo(c.getString(c.getColumnIndex("emailTo")));
				pref_p.setTextoEmail(c.getString(c.getColumnIndex("textoEmail")));
				pref_p.setEmailPass(c.getString(c.getColumnIndex("emailPass")));
				pref_p.setMostrarEstoque(c.getString(c.getColumnIndex("mostrarEstoque")));
				pref_p.setAlterarPreco(c.getString(c.getColumnIndex("alterarPreco")));
				pref_p.setUsaDesconto(c.getString(c.getColumnIndex("usaDesconto")));
				pref_p.setNomeCli(c.getString(c.getColumnIndex("nomeCli")));
				pref_p.setQtdBonificacao(c.getInt(c.getColumnIndex("qtdBonificacao")));
				pref_p.setIdentificacao(c.getString(c.getColumnIndex("identificacao")));
				pref_p.setRotaAux(c.getString(c.getColumnIndex("rotaAux")));
				pref_p.setVersaoDB(c.getString(c.getColumnIndex("versaoDB")));
				pref_p.setSiteDB(c.getString(c.getColumnIndex("siteDB")));
				pref_p.setLogo(c.getString(c.getColumnIndex("logo")));
				pref_p.setTipoEnvio(c.getString(c.getColumnIndex("tipoEnvio")));
				pref_p.setPathServer(c.getString(c.getColumnIndex("pathServer")));
				pref_p.setUserRede(c.getString(c.getColumnIndex("userRede")));
				pref_p.setSenhaRede(c.getString(c.getColumnIndex("senhaRede")));
				pref_p.setEnviaPDFXML(c.getString(c.getColumnIndex("enviaPDFXML")));
				pref_p.setCasasDecimais(c.getInt(c.getColumnIndex("casasDecimais")));
				pref_p.setUsaReferencia(c.getString(c.getColumnIndex("usaReferencia")));
				pref_p.setAlteradoSeqPed(c.getString(c.getColumnIndex("alteradoSeqPed")));				
				pref_p.setUsaNf(c.getString(c.getColumnIndex("usa_nf")));				
				
			}
			c.close();
			conexao.fecharBanco(db);
			// pref is assigned only here, after the cursor and connection are closed, so an
			// exception anywhere above returns null instead of a half-filled object.
			pref = pref_p;
		} catch (Exception e){
			conexao.fecharBanco(db);
		}
		return pref;
	}
	
	/**
	 * Same column mapping as lerPreferencias, but the connection lives in a local variable. This
	 * lets gravarPreferencias call it while the static db is open without replacing or closing
	 * that handle. It returns null on any failure, including an empty table or a column that
	 * importarDados has not yet added.
	 */
	public Preferencias ler(){
		conexaoDAO conexao = new conexaoDAO();
		SQLiteDatabase db = conexao.abrirBanco();
		sql = "select * from preferencias";
		Preferencias pref_p = new Preferencias();
		try {
			Cursor c = db.rawQuery(sql, null);
			c.moveToLast();
			if(c!=null){
				pref_p.setEmailFrom(c.getString(c.getColumnIndex("emailFrom")));
				pref_p.setEmailTo(c.getString(c.getColumnIndex("emailTo")));
				pref_p.setTextoEmail(c.getString(c.getColumnIndex("textoEmail")));
				pref_p.setEmailPass(c.getString(c.getColumnIndex("emailPass")));
				pref_p.setMostrarEstoque(c.getString(c.getColumnIndex("mostrarEstoque")));
				pref_p.setAlterarPreco(c.getString(c.getColumnIndex("alterarPreco")));
				pref_p.setUsaDesconto(c.getString(c.getColumnIndex("usaDesconto")));
				pref_p.setNomeCli(c.getString(c.getColumnIndex("nomeCli")));
				pref_p.setQtdBonificacao(c.getInt(c.getColumnIndex("qtdBonificacao")));
				pref_p.setIdentificacao(c.getString(c.getColumnIndex("identificacao")));
				pref_p.setRotaAux(c.getString(c.getColumnIndex("rotaAux")));
				pref_p.setVersaoDB(c.getString(c.getColumnIndex("versaoDB")));
				pref_p.setSiteDB(c.getString(c.getColumnIndex("siteDB")));
				pref_p.setLogo(c.getString(c.getColumnIndex("logo")));
				pref_p.setTipoEnvio(c.getString(c.getColumnIndex("tipoEnvio")));
				pref_p.setPathServer(c.getString(c.getColumnIndex("pathServer")));
				pref_p.setUserRede(c.getString(c.getColumnIndex("userRede")));
				pref_p.setSenhaRede(c.getString(c.getColumnIndex("senhaRede")));				
				pref_p.setEnviaPDFXML(c.getString(c.getColumnIndex("enviaPDFXML")));				
				pref_p.setCasasDecimais(c.getInt(c.getColumnIndex("casasDecimais")));				
				pref_p.setUsaReferencia(c.getString(c.getColumnIndex("usaReferencia")));				
				pref_p.setAlteradoSeqPed(c.getString(c.getColumnIndex("alteradoSeqPed")));				
				pref_p.setUsaNf(c.getString(c.getColumnIndex("usa_nf")));
			}
			c.close();
			conexao.fecharBanco(db);
		} catch (Exception e){				
			conexao.fecharBanco(db);
			// Clearing pref_p here turns a read that failed partway through into null rather than
			// an object with only some fields set.
			pref_p = null;
		}
		return pref_p;
	}
	
	/**
	 * Saves every field of pref into preferencias. It inserts when ler finds no usable row and
	 * otherwise updates, and returns true once execSQL completes. alteradoSeqPed and versaoComp
	 * are not part of either statement, so an update keeps their stored values. Any failure, such
	 * as a column missing from an older schema, lands in the catch and returns false.
	 */
	public boolean gravarPreferencias(Preferencias pref){
		boolean b = false;
		conexaoDAO conexao = new conexaoDAO();
		// The connection is opened before ler runs. ler uses a separate connection, so this one is
		// still open for the write below.
		db = conexao.abrirBanco();
		String emailFrom, emailTo, textoEmail, emailPass, mostrarEstoque, usaDesconto, alterarPreco, identificacao, rotaAux, versaoDB, siteDB, nomeCli, logo, tipoEnvio, pathServer, userRede, senhaRede, enviaPDFXML, usaReferencia, usaNF;
		Integer qtdBonificacao,casasDecimais;
		emailFrom = pref.getEmailFrom();
		emailTo = pref.getEmailTo();
		textoEmail = pref.getTextoEmail();
		emailPass = pref.getEmailPass();
		mostrarEstoque = pref.getMostrarEstoque();
		usaDesconto = pref.getUsaDesconto();
		alterarPreco = pref.getAlterarPreco();
		identificacao = pref.getIdentificacao();
		rotaAux = pref.getRotaAux();
		versaoDB = pref.getVersaoDB();
		siteDB = pref.getSiteDB();
		nomeCli = pref.getNomeCli();
		qtdBonificacao = pref.getQtdBonificacao();
		logo = pref.getLogo();
		tipoEnvio = pref.getTipoEnvio();
		pathServer = pref.getPathServer();
		userRede = pref.getUserRede();
		senhaRede = pref.getSenhaRede();
		enviaPDFXML = pref.getEnviaPDFXML();
		casasDecimais = pref.getCasasDecimais();
		usaReferencia = pref.getUsaReferencia();
		usaNF = pref.getUsaNf();
		// ler() returns null when the table is empty or a listed column is missing, and then the
		// insert branch is taken. It opens and closes a connection of its own, so db stays open.
		Preferencias tmpPref = ler();
		Object[] args;

		// Both branches bind 22 values, but in different orders. The insert puts nomeCli before
		// qtdBonificacao and usaDesconto, while the update puts usaDesconto right after
		// alterarPreco and nomeCli later. Each args array must therefore follow the column order
		// of its own statement; reordering one array without its SQL would store values in the
		// wrong columns.
		if(tmpPref == null){
			sql = "   insert into preferencias(emailFrom, emailTo, textoEmail, emailPass, identificacao,rotaAux, mostrarEstoque, alterarPreco, nomeCli, qtdBonificacao, usaDesconto, versaoDB, siteDB, logo, tipoEnvio, pathServer, userRede, senhaRede, enviaPDFXML, casasDecimais, usaReferencia, usa_nf) values("
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"
				+")";
			args = new Object[] {emailFrom, emailTo, textoEmail, emailPass, identificacao, rotaAux, mostrarEstoque, alterarPreco, nomeCli, qtdBonificacao, usaDesconto, versaoDB, siteDB, logo, tipoEnvio, pathServer, userRede, senhaRede, enviaPDFXML, casasDecimais, usaReferencia, usaNF};
		} else {
			// The update has no where clause, so it rewrites every row of preferencias. The code
			// treats the table as holding a single row.
			sql = "   update preferencias set  emailFrom = ?,"
				+ " emailTo = ?,"
				+ " textoEmail = ?,"
				+ " emailPass = ?,"
				+ " identificacao = ?,"
				+ " rotaAux = ?,"
				+ " mostrarEstoque = ?,"
				+ " alterarPreco = ?,"
				+ " usaDesconto = ?,"
				+ " versaoDB = ?,"
				+ " siteDB = ?,"
				+ " nomeCli = ?,"
				+ " qtdBonificacao = ?,"
				+ " logo = ?,"
				+ " tipoEnvio = ?,"
				+ " pathServer = ?,"
				+ " userRede = ?,"
				+ " senhaRede = ?,"
				+ " enviaPDFXML = ?,"
				+ " casasDecimais = ?,"
				+ " usaReferencia = ?,"
				+ " usa_nf = ?";
			args = new Object[] {emailFrom, emailTo, textoEmail, emailPass, identificacao, rotaAux, mostrarEstoque, alterarPreco, usaDesconto, versaoDB, siteDB, nomeCli, qtdBonificacao, logo, tipoEnvio, pathServer, userRede, senhaRede, enviaPDFXML, casasDecimais, usaReferencia, usaNF};
		}
		
		try{
			db.execSQL(sql, args);
			conexao.fecharBanco(db);
			b = true;
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
		return b;
	
	}
	
	/**
	 * Sets the column named by tipo to value in every row of preferencias and returns whether the
	 * statement ran. tipo is spliced into the SQL text because placeholders can bind only values,
	 * so it must be an exact column name; value is bound. Example: tipo alteradoSeqPed with value
	 * S runs "update preferencias set alteradoSeqPed = ?" with S bound. The local connection lets
	 * alterarSequenciaBD call this while it holds the static db.
	 */
	public boolean alterarPreferencias(String tipo, String value){
		boolean b = false;
		conexaoDAO conexao = new conexaoDAO();
		SQLiteDatabase db = conexao.abrirBanco();
		sql = " update preferencias set "+tipo+" = ?";
		try{
			db.execSQL(sql, new Object[] {value});
			conexao.fecharBanco(db);
			b = true;
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
		return b;
	}
	
	/**
	 * Stores S or N in one of six flag columns of preferencias, then reloads the preference list
	 * cached in ParamSingleton so readers of the singleton see the new flag. It returns true only
	 * when both the update and the reload complete. If the reload throws, the update is already
	 * committed but the method still returns false.
	 */
	public boolean mudarMarcado(String tipo, boolean state) {
		boolean b = false;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		String marcar;
		if(state) {
			marcar="S";
		} else {
			marcar="N";
		}
		// tipo must equal one of these six column names exactly. Example: usaDesconto with state
		// true builds "update preferencias set usaDesconto = 'S'". A null tipo throws here, before
		// the try block.
		if(tipo.equals("mostrarEstoque")){
			sql = "update preferencias set mostrarEstoque = '"+marcar+"'";
		}
		if(tipo.equals("alterarPreco")){
			sql = "update preferencias set alterarPreco = '"+marcar+"'";
		}
		if(tipo.equals("usaDesconto")){
			sql = "update preferencias set usaDesconto = '"+marcar+"'";
		}
		if(tipo.equals("nomeCli")){
			sql = "update preferencias set nomeCli = '"+marcar+"'";
		}
		if(tipo.equals("enviaPDFXML")){
			sql = "update preferencias set enviaPDFXML = '"+marcar+"'";
		}
		if(tipo.equals("usaReferencia")){
			sql = "update preferencias set usaReferencia = '"+marcar+"'";
		}
		try {
			db.execSQL(sql);
			conexao.fecharBanco(db);
			// The singleton is refreshed only after the connection above is closed, so
			// ctrPreferencias reads the value just written.
			ParamSingleton sing = ParamSingleton.getInstance();
			ctrPreferencias ctrPref = new ctrPreferencias();
			ArrayList<String[]> pref = ctrPref.lerPreferencias();
			sing.setSingPreferencias(pref);
			b = true;
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
		return b;
	}
	
	/**
	 * Returns the versaoComp text stored in preferencias. It returns an empty string when the
	 * table has no row, when the value is NULL, or when the query fails, for example because the
	 * column does not exist. mudarVersaoComp is the method that writes this column.
	 */
	public String versaoCompDB(){
		String versaoComp = "";
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		sql = "select versaoComp from preferencias";
		try {
			Cursor c = db.rawQuery(sql, null);
			c.moveToLast();
			// Checking getCount first avoids reading from an empty cursor, which would throw.
			if(c.getCount() > 0){
				versaoComp = c.getString(c.getColumnIndex("versaoComp"));
			}
			c.close();
			// getString returns null for a NULL column value. Both branches close the connection,
			// and the null case is normalized to an empty string.
			if(versaoComp != null){
				conexao.fecharBanco(db);
			} else {
				conexao.fecharBanco(db);
				versaoComp="";
			}
		} catch (Exception e){
			conexao.fecharBanco(db);
			versaoComp="";
		}
		return versaoComp;
	}
	
	/**
	 * Reads the AUTOINCREMENT counter that SQLite keeps for the pedidos table in sqlite_sequence,
	 * which is the largest _id handed out so far. It returns 0 when sqlite_sequence has no pedidos
	 * row. It also returns 0 when the query fails, as happens when no AUTOINCREMENT table exists
	 * yet and sqlite_sequence itself is absent.
	 */
	public Integer getSequenciaBD(){
		Integer seqBD=0;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		sql = "select seq from sqlite_sequence where name = 'pedidos' ";
		try {
			Cursor c = db.rawQuery(sql, null);
			c.moveToLast();
			if(c.getCount() > 0){
				seqBD = c.getInt(c.getColumnIndex("seq"));
			}
			c.close();
			conexao.fecharBanco(db);
			if(seqBD == null){
				seqBD = 0;
			}
		} catch (Exception e){
			conexao.fecharBanco(db);
			seqBD=0;
		}
		return seqBD;
	}
	
	/**
	 * Adds a sqlite_sequence row for pedidos with seq set to value, then marks alteradoSeqPed as S
	 * in preferencias. Example: value 150 builds "insert into sqlite_sequence(name, seq) values
	 * ('pedidos',150)". It returns true only when both steps succeed. If the insert throws, the
	 * flag is left untouched.
	 */
	public boolean alterarSequenciaBD(Integer value){
		boolean b = false;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		sql = " insert into sqlite_sequence(name, seq) values ('pedidos',"+value+")";
		try{
			db.execSQL(sql);
			try {
				// alterarPreferencias opens and closes a second connection of its own while the
				// static db is still open; this method closes its own connection afterwards.
				if(alterarPreferencias("alteradoSeqPed","S")){
					b = true;	
				}			
				conexao.fecharBanco(db);
			} catch (Exception e) {
				conexao.fecharBanco(db);
			}
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
		return b;
	}
	
	 /**
	  * Mails the app's database for analysis to the address held in DadosWage, using that same
	  * address and its password as the SMTP login. It returns a table whose "tipo" is "ok" or
	  * "erro" and whose "msg" is text for display. Any exception while building or sending the
	  * message is swallowed and reported with the erro message about the transfer file or the
	  * internet connection.
	  */
	 public Hashtable<String, String> enviarEmailAnalise(Context context){
		 	Diversos diversos = new Diversos();
		 	// The files are expected in the ralvavan folder at the root of external storage.
		 	final String diretorio = Environment.getExternalStorageDirectory()+"/ralvavan/";
		 	String ARQUIVOZIP = "dados.zip";
		 	String ARQUIVO = "dados.db";
		 	// Envia o arquivo compactado quando a compactação der certo
		 	if(Diversos.zip(diretorio+ARQUIVOZIP,diretorio+ARQUIVO)) {
		 		ARQUIVO = ARQUIVOZIP;
		 	}
		 	
		    Hashtable<String,String> retorno = new Hashtable<String,String>();
		    // carregarPref must run before the subject is built, because it sets user and
		    // identificacao from ParamSingleton.
		    carregarPref();
		    boolean conexao = diversos.conexao(context);
		    // When diversos.conexao reports false, no mail is attempted and the no-internet
		    // message is returned.
		    if(conexao) {
			    // System.getProperties returns the JVM's own property set rather than a copy. The
			    // mail settings below are therefore written process-wide and remain after this
			    // call.
			    Properties p = System.getProperties();
			    boolean emailOk = false; 
			    try {
			    	p.setProperty("mail.transport.protocol", "smtp");
					p.setProperty("mail.host", "smtp.gmail.com");
					p.put("mail.smtp.auth",  "true");
					// Port 465 with SSLSocketFactory and fallback set to false makes the
					// connection use TLS from the start, with no retry over a plain socket.
					p.put("mail.smtp.port", "465");
					p.put("mail.smtp.socketFactory.port", "465");
					p.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
					p.put("mail.smtp.socketFactory.fallback", "false");
					// With quitwait set to false, JavaMail closes the transport without waiting
					// for the server's reply to QUIT.
					p.setProperty("mail.smtp.quitwait", "false");
					Session session = Session.getInstance(p, null);
					
					DadosWage wage = new DadosWage();
					// The company's razao and the user's name both go into the subject. If either
					// object is null, the dereference below throws and the method reports erro.
					Empresa empresa = new EmpresaDAO().pesquisarEmpresa();
					
					String[] toEmails = new String[] {wage.getEmail()};
			        String[] ccEmails = new String[] {};
			        String[] bccEmails = new String[] {};
			        // Example: razao "Loja A", user name "Vendedor 1" and identificacao "12" give
			        // the subject "Banco de dados - Loja A - Vendedor 1 rota 12".
			        String assunto = "Banco de dados - "+empresa.getRazao()+" - "+user.getNome()+ " rota "+identificacao;
			        String mensagem= "Segue anexo arquivo base de dados a ser analisado.";
			        
			        ParamEmail email = new ParamEmail();
			        // The boolean result alone decides between the ok and erro entries below.
			        emailOk =email.enviarEmailImap(wage.getEmail(), wage.getSenha(), toEmails, ccEmails, bccEmails, assunto, mensagem, session,ARQUIVO , null);
			    } catch (Exception e) {
			    }
			    if(emailOk) {
			    	retorno.put("tipo", new String("ok"));
			    	retorno.put("msg", new String("Email enviado com sucesso"));
			    } else {
			    	retorno.put("tipo", new String("erro"));
			    	retorno.put("msg", new String("Problemas com a criação do arquivo de transferencia, ou sem conexão com a internet"));
			    }
		    } else {
		    	retorno.put("tipo", new String("erro"));
		    	retorno.put("msg", new String("Impossivel enviar o email. Sem acesso com a internet. Verifique a conexão."));
		    	
		    }
		    return retorno;
		 }
	
	/**
	 * Upgrades two databases step by step. For each table or column the code needs, it runs a
	 * select naming it and only makes the change when that select throws. Early steps use
	 * abrirBanco, the middle block uses abrirBancoRet, and the last two return to abrirBanco. It
	 * returns true only when mudarVersao ends true and mudarVersaoComp then stores the new
	 * versaoComp. Running it again on an up-to-date database changes nothing and returns false.
	 */
	public boolean importarDados(){
		// mudarVersao ends as the outcome of the last step that had to change something. Each
		// successful change sets it true, each failed change sets it false, and steps whose column
		// already exists leave it alone. Example: nomeCli is added, then adding rotaAux fails, and
		// everything else is present; the result is false.
		boolean mudarVersao = false;
		conexaoDAO conexao = new conexaoDAO();
		//Preferencia Cliente
		try{
			db = conexao.abrirBanco();
			sql = "select nomeCli from preferencias";
			// rawQuery compiles the statement, so a missing column or table makes it throw here
			// even though the cursor is never read. That exception is the signal that the upgrade
			// is needed.
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column nomeCli CHAR(1)";				
			try {
				db.execSQL(sql);
				// Rows that existed before the column was added are set to S. Rows inserted later
				// keep whatever value their insert supplies.
				sql = "update preferencias set nomeCli = 'S'";
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		// Each step closes the handle before opening a new one, so every probe and every change
		// runs on a fresh connection.
		conexao.fecharBanco(db);
		
		//Rota Auxiliar
		try{
			db = conexao.abrirBanco();
			sql = "select rotaAux from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column rotaAux VARCHAR(20)";
			try {
				db.execSQL(sql);
				// Existing rows get a single space rather than NULL.
				sql = "update preferencias set rotaAux = ' '";
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;					
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		conexao.fecharBanco(db);
		//Forma Pagamento Pedido
		try{
			db = conexao.abrirBanco();
			// The pedidos columns from prazo through statusInterno must exist before the obs
			// rebuild further down, because its copy statement selects them from pedidos_old.
			sql = "select prazo from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table pedidos add column prazo VARCHAR(40)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		conexao.fecharBanco(db);
		//Condição Pagamento Pedido
		try{
			db = conexao.abrirBanco();
			sql = "select conPag from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table pedidos add column conPag VARCHAR(40)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		conexao.fecharBanco(db);		
		//Total Venda Pedido
		try{
			db = conexao.abrirBanco();
			sql = "select totVenda from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			// SQLite accepts FLOAT(0,2). It ignores the size arguments and gives the column REAL
			// affinity because the type name contains FLOA.
			sql = "alter table pedidos add column totVenda FLOAT(0,2)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		conexao.fecharBanco(db);
		//Valor bonificado pedido
		try{
			db = conexao.abrirBanco();
			sql = "select totBonif from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table pedidos add column totBonif FLOAT(0,2)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		conexao.fecharBanco(db);		
		
		//Observação de retorno do pedido
		try{
			db = conexao.abrirBanco();
			sql = "select obsRetorno from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table pedidos add column obsRetorno VARCHAR(40)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		conexao.fecharBanco(db);
		//Valor de retorno do pedido
		try{
			db = conexao.abrirBanco();
			sql = "select valorRetorno from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table pedidos add column valorRetorno FLOAT(0,2)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		conexao.fecharBanco(db);		
		//Status de retorno do pedido
		try{
			db = conexao.abrirBanco();
			sql = "select statusRetorno from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table pedidos add column statusRetorno INTEGER";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		conexao.fecharBanco(db);
		//Status interno do pedido
		try{
			db = conexao.abrirBanco();
			sql = "select statusInterno from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table pedidos add column statusInterno INTEGER";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		conexao.fecharBanco(db);
		//Tamanho de campo OBS de Pedido: recria a tabela se obs ainda for VARCHAR(160)
				try{
					db = conexao.abrirBanco();

					// atualizar becomes true only when table_info lists a column named obs whose
					// type, after trimming, is exactly VARCHAR(160).
					boolean atualizar = false;
					
					sql = "pragma table_info (pedidos)";
					Cursor c = db.rawQuery(sql, null);
					
					if(c.getCount() > 0) {
				        c.moveToFirst();
				        while(!c.isAfterLast()) {
				        	if(c.getString(c.getColumnIndex("name")).trim().equals("obs") &&
				        			c.getString(c.getColumnIndex("type")).trim().equals("VARCHAR(160)")){
				        		atualizar= true;
				        	}
				            c.moveToNext();
				        }			
						
					}
					
					if(atualizar){
						
						// The rename keeps the existing rows so that the new pedidos can be
						// created under the original name.
						sql = " alter table pedidos rename to pedidos_old;";
						db.execSQL(sql);
						
						// The new table differs in obs, now VARCHAR(320), and lists only the
						// columns up to statusInterno. ieCliente, contatoCliente, alertabonif, the
						// address fields and geraNota are added by later steps, so those steps
						// must stay below this one. Any values those columns held in pedidos_old
						// are not copied.
						sql = " CREATE TABLE pedidos ( "
								+"_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
								+"idUsuario INTEGER, "
								+"idCliente INTEGER, "
								+"nomeCliente VARCHAR(40), "
								+"razaoCliente VARCHAR(40), "
								+"cnpjCliente VARCHAR(20), "
								+"telefoneCliente VARCHAR(20), "	 
								+"emailCliente VARCHAR(60), "
								+"data VARCHAR(12), "	 
								+"subTotal FLOAT(0, 2), "
								+"desconto FLOAT, "
								+"totVenda FLOAT(0,2), "
								+"totBonif FLOAT(0,2), "
								+"total FLOAT(0,2), "
								+"transmitido CHAR(1), "
								+"marcado CHAR(1), "
								+"identificacao VARCHAR(40), "
								+"obs VARCHAR(320), "
								+"prazo VARCHAR(40), "
								+"conPag VARCHAR(40), "
								+"obsRetorno VARCHAR(40), "
								+"valorRetorno FLOAT(0,2), "
								+"statusRetorno INTEGER, "
								+"statusInterno INTEGER) "
								+";";
						db.execSQL(sql);
						conexao.fecharBanco(db);
						
						db = conexao.abrirBanco();
						// The rows keep their _id values and every column of the new table, which
						// the steps above have added to the old one. pedidos_old is kept.
						sql = " insert into pedidos ( _id, idUsuario, idCliente, nomeCliente, razaoCliente, cnpjCliente, telefoneCliente, emailCliente, data, subTotal, desconto, totVenda, totBonif, total, transmitido, marcado, identificacao, obs, prazo, conPag, obsRetorno, valorRetorno, statusRetorno, statusInterno) "
								+ " select _id, idUsuario, idCliente, nomeCliente, razaoCliente, cnpjCliente, telefoneCliente, emailCliente, data, subTotal, desconto, totVenda, totBonif, total, transmitido, marcado, identificacao, obs, prazo, conPag, obsRetorno, valorRetorno, statusRetorno, statusInterno from pedidos_old;";
						db.execSQL(sql);
						
						conexao.fecharBanco(db);
					}
				} catch (Exception e){
					conexao.fecharBanco(db);
					mudarVersao = false;
				}
		//Atualizando campo para armazenar o IE do cliente
		try{
			db = conexao.abrirBanco();
			sql = "select ieCliente from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table pedidos add column ieCliente Varchar(20)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		conexao.fecharBanco(db);
		//Atualizando campo para armazenar o Contato do cliente no pedido
		try{
			db = conexao.abrirBanco();
			sql = "select contatoCliente from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table pedidos add column contatoCliente Varchar(40)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//Atualizando campo de qtd de bonificação
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select qtdBonificacao from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column qtdBonificacao integer";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//Logo
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select logo from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column logo VARCHAR(200)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//TipoEnvio
		
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select tipoEnvio from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column tipoEnvio VARCHAR(10)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//ServerPath
		
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select pathServer from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column pathServer VARCHAR(200)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//ServerUserRede
		
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select userRede from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column userRede VARCHAR(50)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//ServerSenhaRede
		
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select senhaRede from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column senhaRede VARCHAR(20)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//EnviaArquivos
		
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select enviaPDFXML from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column enviaPDFXML CHAR(1)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//casas decimais
		
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select casasDecimais from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column casasDecimais INTEGER";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//Nomenclatura ref prod
		
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select usaReferencia from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column usaReferencia CHAR(1)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//Referencia Produto Pedido
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select refProduto from itensPedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table itensPedidos add column refProduto VARCHAR(40)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//Rota
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			// These probes select every column, so only a missing table, not a missing column,
			// triggers the create below. The same applies to dispositivo, notas, statusPedido,
			// empresa and parametros.
			sql = "select * from rota";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = " CREATE TABLE rota (  "
					+"_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,  "
					+"codigo INTEGER,        " //Código do Cliente
					+"nome VARCHAR(40),      " //Nome Fantasia do Cliente
					+"razao VARCHAR(40),     " //Razao do Cliente
					+"cnpj VARCHAR(20),      " //CNPJ do Cliente
					+"telefone VARCHAR(30),  " //Telefone do Cliente
					+"email VARCHAR(60),     " //Email do Cliente
					+"rota VARCHAR(40),      " //Rota do Cliente
					+"vencidos FLOAT,        " //Vencidos do Cliente
					+"a_vencer FLOAT,        " //A Vencer do Cliente
					+"limite FLOAT,          " //Limite de Crédito do Cliente
					+"liberado CHAR(1),      " //Liberado do Cliente
					+"tabela INTEGER,        "
					+"contato VARCHAR(100),  " 
					+"cidade VARCHAR(100),   "
					+"uf char(2),            "
					+"bairro varchar(50),    "
					+"endereco varchar(50) )";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//ALERTA DE BONIFICAÇÃO NO PEDIDO
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select alertabonif from pedidos ";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table pedidos add column alertabonif char(1) ";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//Campo Observação no e-mail
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select textoEmail from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column textoEmail VARCHAR(200)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//TABELA DE DISPOSITIVOS
				conexao.fecharBanco(db);
				try{
					db = conexao.abrirBanco();
					sql = "select * from dispositivo";
					Cursor c = db.rawQuery(sql, null);
					// If dispositivo exists but has no rows, one row is inserted through
					// DispositivosDAO while this connection is still open. This path does not
					// change mudarVersao.
					if(c == null || c.getCount() == 0){
						DispositivosDAO dispDAO = new DispositivosDAO();
						dispDAO.inserirDispositivo();					
					}
				} catch (Exception e){
					conexao.fecharBanco(db);
					db = conexao.abrirBanco();
					// A missing table is created with two columns and then filled through the same
					// DispositivosDAO call.
					sql = " CREATE TABLE dispositivo ( "
							+" liberado char(2), "
							+" ultima_verificacao varchar(40) )";
					try {
						db.execSQL(sql);
						conexao.fecharBanco(db);
						DispositivosDAO dispDAO = new DispositivosDAO();
						dispDAO.inserirDispositivo();
						mudarVersao = true;
					} catch (Exception asd){
						conexao.fecharBanco(db);
						mudarVersao = false;
					}
				}
		
		//SEQUÊNCIA DE PEDIDOS ALTERADA
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select alteradoSeqPed from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table preferencias add column alteradoSeqPed CHAR(1)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//ENDEREÇO NO PEDIDO
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select endereco from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			try {
				// The six address columns are added together on the strength of the endereco probe
				// alone. If one add fails, the columns already added stay in place and the step
				// reports false.
				db.execSQL("alter table pedidos add column cep      VARCHAR(20) default '' ");
				db.execSQL("alter table pedidos add column uf       CHAR(2)     default '' ");
				db.execSQL("alter table pedidos add column cidade   VARCHAR(50) default '' ");
				db.execSQL("alter table pedidos add column bairro   VARCHAR(50) default '' ");
				db.execSQL("alter table pedidos add column endereco VARCHAR(60) default '' ");
				db.execSQL("alter table pedidos add column numero   VARCHAR(10) default '' ");
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//USAR NOTA FISCAL EM PREFERENCIAS
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select usa_nf from preferencias";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			// With default 'N', existing rows read as N for usa_nf, so ler and lerPreferencias get
			// N from an upgraded table.
			String s = "alter table preferencias add column usa_nf CHAR(1) default 'N' ";
			try {
				db.execSQL(s);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//TABELA NOTAS
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select * from notas";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			// SQLite gives the type name byte NUMERIC affinity, because it matches none of the
			// INT, TEXT, BLOB or REAL name patterns.
			String sql = " CREATE TABLE notas (  "+
					"numPedido integer,    "+
					"rota varchar(10),     "+
					"dadosNota byte )     ";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		// CAMPO DE USO DA NOTA NO PEDIDO
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select geraNota from pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			String s = "alter table pedidos add column geraNota CHAR(1) default 'N' ";
			try {
				db.execSQL(s);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//TOTAIS DE VENDA E BONIFICAÇÃO NO TEMPORÁRIO
		
		//Total Venda Pedido
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			// tmp_pedidos gets the totals, customer and address columns that pedidos received
			// above. tmp_itensPedidos later gets refProduto and quantidade_f, the same columns as
			// itensPedidos.
			sql = "select totVenda from tmp_pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table tmp_pedidos add column totVenda FLOAT(0,2)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//Valor bonificado pedido
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select totBonif from tmp_pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table tmp_pedidos add column totBonif FLOAT(0,2)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//CAMPO IE E CONTATO DE CLIENTE NO TEMPORÁRIO DE PEDIDOS
		
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select ieCliente from tmp_pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table tmp_pedidos add column ieCliente Varchar(20)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select contatoCliente from tmp_pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table tmp_pedidos add column contatoCliente Varchar(40)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//Referencia Produto no temporário de itens
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select refProduto from tmp_itensPedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table tmp_itensPedidos add column refProduto VARCHAR(40)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//ENDEREÇO NO TEMPORÁRIO DE PEDIDOS
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select endereco from tmp_pedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			try {
				db.execSQL("alter table tmp_pedidos add column cep      VARCHAR(20) default '' ");
				db.execSQL("alter table tmp_pedidos add column uf       CHAR(2)     default '' ");
				db.execSQL("alter table tmp_pedidos add column cidade   VARCHAR(50) default '' ");
				db.execSQL("alter table tmp_pedidos add column bairro   VARCHAR(50) default '' ");
				db.execSQL("alter table tmp_pedidos add column endereco VARCHAR(60) default '' ");
				db.execSQL("alter table tmp_pedidos add column numero   VARCHAR(10) default '' ");
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e2){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		/************************************************************
		 * DADOS EM RETAGUARDA
		 */
		//CIDADE NO CLIENTES
		conexao.fecharBanco(db);
		try{
			// From here on, the steps use the connection from abrirBancoRet and keep it in the
			// static db_ret field instead of db.
			db_ret = conexao.abrirBancoRet();
			sql = "select cidade from clientes";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table clientes add column cidade VARCHAR(100)";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//TIPO DE PRODUTO NO PRODUTOS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select tipo from produtos";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table produtos add column tipo CHAR(1)";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//TABELA DE STATUS DE PEDIDOS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select * from statusPedido";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			// _id is NOT NULL but is neither a primary key nor autoincrement, so it holds whatever
			// value the inserting code supplies.
			sql = " CREATE TABLE statusPedido ( "
					+"_id INTEGER NOT NULL, "
					+"rota VARCHAR(40), "
					+"pedido INTEGER, "
					+"status CHAR(1), "
					+"valorRetorno FLOAT(0, 2),  "
					+"obsRetorno VARCHAR(40)) ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//TABELA EMPRESA
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select * from empresa";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " CREATE TABLE empresa ( "    
					+"liberado CHAR(1), "    
					+"nFant VARCHAR(50), "
					+"razao VARCHAR(50), "
					+"endereco VARCHAR(50), "
					+"numero VARCHAR(10), "
					+"cidade VARCHAR(20), "
					+"uf CHAR(2), "
					+"cep VARCHAR(10), "
					+"email VARCHAR(60), "
					+"telefone VARCHAR(30))";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CONTATO DO CLIENTE NO CLIENTES
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select contato from clientes";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table clientes add column contato VARCHAR(100)";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CAMPO PRECOMIN NO PRODUTOS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select precomin from produtos";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table produtos add column precomin float";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}	
		//CAMPO QTDMIN NO PRODUTOS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select qtdmin from produtos";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table produtos add column qtdmin integer";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}	
		//CAMPO UF NO CLIENTES
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select uf from clientes";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table clientes add column uf varchar(2)";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}	
		
		//CAMPO BAIRRO NO CLIENTES
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select bairro from clientes";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table clientes add column bairro varchar(50)";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}	
		
		//CAMPO ENDERECO NO CLIENTES
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select endereco from clientes";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table clientes add column endereco varchar(50)";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}	
		
		//CAMPO STATUS_EST NO PRODUTOS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select status_est from produtos";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table produtos add column status_est char(1)";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		conexao.fecharBanco(db_ret);
		//CAMPO VENDEDOR NO CLIENTES
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select vendedor from clientes";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table clientes add column vendedor integer";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CAMPO perc_bonif nos usuarios
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select perc_bonif from usuarios ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table usuarios add column perc_bonif float ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CAMPO datachegada no produtos
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select datachegada from produtos ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = "alter table produtos add column datachegada varchar(8) ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//PERCBONIFICACAOCLIENTE NO CLIENTE
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select perc_bonif from clientes ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " alter table clientes add column perc_bonif float; ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//TOT_FATURADO NO CLIENTES
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select tot_faturado from clientes ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " alter table clientes add column tot_faturado float; ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}

		//TOT_BONIFICADO NO CLIENTES
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select tot_bonificado from clientes ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " alter table clientes add column tot_bonificado float; ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CRIANDO TABELA PARAMETROS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			// Once parametros exists, the steps below add bonifica, calc_bonif, usa_nf, lib_bloq
			// and clonar_ped to it. This create must therefore run before them.
			sql = "select * from parametros ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " CREATE TABLE parametros(   " +
					"data_db VARCHAR(8),       " +
					"vencidos VARCHAR(1),      " +
					"a_vencer VARCHAR(1),      " +
					"estoque VARCHAR(1),       " +
					"tabelas VARCHAR(1),       " +
					"nome_tab0 VARCHAR(8),     " +
					"nome_tab1 VARCHAR(8),     " +
					"nome_tab2 VARCHAR(8),     " +
					"nome_tab3 VARCHAR(8),     " +
					"nome_tab4 VARCHAR(8),     " +
					"nome_tab5 VARCHAR(8) )  ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CRIANDO COLUNA bonifica NA TABELA PARAMETROS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select bonifica from parametros ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " alter table parametros add column bonifica char(1); ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CRIANDO COLUNA calc_bonif NA TABELA PARAMETROS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select calc_bonif from parametros ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " alter table parametros add column calc_bonif char(1); ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CRIANDO COLUNA DETALHES NA TABELA PRODUTOS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select detalhes from produtos ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " alter table produtos add column detalhes char(390); ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CRIANDO COLUNA USA_FATURAMENTO NA TABELA PRODUTOS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select usa_faturamento from produtos ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " alter table produtos add column usa_faturamento char(1); ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CRIANDO COLUNA IMAGEM NA TABELA PRODUTOS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select imagem from produtos ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			// default '' gives existing products an empty imagem rather than NULL.
			sql = " alter table produtos add column imagem char(100) default ''; ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CRIANDO COLUNA DE MAPEAMENTO NA TABELA CLIENTES
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select mapeamento from clientes ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " alter table clientes add column mapeamento char(5) default ''; ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CRIANDO COLUNAS EXTRATO E OBSERVACAO NA TABELA CLIENTES
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select extrato from clientes ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			try {
				// Only extrato is probed, and obs is added along with it.
				db_ret.execSQL("alter table clientes add column extrato char(254) default '';");
				db_ret.execSQL("alter table clientes add column obs char(254) default '';");
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CAMPOS DE CUSTO, VALORES E MARGENS NO PRODUTOS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select margem_p from produtos ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			try {
				// All 29 produtos columns are added on the strength of probing margem_p. Their
				// defaults of 0 or '' fill the rows already in the table.
				db_ret.execSQL("alter table produtos add column custo float default 0;");
				db_ret.execSQL("alter table produtos add column custo_op float default 0;");
				db_ret.execSQL("alter table produtos add column valor_6 float default 0;");
				db_ret.execSQL("alter table produtos add column valor_7 float default 0;");
				db_ret.execSQL("alter table produtos add column valor_8 float default 0;");
				db_ret.execSQL("alter table produtos add column valor_9 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_p float default 0;");
				db_ret.execSQL("alter table produtos add column margem_p1 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_p2 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_p3 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_p4 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_p5 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_p6 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_p7 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_p8 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_p9 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_v float default 0;");
				db_ret.execSQL("alter table produtos add column margem_v1 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_v2 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_v3 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_v4 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_v5 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_v6 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_v7 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_v8 float default 0;");
				db_ret.execSQL("alter table produtos add column margem_v9 float default 0;");
				db_ret.execSQL("alter table produtos add column mediavenda float default 0;");
				db_ret.execSQL("alter table produtos add column qtd_mov_v integer default 0;");
				db_ret.execSQL("alter table produtos add column detalhes_2  varchar(254) default '';");
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//USA NOTA FISCAL EM PARAMETROS
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select usa_nf from parametros ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			sql = " alter table parametros add column usa_nf char(1) default 'N'; ";
			try {
				db_ret.execSQL(sql);
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CAMPOS DE PERMISSÃO A LIBERAR OU BLOQUEAR E TAMBEM PARA CLONAR O PEDIDO
		conexao.fecharBanco(db_ret);
		try{
			db_ret = conexao.abrirBancoRet();
			sql = "select lib_bloq from parametros ";
			db_ret.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBancoRet(db_ret);
			db_ret = conexao.abrirBancoRet();
			try {
				// Both permissions default to S, so existing parametros rows allow them after the
				// upgrade.
				db_ret.execSQL("alter table parametros add column lib_bloq   char(1) default 'S' ;");
				db_ret.execSQL("alter table parametros add column clonar_ped char(1) default 'S' ;");
				conexao.fecharBanco(db_ret);
				mudarVersao = true;
			} catch (Exception e3){
				conexao.fecharBanco(db_ret);
				mudarVersao = false;
			}
		}
		
		//CAMPO QTD FRACIONADA DO PRODUTO NO PEDIDO
		conexao.fecharBanco(db_ret);
		try{
			// The last two steps go back to the connection from abrirBanco for the order item
			// tables.
			db = conexao.abrirBanco();
			sql = "select quantidade_f from itensPedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			// numeric(18,4) gets NUMERIC affinity in SQLite, which stores a fractional quantity
			// such as 1.5 as REAL.
			sql = "alter table itensPedidos add column quantidade_f numeric(18,4)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		//CAMPO QTD FRACIONADA DO PRODUTO NO TEMPORARIO PEDIDOS
		conexao.fecharBanco(db);
		try{
			db = conexao.abrirBanco();
			sql = "select quantidade_f from tmp_itensPedidos";
			db.rawQuery(sql, null);
		} catch (Exception e){
			conexao.fecharBanco(db);
			db = conexao.abrirBanco();
			sql = "alter table tmp_itensPedidos add column quantidade_f numeric(18,4)";
			try {
				db.execSQL(sql);
				conexao.fecharBanco(db);
				mudarVersao = true;
			} catch (Exception e1){
				conexao.fecharBanco(db);
				mudarVersao = false;
			}
		}
		
		conexao.fecharBanco(db);
		conexao.fecharBanco(db);
		
		// Example: if only qtdmin was missing and adding it worked, mudarVersao is true and the
		// result is whatever mudarVersaoComp returns. With nothing missing, the method returns
		// false and versaoComp stays as it was.
		if(mudarVersao){
			if(mudarVersaoComp()){
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Writes the versaoComp value of a freshly built Preferencias into every row of preferencias,
	 * so the stored version becomes whatever that class holds after construction. The value is
	 * concatenated without quotes and must form a valid SQL literal. When the versaoComp column is
	 * absent, the statement throws and the method returns false.
	 */
	public boolean mudarVersaoComp(){
		boolean b = false;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBanco();
		try{
			Preferencias pref = new Preferencias();
			sql = "update preferencias set versaoComp = "+pref.getVersaoComp(); 
			db.execSQL(sql);
			conexao.fecharBanco(db);
			b = true;
		} catch (Exception e){
			conexao.fecharBanco(db);
			b = false;
		}
		return b;
	}
	
	/**
	 * Copies the e-mail sender, password and recipient, the route identifier and the current user
	 * out of ParamSingleton. Each list entry is a String array: element 0 is the preference name
	 * and element 2 its value. A null value becomes an empty string, or "0" for identificacao. A
	 * null list makes the iterator call throw; the stack trace is printed and the fields keep
	 * their earlier values.
	 */
	private void carregarPref(){
		ParamSingleton sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();
		user = sing.getSingUsuario();
		try {
			Iterator<String[]> itera = listPref.iterator();
		    while (itera.hasNext()){
		    	String[] pref = itera.next();
				// Example: an entry whose element 0 is identificacao and whose element 2 is 12
				// sets identificacao to "12". Element 1 is not read here.
				if(pref[0].toString().equals("emailFrom")){
					if(pref[2]!=null){
						singEmailFrom = pref[2].toString();
					} else {
						singEmailFrom = "";
					}
				}
				if(pref[0].toString().equals("emailPass")){
					if(pref[2]!=null){
						singEmailPass = pref[2].toString();
					} else {
						singEmailPass = "";
					}
				}
				if(pref[0].toString().equals("emailTo")){
					if(pref[2]!=null){
						singEmailTo = pref[2].toString();
					} else {
						singEmailTo = "";
					}
				}
				if(pref[0].toString().equals("identificacao")){
					if(pref[2]!=null){
						identificacao = pref[2].toString();
					} else {
						identificacao = "0";
					}
				}
		    }
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
