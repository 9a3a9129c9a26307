/*
 * Coordinates order work between the screens and the DAOs: saving orders, flagging and filtering
 * them, exporting the selected unsent ones, syncing statuses, editing headers and items, and
 * building the totals for the results screen. Most methods open a new DAO per call and forward to
 * it. The only shared state is the set of preference fields that carregarPref copies from
 * ParamSingleton, and exportarPedidos and inserirItensPedido reload them before reading tipoEnvio
 * or identificacao.
 */
package ralvavan.controle;

import android.content.Context;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

import ralvavan.DAO.ItensPedidosDAO;
import ralvavan.DAO.NotasDAO;
import ralvavan.DAO.PedidosDAO;
import ralvavan.DAO.ProdutosDAO;
import ralvavan.DAO.TransferenciaDAO;
import ralvavan.modelo.Dispositivo;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Notas;
import ralvavan.modelo.Pedidos;
import ralvavan.modelo.Produtos;
import ralvavan.modelo.StatusPedido;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;

/**
 * The preference fields are filled only by carregarPref; each stays null until a matching entry
 * has been read, and a null stored value becomes an empty string.
 */
public class ctrPedidos
	{
		//recupera os dados salvos em singleton
		private String identificacao,tipoEnvio,userRede,senhaRede,pathServer,enviaPDFXML;
		
				
		/**
		 * Grava o pedido, marcando-o para gerar nota quando o dispositivo usa NF
		 * 
		 * @param ped
		 * @return codigo do pedido gravado, ou 0 em caso de falha
		 */
		public int finalizar(Pedidos ped)
		{
			PedidosDAO pedDAO = new PedidosDAO();
						
			// The device preference decides whether the order should produce an invoice; only the
			// exact value "S" sets geraNota, and any other value leaves the order as passed in.
			Dispositivo disp = new Dispositivo();
			if(disp.getPreferencias().getUsaNf().equals("S"))
			{
				ped.setGeraNota("S");
			}
			
			int codPed = pedDAO.inserirPedido(ped);
			
			// A zero or negative code from the DAO is reported as 0, so callers test for failure
			// against a single value.
			if (codPed <= 0)
			{
				codPed = 0;
			}
			
			return codPed;
			
		}
		
		public boolean mudarMarcado(int idPed, boolean state)
		{
			PedidosDAO pedDAO = new PedidosDAO();
			return pedDAO.mudarMarcado(idPed, state);
		}
		
		public boolean mudarTransmitido(int idPed, boolean state)
		{
			PedidosDAO pedDAO = new PedidosDAO();
			return pedDAO.mudarTransmitido(idPed, state);
		}
		
		public ArrayList <Pedidos> filtrarPedidos(String tipo, String nomeCli, String status)
		{
			PedidosDAO pedDAO = new PedidosDAO();
			ArrayList <Pedidos> listPed = new ArrayList <Pedidos> ();
			
			if(tipo.equals("top10"))
			{
				try
				{
					listPed = pedDAO.pesquisarTopPedidos(nomeCli, "10", status);
				}
				catch (ParseException e)
				{
					// On a date parse failure the trace is printed and the list stays the empty
					// one created above.
					e.printStackTrace();
				}
			}
			if(tipo.equals("todos"))
			{
				try
				{
					listPed = pedDAO.pesquisarTopPedidos(nomeCli, tipo, status);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			if(tipo.equals("top20"))
			{
				try
				{
					listPed = pedDAO.pesquisarTopPedidos(nomeCli, "20", status);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			
			ArrayList <Pedidos> listPed1 =new ArrayList <Pedidos> ();
			
			// A null or empty DAO result yields a new empty list, never null.
			if(listPed!=null && listPed.size()>0)
			{
				for(Pedidos ped: listPed)
				{
					// Only orders not yet transmitted get their values recomputed; transmitted
					// ones are returned as loaded.
					if(ped.getTransmitido().equals("N"))
					{
						ped.atualizaValores();
					}
					listPed1.add(ped);
				}
				return listPed1;
			}
			else
			{
				return listPed1;
			}
		}
		
		/**
		 * 
		 * Verifica a conexão atual, e dependendo da forma que o pedido
		 * será transmitido, uma ação diferente será tomada
		 * 
		 * @param listPed (Lista de pedidos selecionados por status)
		 * @param context
		 * @return Sucesso ou fracasso na transmissão
		 */
		public Hashtable <String,String> exportarPedidos(ArrayList <Pedidos> listPed, Context context)
		{
			Hashtable <String,String> retorno = new Hashtable <String,String> ();
			
			Diversos diversos = new Diversos ();
			
			// The connection is checked first; without it nothing is selected or sent, and the
			// no-internet error is returned.
			final boolean conexao = diversos.conexao(context);
			
			//Recuperar as preferenncias salvas em memória
			carregarPref();
			
			if(conexao)
			{
				ArrayList <Pedidos> listSelec = new ArrayList <Pedidos> ();
				//Seleciona os itens de lista que foram marcados
				for(Pedidos ped: listPed)
				{
					// The flag taken from pesquisarMarcado replaces whatever marcado the object
					// held, and then only orders that are marked and untransmitted are selected;
					// for example, an order marked "S" but already transmitted "S" is skipped.
					if(ped.pesquisarMarcado())
					{
						ped.setMarcado("S");
					}
					else
					{
						ped.setMarcado("N");
					}
					
					if(ped.getMarcado().equals("S") && ped.getTransmitido().equals("N"))
					{
						listSelec.add(ped);
					}
				}
				
				
				//Caso a transferencia seja por wifi
				if("wifi".equals(tipoEnvio))
				{
					TransferenciaDAO transf = new TransferenciaDAO ();
					
					// The wifi and email branches both hand the selection to salvarXML and differ
					// only in the messages they return. "wifi" and "email" are matched
					// case-sensitively, while "site" below is matched ignoring case, so "Site"
					// reaches the site branch but "WiFi" falls through to the not-configured
					// error.
					boolean copiaOk = transf.salvarXML(listSelec, context);
					
					if(copiaOk)
					{
						retorno.put("tipo", "ok");
						retorno.put("msg", "Copia efetuada com sucesso");
						return retorno;
					}
					else
					{
						retorno.put("tipo", "erro");
						retorno.put("msg", "Usuário ou senha inválidos, ou sem conexão de rede");
						return retorno;
					}
				}	
				
				//Caso a transferencia seja por email
				if("email".equals(tipoEnvio))
				{
					TransferenciaDAO transf = new TransferenciaDAO();
					boolean emailOk = transf.salvarXML(listSelec, context);
					
					if(emailOk)
					{
						retorno.put("tipo", "ok");
						retorno.put("msg", "Email enviado com sucesso");
						return retorno;
					}
					else
					{
						retorno.put("tipo","erro");
						retorno.put("msg","Problemas com a criação do arquivo de transferencia, ou sem conexão com a internet");
						return retorno;
					}
				}
				
				//Caso para exportação será um site
				if(tipoEnvio != null && tipoEnvio.toLowerCase().equals("site"))
				{
					//atualiza o status de envio
					PedidosDAO pedDAO = new PedidosDAO();
				
					// The site branch always reports "ok", and the outcome is carried only by the
					// text that insereSite returns, which becomes the message.
					String ret = pedDAO.insereSite(listSelec);
					
					retorno.put("tipo","ok");
					retorno.put("msg",ret);
					
					return retorno;
					
				}
				// caso não seja definido em preferencias os tipo de envio será nulo testa aqui
				else
				{
					// Reached when tipoEnvio is null, empty or any other value, for example after
					// carregarPref found no tipoEnvio entry.
					retorno.put("tipo", "erro");
					retorno.put("msg", "Tipo de envio de pedidos não configurado. Verifique!");
					
					return retorno;
				}
				
			}
			else
			{
				retorno.put("tipo", "erro");
				retorno.put("msg", "Sem acesso com a internet. Verifique a conexão.");
				
				return retorno;
			}
		}
		
		public void verificarStatusPedido()
		{
			PedidosDAO pedDAO = new PedidosDAO();
			pedDAO.verificarStatusPedidos();
		}
		
		/**
		 * Returns false when statusRetorno is even and equals statusInterno, or when statusRetorno
		 * is odd and negative; otherwise it returns true. For example, 4 and 4 give false, 4 and 2
		 * give true, -1 gives false and 3 gives true. An even negative value such as -2 takes the
		 * even branch, since -2 % 2 is 0 in Java.
		 */
		public boolean validarEnvioStatusPedido(StatusPedido stPed)
		{
			boolean result = true;
			if(stPed.getStatusRetorno()%2==0)
			{
				if(stPed.getStatusRetorno()==stPed.getStatusInterno())
				{
					result=false;
				}
			}
			else if(stPed.getStatusRetorno()<0)
			{
				result=false;
			}
			
			return result;
		}
		
		public void igualarStausPedido(ArrayList<StatusPedido> listStPed)
		{
			PedidosDAO pedDAO = new PedidosDAO();
			
			// Each status is passed to the DAO one at a time, in list order.
			for(StatusPedido stPed:listStPed)
			{
				@SuppressWarnings("unused")
				StatusPedido stPedRet = new StatusPedido();
				pedDAO.igualarStatusPedido(stPed);
			}
		}
		
		public ArrayList<StatusPedido> getPedidosStatus()
		{
			PedidosDAO pedDAO = new PedidosDAO();
			return pedDAO.getPedidosStatus();
		}
		
		public boolean cancelarPedido(int codPed)
		{
			PedidosDAO pedDAO = new PedidosDAO();
			return pedDAO.cancelarPedido(codPed);
		}
		
		public boolean reativarPedido(int codPed)
		{
			PedidosDAO pedDAO = new PedidosDAO();
			return pedDAO.reativarPedido(codPed);
		}
		
		public void editarCabecPedido(Pedidos ped)
		{
			PedidosDAO pedDAO = new PedidosDAO();
			pedDAO.editarCabec(ped);
		}
		
		public void inserirItensPedido(ItensPedidos itPed)
		{
			carregarPref();
			ItensPedidosDAO itPedDAO = new ItensPedidosDAO();
			// Requires the preference list to hold an "identificacao" entry, because its value is
			// trimmed before being passed along with the item.
			itPedDAO.inserirItensPedidos(itPed,identificacao.trim());
		}
		
		public boolean removerItensPedido(ItensPedidos itPed)
		{
			ItensPedidosDAO itPedDAO = new ItensPedidosDAO();
			
			return itPedDAO.removerItem(itPed);
		}
		
		public void editarItensPedido(ItensPedidos itPed)
		{
			ItensPedidosDAO itPedDAO = new ItensPedidosDAO();
			itPedDAO.editarItem(itPed);
		}
		
		public void editarObsPedido(Pedidos ped)
		{
			PedidosDAO pedDAO = new PedidosDAO();
			pedDAO.editarObs(ped);
		}
		
		public ArrayList<ItensPedidos> pesquisarItensPedidos(int codPed)
		{
			ItensPedidosDAO itDAO = new ItensPedidosDAO();
			ArrayList <ItensPedidos> list = null;
			
			try
			{
				list = itDAO.pesquisarItensPedidos(codPed);
			}
			catch (ParseException e)
			{
			}
			
			// Returns null, not an empty list, when the DAO throws a ParseException.
			return list;
		}
		
		public boolean atualizaStatusSite()
		{
			PedidosDAO pedDAO = new PedidosDAO();
			return pedDAO.atualizaStusSite();
		}
		
		/**
		 * Para os itens do pedido que estao sem referencia, busca a referencia
		 * do produto no banco do dispositivo e a grava no item
		 * 
		 * @param ped
		 */
		public void buscarReferenciaProduto(Pedidos ped)
		{
			ItensPedidosDAO itPedDAO = new ItensPedidosDAO();
			ProdutosDAO prodDAO = new ProdutosDAO();
		
			for(ItensPedidos itPed:ped.getItensPedidos())
			{
				// Only items without a reference are looked up. Items whose product is not found stay
				// unchanged.
				if(itPed.getProduto().getReferencia()==null)
				{
					// The referencia that gets written comes from the product found by code, and
					// it is keyed by the order id and the product code.
					Produtos prod = prodDAO.pesquisarProdutos(itPed.getProduto().getCodigo());
					
					if(prod!=null)
						itPedDAO.editarReferencia(ped.getId(), prod.getCodigo(), prod.getReferencia());
				}
			}
		}
		
		/**
		 * Método fundamental para nos resultados onde temos que fazer repetidas buscas para a seleção dos numeros dos resultados
		 * 
		 * @param pDataIni
		 * @param pDataFim
		 * @return
		 */
		public Hashtable <String,String> buscaResultados(String pDataIni,String pDataFim)
		{
			PedidosDAO pedDAO = new PedidosDAO();
			
			Hashtable <String,String> pDados = new Hashtable <String,String> ();
			
			pDados = pedDAO.getPedidosResultados(pDataIni,pDataFim);
			
			// When the count query returns a map, the two value totals are added to it; otherwise
			// a map of zeros for the seven status keys is built first. Either way totalped and
			// totalfat are set, falling back to "0" when the value query returns null.
			if(pDados!=null)
			{
				//Porém temos que pegar os valores também
				Hashtable <String,String> pDadosValor = new Hashtable <String,String> ();
				pDadosValor = pedDAO.getPedidosResultadosValor(pDataIni, pDataFim);
				
				if(pDadosValor!=null)
				{
					pDados.put("totalped", new String (pDadosValor.get("totalped")));
					pDados.put("totalfat", new String (pDadosValor.get("totalfat")));
				}
				else
				{
					pDados.put("totalped", new String ("0"));
					pDados.put("totalfat", new String ("0"));
				}
			}
			else
			{
				pDados = new Hashtable <String,String> ();
				pDados.put("realizado", new String ("0"));
				pDados.put("pendente", new String ("0"));
				pDados.put("recebido", new String ("0"));
				pDados.put("separacao", new String ("0"));
				pDados.put("negado", new String ("0"));
				pDados.put("aguardando_fat", new String ("0"));
				pDados.put("faturado", new String ("0"));
				
				
				//Porém temos que pegar os valores também
				Hashtable <String,String> pDadosValor = new Hashtable <String,String> ();
				pDadosValor = pedDAO.getPedidosResultadosValor(pDataIni, pDataFim);
				
				if(pDadosValor!=null)
				{
					pDados.put("totalped", new String (pDadosValor.get("totalped")));
					pDados.put("totalfat", new String (pDadosValor.get("totalfat")));
				}
				else
				{
					pDados.put("totalped", new String ("0"));
					pDados.put("totalfat", new String ("0"));
				}
			}
			
			return pDados;
		}
		
		public void buscarNotasSite(Pedidos pPedido)
		{
			PedidosDAO pedDAO = new PedidosDAO ();
			pedDAO.buscarNotaSite(pPedido);
		}
		
		public Notas buscarNotaLocal(Pedidos pPedido)
		{
			NotasDAO ntDAO = new NotasDAO ();
			return ntDAO.getNota(pPedido);
		}
		
		public void structCliPed()
		{
			new PedidosDAO().structCliPed();
		}
		
		/**
		 * Metodo que recupera os dados salvos em singleton
		 */
		private void carregarPref()
		{
			//Dados do singleton
			ParamSingleton sing = ParamSingleton.getInstance();
			ArrayList <String []> listPref = sing.getSingPreferencias();
			
			// Each entry holds the preference name at index 0 and its value at index 2; a null
			// value becomes an empty string, and names with no matching field are ignored. If a
			// name appears twice, the later entry wins.
			for(String[] pref: listPref)
			{	
				if(pref[0].toString().equals("identificacao"))
				{
					if(pref[2]!=null) 
					{
						identificacao = (pref[2].toString());
					}
					else
					{
						identificacao = ("");
					}
				}
				if(pref[0].toString().equals("tipoEnvio"))
				{
					if(pref[2]!=null)
					{
						tipoEnvio = (pref[2].toString());
					}
					else
					{
						tipoEnvio = ("");
					}
				}
				
				if(pref[0].toString().equals("userRede"))
				{
					if(pref[2]!=null)
					{
						userRede = (pref[2].toString());
					}
					else
					{
						userRede = ("");
					}
				}
				
				if(pref[0].toString().equals("senhaRede"))
				{
					if(pref[2]!=null)
					{
						senhaRede = (pref[2].toString());
					}
					else
					{
						senhaRede = ("");
					}
				}
				
				if(pref[0].toString().equals("pathServer"))
				{
					if(pref[2]!=null)
					{
						pathServer = (pref[2].toString());
					}
					else
					{
						pathServer = ("");
					}
				}
				
				if(pref[0].toString().equals("enviaPDFXML"))
				{
					if(pref[2]!=null)
					{
						enviaPDFXML = (pref[2].toString());
					}
					else
					{
						enviaPDFXML = ("");
					}
				}
			}
		}
	}
