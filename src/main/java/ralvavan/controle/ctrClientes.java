/*
 * Forwards client queries and the bonus analysis to the data-access layer, creating a fresh DAO on
 * every call and keeping no state of its own. The location lookups narrow step by step: states
 * first, then cities within a state, then neighbourhoods within a state and city. Those values can
 * then feed the four-argument client search.
 */
package ralvavan.controle;

import java.util.ArrayList;

import ralvavan.DAO.ClientesDAO;
import ralvavan.DAO.PedidosDAO;
import ralvavan.modelo.Clientes;

public class ctrClientes 
	{
		public ctrClientes(){
			
		}

		public ArrayList<Clientes> pesquisarAllClientes(){
			ClientesDAO cliDAO = new ClientesDAO();
			return cliDAO.pesquisarAllClientes();
		}
		
		public ArrayList<Clientes> pesquisarAllClientesDevedores(){
			ClientesDAO cliDAO = new ClientesDAO();
			return cliDAO.pesquisarAllClientesDevedores();
		}
		
		public ArrayList<Clientes> pesquisarClientes(String nome){
			ClientesDAO cliDAO = new ClientesDAO();
			return cliDAO.pesquisarClientes(nome);
		}
		
		/**
		 * Filters by state, city, neighbourhood and debtor flag in one query; how null or empty
		 * filters are treated is decided by the DAO.
		 */
		public ArrayList<Clientes> pesquisarClientes(String pUF, String pCidade, String pBairro, Boolean pDevedores){
			ClientesDAO cliDAO = new ClientesDAO();
			return cliDAO.pesquisarClientes(pUF, pCidade, pBairro, pDevedores);
		}
		
		public ArrayList<String> pesquisarUfClientes(){
			ClientesDAO cliDAO = new ClientesDAO();
			return cliDAO.pesquisarUfCliente();
		}
		
		public ArrayList<String> pesquisarCidadeClientes(String pUF){
			ClientesDAO cliDAO = new ClientesDAO();
			return cliDAO.pesquisarCidadeCliente(pUF);
		}
		
		public ArrayList<String> pesquisarBairroClientes(String pUF, String pCidade){
			ClientesDAO cliDAO = new ClientesDAO();
			return cliDAO.pesquisarBairroCliente(pUF, pCidade);
		}
		
		/**
		 * Abaixo métodos de controle para os bonificados
		 */
		
		public void analiseBonificacao(Clientes pCli){
			// The bonus analysis for a client runs through the orders DAO, not the clients DAO.
			PedidosDAO pedDAO = new PedidosDAO();
			pedDAO.analiseBonificacao(pCli);
		}
	}
