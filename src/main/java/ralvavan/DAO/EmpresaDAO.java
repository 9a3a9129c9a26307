/*
 * Reads the company record from the local SQLite empresa table into an Empresa model;
 * DispositivosDAO and NotasDAO build their remote table names from the CNPJ it returns.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ralvavan.modelo.Empresa;

public class EmpresaDAO {
	private static SQLiteDatabase db;
	private String sql;	
	
	
	/**
	 * Never returns null: with no rows, or if any read throws, the result is a blank Empresa whose
	 * fields were never set. With several rows, moveToLast picks the last row the query returns.
	 */
	public Empresa pesquisarEmpresa(){
		conexaoDAO conexao = new conexaoDAO(); 
		db = conexao.abrirBancoRet();	
					
		sql = "select * from empresa";		                 
        Empresa emp = new Empresa();	
        
        try{
            Cursor c = db.rawQuery(sql, null); 
            if (c.getCount() > 0){
                c.moveToLast();
                    emp.setRazao(c.getString(c.getColumnIndex("razao")));
                    emp.setnFant(c.getString(c.getColumnIndex("nFant")));
                    emp.setCnpj(c.getString(c.getColumnIndex("cnpj")));
                    emp.setEndereco(c.getString(c.getColumnIndex("endereco")));     
                    emp.setCidade(c.getString(c.getColumnIndex("cidade")));       	                    
                    emp.setNumero(c.getString(c.getColumnIndex("numero")));                  
                    emp.setCep(c.getString(c.getColumnIndex("cep")));   
                    emp.setUf(c.getString(c.getColumnIndex("uf")));   
                    emp.setTelefone(c.getString(c.getColumnIndex("telefone")));    
                    emp.setEmail(c.getString(c.getColumnIndex("email"))); 
                              

                conexao.fecharBancoRet(db);

            }else{
                    conexao.fecharBancoRet(db);
            }			
        }catch(Exception e){
                conexao.fecharBancoRet(db);
        }	
        
        return emp;
        
        
	}

}
