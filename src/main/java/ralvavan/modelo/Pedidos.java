/*
 * Holds one order as a serializable record: header values, amounts kept as strings, its items,
 * user, customer and a StatusPedido. Most accessors pass values straight through, while several
 * status getters turn null into empty text or a fixed letter. pesquisarMarcado and atualizaValores
 * each create a PedidosDAO and query it by this order's id, so id must be set before either is
 * called.
 */
package ralvavan.modelo;

import java.io.Serializable;
import java.util.ArrayList;

import ralvavan.DAO.PedidosDAO;
import ralvavan.param.Diversos;

public class Pedidos implements Serializable
{
	private int id;
    private String data;
    /**
     * Amounts are text; atualizaValores parses desconto with Float.valueOf and writes total back
     * as formatted text.
     */
    private String subTotal;
    private String desconto;
    private String total;
    private ArrayList<ItensPedidos> itensPedidos;
    private Usuarios usuario;
    private Clientes cliente;
    private String transmitido;
    private String marcado;
    private String identificacao;
    private String prazo;
    private String conPag;    
    private String totVenda;
    private String totBonif;
    private StatusPedido stPedido;
    private String alertabonif;
    private String obs;
    private String stAndroid;
    private String stAlfa;
    private String stNota;
    private String mensagemNota; 
    private String geraNota; 
    
    /**
     * Returns empty text for null without touching the field, so the field can stay null across
     * reads.
     */
    private String nullToString(String pValue){
    	return pValue == null ? "" : pValue;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
	public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    public String getSubTotal() {
        return subTotal;
    }
    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }
    public String getDesconto() {
        return desconto;
    }
    public void setDesconto(String desconto) {
        this.desconto = desconto;
    }
    public String getTotal() {
        return total;
    }
    public void setTotal(String total) {
        this.total = total;
    }
    public Usuarios getUsuario() {
        return usuario;
    }
    public void setUsuario(Usuarios usuario) {
        this.usuario = usuario;
    }
    public ArrayList<ItensPedidos> getItensPedidos() {
        return itensPedidos;
    }
    public void setItensPedidos(ArrayList<ItensPedidos> itensPedidos) {
        this.itensPedidos = itensPedidos;
    }
    public Clientes getCliente() {
    	return cliente;
    }
    public void setCliente(Clientes cliente) {
    	this.cliente = cliente;
    }

	public String getTransmitido() {
		return transmitido;
	}

	public void setTransmitido(String transmitido) {
		this.transmitido = transmitido;
	}

	public String getMarcado() {
		return marcado;
	}

	public void setMarcado(String marcado) {
		this.marcado = marcado;
	}

	public String getIdentificacao() {
		return identificacao;
	}

	public void setIdentificacao(String identificacao) {
		this.identificacao = identificacao;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public String getPrazo() {
		return prazo;
	}

	public void setPrazo(String prazo) {
		this.prazo = prazo;
	}

	public String getConPag() {
		return conPag;
	}

	public void setConPag(String conPag) {
		this.conPag = conPag;
	}

	public String getTotVenda() {
		return totVenda;
	}

	public void setTotVenda(String totVenda) {
		this.totVenda = totVenda;
	}

	public String getTotBonif() {
		return totBonif;
	}

	public void setTotBonif(String totBonif) {
		this.totBonif = totBonif;
	}

	public StatusPedido getStPedido() {
		return stPedido;
	}

	public void setStPedido(StatusPedido stPedido) {
		this.stPedido = stPedido;
	}

	public String getAlertabonif() {
		// Null reads as N; the field itself stays null.
		return alertabonif == null ? "N" : alertabonif;
		
	}

	public void setAlertabonif(String alertabonif) {
		this.alertabonif = alertabonif;
	}

	public String getStAlfa() {
		return nullToString(stAlfa);
	}

	public void setStAlfa(String stAlfa) {
		this.stAlfa = stAlfa;
	}

	public String getStAndroid() {
		return nullToString(stAndroid);
	}

	public void setStAndroid(String stAndroid) {
		this.stAndroid = stAndroid;
	}
	
	public String getStNota() {
		// Null and empty both become P, and that value is written back to the field, so a stored
		// empty string is replaced on the first read.
		stNota = nullToString(stNota);
		if(stNota.equals("")){
			stNota = "P";
		}
		return stNota;
	}

	public void setStNota(String stNota) {
		this.stNota = stNota;
	}

	public String getMensagemNota() {
		return nullToString(mensagemNota);
	}
	
	public void setMensagemNota(String mensagemNota) {
		this.mensagemNota = mensagemNota;
	}

	public String getGeraNota() {
		return nullToString(geraNota);
	}

	public void setGeraNota(String geraNota) {
		this.geraNota = geraNota;
	}

	public boolean pesquisarMarcado(){
		// A new DAO is created on each call, and the answer depends on this.id, not on the marcado
		// field held here.
		PedidosDAO pedDAO = new PedidosDAO();
		return pedDAO.pesquisarMarcado(this.id);
	}
	
	// Recalculates the total from the stored items minus the discount
	public void atualizaValores(){
		PedidosDAO pedDAO = new PedidosDAO();
		Float valorFinal = 0.0f;
		Float valor = Float.valueOf(pedDAO.atualizaValores(this.id));
		// desconto must hold dot-decimal text: null throws NullPointerException and a comma
		// decimal throws NumberFormatException. For example, a DAO value of 100.5 with desconto 10
		// gives 90.5. Only total is changed; subTotal keeps its old value.
		valorFinal = valor - Float.valueOf(this.desconto);
		total = Diversos.convertFloatToStringPadrao(valorFinal);
	}
 }
