/*
 * Lays out an order as an A4 PDF on external storage with com.lowagie's PDF library and can mail
 * it. criarPDF builds the file path and creates the folder, then escrever fills the document: the
 * company lines, the order header and client, a six-column item table, and the totals. If an
 * address is given, enviar then takes the sender account from the preference rows held by
 * ParamSingleton, sets the SMTP properties and passes everything to ParamEmail. The list overload
 * repeats criarPDF for each order.
 */
package ralvavan.PDF;

import android.os.Environment;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Session;

import ralvavan.DAO.EmpresaDAO;
import ralvavan.modelo.Empresa;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Pedidos;
import ralvavan.param.Diversos;
import ralvavan.param.ParamEmail;
import ralvavan.param.ParamSingleton;

/**
 * Writes an order as ralvavan/Pedido_<id>_<data>.pdf: the company, the order's header, client,
 * items and totals. Returns false instead of throwing.
 */
public class GeneratorPDF {

	/**
	 * Writes the order's PDF; with an e-mail address it also mails the PDF there, and the result
	 * is whether the mail went out. tipo "XML" marks a batch sent with the XML transfer.
	 */
	public boolean criarPDF(Pedidos ped, String email, String tipo) {
		// Used only to log the failure in the catch.
		Diversos div = new Diversos();
		try {
			// For order id 15 the name is "Pedido_15_" + data + ".pdf". FileOutputStream truncates
			// an existing file, so writing the same order and date again replaces the earlier PDF.
			String nome = "Pedido_" + ped.getId() + "_" + ped.getData() + ".pdf";
			File arquivo = new File(Environment.getExternalStorageDirectory(), "/ralvavan/" + nome);
			// Creates the ralvavan folder when it is missing. The result is not checked, so a
			// folder that cannot be made shows up as an exception when the file is opened.
			arquivo.getParentFile().mkdirs();
			escrever(ped, arquivo);
			// A null, empty or blank address skips the mail, and the result is true once the file
			// is written.
			if (email != null && !email.trim().equals("")) {
				return enviar(ped, email.trim(), nome);
			}
			return true;
		} catch (Exception e) {
			div.log("PDF: " + e.getMessage());
			return false;
		}
	}

	/**
	 * One PDF for each order of the list; true when all were written.
	 */
	public boolean criarPDF(ArrayList<Pedidos> listPed, String email, String tipo) {
		boolean ok = true;
		for (Pedidos ped : listPed) {
			// criarPDF sits left of && so it runs for every order even after one fails. For
			// example, with three orders where the second fails, all three are attempted and the
			// result is false.
			ok = criarPDF(ped, email, tipo) && ok;
		}
		return ok;
	}

	private void escrever(Pedidos ped, File arquivo) throws Exception {
		// The company is read again for each PDF. A null result throws inside escrever, and
		// criarPDF turns that into false.
		Empresa emp = new EmpresaDAO().pesquisarEmpresa();
		Document doc = new Document(PageSize.A4);
		// The writer must be bound to the document before open(), or nothing reaches the file.
		PdfWriter.getInstance(doc, new FileOutputStream(arquivo));
		doc.open();
		// close() in finally finishes the PDF even when adding content throws, and the exception
		// still propagates to criarPDF.
		try {
			doc.add(new Paragraph(emp.getnFant() + " - " + emp.getRazao()));
			doc.add(new Paragraph("CNPJ: " + emp.getCnpj() + "   Fone: " + emp.getTelefone()));
			doc.add(new Paragraph(emp.getEndereco() + ", " + emp.getNumero() + " - " + emp.getCidade() + "/" + emp.getUf()));
			doc.add(new Paragraph(" "));
			doc.add(new Paragraph("PEDIDO " + ped.getId() + "   Data: " + ped.getData() + "   Rota: " + ped.getIdentificacao()));
			if (ped.getUsuario() != null) {
				doc.add(new Paragraph("Vendedor: " + ped.getUsuario().getNome()));
			}
			doc.add(new Paragraph("Cliente: " + ped.getCliente().getCodigo() + " - " + ped.getCliente().getRazao()
					+ " (" + ped.getCliente().getNome() + ")"));
			doc.add(new Paragraph("CNPJ: " + ped.getCliente().getCnpj() + "   Fone: " + ped.getCliente().getTelefone()));
			doc.add(new Paragraph(" "));
			// Relative widths 2, 7, 2, 2, 3 and 3 add up to 19, so the description gets 7/19 of
			// the table width. Each item below adds exactly six cells, which keeps the rows
			// aligned with the six headings.
			PdfPTable tabela = new PdfPTable(new float[] { 2, 7, 2, 2, 3, 3 });
			for (String titulo : new String[] { "Código", "Descrição", "Qtd", "Un", "Valor unit.", "Valor total" }) {
				tabela.addCell(titulo);
			}
			// With no item list the table has only its heading row.
			if (ped.getItensPedidos() != null) {
				for (ItensPedidos it : ped.getItensPedidos()) {
					tabela.addCell(String.valueOf(it.getProduto().getCodigo()));
					tabela.addCell(String.valueOf(it.getProduto().getDescricao()));
					tabela.addCell(String.valueOf(it.getProduto().getQuant_ped()));
					tabela.addCell(String.valueOf(it.getProduto().getUnidade()));
					tabela.addCell(Diversos.convertFloatToStringDecimal(it.getProduto().getValor()));
					tabela.addCell(Diversos.mascaraMoneyNumero(it.getSubTotal(), false));
				}
			}
			doc.add(tabela);
			doc.add(new Paragraph("SubTotal: " + Diversos.mascaraMoneyNumero(ped.getSubTotal(), true)));
			doc.add(new Paragraph("Desconto: " + Diversos.mascaraMoneyNumero(ped.getDesconto(), true)));
			doc.add(new Paragraph("Total: " + Diversos.mascaraMoneyNumero(ped.getTotal(), true)));
			doc.add(new Paragraph("Prazo: " + ped.getPrazo() + "   Condição de pagamento: " + ped.getConPag()));
			doc.add(new Paragraph("Obs: " + ped.getObs()));
		} finally {
			doc.close();
		}
	}

	/**
	 * Mails the PDF from the e-mail account of the preferences, over the same SMTP settings as
	 * the order transfer.
	 */
	private boolean enviar(Pedidos ped, String email, String nome) throws Exception {
		// These stay "" when the preferences are missing or have no value for either key.
		String from = "";
		String senha = "";
		ArrayList<String[]> listPref = ParamSingleton.getInstance().getSingPreferencias();
		if (listPref != null) {
			for (String[] pref : listPref) {
				// Rows are matched by the key at index 0 and the value is taken from index 2. Null
				// values are skipped, and a later row with the same key overrides an earlier one.
				if (pref[0].equals("emailFrom") && pref[2] != null) {
					from = pref[2];
				}
				if (pref[0].equals("emailPass") && pref[2] != null) {
					senha = pref[2];
				}
			}
		}
		// System.getProperties returns the process-wide Properties, so these settings are written
		// into the system properties and remain after this call.
		Properties p = System.getProperties();
		p.setProperty("mail.transport.protocol", "smtp");
		p.setProperty("mail.host", "smtp.gmail.com");
		p.put("mail.smtp.auth", "true");
		// Port 465 with an SSL socket factory and fallback off means the connection is made over
		// SSL only, with no plain retry.
		p.put("mail.smtp.port", "465");
		p.put("mail.smtp.socketFactory.port", "465");
		p.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		p.put("mail.smtp.socketFactory.fallback", "false");
		p.setProperty("mail.smtp.quitwait", "false");
		Session session = Session.getInstance(p, null);
		Empresa emp = new EmpresaDAO().pesquisarEmpresa();
		// There is one recipient and empty cc and bcc arrays; the subject uses the company name
		// and the body uses the order id.
		return new ParamEmail().enviarEmailImap(from, senha, new String[] { email }, new String[] {}, new String[] {},
				"Envio de pedido - " + emp.getRazao(), "Segue anexo arquivo pdf com pedido " + ped.getId(),
				session, nome, null);
	}
}
