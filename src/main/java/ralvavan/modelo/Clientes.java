/*
 * Holds one client's registration, contact, credit and sales-total fields as a plain bean with no
 * logic: each getter returns its field and each setter stores its argument. Several fields use
 * wrapper types (Float, Integer, Boolean) while their setters take primitives. Those getters
 * therefore return null until their setter has run, except selecionado, which starts as false.
 */
package ralvavan.modelo;

import java.io.Serializable;

/**
 * Client of retaguarda.db (clientes), or one typed by hand (codigo 999999). Travels in Intent
 * extras and inside Pedidos, so it is Serializable. A new Clientes, with codigo 0, means "no
 * client picked".
 */
public class Clientes implements Serializable
{
	/**
	 * Kept apart from codigo; both are plain ints that start at 0.
	 */
	private int id;
	private int codigo;
	private String nome;
	private String razao;
	private String cnpj;
	private String ie;
	private String telefone;
	private String endereco;
	private String numero;
	private String bairro;
	private String cidade;
	private String uf;
	private String cep;
	private String email;
	private String contato;
	private String liberado;
	/**
	 * Boxed, so these three read as null until set; unboxing a null into a float throws a
	 * NullPointerException.
	 */
	private Float a_vencer;
	private Float vencidos;
	private Float limite;
	private int tabela;
	/**
	 * Integer, so getVendedor returns null until setVendedor runs, unlike the int tabela, which
	 * defaults to 0.
	 */
	private Integer vendedor;
	/**
	 * Primitive floats, so the bonus percentage and the four totals read 0 until set, never null.
	 */
	private float percentualBonif;
	private float totalFaturado;
	private float totalBonificado;
	/**
	 * The Tablet totals are separate fields from totalFaturado and totalBonificado; nothing in
	 * this class combines them.
	 */
	private float totalFaturadoTablet;
	private float totalBonificadoTablet;
	/**
	 * Starts as false, and setSelecionado takes a primitive, so getSelecionado never returns null.
	 */
	private Boolean selecionado = false;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String mapeamento;
	private String extrato;
	private String observacao;
	private String rota;

	public int getId() {
		return id;
	}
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
	public String getRazao() {
		return razao;
	}
	public void setRazao(String razao) {
		this.razao = razao;
	}
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public String getIe() {
		return ie;
	}
	public void setIe(String ie) {
		this.ie = ie;
	}
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
	public String getCep() {
		return cep;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getContato() {
		return contato;
	}
	public void setContato(String contato) {
		this.contato = contato;
	}
	public String getLiberado() {
		return liberado;
	}
	public void setLiberado(String liberado) {
		this.liberado = liberado;
	}
	/**
	 * Returns the boxed field, so callers that compare or add it should expect null for a client
	 * whose value was never set.
	 */
	public Float getA_vencer() {
		return a_vencer;
	}
	public void setA_vencer(float a_vencer) {
		this.a_vencer = a_vencer;
	}
	public Float getVencidos() {
		return vencidos;
	}
	public void setVencidos(float vencidos) {
		this.vencidos = vencidos;
	}
	public Float getLimite() {
		return limite;
	}
	public void setLimite(float limite) {
		this.limite = limite;
	}
	public int getTabela() {
		return tabela;
	}
	public void setTabela(int tabela) {
		this.tabela = tabela;
	}
	public Integer getVendedor() {
		return vendedor;
	}
	public void setVendedor(int vendedor) {
		this.vendedor = vendedor;
	}
	public float getPercentualBonif() {
		return percentualBonif;
	}
	public void setPercentualBonif(float percentualBonif) {
		this.percentualBonif = percentualBonif;
	}
	public float getTotalFaturado() {
		return totalFaturado;
	}
	public void setTotalFaturado(float totalFaturado) {
		this.totalFaturado = totalFaturado;
	}
	public float getTotalBonificado() {
		return totalBonificado;
	}
	public void setTotalBonificado(float totalBonificado) {
		this.totalBonificado = totalBonificado;
	}
	public float getTotalFaturadoTablet() {
		return totalFaturadoTablet;
	}
	public void setTotalFaturadoTablet(float totalFaturadoTablet) {
		this.totalFaturadoTablet = totalFaturadoTablet;
	}
	public float getTotalBonificadoTablet() {
		return totalBonificadoTablet;
	}
	public void setTotalBonificadoTablet(float totalBonificadoTablet) {
		this.totalBonificadoTablet = totalBonificadoTablet;
	}
	/**
	 * Returns the Boolean wrapper; since the field is never null, unboxing it is always possible.
	 */
	public Boolean getSelecionado() {
		return selecionado;
	}
	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}
	public void setMapeamento(String mapeamento) {
		this.mapeamento = mapeamento;
	}
	public String getExtrato() {
		return extrato;
	}
	public void setExtrato(String extrato) {
		this.extrato = extrato;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public String getRota() {
		return rota;
	}
}
