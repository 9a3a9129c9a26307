/*
 * Stores and reads the items of an order in the local SQLite table itensPedidos, where rows are
 * matched by the idPedido and idProduto pair. Inserts, edits and deletes each open the database,
 * run one statement and close it. pesquisarItensPedidos rebuilds ItensPedidos objects with nested
 * Produtos and asks ProdutosDAO for each product's type.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Produtos;
import ralvavan.param.Diversos;

public class ItensPedidosDAO {

	 
    private static SQLiteDatabase db;
    private String sql;
	

	/**
	 * Numeric fields are concatenated into the SQL, while the four text values are passed as bind
	 * arguments, so quotes inside them are stored as written. Returns false if execSQL throws.
	 */
	public boolean inserirItensPedidos(ItensPedidos itPed, String identificacao){

            Diversos div = new Diversos();
            Boolean retorno;
            conexaoDAO conexao = new conexaoDAO(); 
            db = conexao.abrirBanco();
			// The item date is stored as text: two-digit day, two-digit month, then four-digit
			// year, separated by hyphens.
			SimpleDateFormat sdfOut = new SimpleDateFormat("dd-MM-yyyy");
			String data = sdfOut.format(new Date(System.currentTimeMillis()));
			sql = " insert into itensPedidos(idPedido, idProduto, refProduto, descricao, un, quantidade_f, valor, subTotal, identificacao, data ) "
            + " values("  + String.valueOf(itPed.getIdPedido()) + 
                            ","  + String.valueOf(itPed.getProduto().getCodigo()) + 
                            ",?,?,?" +
                            "," + String.valueOf(itPed.getProduto().getQuant_ped()) + 
                            "," + String.valueOf(itPed.getProduto().getValor()) + 
                            ","  + itPed.getSubTotal() + 
                            ",?" +
                            ",'" + data + 
                            "')";
		    try {
                        db.execSQL(sql, new Object[]{
                                String.valueOf(itPed.getProduto().getReferencia()),
                                div.removeCharXml(String.valueOf(itPed.getProduto().getDescricao())),
                                String.valueOf(itPed.getProduto().getUnidade()),
                                identificacao});
                        conexao.fecharBanco(db);
                        retorno = true;
		    }catch(Exception e){
                        conexao.fecharBanco(db);
                        retorno = false;
                    }	    
            return retorno;
	}
	
	/**
	 * Deletes every row for the order and product pair, so repeated lines of the same product in
	 * one order are removed together. Returns false only if execSQL throws.
	 */
	public boolean removerItem(ItensPedidos  itPed){
        conexaoDAO conexao = new conexaoDAO();   
		db = conexao.abrirBanco();
		
		sql = "   delete from itensPedidos  where idPedido = " + String.valueOf(itPed.getIdPedido()) + " and idProduto = " + String.valueOf(itPed.getProduto().getCodigo());
        
	    boolean retorno;
	    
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
	 * Rewrites quantity, unit value and subtotal for the order and product pair. Errors are
	 * swallowed, so callers get no signal of failure.
	 */
	public void editarItem(ItensPedidos  itPed){
        conexaoDAO conexao = new conexaoDAO();   
		db = conexao.abrirBanco();
		
		sql = "   update itensPedidos set " 
		+ "  quantidade_f = " + String.valueOf(itPed.getProduto().getQuant_ped()) 
		+ ", valor = " + String.valueOf(itPed.getProduto().getValor())
		+ ", subTotal = "  + itPed.getSubTotal()
		+ " where idPedido = " + String.valueOf(itPed.getIdPedido()) + " and idProduto = " + String.valueOf(itPed.getProduto().getCodigo());
        
	    
	    
	    try {
	    	db.execSQL(sql);
			conexao.fecharBanco(db);
	    }catch(Exception e){
	    	conexao.fecharBanco(db);
	    }	    
	}        

        /**
         * Changes only refProduto for one order and product pair; any failure is ignored.
         */
        public void editarReferencia(Integer iPed, Integer idProd, String ref){
        
            conexaoDAO conexao = new conexaoDAO();   
            db = conexao.abrirBanco();

            // a referencia vai como parametro para aceitar texto e null
            sql = "   update itensPedidos set " 
            + "  refProduto = ? " 
            + " where idPedido = " + iPed  + " and idProduto = " + idProd;
        

            try {
                db.execSQL(sql, new Object[]{ref});
                conexao.fecharBanco(db);
            }catch(Exception e){
                conexao.fecharBanco(db);
            }	    
	    
            
        }
        
        
	/**
	 * Returns null when the order has no items or when reading a row throws; otherwise returns a
	 * list in cursor order.
	 */
	public ArrayList<ItensPedidos> pesquisarItensPedidos(int idPedido) throws ParseException{
	        
	    conexaoDAO conexao = new conexaoDAO(); 
            db = conexao.abrirBanco();
	    
            sql = "   select idPedido, idProduto, refProduto, descricao,un, quantidade_f, valor, data, subTotal, identificacao "
                  + " from itensPedidos "
                  + " WHERE idPedido = " + String.valueOf(idPedido);
            
         
                  
         Cursor c = db.rawQuery(sql, null);
       
         if (c.getCount() > 0){
             c.moveToFirst();
             ArrayList<ItensPedidos> list = new ArrayList<>();
            try{

        	   while (c.isAfterLast() == false) {  
        		  ItensPedidos it = new ItensPedidos(); 
              
                  it.setIdPedido(c.getInt(c.getColumnIndex("idPedido"))); 
                  Produtos prod =  new Produtos();               
                  prod.setCodigo(c.getInt(c.getColumnIndex("idProduto"))); 
                  prod.setReferencia(c.getString(c.getColumnIndex("refProduto"))); 
                  prod.setDescricao(c.getString(c.getColumnIndex("descricao")));
                  prod.setUnidade(c.getString(c.getColumnIndex("un")));                          
                  prod.setQuant_ped(c.getFloat(c.getColumnIndex("quantidade_f")));                      
                  prod.setValor(c.getFloat(c.getColumnIndex("valor"))); 
                  ProdutosDAO prodDAO = new ProdutosDAO();
                  //para preencher o tipo do produto
                  if (c.getInt(c.getColumnIndex("idProduto")) != 0) {

                      Produtos tmpProd = prodDAO.pesquisarProdutos(c.getInt(c.getColumnIndex("idProduto")));

                        if (tmpProd != null) {
                            prod.setTipo(tmpProd.getTipo());
                        } else {
                            //é produto mais não encontrou no banco recuperado
                            prod.setTipo("V");
                        }

                  }    


                  // Overwrites the id read at the top of the loop with the parameter; the two are
                  // equal because the WHERE clause filters on it.
                  it.setIdPedido(idPedido);                          
                  it.setProduto(prod);            
                  // subTotal is read as a float and turned into text, e.g. 12.5 becomes "12.5" and
                  // a whole value 10 becomes "10.0".
                  it.setSubTotal(String.valueOf(c.getFloat(c.getColumnIndex("subTotal"))));
                  it.setIdentificacao(c.getString(c.getColumnIndex("identificacao")));
                  
           
                  String data = c.getString(c.getColumnIndex("data"));
                  it.setData(data);
                  list.add(it);    
                  c.moveToNext();
                  
              }
              // On success, both the database and the cursor are closed before the list is
              // returned.
              conexao.fecharBanco(db);  
              c.close(); 
              
            }catch(Exception e){ 
                list = null; 
            }  
            return list;
           
        }else{
            
               c.close();    
               conexao.fecharBanco(db);               
               return null;
               
           }          
		
       
	}
	
}
