/*
 * Plain bean for the company's registration and contact details. GeneratorPDF reads it for the PDF
 * header and the mail subject. Each accessor stores or returns its field with no checks, so unset
 * fields stay null.
 */
package ralvavan.modelo;

/**
 * The company of retaguarda.db (empresa). The first 8 characters of its cnpj prefix the
 * back-office tables.
 */
public class Empresa
{
	private String razao;
	private String nFant;
	private String cnpj;
	private String endereco;
	private String cidade;
	private String numero;
	private String cep;
	private String uf;
	private String telefone;
	private String email;

	public String getRazao() {
		return razao;
	}
	public void setRazao(String razao) {
		this.razao = razao;
	}
	/**
	 * The accessor name keeps the lowercase n of the field nFant.
	 */
	public String getnFant() {
		return nFant;
	}
	public void setnFant(String nFant) {
		this.nFant = nFant;
	}
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getCep() {
		return cep;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	/**
	 * email can be set, but no method in this class reads it back.
	 */
	public void setEmail(String email) {
		this.email = email;
	}
}
