package ralvavan.controle;

import java.util.ArrayList;

import ralvavan.DAO.ClientesDAO;
import ralvavan.DAO.PedidosDAO;
import ralvavan.modelo.Clientes;

/**
 * Thin controller over ClientesDAO; each call builds a new DAO and passes its result through
 * unchanged.
 */
public class ctrClientes 
	{
		public ctrClientes(){
			
		}

		public ArrayList<Clientes> pesquisarAllClientes(){
			ClientesDAO allCli = new ClientesDAO();
			ArrayList<Clientes> listCli = allCli.pesquisarAllClientes();
			return listCli;
		}
		
		public ArrayList<Clientes> pesquisarAllClientesDevedores(){
			ClientesDAO allCli = new ClientesDAO();
			ArrayList<Clientes> listCli = allCli.pesquisarAllClientesDevedores();
			return listCli;
		}
		
		public ArrayList<Clientes> pesquisarClientes(String nome){
			ClientesDAO allCli = new ClientesDAO();
			ArrayList<Clientes> listCli = allCli.pesquisarClientes(nome);
			return listCli;
		}
		
		/**
		 * pDevedores is a boxed Boolean and is handed to the DAO as is, so a null value reaches
		 * the DAO.
		 */
		public ArrayList<Clientes> pesquisarClientes(String pUF, String pCidade, String pBairro, Boolean pDevedores){
			ClientesDAO allCli = new ClientesDAO();
			ArrayList<Clientes> listCli = allCli.pesquisarClientes(pUF, pCidade, pBairro, pDevedores);
			return listCli;
		}
		
		public ArrayList<String> pesquisarUfClientes(){
			ClientesDAO cli = new ClientesDAO();
			ArrayList<String> listUf = cli.pesquisarUfCliente();
			return listUf;
		}
		
		public ArrayList<String> pesquisarCidadeClientes(String pUF){
			ClientesDAO cli = new ClientesDAO();
			ArrayList<String> listCidade = cli.pesquisarCidadeCliente(pUF);
			return listCidade;
		}
		
		/**
		 * Narrows the district list by state and city; pair it with pesquisarCidadeClientes for
		 * cascading filters.
		 */
		public ArrayList<String> pesquisarBairroClientes(String pUF, String pCidade){
			ClientesDAO cli = new ClientesDAO();
			ArrayList<String> listBairro = cli.pesquisarBairroCliente(pUF, pCidade);
			return listBairro;
		}
		
		/**
		 * Abaixo métodos de controle para os bonificados
		 */
		
		public void analiseBonificacao(Clientes pCli){
			// Bonus analysis is delegated to PedidosDAO, not ClientesDAO, because it works on the
			// client's orders.
			PedidosDAO pedDAO = new PedidosDAO();
			pedDAO.analiseBonificacao(pCli);
		}
	}
