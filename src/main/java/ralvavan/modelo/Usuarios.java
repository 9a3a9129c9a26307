/*
 * Plain serializable holder for one user's data, filled and read through its setters and getters.
 * The getters for gerente, exibe_cust and exibe_c_op turn a null field into "N", so a caller that
 * compares them with "S" never gets a null.
 */
package ralvavan.modelo;

import java.io.Serializable;

/**
 * User of retaguarda.db (usuarios). Held by the singleton after login and by each Pedidos.
 */
public class Usuarios implements Serializable
{
	private int id;
	private int codigo;
	private String nome;
	private String senha;
	private String rota;
	private String gerente;
	/**
	 * Stays 0 until setPercentualBonif is called.
	 */
	private float percentualBonif;
	private String exibe_cust;
	private String exibe_c_op;

	public void setId(int id) {
		this.id = id;
	}
	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
	public void setRota(String rota) {
		this.rota = rota;
	}
	public String getGerente() {
		// A null field, such as a column never set, reads as "N", so a check against "S" is false.
		return gerente == null ? "N" : gerente;
	}
	public void setGerente(String gerente) {
		this.gerente = gerente;
	}
	public float getPercentualBonif() {
		return percentualBonif;
	}
	public void setPercentualBonif(float percentualBonif) {
		this.percentualBonif = percentualBonif;
	}
	public String getExibe_cust() {
		return exibe_cust == null ? "N" : exibe_cust;
	}
	public void setExibe_cust(String exibe_cust) {
		this.exibe_cust = exibe_cust;
	}
	public String getExibe_c_op() {
		return exibe_c_op == null ? "N" : exibe_c_op;
	}
	public void setExibe_c_op(String exibe_c_op) {
		this.exibe_c_op = exibe_c_op;
	}
}
