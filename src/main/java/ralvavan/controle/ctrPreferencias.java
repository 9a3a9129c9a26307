package ralvavan.controle;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

import ralvavan.DAO.PreferenciasDAO;
import ralvavan.modelo.Preferencias;

/**
 * Controller over PreferenciasDAO. The screens work on the preferences as rows of
 * {key, title, value}: the key is the preferencias column (or the action of a button row), the
 * title is shown in the list, and the value is the text stored ("S"/"N" for flags; for a button
 * row, its label).
 */
public class ctrPreferencias
	{
		public ctrPreferencias(){

		}

		/**
		 * Every row the screens read, built from the stored preferences or, when none can be read,
		 * from the defaults. Never null.
		 */
		public ArrayList<String[]> lerPreferencias(){
			PreferenciasDAO prefDAO = new PreferenciasDAO();
			Preferencias p = prefDAO.lerPreferencias();
			if (p == null){
				p = new Preferencias();
			}
			ArrayList<String[]> listPref = new ArrayList<String[]>();
			listPref.add(new String[] {"identificacao", "Identificação do aparelho (rota)", p.getIdentificacao()});
			listPref.add(new String[] {"rotaAux", "Rota auxiliar", p.getRotaAux()});
			listPref.add(new String[] {"mostrarEstoque", "Mostrar estoque", p.getMostrarEstoque()});
			listPref.add(new String[] {"alterarPreco", "Permitir alterar o preço", p.getAlterarPreco()});
			listPref.add(new String[] {"usaDesconto", "Usar desconto", p.getUsaDesconto()});
			listPref.add(new String[] {"enviaPDFXML", "Enviar PDF dos pedidos junto com o XML", p.getEnviaPDFXML()});
			listPref.add(new String[] {"nomeCli", "Exibir a razão social do cliente", p.getNomeCli()});
			listPref.add(new String[] {"qtdBonificacao", "Quantidade máxima de itens de bonificação", String.valueOf(p.getQtdBonificacao())});
			listPref.add(new String[] {"atualizarBD", "Atualizar base de dados", "Atualizar base de dados"});
			listPref.add(new String[] {"atualizarImg", "Atualizar imagens dos produtos", "Atualizar imagens dos produtos"});
			listPref.add(new String[] {"versaoDB", "Versão da base de dados", p.getVersaoDB()});
			listPref.add(new String[] {"siteDB", "Endereço para atualização de dados", p.getSiteDB()});
			listPref.add(new String[] {"enviarDB", "Enviar dados para análise", "Enviar"});
			listPref.add(new String[] {"logo", "Logotipo", p.getLogo()});
			listPref.add(new String[] {"tipoEnvio", "Tipo de envio de pedidos", p.getTipoEnvio()});
			listPref.add(new String[] {"casasDecimais", "Casas decimais do preço", String.valueOf(p.getCasasDecimais())});
			listPref.add(new String[] {"usaReferencia", "Usar a referência do produto", p.getUsaReferencia()});
			listPref.add(new String[] {"emailFrom", "Email do remetente", p.getEmailFrom()});
			listPref.add(new String[] {"emailTo", "Email do destinatário", p.getEmailTo()});
			listPref.add(new String[] {"emailPass", "Senha do email do remetente", p.getEmailPass()});
			listPref.add(new String[] {"textoEmail", "Texto do email", p.getTextoEmail()});
			listPref.add(new String[] {"pathServer", "Caminho do servidor", p.getPathServer()});
			listPref.add(new String[] {"userRede", "Usuário da rede", p.getUserRede()});
			listPref.add(new String[] {"senhaRede", "Senha do usuário da rede", p.getSenhaRede()});
			listPref.add(new String[] {"versaoComp", "Versão do aplicativo", p.getVersaoComp()});
			return listPref;
		}

		/**
		 * coluna is the exact preferencias column name.
		 */
		public boolean alterarPreferencias(String coluna, String valor){
			PreferenciasDAO prefDAO = new PreferenciasDAO();
			return prefDAO.alterarPreferencias(coluna, valor);
		}

		public boolean mudarMarcado(String coluna, boolean marcado){
			PreferenciasDAO prefDAO = new PreferenciasDAO();
			return prefDAO.mudarMarcado(coluna, marcado);
		}

		/**
		 * Mails dados.db for analysis; the map holds "tipo" ("ok" or "erro") and "msg". A failure
		 * before the send gets the same "erro" answer as a failed send.
		 */
		public Hashtable<String, String> enviarDB(Context context){
			PreferenciasDAO prefDAO = new PreferenciasDAO();
			try {
				return prefDAO.enviarEmailAnalise(context);
			} catch (Exception e) {
				Hashtable<String, String> retorno = new Hashtable<String, String>();
				retorno.put("tipo", "erro");
				retorno.put("msg", "Problemas com a criação do arquivo de transferencia, ou sem conexão com a internet");
				return retorno;
			}
		}

		/**
		 * True while the order sequence was never set and no order has been numbered yet.
		 */
		public boolean alterSequenciaBD(){
			PreferenciasDAO prefDAO = new PreferenciasDAO();
			Preferencias p = prefDAO.lerPreferencias();
			boolean alterado = p != null && "S".equals(p.getAlteradoSeqPed());
			return !alterado && prefDAO.getSequenciaBD() == 0;
		}

		public boolean alterarSequenciaBD(int sequencia){
			PreferenciasDAO prefDAO = new PreferenciasDAO();
			return prefDAO.alterarSequenciaBD(sequencia);
		}
	}
