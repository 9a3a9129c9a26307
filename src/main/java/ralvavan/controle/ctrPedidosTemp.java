/*
 * Manages a temporary order while it is being built, working through the temporary order and item
 * DAOs. Inserting a header first runs zerarValores on both DAOs, so that reset always happens
 * before each new header is written. Before every item insert, carregarPref reads identificacao
 * from ParamSingleton.
 */
package ralvavan.controle;

import java.util.ArrayList;

import ralvavan.DAO.Tmp_ItensPedidosDAO;
import ralvavan.DAO.Tmp_PedidosDAO;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Pedidos;
import ralvavan.param.ParamSingleton;

public class ctrPedidosTemp
	{
		private String identificacao;

		public void zerarValores()
		{
			Tmp_PedidosDAO tmpPedDAO = new Tmp_PedidosDAO();
			Tmp_ItensPedidosDAO tmpItPedDAO = new Tmp_ItensPedidosDAO();
			
			tmpPedDAO.zerarValores();
			tmpItPedDAO.zerarValores();
		}
		
		public int inserirCabecPedido(Pedidos ped)
		{
			zerarValores();
			
			Tmp_PedidosDAO tmpPedDAO = new Tmp_PedidosDAO();
			
			return tmpPedDAO.inserirPedido(ped);
		}
		
		public void editarCabecPedido(Pedidos ped)
		{
			Tmp_PedidosDAO tmpPedDAO = new Tmp_PedidosDAO();
			tmpPedDAO.editarCabec(ped);
		}
		
		public int inserirItensPedido(ItensPedidos itPed)
		{
			carregarPref();
			Tmp_ItensPedidosDAO tmpItPedDAO = new Tmp_ItensPedidosDAO();
			// Requires an "identificacao" entry in the preference list; the trimmed value is
			// passed along with the item, and the DAO's int result is returned.
			return tmpItPedDAO.inserirItensPedidos(itPed,identificacao.trim());
		}
		
		public void removerItensPedido(ItensPedidos itPed)
		{
			Tmp_ItensPedidosDAO tmpItPedDAO = new Tmp_ItensPedidosDAO();
			tmpItPedDAO.removerItem(itPed);
		}
		
		public void editarItensPedido(ItensPedidos itPed)
		{
			Tmp_ItensPedidosDAO tmpItPedDAO = new Tmp_ItensPedidosDAO();
			tmpItPedDAO.editarItem(itPed);
		}
		
		public Pedidos pesquisarPedido()
		{
			Tmp_PedidosDAO tmpPedDAO = new Tmp_PedidosDAO();
			return tmpPedDAO.pesquisarPedidos();
		}
		
		private void carregarPref()
		{
			//Dados do singleton
			ParamSingleton sing = ParamSingleton.getInstance();
			ArrayList <String []> listPref = sing.getSingPreferencias();
			
			for(String[] pref: listPref)
			{	
				// Only the "identificacao" entry is read; a null value becomes an empty string,
				// and a later duplicate overwrites an earlier one.
				if(pref[0].toString().equals("identificacao"))
				{
					if(pref[2]!=null)
						identificacao = (pref[2].toString());
					else
						identificacao = ("");
				}
			}
		}
	}
