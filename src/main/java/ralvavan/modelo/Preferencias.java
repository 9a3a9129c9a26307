/*
 * Holds preferences: flags as one-letter strings, counts as ints, mail and network settings, and
 * version strings. Many getters replace a null field with a default; some store that default back
 * into the field and others only return it. Two setters turn null into N. getVersaoCompDB is the
 * one member that reaches outside the object, asking PreferenciasDAO for a version and converting
 * it to a number.
 */
package ralvavan.modelo;

import ralvavan.DAO.PreferenciasDAO;

public class Preferencias {
	
	    private String usaReferencia;
	    /**
	     * Primitive ints, so casasDecimais and qtdBonificacao read as 0 until set.
	     */
	    private int casasDecimais;
	    private String emailFrom;
	    private String emailTo;
	    private String emailPass;
	    private String mostrarEstoque;
	    private String usaDesconto;
	    private String identificacao;
	    private String rotaAux;
	    private String usaRotaCliente;
	    private String alterarPreco;
	    private String nomeCli;
	    private int qtdBonificacao;
	    private String versaoDB;
	    private String versaoDBWage;
	    private String siteDB;
	    /**
	     * The only field with an initializer; all other String fields start null and depend on
	     * getter or setter fallbacks.
	     */
	    private String versaoComp = "1.04";
	    private String logo;
	    private String tipoEnvio;
	    private String pathServer;
	    private String userRede;
	    private String senhaRede;
	    private String enviaPDFXML;
	    private String textoEmail;
	    private String alteradoSeqPed;
	    private String usaNf;
	    
	    public String getUsaReferencia() {
			// Null reads as N without changing the field, unlike the email getters, which write
			// their fallback back.
			return usaReferencia == null ? "N" : usaReferencia;
		}

		public void setUsaReferencia(String usaReferencia) {
			this.usaReferencia = usaReferencia;
		}

		public int getCasasDecimais() {
	        return casasDecimais;
	    }

	    public void setCasasDecimais(int casasDecimais) {
	        this.casasDecimais = casasDecimais;
	    }

	    public String getEmailFrom() {
	    	// Null becomes empty text and is stored, so after the first read the field and the
	    	// returned value agree.
	    	if(emailFrom == null){
	    		emailFrom = "";	 
	    	}
	        return emailFrom;
	    }

	    public void setEmailFrom(String emailFrom) {
	        this.emailFrom = emailFrom;
	    }

	    public String getEmailTo() {
	    	if(emailTo == null){
	    		emailTo = "";	    		
	    	}
	        return emailTo;
	    }

	    public void setEmailTo(String emailTo) {
	        this.emailTo = emailTo;
	    }

	    public String getEmailPass() {
	    	if(emailPass == null){
	    		emailPass = "";
	    	}
	        return emailPass;
	    }

	    public void setEmailPass(String emailPass) {
	        this.emailPass = emailPass;
	    }
	    
	    public String getMostrarEstoque() {
	    	if(mostrarEstoque == null){
	    		mostrarEstoque = "N";	    	
	    	}
	        return mostrarEstoque;
	    }

	    public void setMostrarEstoque(String mostrarEstoque) {
	        this.mostrarEstoque = mostrarEstoque;
	    }

	    public String getUsaDesconto() {
	    	if(usaDesconto == null){
	    		usaDesconto = "N";	    	
	    	}
	        return usaDesconto;
	    }

	    public void setUsaDesconto(String usaDesconto) {
	        this.usaDesconto = usaDesconto;
	    }

	    public String getIdentificacao() {
	    	if(this.identificacao == null){
	    		identificacao = "";
	    	}
	        return identificacao;
	    }

	    public void setIdentificacao(String identificacao) {
	        this.identificacao = identificacao;
	    }

	    public String getRotaAux() {
	    	if(this.rotaAux == null){
	    		rotaAux = "";
	    	}
	        return rotaAux;
	    }

	    public void setRotaAux(String rotaAux) {
	        this.rotaAux = rotaAux;
	    }

	    public String getUsaRotaCliente() {
	    	if(usaRotaCliente == null){
	    		// Unlike most flags here, the fallback is empty text rather than N.
	    		usaRotaCliente = "";
	    	}
	        return usaRotaCliente;
	    }

	    public void setUsaRotaCliente(String usaRotaCliente) {
	        this.usaRotaCliente = usaRotaCliente;
	    }

	    public String getAlterarPreco() {
	        return alterarPreco == null ? "N" : alterarPreco;
	    }

	    public void setAlterarPreco(String alterarPreco) {
	        this.alterarPreco = alterarPreco;
	    }

	    public String getNomeCli() {
	    	if(this.nomeCli == null){
	    		// The fallback here is N, stored back into the field.
	    		nomeCli = "N";
	    	}
	        return nomeCli;
	    }

	    public void setNomeCli(String nomeCli) {
	        this.nomeCli = nomeCli;
	    }

	    public int getQtdBonificacao() {
	        return qtdBonificacao;
	    }

	    public void setQtdBonificacao(int qtdBonificacao) {
	        this.qtdBonificacao = qtdBonificacao;
	    }

	    /**
	     * No null fallback: versaoDB, versaoDBWage, siteDB, logo, pathServer, userRede, senhaRede
	     * and textoEmail all return null until set.
	     */
	    public String getVersaoDB() {
	        return versaoDB;
	    }

	    public void setVersaoDB(String versaoDB) {
	        this.versaoDB = versaoDB;
	    }
	    
	    public String getVersaoDBWage() {
	        return versaoDBWage;
	    }

	    public void setVersaoDBWage(String versaoDBWage) {
	        this.versaoDBWage = versaoDBWage;
	    }
	    
	    public String getSiteDB() {
	        return siteDB;
	    }

	    public void setSiteDB(String siteDB) {
	        this.siteDB = siteDB;
	    }

	    public String getVersaoComp() {
	        return versaoComp;
	    }

	    public void setVersaoComp(String versaoComp) {
	        this.versaoComp = versaoComp;
	    }

	    public String getLogo() {
	        return logo;
	    }

	    public void setLogo(String logo) {
	        this.logo = logo;
	    }

	    public String getTipoEnvio() {
	    	if(this.tipoEnvio == null){
	    		// Null defaults to the text site, which is stored back into the field.
	    		this.tipoEnvio = "site";
	    	}
	        return tipoEnvio;
	    }

	    public void setTipoEnvio(String tipoEnvio) {
	        this.tipoEnvio = tipoEnvio;
	    }

	    public String getPathServer() {
	        return pathServer;
	    }

	    public void setPathServer(String pathServer) {
	        this.pathServer = pathServer;
	    }

	    public String getUserRede() {
	        return userRede;
	    }

	    public void setUserRede(String userRede) {
	        this.userRede = userRede;
	    }

	    public String getSenhaRede() {
	        return senhaRede;
	    }

	    public void setSenhaRede(String senhaRede) {
	        this.senhaRede = senhaRede;
	    }
	    
	    public String getEnviaPDFXML() {
	    	if(this.enviaPDFXML == null){
	    		this.enviaPDFXML = "N";
	    	}
	        return this.enviaPDFXML;
	    }

	    public void setEnviaPDFXML(String enviaPDFXML) {
	        this.enviaPDFXML = enviaPDFXML;
	    }
	    
	    public String getTextoEmail() {
	        return textoEmail;
	    }

	    public void setTextoEmail(String textoEmail) {
	        this.textoEmail = textoEmail;
	    }

		public String getAlteradoSeqPed() {
			// Returns null until setAlteradoSeqPed runs, because only the setter supplies the N
			// fallback.
			return alteradoSeqPed;
		}

		public void setAlteradoSeqPed(String alteradoSeqPed) {
			// Null maps to N; any other value, empty text included, is stored as given.
			if(alteradoSeqPed != null){
				this.alteradoSeqPed = alteradoSeqPed;
			}else{
				this.alteradoSeqPed = "N";
			}
		}

		public String getUsaNf() {			
			// Both this getter and setUsaNf map null to N, so after either runs the field holds N
			// or a caller's non-null value.
			if(this.usaNf == null){
				this.usaNf = "N";
			}	
			return usaNf;
		}

		public void setUsaNf(String usaNf) {
			if(usaNf != null){
				this.usaNf = usaNf;
				
			}else{
				this.usaNf = "N";
			}
		}

		public Double getVersaoCompDB(){
			PreferenciasDAO prefDAO = new PreferenciasDAO();
			// A fresh DAO is queried on every call, and the result comes from it rather than from
			// the versaoComp field of this object.
			String versaoCompDB = prefDAO.versaoCompDB();
			
			// Blank or whitespace-only text yields 0.0, and a null result throws
			// NullPointerException at trim. Otherwise Double.parseDouble needs dot-decimal text:
			// 2.5 becomes 2.5, while 2,5 throws NumberFormatException.
			if(versaoCompDB.trim().equals("")){
				return 0.0;
			}else{
				return Double.parseDouble(versaoCompDB);
			}			
		}
}
