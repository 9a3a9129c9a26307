/*
 * Writes a list of orders to an XML file on external storage and then delivers it, either by
 * copying it to an SMB network share (optionally with one PDF per order) or by sending it by
 * email. Orders are marked as transmitted only after delivery succeeds. salvarXML first calls
 * carregarPref, which fills the instance fields with delivery settings and the current user from
 * the ParamSingleton preferences. Those fields then set the file name, the delivery branch and the
 * credentials. All orders, their items loaded through ctrPedidos and the pending status records
 * are written in one pass before anything is sent. verificarIntegridade separately checks that the
 * users table of the retaguarda database has at least one row.
 */
package ralvavan.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.Session;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import ralvavan.PDF.GeneratorPDF;
import ralvavan.controle.ctrPedidos;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Pedidos;
import ralvavan.modelo.StatusPedido;
import ralvavan.modelo.Usuarios;
import ralvavan.param.Diversos;
import ralvavan.param.ParamEmail;
import ralvavan.param.ParamSingleton;

public class TransferenciaDAO {

	/**
	 * Delivery mode read from preferences: exactly "wifi" (case-sensitive) selects the SMB share
	 * copy, and any other value, including "", selects email.
	 */
	private String tipoEnvio;
	private String userRede;
	private String senhaRede;
	private String pathServer;
	/**
	 * "S" makes salvarXML generate PDFs through GeneratorPDF and, in the share branch, copy one
	 * PDF per order as well.
	 */
	private String enviaPDFXML;
	private String singEmailTo;
	private String singEmailPass;
	private String singEmailFrom;
	private String PDF;
	private String identificacao;
	/**
	 * Static, so every instance shares the last handle opened by verificarIntegridade.
	 */
	private static SQLiteDatabase db;
	private String sql;
	/**
	 * Holds the order currently being written or copied; after the XML loop it is the last order
	 * in the list, and the email branch builds the PDF name from it.
	 */
	private Pedidos ped;
	private  boolean emailOk;
	/**
	 * XML file name built in salvarXML; it is reused as the remote name on the share and passed to
	 * the email sender.
	 */
	private String ARQUIVO;
	private Usuarios user;

	
	/**
	 * Returns true only when the XML was written and delivered. It returns false for a null list,
	 * for any error while writing, for any share error and for a failed email, after showing
	 * and/or logging the message. A non-null empty list still yields a file holding only the root
	 * and the status records.
	 */
	public boolean salvarXML(ArrayList<Pedidos> listPed, Context context){
	    Diversos div = new Diversos();
		if (listPed != null){
			// Must run before the file name and the delivery branch, since both read the fields it
			// sets.
			this.carregarPref();
			ctrPedidos ctrPed = new ctrPedidos();
			ArrayList<StatusPedido> listPedSt = new ArrayList<StatusPedido>();
			div.apagarXml();
		    // pegar data e hora do sistema
			SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MM-yyyy_hh-mm-ss");
			String data = simpleFormat.format(new Date(System.currentTimeMillis())); 
			// controle para marcar pedido como transmitido
		    ArrayList<Integer> listMarcarTrans = new ArrayList<Integer>();
			
			// For example, user "vend1" with identificacao "3" gives "transfPed_vend1_3_" plus the
			// timestamp plus ".xml".
			ARQUIVO = "transfPed_"+user.getNome()+"_"+identificacao+"_"+data+".xml";
			
			File file = new File(Environment.getExternalStorageDirectory(),"/ralvavan/"+ARQUIVO);
		 	// Removes any file with the same name first, because the stream below opens in append
		 	// mode and would otherwise add to old content.
		 	file.delete(); 
		 		
			FileOutputStream fos = null;
			try {
				
				fos = new FileOutputStream(file, true);
				div.log("Gerando xml.");
				// getBytes uses the platform default charset, which is UTF-8 on Android, matching
				// the declared encoding.
				fos.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes());
				fos.write("<Pedidos>".getBytes());
			    
				for (Pedidos pedido : listPed) {
					ped = pedido;
					listMarcarTrans.add(ped.getId());
                    
					// Each Pedido element is closed before its items, so the Item elements sit
					// beside it under the root and link back through NumPedido rather than by
					// nesting.
					fos.write("  <Pedido>".getBytes());
					fos.write(("      <Numero>" + String.valueOf(ped.getId()) + "</Numero>").getBytes());
					fos.write(("      <Data>" +ped.getData() + "</Data>").getBytes());
					fos.write(("      <Vendedor>" +String.valueOf(ped.getUsuario().getCodigo()) + "</Vendedor>").getBytes());
					fos.write(("      <Identificacao>" + ped.getIdentificacao() + "</Identificacao>").getBytes());
					fos.write(("      <CodCliente>" + ped.getCliente().getCodigo() + "</CodCliente>").getBytes());
					fos.write(("      <nFant>" + Diversos.removeCharXml(ped.getCliente().getNome()) + "</nFant>").getBytes());
					fos.write(("      <Razao>" + Diversos.removeCharXml(ped.getCliente().getRazao()) + "</Razao>").getBytes());
					fos.write(("      <Cnpj>" + ped.getCliente().getCnpj() + "</Cnpj>").getBytes());
					fos.write(("      <Ie>" + ped.getCliente().getIe() + "</Ie>").getBytes());
					// TextUtils.htmlEncode escapes <, >, & and quotes. String.valueOf turns a null
					// field into the text "null".
					fos.write(("      <Contato>" + TextUtils.htmlEncode(String.valueOf(ped.getCliente().getContato())) + "</Contato>").getBytes());
					fos.write(("      <Fone>" + TextUtils.htmlEncode(String.valueOf(ped.getCliente().getTelefone())) + "</Fone>").getBytes());
					fos.write(("      <Email>" + TextUtils.htmlEncode(String.valueOf(ped.getCliente().getEmail())) + "</Email>").getBytes());
					fos.write(("      <Desconto>" + ped.getDesconto() + "</Desconto>").getBytes());
					fos.write(("      <Subtotal>" + ped.getSubTotal() + "</Subtotal>").getBytes());
					fos.write(("      <TotVenda>" + ped.getTotVenda() + "</TotVenda>").getBytes());
					fos.write(("      <TotBonif>" + ped.getTotBonif() + "</TotBonif>").getBytes());
					fos.write(("      <Total>" + ped.getTotal() + "</Total>").getBytes());
					fos.write(("      <Obs>" + TextUtils.htmlEncode(String.valueOf(ped.getObs())) + "</Obs>").getBytes());
					fos.write(("      <Prazo>" + TextUtils.htmlEncode(String.valueOf(ped.getPrazo())) + "</Prazo>").getBytes());
					fos.write(("      <ConPag>" + TextUtils.htmlEncode(String.valueOf(ped.getConPag())) + "</ConPag>").getBytes());
					fos.write("  </Pedido>".getBytes());
					// itens
					ped.setItensPedidos(ctrPed.pesquisarItensPedidos(ped.getId()));
					              
                    for (ItensPedidos itPed : ped.getItensPedidos()) {
							   fos.write("      <Item>".getBytes());
							   fos.write(("        <NumPedido>" + String.valueOf(ped.getId()) + "</NumPedido>").getBytes());
							   fos.write(("        <CodItem>" + String.valueOf(itPed.getProduto().getCodigo()) + "</CodItem>").getBytes());
							   fos.write(("        <Descricao>" + Diversos.removeCharXml(itPed.getProduto().getDescricao()) + "</Descricao>").getBytes());
							   fos.write(("        <Quantidade>" + String.valueOf(itPed.getProduto().getQuant_ped()) + "</Quantidade>").getBytes());
							   fos.write(("        <Valor>" + String.valueOf(itPed.getProduto().getValor()) + "</Valor>").getBytes());
							   fos.write(("        <SubTotal>" + itPed.getSubTotal() + "</SubTotal>").getBytes());
							   fos.write(("        <identificacao>" + itPed.getIdentificacao() + "</identificacao>").getBytes());
				               fos.write("      </Item>".getBytes());
				      }
                    // fim item
				}
				

				// controle status
				listPedSt = ctrPed.getPedidosStatus();
				
				if (listPedSt != null) {
					for (StatusPedido stPed : listPedSt) {
						fos.write("  <StatusPedido>".getBytes());
						fos.write(("    <IdPedido>" + String.valueOf(stPed
								.getCodPedido()) + "</IdPedido>").getBytes());
						fos.write(("    <Rota>" + stPed.getRota() + "</Rota>")
								.getBytes());
						fos.write(("    <Status>"
								+ String.valueOf(stPed.getStatusRetorno()) + "</Status>")
								.getBytes());
						fos.write("  </StatusPedido>".getBytes());
					}
				}
				fos.write("</Pedidos>".getBytes());
				div.log("Xml gerado.");
				   
				fos.flush();
		        fos.close();
		        
			} catch (Exception e) {
				  if (fos != null) {
					  try { fos.close(); } catch (IOException e2) { }
				  }
				  div.msg("erro", e.getMessage()+" "+e.getClass().getName());
				  div.log(e.getMessage()+" "+e.getClass().getName());
				  return false;
			}
			
            
			if (tipoEnvio.equals("wifi")){
				
				if (enviaPDFXML.equals("S")){
				 GeneratorPDF gerPDF = new GeneratorPDF();
				 // The PDFs are created before the copy so that the local files exist when the PDF
				 // loop below reads them.
				 gerPDF.criarPDF(listPed, "", "XML");
				}
				
				try {
					

					 NtlmPasswordAuthentication auth;
					 // With a user name, the credentials are passed as "user:password"; with an
					 // empty user, only that empty string is passed.
					 if (!this.userRede.equals("")){
				     auth = new NtlmPasswordAuthentication(userRede+":"+senhaRede);
				     } else {
				     auth = new NtlmPasswordAuthentication(userRede);
				     }
					 SmbFile sFile = new SmbFile("smb://"+pathServer+ARQUIVO, auth);
	
					 SmbFileOutputStream sfos = new SmbFileOutputStream(sFile);
				
					 FileInputStream in = new FileInputStream(file);
                     byte[] b = new byte[1024];
				
				     // Copies in 1024-byte chunks; read returns -1 at the end, and any value of 0
				     // or less stops the loop.
				     while(true){
					 int n = in.read(b);
					 if ( n <= 0 ) break;
					 sfos.write(b, 0, n);
					 }
					
					in.close();
					sfos.flush();
				    sfos.close();
				    
				    if (enviaPDFXML.equals("S")){
				    	 
				    for (Pedidos pedido : listPed) {
						ped = pedido;
						PDF = "Pedido_"+String.valueOf(ped.getId())+"_"+ped.getData()+".pdf";
						
						// The local path and the remote name are built from the same id and date.
						// So order 12 dated D is read from /ralvavan/Pedido_12_D.pdf and written
						// under that same name on the share.
						File fPDF = new File(Environment.getExternalStorageDirectory(),"/ralvavan/Pedido_"+String.valueOf(ped.getId())+"_"+ped.getData()+".pdf");
						SmbFile sFilePdf = new SmbFile("smb://"+pathServer+"Pedido_"+String.valueOf(ped.getId())+"_"+ped.getData()+".pdf", auth);
	
						 SmbFileOutputStream sfosPdf = new SmbFileOutputStream(sFilePdf);
					
						 FileInputStream inPdf = new FileInputStream(fPDF);
	                     byte[] bp = new byte[1024];
					
					     while(true){
						 int np = inPdf.read(bp);
						 if ( np <= 0 ) break;
						 sfosPdf.write(bp, 0, np);
						 }
						
						 inPdf.close();
						 sfosPdf.flush();
				         sfosPdf.close();
					}  
				    }
				
				} catch (MalformedURLException e) {
					
					// Each share failure shows and logs the error and returns before marking, so
					// the orders stay untransmitted even though some files may already be on the
					// share.
					div.msg("erro", e.getMessage()+" "+e.getClass().getName());
					div.log(e.getMessage()+" "+e.getClass().getName());
					return false;
				} catch (SmbException e) {
					div.msg("erro", e.getMessage()+" "+e.getClass().getName());
					div.log(e.getMessage()+" "+e.getClass().getName());
					return false;
				} catch (UnknownHostException e) {
					div.msg("erro", e.getMessage()+" "+e.getClass().getName());
					div.log(e.getMessage()+" "+e.getClass().getName());
					return false;
				} catch (IOException e) {
					div.msg("erro", e.getMessage()+" "+e.getClass().getName());
					div.log(e.getMessage()+" "+e.getClass().getName());
					return false;
				} catch (Exception e) {
					div.msg("erro", e.getMessage()+" "+e.getClass().getName());
					div.log(e.getMessage()+" "+e.getClass().getName());
					return false;
				}
				
				// Reached only after the XML and every PDF were copied. A new PedidosDAO is
				// created for each id.
				for (Integer idPed : listMarcarTrans) {
					PedidosDAO pedDAO = new PedidosDAO();
					pedDAO.mudarTransmitido(idPed, true);
				}
				ctrPed.igualarStausPedido(listPedSt);
				return true;

			} else {
				
				
				
				if (enviaPDFXML.equals("S")){
				PDF = "Pedido_"+String.valueOf(ped.getId())+"_"+ped.getData()+".pdf";
				GeneratorPDF gerPDF = new GeneratorPDF();
				gerPDF.criarPDF(listPed, "", "XML");
				}
				
				// System.getProperties() is the process-wide properties object, so these mail
				// settings remain set for the rest of the process.
				Properties p = System.getProperties();

				div.log("Iniciando envio do arquivo por email");
				p.setProperty("mail.transport.protocol", "smtp");
				p.setProperty("mail.host", "smtp.gmail.com");
				p.put("mail.smtp.auth", "true");
				// envio seguro
				p.put("mail.smtp.port", "465");
				p.put("mail.smtp.socketFactory.port", "465");
				
				p.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				p.put("mail.smtp.socketFactory.fallback", "false");
				p.setProperty("mail.smtp.quitwait", "false");

				// No authenticator is given; the password travels separately to enviarEmailImap.
				Session session = javax.mail.Session.getInstance(p, null);
				
				String from = singEmailFrom;
				String to[] = {singEmailTo};
				String cc[] = {};
				String bcc[] = {};
				String subject = "Envio de lista de pedidos - WPED";
				String body = "Segue anexo arquivo xml com lista de pedidos a serem importados.";
				String senha = singEmailPass;
				
				ParamEmail email = new ParamEmail();

				try {
					// Its result becomes emailOk. Any exception counts as failure and is only
					// logged, not shown to the user.
					emailOk = email.enviarEmailImap(from, senha, to, cc,
							bcc, subject, body, session, ARQUIVO, listPed);

					div.log("Email enviado.");
				} catch (Exception e) {
					emailOk = false;
					div.log(e.getMessage()+" "+e.getClass().getName());
				}
				

				if (emailOk == true) {
					for (Integer idPed : listMarcarTrans) {
						PedidosDAO pedDAO = new PedidosDAO();

						pedDAO.mudarTransmitido(idPed, true);

						// muda status do pedido na tabela
						// de controle do status dos pedidos
						ctrPed.igualarStausPedido(listPedSt);
					}
					div.log("Email ok");
					return true;
				} else {
					div.log("Email não ok.");
					return false;
				}

			}
			
		} else {
			// Only a null list takes this branch.
			div.msg("erro", "Lista de Pedidos vazia");
			div.log("Lista de pedidos vazia.");
			return false;
		}
	
	}
	
	/**
	 * Returns true when the users table in retaguarda.db has at least one row. A missing file
	 * makes abrirBancoRet return null, and the resulting exception is caught, so the result is
	 * false.
	 */
	public boolean verificarIntegridade() {
		conexaoDAO conexao = new conexaoDAO();
		Cursor c;
		boolean verificar=false;
		try{
			db = conexao.abrirBancoRet();
			sql = "select * from usuarios";
			c = db.rawQuery(sql, null);
			
			if(c.getCount()>0){
				verificar=true;
				conexao.fecharBanco(db);
			}else
				verificar = false;
			}catch(Exception e){
			verificar=false;
			}
		
		return verificar;
	}
	
	/**
	 * Scans preference rows in which index 0 is the key and index 2 the value. Each known key
	 * copies its value into a field, with null becoming "" (or "0" for identificacao). A key that
	 * appears twice leaves the later value. A key that is absent leaves the field as it was, which
	 * is null on a fresh instance.
	 */
	private void carregarPref() {

		ParamSingleton sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();
		user = sing.getSingUsuario();

		for (String[] pref : listPref) {

			if(pref[0].toString().equals("emailFrom")){
				if (pref[2] != null)
					singEmailFrom = pref[2].toString();
				else
					singEmailFrom = "";
			}

			if(pref[0].toString().equals("emailPass")){
				if (pref[2] != null)
					singEmailPass = pref[2].toString();
				else
					singEmailPass = "";
			}

			if(pref[0].toString().equals("emailTo")){
				if (pref[2] != null)
					singEmailTo = pref[2].toString();
				else
					singEmailTo = "";
			}

			if(pref[0].toString().equals("identificacao")){
				if (pref[2] != null)
					identificacao = pref[2].toString();
				else
					identificacao = "0";
			}

			if(pref[0].toString().equals("tipoEnvio")){
				if (pref[2] != null)
					tipoEnvio = pref[2].toString();
				else
					tipoEnvio = "";
			}

			if(pref[0].toString().equals("userRede")){
				if (pref[2] != null)
					userRede = pref[2].toString();
				else
					userRede = "";
			}

			if(pref[0].toString().equals("senhaRede")){
				if (pref[2] != null)

					senhaRede = pref[2].toString();
				else
					senhaRede = "";
			}

			if(pref[0].toString().equals("pathServer")){
				if (pref[2] != null)
					pathServer = pref[2].toString();
				else
					pathServer = "";
			}

			if(pref[0].toString().equals("enviaPDFXML")) {
				if (pref[2] != null) {
					enviaPDFXML = pref[2].toString();
				}else
					enviaPDFXML = "";

			}

		}
	}
	
}
