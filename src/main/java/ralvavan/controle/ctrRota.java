/*
 * Hands route operations to a new RotaDAO on each call and returns its results as they come: a
 * list of Clientes for the query and boolean results for adding, removing and starting a route.
 */
package ralvavan.controle;

import java.util.ArrayList;

import ralvavan.DAO.RotaDAO;
import ralvavan.modelo.Clientes;

/**
 * Thin controller over RotaDAO.
 */
public class ctrRota
	{
		public ctrRota(){

		}

		public ArrayList<Clientes> pesquisarRota(){
			RotaDAO rotaDAO = new RotaDAO();
			return rotaDAO.pesquisarRota();
		}

		public boolean inserirCliente(ArrayList<Clientes> listCli){
			RotaDAO rotaDAO = new RotaDAO();
			return rotaDAO.inserirCliente(listCli);
		}

		public boolean removerCliente(Clientes cli){
			RotaDAO rotaDAO = new RotaDAO();
			return rotaDAO.removerCliente(cli);
		}

		public boolean novaRota(){
			RotaDAO rotaDAO = new RotaDAO();
			return rotaDAO.novaRota();
		}
	}
