/*
 * Keeps the device's registration in two places: the local SQLite table dispositivo and a
 * per-company MySQL table whose name is the contaLetra result for the company CNPJ followed by
 * dispositivos. inserirDispositivoSite is the remote entry point. It first runs
 * verificaTabelaExisteSite to create or extend that table, then conultarDispositivoSite to look up
 * this device's serial, and inserts a row only when none is found. Whenever a remote row is read
 * or written, alterarDispositivo copies the release flag into the local table. The static db
 * handle and the sql field are reassigned by every method.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mysql.jdbc.Statement;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ralvavan.controle.ctrPreferencias;
import ralvavan.modelo.Dispositivo;
import ralvavan.modelo.Empresa;
import ralvavan.modelo.Preferencias;
import ralvavan.param.Diversos;

public class DispositivosDAO {
	
	/**
	 * Shared by every instance because it is static; each local method opens it afresh and closes
	 * it before returning, so none relies on a handle left by another.
	 */
	private static SQLiteDatabase db;
	/**
	 * Scratch buffer for the statement being built; every method overwrites it before running it.
	 */
	private String sql;	
	
	
	/**
	 * Adds one local row marked not released ('N'), dated with SQLite's date('now'), which yields
	 * the current UTC date as YYYY-MM-DD. Returns false if execSQL throws, and closes the database
	 * on either path.
	 */
	public boolean inserirDispositivo(){
		boolean retorno;
		conexaoDAO conexao = new conexaoDAO(); 
		db = conexao.abrirBanco();

		sql = " insert into dispositivo(liberado, ultima_verificacao)  values('N', date('now'))";		
			
		try {
		    	db.execSQL(sql);
			conexao.fecharBanco(db);
			retorno = true;
			}catch(Exception e){
		    	conexao.fecharBanco(db);
		    	retorno = false;
		}	
		return retorno;	
	}
	
	/**
	 * Sets liberado and the verification date on every row of the local dispositivo table, since
	 * the update has no WHERE clause. Only getLiberado is read from disp; the date always comes
	 * from SQLite's date('now'), not from disp's own ultimaVerificacao.
	 */
	public boolean alterarDispositivo(Dispositivo disp){
		boolean retorno;
		conexaoDAO conexao = new conexaoDAO(); 
		db = conexao.abrirBanco();
		sql = " update dispositivo set " 
		 + "  liberado = '"+ disp.getLiberado() + "', " 
		 + "  ultima_verificacao = date('now')";			
        
			
		try {
		    	db.execSQL(sql);
			conexao.fecharBanco(db);
			retorno = true;
			}catch(Exception e){
		    	conexao.fecharBanco(db);
		    	retorno = false;
		}	
		return retorno;
		
	}
	
	/**
	 * Returns null when the table has no rows. Otherwise every row is read into the same
	 * Dispositivo, so with several rows the last row's liberado and ultima_verificacao win.
	 */
	public Dispositivo getDispositivo(){
		conexaoDAO conexao = new conexaoDAO();	
		Dispositivo disp = null;
		 db = conexao.abrirBanco();
                 sql = " select * from dispositivo";        
			 
             Cursor c = db.rawQuery(sql, null);
           
             if (c.getCount() > 0){
            	 c.moveToFirst();
                 disp = new Dispositivo(); 
              
            	   do {
                         disp.setLiberado(c.getString(c.getColumnIndex("liberado"))); 
                         disp.setUltimaVerificacao(c.getString(c.getColumnIndex("ultima_verificacao"))); 
                         String tmp = disp.getEmailUser();
                         tmp = disp.getMarca();
             	    	 tmp = disp.getModelo();
             	    	 tmp = disp.getNumSerie();
               		                 
                 } while (c.moveToNext());          	   
            	 conexao.fecharBancoRet(db);
             }else{   	
            	 conexao.fecharBancoRet(db);
             }  
			
             return disp;
	}
        
        /**
         * Makes sure the company's remote device table exists with every settings column. It
         * creates the table when it is missing and otherwise adds any absent columns. Returns true
         * only if the connection opened, the lookups ran and no DDL failed; each SQLException is
         * logged through Diversos.log rather than thrown.
         */
        private boolean verificaTabelaExisteSite(){
            boolean bem_sucesso = true;
            Diversos div = new Diversos();   
            EmpresaDAO empDAO = new EmpresaDAO();
            Empresa emp = empDAO.pesquisarEmpresa();
            conexaoDAO conexao = new conexaoDAO();
            Boolean ok = false;
            
            // One retry: MySQLConectar is called a second time only if the first call returns
            // false, and ok stays false if both calls fail.
            if(conexao.MySQLConectar()){
                ok = true;
            } else {
                if (conexao.MySQLConectar()){
                    ok = true;
                }
            }
            
            if(ok) {
                try {
                    Statement st = conexao.getStatement();
                    // The table name is the contaLetra result for the CNPJ with dispositivos
                    // appended; the same expression is rebuilt in each statement below, so all of
                    // them target one table.
                    sql = " select * from INFORMATION_SCHEMA.TABLES where TABLE_NAME = '"+ div.contaLetra( emp.getCnpj(), 8) +"dispositivos'";
                    ResultSet rs = st.executeQuery(sql);
                    if (rs != null) {
                       // Moving to the last row and reading its number counts the rows. getRow
                       // returns 0 when there is no current row, so 0 here means no table of that
                       // name was found.
                       rs.last();
                       if (rs.getRow() == 0 ){
                            // nao existe a tabela tem que ser criada
                            sql  =  " CREATE TABLE "+ div.contaLetra( emp.getCnpj(), 8) +"dispositivos ( " 
                            + " serial varchar(32) DEFAULT NULL, "
                            + "       marca  varchar(45) DEFAULT NULL, "
                            + "       modelo varchar(45) DEFAULT NULL, "
                            + "       email_user varchar(100) DEFAULT NULL, "
                            + "       liberado char(1)   DEFAULT NULL, "
                            + "       data_inc date DEFAULT NULL, "
                            + "       data_liberado date DEFAULT NULL, "
                            + "       nome varchar(100) DEFAULT NULL, "
                            + "       alterarPreco CHAR(1) DEFAULT 'N', "
                            + "       usaDesconto CHAR(1) DEFAULT 'N', "
                            + "       nomeCli CHAR(1) DEFAULT 'N', "
                            + "       qtdBonificacao INTEGER DEFAULT 0, "
                            + "       identificacao VARCHAR(20) DEFAULT '', "
                            + "       rotaAux VARCHAR(20) DEFAULT '', "
                            + "       tipoEnvio VARCHAR(10) DEFAULT 'site', "
                            + "       enviaPDFXML CHAR(1) DEFAULT 'N', "
                            + "       casasDecimais INTEGER DEFAULT 2, "
                            + "       usa_nf CHAR(1) DEFAULT 'N', "
                            + "       usaReferencia CHAR(1) DEFAULT 'N' "
                            + " ) ENGINE=InnoDB DEFAULT CHARSET=latin1";
                            // A failed CREATE is logged and recorded in bem_sucesso but does not
                            // stop the method, which then returns false.
                            try {
                                st.executeUpdate(sql);
                            } catch( SQLException e) {
                                div.log("Crianto tabela-" +  e.getMessage());
                                bem_sucesso = false;
                            }        
                       } else {
                            // tabela existe tem que checar campos
                            // se nao tem campos criados cria todos de uma vez em uma só chamada
                            sql = " SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS  WHERE TABLE_SCHEMA = 'wage' AND TABLE_NAME = '"+ div.contaLetra( emp.getCnpj(), 8) +"dispositivos' AND COLUMN_NAME = 'alterarPreco'";
                            // The column lookup is limited to the schema named in TABLE_SCHEMA and
                            // uses the same scroll-to-last, count-by-row-number test as the table
                            // check.
                            ResultSet rs1 = st.executeQuery(sql);
                            if (rs1 != null) {
                                rs1.last();
                                if (rs1.getRow() == 0) {
                                    sql = " alter table "+ div.contaLetra( emp.getCnpj(), 8) +"dispositivos "
                                    
                                    + " add alterarPreco CHAR(1) DEFAULT 'N',"
                                    + "     add usaDesconto CHAR(1) DEFAULT 'N',"
                                    + "     add nomeCli CHAR(1) DEFAULT 'N',"
                                    + "     add qtdBonificacao INTEGER DEFAULT 0,"
                                    + "     add identificacao VARCHAR(20) DEFAULT '',"
                                    + "     add rotaAux VARCHAR(20) DEFAULT '',"
                                    + "     add tipoEnvio VARCHAR(10) DEFAULT 'site',"
                                    + "     add enviaPDFXML CHAR(1) DEFAULT 'N',"
                                    + "     add casasDecimais INTEGER DEFAULT 2,"
                                    + "     add usaReferencia CHAR(1) DEFAULT 'N'," 
                                    + "     add usa_nf CHAR(1) DEFAULT 'N'            ";
                                    // Unlike the other DDL failures, a failed bulk ALTER returns
                                    // false at once and skips the usa_nf check below.
                                    try {
                                        st.executeUpdate(sql);
                                    } catch( SQLException e) {
                                        div.log("Alterando tabela-" +  e.getMessage());
                                        return false;
                                    }        
                       
                                }     
                            }
                            // Checked separately so that a table which already had alterarPreco
                            // but lacked usa_nf still gets it. After the bulk ALTER above, this
                            // lookup finds usa_nf and adds nothing.
                            sql = " SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS  WHERE TABLE_SCHEMA = 'wage' AND TABLE_NAME = '"+ div.contaLetra( emp.getCnpj(), 8) +"dispositivos' AND COLUMN_NAME = 'usa_nf'";
                            rs1 = st.executeQuery(sql);
                            if (rs1 != null) {
                                rs1.last();
                                if (rs1.getRow() == 0) {
                                    sql = " alter table "+ div.contaLetra( emp.getCnpj(), 8) +"dispositivos add usa_nf CHAR(1) DEFAULT 'N' ";
                                    try {
                                        st.executeUpdate(sql);
                                    } catch( SQLException e) {
                                        div.log("Alterando tabela-" +  e.getMessage());
                                        bem_sucesso = false;
                                    }        
                       
                                }     
                                
                            }
                            
                       }
                      
                    } else {
                    // A null result from executeQuery is treated as a failed check.
                    bem_sucesso = false;
                    }
                } catch( SQLException ex) {
                     div.log("Verificando tabela-" +  ex.getMessage());
                     bem_sucesso = false;
                }
            }else {  
                 bem_sucesso = false;
             } 
             
        return bem_sucesso;
        
        
        }
        /**
         * Looks this device up in the remote table by the serial held by a freshly created
         * Dispositivo. When a row exists, returns that object with liberado from the row and
         * today's date set. Returns null when both connection attempts fail, when no row matches,
         * or when any exception occurs.
         */
        public Dispositivo conultarDispositivoSite(){
            
            Diversos div = new Diversos();   
            EmpresaDAO empDAO = new EmpresaDAO();
            Empresa emp = empDAO.pesquisarEmpresa();
            conexaoDAO conexao = new conexaoDAO();
            Dispositivo disp = new Dispositivo();
            Boolean ok = false;
            if(conexao.MySQLConectar()){
                ok = true;
            } else {
                if (conexao.MySQLConectar()){
                    ok = true;
                }
            }
            if(ok) {
                try {
                    
                    sql = " select * from "+ div.contaLetra( emp.getCnpj(), 8) +"dispositivos where serial = ?";
                    // The scroll-insensitive type is required because the row count below comes
                    // from rs.last(), which a forward-only result set rejects with an
                    // SQLException.
                    PreparedStatement st = conexao.MySQL_CONN.prepareStatement(sql,
                            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    st.setString(1, String.valueOf(disp.getNumSerie()));
                    ResultSet rs = st.executeQuery();
                    if (rs != null) {
                        rs.last();
                        int i = rs.getRow();
                        if (i > 0) {
                            // registro ja tem
                            disp.setLiberado(rs.getString("liberado"));
                            // Today's date as two-digit day, two-digit month and four-digit year,
                            // joined by hyphens. It is set on disp, but alterarDispositivo stores
                            // SQLite's own date instead.
                            SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MM-yyyy");
                
                            String data = simpleFormat.format(new Date(System.currentTimeMillis()));
                            disp.setUltimaVerificacao(data);
                            String tmp = disp.getModelo();
                            tmp = disp.getNumSerie();
                            tmp = disp.getEmailUser();
                            tmp = disp.getMarca();
                            ctrPreferencias ctrPref = new ctrPreferencias();
                            
                            // Each settings column is copied into local preferences under a key
                            // equal to its column name. rs.getString also returns the integer
                            // columns qtdBonificacao and casasDecimais as text, e.g. 2 becomes
                            // "2".
                            ctrPref.alterarPreferencias("alterarPreco", rs.getString("alterarPreco"));
                            ctrPref.alterarPreferencias("usaDesconto", rs.getString("usaDesconto"));
                            ctrPref.alterarPreferencias("nomeCli", rs.getString("nomeCli"));
                            ctrPref.alterarPreferencias("qtdBonificacao", rs.getString("qtdBonificacao"));
                            ctrPref.alterarPreferencias("identificacao", rs.getString("identificacao"));
                            ctrPref.alterarPreferencias("rotaAux", rs.getString("rotaAux"));
                            ctrPref.alterarPreferencias("tipoEnvio", rs.getString("tipoEnvio"));
                            ctrPref.alterarPreferencias("enviaPDFXML", rs.getString("enviaPDFXML"));
                            ctrPref.alterarPreferencias("casasDecimais", rs.getString("casasDecimais"));
                            ctrPref.alterarPreferencias("usaReferencia", rs.getString("usaReferencia"));
                            ctrPref.alterarPreferencias("usa_nf", rs.getString("usa_nf"));
  
                            
                            // Writes the remote liberado value into every local dispositivo row,
                            // keeping the local release flag in step with the server.
                            this.alterarDispositivo(disp);
                          }  else {
                              disp = null;
                          }  
                    } else {
                       disp = null; 
                    }
                } catch( SQLException ex) {

                          div.log("Consultando disp site-" +  ex.getMessage());

                   disp = null;
                   
                } catch (Exception e){
                          div.log("Consultando disp site-" +  e.getMessage());
                   disp = null;
                }
            
            } else {
                disp = null;
                }

            return disp;

        }

        /**
         * Registers this device remotely. Returns true only when the table check passes, no row is
         * found for the serial and the insert affects a row. It also returns false when the device
         * is already registered, so false alone does not distinguish a duplicate from a failure.
         */
        public Boolean inserirDispositivoSite(){
            Boolean ok;
            
            if (verificaTabelaExisteSite()) { 
            Dispositivo disp = this.conultarDispositivoSite();
            
            // Null covers both a serial with no row and a failed lookup, so a failed lookup also
            // leads to an insert attempt. A non-null result means the lookup has already synced
            // liberado and preferences.
            if (disp == null)
              {
                Dispositivo disp1 = new Dispositivo();
                // The inserted settings come from the preferences held by this new Dispositivo, so
                // a first registration seeds the remote row from those values rather than from the
                // column defaults.
                Preferencias pref = disp1.getPreferencias();
                Diversos div = new Diversos();   
                EmpresaDAO empDAO = new EmpresaDAO();
                Empresa emp = empDAO.pesquisarEmpresa();
                conexaoDAO conexao = new conexaoDAO();
                Boolean ok1 = false;
            
                if(conexao.MySQLConectar()){
                    ok1 = true;
                } else {
                    if (conexao.MySQLConectar()){
                        ok1 = true;
                    }
                }
                if(ok1) {
                     // Fifteen placeholders: four device fields, then the eleven settings in the
                     // order bound below. liberado is fixed to 'N' and data_inc to the server's
                     // now().
                     sql = " insert into "+ div.contaLetra( emp.getCnpj(), 8) +"dispositivos (serial, marca, modelo, email_user, liberado, data_inc, "
                    + " alterarPreco, usaDesconto, nomeCli, qtdBonificacao, identificacao, rotaAux, tipoEnvio, enviaPDFXML, "
                    + " casasDecimais, usaReferencia, usa_nf) "
                    + " values( ?, ?, ?, ?, 'N', now(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
 
                    try {
                              PreparedStatement st = conexao.MySQL_CONN.prepareStatement(sql);
                              // String.valueOf turns each value into text; a null object reference
                              // is stored as the literal text null, not as SQL NULL.
                              st.setString(1, String.valueOf(disp1.getNumSerie()));
                              st.setString(2, String.valueOf(disp1.getMarca()));
                              st.setString(3, String.valueOf(disp1.getModelo()));
                              st.setString(4, String.valueOf(disp1.getEmailUser()));
                              st.setString(5, String.valueOf(pref.getAlterarPreco()));
                              st.setString(6, String.valueOf(pref.getUsaDesconto()));
                              st.setString(7, String.valueOf(pref.getNomeCli()));
                              st.setString(8, String.valueOf(pref.getQtdBonificacao()));
                              st.setString(9, String.valueOf(pref.getIdentificacao()));
                              st.setString(10, String.valueOf(pref.getRotaAux()));
                              st.setString(11, String.valueOf(pref.getTipoEnvio()));
                              st.setString(12, String.valueOf(pref.getEnviaPDFXML()));
                              st.setString(13, String.valueOf(pref.getCasasDecimais()));
                              st.setString(14, String.valueOf(pref.getUsaReferencia()));
                              st.setString(15, String.valueOf(pref.getUsaNf()));
                              // executeUpdate returns the affected row count, so 0 counts as
                              // failure.
                              if(st.executeUpdate() > 0){
                                   SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MM-yyyy");

                                  String data = simpleFormat.format(new Date(System.currentTimeMillis()));
                                  disp1.setUltimaVerificacao(data);
                                  // Propagates disp1's liberado to every local dispositivo row.
                                  alterarDispositivo(disp1);
                                  ok = true;
                              } else {
                                  ok = false;
                              }
                    } catch( Exception e) {
                              div.log("Inserindo-" +  e.getMessage());
                              ok = false;
                        }

                }
               else {
                    ok = false;
                    }
              } else {
                 ok = false;
              }
            
            } else {
                 ok  = false;
            } 
               
            return ok;
        }   

}
