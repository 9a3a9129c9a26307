package ralvavan.param;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import ralvavan.modelo.Pedidos;

/**
 * Sends an e-mail with attachments over SMTP, through the javax.mail Session the caller set up.
 */
public class ParamEmail {

	/**
	 * Sends body and the file arquivo of the ralvavan folder from "from" (also the SMTP login,
	 * with senha) to the given addresses. With a list of orders, the PDF of each order that has
	 * one (Pedido_<id>_<data>.pdf) is attached too. True when the server accepted the message.
	 */
	public boolean enviarEmailImap(String from, String senha, String[] to, String[] cc, String[] bcc,
			String subject, String body, Session session, String arquivo, ArrayList<Pedidos> listPed)
			throws Exception {
		String diretorio = Environment.getExternalStorageDirectory() + "/ralvavan/";
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		for (String s : to) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(s));
		}
		for (String s : cc) {
			message.addRecipient(Message.RecipientType.CC, new InternetAddress(s));
		}
		for (String s : bcc) {
			message.addRecipient(Message.RecipientType.BCC, new InternetAddress(s));
		}
		message.setSubject(subject);

		Multipart multipart = new MimeMultipart();
		MimeBodyPart texto = new MimeBodyPart();
		texto.setText(body);
		multipart.addBodyPart(texto);
		anexar(multipart, new File(diretorio + arquivo));
		if (listPed != null) {
			for (Pedidos ped : listPed) {
				File pdf = new File(diretorio + "Pedido_" + ped.getId() + "_" + ped.getData() + ".pdf");
				if (pdf.exists()) {
					anexar(multipart, pdf);
				}
			}
		}
		message.setContent(multipart);

		Transport transport = session.getTransport("smtp");
		try {
			transport.connect(from, senha);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			transport.close();
		}
		return true;
	}

	private void anexar(Multipart multipart, File arquivo) throws Exception {
		MimeBodyPart anexo = new MimeBodyPart();
		anexo.attachFile(arquivo);
		anexo.setFileName(arquivo.getName());
		multipart.addBodyPart(anexo);
	}
}
