/*
 * Keeps invoice data for orders as blobs in two places. Locally they sit in the SQLite table
 * notas, keyed by order number, with the order's identificacao stored as rota. Remotely they sit
 * in a per-company MySQL table named by contaLetra on the CNPJ plus notas. getNota, inserirNota
 * and updateNota each open, use and close the local database. buscarNotaSite fetches the remote
 * blob and trims its first two bytes.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mysql.jdbc.Statement;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ralvavan.modelo.Empresa;
import ralvavan.modelo.Notas;
import ralvavan.modelo.Pedidos;
import ralvavan.param.Diversos;

public class NotasDAO {


    private static SQLiteDatabase db;
    private static SQLiteDatabase db_ret;
    private String sql, identificacao;
    
    
    
    
    /**
     * Returns a Notas holding the blob only when exactly one local row matches the order; zero or
     * several rows, or any exception, give null.
     */
    public Notas getNota(Pedidos pPedido){
    	
        Notas notas;
    	conexaoDAO conexao = new conexaoDAO();   
        db = conexao.abrirBanco();
        
	    try{
                notas = new Notas();
                sql = " select dadosNota from notas "
                    + " where numPedido = " +  String.valueOf(pPedido.getId())  ;
                Cursor c = db.rawQuery(sql, null);           
                if (c.getCount() == 1){               
                c.moveToFirst();      	  			  	   
                    notas.setDadosNota(c.getBlob(c.getColumnIndex("dadosNota"))); 
            } else {
                notas = null;
            }
        conexao.fecharBanco(db);
			
        }catch(Exception e){
                notas = null;
        conexao.fecharBanco(db);
        }	
		
	       
        return notas;
    }
    
    
    /**
     * The order id and identificacao are concatenated into the SQL, while the blob goes through
     * bindBlob. Returns false if compiling or executing throws.
     */
    public Boolean inserirNota(Pedidos pPedido, Notas pNota){    	
        Boolean b;
        conexaoDAO conexao = new conexaoDAO();   
        db = conexao.abrirBanco();
        try {
            sql = " insert into notas(numPedido, rota, dadosNota)  values("+ 
                   String.valueOf(pPedido.getId()) + ",  '"+ pPedido.getIdentificacao() + "', ?)";   
	    
            SQLiteStatement stm = db.compileStatement(sql);
        stm.bindBlob(1,pNota.getDadosNota());
        stm.execute();
            conexao.fecharBanco(db);
            b = true;
	    }catch(Exception e){
	    	
			conexao.fecharBanco(db);
	        b = false;
	    }	    
	    
        
        return b;
    }
     
    /**
     * Both values are bound. An order with no local row updates nothing yet still returns true,
     * since execute does not throw when no row matches.
     */
    public Boolean updateNota(Pedidos pPedido, Notas pNota){
    	
        Boolean b;
        conexaoDAO conexao = new conexaoDAO();   
        db = conexao.abrirBanco();
        
	    try {
            sql = " update notas set dadosNota = ? where numPedido = ?";   
	    
            SQLiteStatement stm = db.compileStatement(sql);
            stm.bindBlob(1,pNota.getDadosNota());
            stm.bindLong(2, pPedido.getId());
            stm.execute();
            conexao.fecharBanco(db);
            b = true;
	    }catch(Exception e){
	    	
            conexao.fecharBanco(db);
	        b = false;
	    }	    
	    
        
        return b;
            
    }
     
    /**
     * Returns null when the connection or the autocommit switch fails, or on an SQLException.
     * After a query runs, the connection is closed before returning.
     */
    public Notas buscarNotaSite(Pedidos pPedido) {
        sql = "";
        Blob tmpBlob;
        EmpresaDAO empDAO = new EmpresaDAO();
        Empresa emp = empDAO.pesquisarEmpresa();
        Diversos div = new Diversos();   
        conexaoDAO conexao = new conexaoDAO(); 
        if(conexao.MySQLConectar()) {
            
            try {
            conexao.MySQL_CONN.setAutoCommit(false);
            }catch(SQLException e){
                return null;
            }
            Notas notas = null;
            try  {
                sql = " select dadosNota "
                       + "  from "+ div.contaLetra( emp.getCnpj(), 8) +"notas " 
                       + "  where numPedido = ? and rota = ?";
                PreparedStatement st = conexao.MySQL_CONN.prepareStatement(sql,
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // Both parameters are bound as text, with the order id converted by
                // String.valueOf.
                st.setString(1, String.valueOf(pPedido.getId()));
                st.setString(2, String.valueOf(pPedido.getIdentificacao()));
                ResultSet rs = st.executeQuery(); 
                if (rs != null){
                     notas = new Notas();
                    // Each row overwrites dadosNota, so with several matches the last row's data
                    // is kept.
                    rs.first();
                    while (! rs.isAfterLast()){

                            tmpBlob = rs.getBlob("dadosNota");
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(tmpBlob.getBinaryStream()));
                            // descarta os dois primeiros bytes do blob

                            byte[] bytes = tmpBlob.getBytes(3, ((int)tmpBlob.length())-2 );
                            // Blob positions start at 1, so position 3 skips two bytes and
                            // length-2 takes the rest: a 10-byte blob yields bytes 3 to 10, eight
                            // bytes in all.
                            notas.setDadosNota(bytes);
                            rs.next();
                    }

                     
                } else {
                     notas = null;
                }
                 conexao.MySQLDesconectar();
                 return notas;
                 
            } catch (SQLException e) {
                notas =  null;
                conexao.MySQLDesconectar();
                return notas;
            }
            
        } else {
            return null;
            
        }
        
    }
     
 }
