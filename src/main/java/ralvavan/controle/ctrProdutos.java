/*
 * Passes product queries from the screens to the data layer. The results keep that layer's
 * conventions: null for a list or code with no match, 0 from contarProdutos on failure, and "0.00"
 * from ultimoPrecoVendido when nothing was sold.
 */
package ralvavan.controle;

import java.util.ArrayList;

import ralvavan.DAO.ProdutosDAO;
import ralvavan.modelo.Produtos;

/**
 * Thin controller over ProdutosDAO; each call builds a new DAO and passes its result through
 * unchanged.
 */
public class ctrProdutos
	{
		public ctrProdutos(){

		}

		public ArrayList<Produtos> pesquisarAllProdutos(){
			ProdutosDAO prodDAO = new ProdutosDAO();
			return prodDAO.pesquisarAllProdutos();
		}

		public ArrayList<Produtos> pesquisarProdutos(String descricao){
			ProdutosDAO prodDAO = new ProdutosDAO();
			return prodDAO.pesquisarProdutos(descricao);
		}

		/**
		 * Chosen over the String overload by argument type; it looks the product up by exact code,
		 * not by description.
		 */
		public Produtos pesquisarProdutos(int codigo){
			ProdutosDAO prodDAO = new ProdutosDAO();
			return prodDAO.pesquisarProdutos(codigo);
		}

		public int contarProdutos(){
			ProdutosDAO prodDAO = new ProdutosDAO();
			return prodDAO.contarProdutos();
		}

		public ArrayList<Produtos> pesquisarProdutosData(String dataIni, String dataFim){
			ProdutosDAO prodDAO = new ProdutosDAO();
			return prodDAO.pesquisarProdutosData(dataIni, dataFim);
		}

		public String ultimoPrecoVendido(String codCli, String codProd){
			ProdutosDAO prodDAO = new ProdutosDAO();
			return prodDAO.ultimoPrecoVendido(codCli, codProd);
		}
	}
