package ralvavan.modelo;

/**
 * The vendor's support mailbox: the data file sent for analysis goes to this address, which is
 * also the SMTP login. The values are placeholders, to be set for a real installation.
 */
public class DadosWage
{
	private final String email = "suporte@vendor.example";
	private final String senha = "YOUR_SUPPORT_PASSWORD";

	public String getEmail() {
		return email;
	}
	public String getSenha() {
		return senha;
	}
}
