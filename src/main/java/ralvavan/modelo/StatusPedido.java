/*
 * Holds the processing status of one order and derives a description from a numeric return code.
 * setStatusRetorno and addDescricao both set the code together with its description, and the
 * constructor starts at code -1 with empty text fields.
 */
package ralvavan.modelo;

import java.io.Serializable;

public class StatusPedido implements Serializable {
	 
    private int codPedido;
    /**
     * -1 after construction; addDescricao gives codes 0 to 9 their own texts.
     */
    private int statusRetorno;
    private int statusInterno;
    private String rota;
    private String descricao;
    private String obsRetorno;
    private String valorRetorno;

	public int getCodPedido() {
		return codPedido;
	}
	
	public void setCodPedido(int codPedido) {
		this.codPedido = codPedido;
	}
	
	public int getStatusRetorno() {
		return statusRetorno;
	}
	
	public void setStatusRetorno(int statusRetorno) {
		this.statusRetorno = statusRetorno;
		// Keeps descricao in step with the code; a later setDescricao call can still override it.
		addDescricao(this.statusRetorno);
	}

	public int getStatusInterno() {
		return statusInterno;
	}

	public void setStatusInterno(int statusInterno) {
		this.statusInterno = statusInterno;
	}

	public String getRota() {
		return rota;
	}

	public void setRota(String rota) {
		this.rota = rota;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getObsRetorno() {
		return obsRetorno;
	}

	public void setObsRetorno(String obsRetorno) {
		this.obsRetorno = obsRetorno;
	}

	public String getValorRetorno() {
		return valorRetorno;
	}

	public void setValorRetorno(String valorRetorno) {
		this.valorRetorno = valorRetorno;
	}

	public StatusPedido(){
    	this.statusRetorno = -1;
    	// addDescricao(-1) sets the default waiting text, but descricao is cleared two lines
    	// later, so a new object has an empty description until a code is set.
    	addDescricao(this.statusRetorno);
    	this.rota = "";
    	this.descricao = "";
    	this.obsRetorno = "";
    	this.valorRetorno = "";
    }
	
	// Sets the return status and the matching description
    public void addDescricao(int statusRetorno){
    	
    	this.statusRetorno = statusRetorno;
    	
    	// Codes pair up to the same text: 1 and 2, 3 and 4, 5 and 6, 7 and 8, and 0 and 9. Any
    	// other value, -1 included, gets the default waiting text; for example 4 gives the
    	// separation text and 12 the default.
    	switch (statusRetorno) {
    		case 0:
    			this.descricao = "Pedido faturado.";
    			break;
    		case 1:
    			this.descricao = "Pedido recebido."; 
    			break;
    		case 2:    			
    			this.descricao = "Pedido recebido.";
    			break;	
    		case 3:    			
    			this.descricao = "Pedido em separação.";
    			break;	
    		case 4:    			
    			this.descricao = "Pedido em separação.";
    			break;	
    		case 5:    			
    			this.descricao = "Pedido negado.";
    			break;	
    		case 6:    			
    			this.descricao = "Pedido negado.";
    			break;	
    		case 7:    			
    			this.descricao = "Pedido aguardando faturamento.";
    			break;	
    		case 8:    			
    			this.descricao = "Pedido aguardando faturamento.";
    			break;
    		case 9:    			
    			this.descricao = "Pedido faturado.";
    			break;
    		default:
    			this.descricao = "Pedido realizado. Aguardando confirmação.";
    			 break;
    	}
    }
}
