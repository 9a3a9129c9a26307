package ralvavan.modelo;

import java.io.Serializable;

/**
 * One line of an order: the product with its quantity and price, and the line's subtotal as
 * text with '.' as the decimal separator.
 */
public class ItensPedidos implements Serializable
{
	private int id;
	private int idPedido;
	private Produtos produto;
	private String subTotal;
	private String identificacao;
	private String data;

	public void setId(int id) {
		this.id = id;
	}
	public int getIdPedido() {
		return idPedido;
	}
	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
	}
	public Produtos getProduto() {
		return produto;
	}
	public void setProduto(Produtos produto) {
		this.produto = produto;
	}
	public String getSubTotal() {
		return subTotal;
	}
	public void setSubTotal(String subTotal) {
		this.subTotal = subTotal;
	}
	public String getIdentificacao() {
		return identificacao;
	}
	public void setIdentificacao(String identificacao) {
		this.identificacao = identificacao;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
