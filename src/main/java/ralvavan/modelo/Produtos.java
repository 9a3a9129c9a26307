package ralvavan.modelo;

import java.io.Serializable;
import java.util.ArrayList;

import ralvavan.DAO.ProdutosDAO;

/**
 * Product of retaguarda.db (produtos), or an order item's copy of one. Order items are rebuilt
 * with only code, reference, description, unit, quantity and price, so the catalogue fields they
 * lack (tipo, usa_faturamento, qtdmin, precomin, valor_1..valor_5) are read from produtos by
 * codigo when first asked for. A new Produtos, with codigo 0, means "no product chosen"; the
 * constructor touches no database.
 */
public class Produtos implements Serializable
{
	private int codigo;
	private String descricao;
	private String referencia;
	private String unidade;
	private float estoque;
	private float valor;
	private float valor1;
	private float valor2;
	private float valor3;
	private float valor4;
	private float valor5;
	private float quant_ped;
	private int quantMinima;
	private float precoMinimo;
	private String tipo;
	private String usaFaturamento;
	private String statusEst;
	private String dataChegada;
	private String detalhesProd;
	private String imagem;
	private float custo;
	private float custo_op;
	// Catalogue cache kept on the singleton's Produtos; null until loaded.
	private transient ArrayList<Produtos> listProd;

	/**
	 * Reads this product's catalogue row by codigo, or null when it has no code or none is found.
	 */
	private Produtos catalogo() {
		if (codigo == 0) {
			return null;
		}
		return new ProdutosDAO().pesquisarProdutos(codigo);
	}

	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getUnidade() {
		return unidade;
	}
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}
	public float getEstoque() {
		return estoque;
	}
	public void setEstoque(float estoque) {
		this.estoque = estoque;
	}
	public float getValor() {
		return valor;
	}
	public void setValor(float valor) {
		this.valor = valor;
	}
	public float getValor1() {
		return valor1;
	}
	public float getValor2() {
		return valor2;
	}
	public float getValor3() {
		return valor3;
	}
	public float getValor4() {
		return valor4;
	}
	public float getValor5() {
		return valor5;
	}
	public void setValores(float valor1, float valor2, float valor3, float valor4, float valor5) {
		this.valor1 = valor1;
		this.valor2 = valor2;
		this.valor3 = valor3;
		this.valor4 = valor4;
		this.valor5 = valor5;
	}

	/**
	 * Loads the price tables 1 to 5 from the catalogue; the item's own price (valor) stays.
	 */
	public void getValorTabelas() {
		Produtos p = catalogo();
		if (p != null) {
			setValores(p.getValor1(), p.getValor2(), p.getValor3(), p.getValor4(), p.getValor5());
		}
	}

	public float getQuant_ped() {
		return quant_ped;
	}
	public void setQuant_ped(float quant_ped) {
		this.quant_ped = quant_ped;
	}

	public int getQuantMinima() {
		return quantMinima;
	}
	/**
	 * With atualizar true the minimum quantity is first read again from the catalogue.
	 */
	public int getQuantMinima(boolean atualizar) {
		if (atualizar) {
			Produtos p = catalogo();
			if (p != null) {
				quantMinima = p.getQuantMinima();
			}
		}
		return quantMinima;
	}
	public void setQuantMinima(int quantMinima) {
		this.quantMinima = quantMinima;
	}

	public float getPrecoMinimo() {
		return precoMinimo;
	}
	/**
	 * With atualizar true the minimum price is first read again from the catalogue.
	 */
	public float getPrecoMinimo(boolean atualizar) {
		if (atualizar) {
			Produtos p = catalogo();
			if (p != null) {
				precoMinimo = p.getPrecoMinimo();
			}
		}
		return precoMinimo;
	}
	public void setPrecoMinimo(float precoMinimo) {
		this.precoMinimo = precoMinimo;
	}

	public String getTipo() {
		return verificaTipo();
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * "B" for a bonus item, "V" for a sale. An item without a type takes the catalogue's, or "V"
	 * when the product is not found there.
	 */
	public String verificaTipo() {
		if (tipo == null) {
			Produtos p = catalogo();
			tipo = (p != null && p.tipo != null) ? p.tipo : "V";
		}
		return tipo;
	}

	/**
	 * "S" when the item counts in the sales total. An item without the flag takes the
	 * catalogue's, or "S" when the product is not found there.
	 */
	public String getUsaFaturamento() {
		if (usaFaturamento == null) {
			Produtos p = catalogo();
			usaFaturamento = (p != null && p.usaFaturamento != null) ? p.usaFaturamento : "S";
		}
		return usaFaturamento;
	}
	public void setUsaFaturamento(String usaFaturamento) {
		this.usaFaturamento = usaFaturamento;
	}

	public String getStatusEst() {
		return statusEst;
	}
	public void setStatusEst(String statusEst) {
		this.statusEst = statusEst;
	}
	public String getDataChegada() {
		return dataChegada == null ? "" : dataChegada;
	}
	public void setDataChegada(String dataChegada) {
		this.dataChegada = dataChegada;
	}
	public String getDetalhesProd() {
		return detalhesProd == null ? "" : detalhesProd;
	}
	public void setDetalhesProd(String detalhesProd) {
		this.detalhesProd = detalhesProd;
	}
	public String getImagem() {
		return imagem == null ? "" : imagem;
	}
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
	public float getCusto() {
		return custo;
	}
	public void setCusto(float custo) {
		this.custo = custo;
	}
	public float getCusto_op() {
		return custo_op;
	}
	public void setCusto_op(float custo_op) {
		this.custo_op = custo_op;
	}
	public ArrayList<Produtos> getListProd() {
		return listProd;
	}
	public void setListProd(ArrayList<Produtos> listProd) {
		this.listProd = listProd;
	}

	/**
	 * Copies every field of p into this product, except the catalogue cache.
	 */
	public void setAllValues(Produtos p) {
		codigo = p.codigo;
		descricao = p.descricao;
		referencia = p.referencia;
		unidade = p.unidade;
		estoque = p.estoque;
		valor = p.valor;
		setValores(p.valor1, p.valor2, p.valor3, p.valor4, p.valor5);
		quant_ped = p.quant_ped;
		quantMinima = p.quantMinima;
		precoMinimo = p.precoMinimo;
		tipo = p.tipo;
		usaFaturamento = p.usaFaturamento;
		statusEst = p.statusEst;
		dataChegada = p.dataChegada;
		detalhesProd = p.detalhesProd;
		imagem = p.imagem;
		custo = p.custo;
		custo_op = p.custo_op;
	}
}
