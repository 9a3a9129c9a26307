/*
 * Holds configuration flags and the labels of six price tables, each field starting with a default
 * so that an unset object still gives usable values. The table-label and bonus setters replace
 * blank input with a fallback, and getters for vendaCliBloq, clonarPed and usaNF turn null into a
 * value. databaseAlfa is kept in a positional yyyyMMdd layout and read either as day/month/year
 * text or reassembled in its stored order.
 */
package ralvavan.modelo;

public class Parametros {

	    /**
	     * Starts empty, so both date getters return it unchanged until setDatabaseAlfa stores a
	     * value.
	     */
	    private String databaseAlfa = "";
	    /**
	     * Boolean wrappers have no null fallback: their setters accept null and their getters hand
	     * it back as is.
	     */
	    private Boolean usaTabelas = false;
	    private Boolean vencidos = false;
	    private Boolean aVencer = false;
	    private Boolean estoque = false;
	    private String nomeTab0 = "Padrão";
	    private String nomeTab1 = "Tabela 1";
	    private String nomeTab2 = "Tabela 2";
	    private String nomeTab3 = "Tabela 3";
	    private String nomeTab4 = "Tabela 4";
	    private String nomeTab5 = "Tabela 5";
	    /**
	     * Flags held as one-letter strings with N or S defaults.
	     */
	    private String usaBonificacao = "N";
	    private String calculaBonificacao = "S";
	    private String usaNF = "N";
	    private String vendaCliBloq = "S";
	    private String clonarPed = "S";
	    
	    /**
	     * Maps null to empty text without changing the field, so getVendaCliBloq and getClonarPed
	     * return empty text after a null was set.
	     */
	    private String nullToString(String pValue){
	    	return pValue == null ? "" : pValue;
	    }

	    public String getVendaCliBloq() {
			return nullToString(vendaCliBloq);
		}

		public void setVendaCliBloq(String vendaCliBloq) {
			this.vendaCliBloq = vendaCliBloq;
		}
		
		public String getClonarPed() {
			return nullToString(clonarPed);
		}

		public void setClonarPed(String clonarPed) {
			this.clonarPed = clonarPed;
		}

		// Converts the stored yyyyMMdd value to dd/MM/yyyy; the field keeps the stored value
		public String getDatabaseAlfa() {

	        // Reads the field by position as yyyyMMdd: characters 0-3 year, 4-5 month, 6-7 day. It
	        // needs at least eight characters or charAt throws StringIndexOutOfBoundsException. A
	        // blank value is returned unchanged, and a null one throws NullPointerException at
	        // trim.
	        if (!databaseAlfa.trim().equals("")) {
	            // For a stored ABCDEFGH this gives dia GH, mes EF and ano ABCD, so the result is
	            // GH/EF/ABCD; characters past the eighth are ignored.
	            String dia = String.valueOf(databaseAlfa.charAt(6)) + String.valueOf(databaseAlfa.charAt(7));
	            String mes = String.valueOf(databaseAlfa.charAt(4)) + String.valueOf(databaseAlfa.charAt(5));
	            String ano = String.valueOf(databaseAlfa.charAt(0)) + String.valueOf(databaseAlfa.charAt(1)) + String.valueOf(databaseAlfa.charAt(2)) + String.valueOf(databaseAlfa.charAt(3));
	            return dia + "/" + mes + "/" + ano;
	        }

	        return databaseAlfa;
	    }

	    /**
	     * Reassembles positions 0-3, 4-5 and 6-7 in that same order, so an eight-character value
	     * comes back unchanged and a longer one such as ABCDEFGHIJ is cut to ABCDEFGH. Unlike
	     * getDatabaseAlfa it writes the result back into the field, so later calls of either
	     * getter see the shortened value. Shorter values throw StringIndexOutOfBoundsException and
	     * null throws at trim.
	     */
	    public String getDatabaseAlfaToSqlite() {

	        if (!databaseAlfa.trim().equals("")) {
	            String dia = String.valueOf(databaseAlfa.charAt(6)) + String.valueOf(databaseAlfa.charAt(7));
	            String mes = String.valueOf(databaseAlfa.charAt(4)) + String.valueOf(databaseAlfa.charAt(5));
	            String ano = String.valueOf(databaseAlfa.charAt(0)) + String.valueOf(databaseAlfa.charAt(1)) + String.valueOf(databaseAlfa.charAt(2)) + String.valueOf(databaseAlfa.charAt(3));
	            databaseAlfa = ano + mes + dia;
	        }

	        return databaseAlfa;
	    }

	    public void setDatabaseAlfa(String databaseAlfa) {
	        this.databaseAlfa = databaseAlfa;
	    }

	    public Boolean getUsaTabelas() {
	        return usaTabelas;
	    }

	    public void setUsaTabelas(Boolean usaTabelas) {
	        this.usaTabelas = usaTabelas;
	    }

	    public Boolean getVencidos() {
	        return vencidos;
	    }

	    public void setVencidos(Boolean vencidos) {
	        this.vencidos = vencidos;
	    }

	    public Boolean getaVencer() {
	        return aVencer;
	    }

	    public void setaVencer(Boolean aVencer) {
	        this.aVencer = aVencer;
	    }

	    public Boolean getEstoque() {
	        return estoque;
	    }

	    public void setEstoque(Boolean estoque) {
	        this.estoque = estoque;
	    }

	    public String getNomeTab0() {
	        return nomeTab0;
	    }

	    public void setNomeTab0(String nomeTab0) {
	        // Null throws NullPointerException at trim. Whitespace-only text restores the default
	        // label, and any other text is stored as given, surrounding spaces included.
	        if (nomeTab0.trim().equals("")) {
	            this.nomeTab0 = "Padrão";
	        } else {
	            this.nomeTab0 = nomeTab0;
	        }
	    }

	    public String getNomeTab1() {
	        return nomeTab1;
	    }

	    public void setNomeTab1(String nomeTab1) {
	        if (nomeTab1.trim().equals("")) {
	            this.nomeTab1 = "Tabela 1";
	        } else {
	            this.nomeTab1 = nomeTab1;
	        }
	    }

	    public String getNomeTab2() {
	        return nomeTab2;
	    }

	    public void setNomeTab2(String nomeTab2) {
	        if (nomeTab2.trim().equals("")) {
	            this.nomeTab2 = "Tabela 2";
	        } else {
	            this.nomeTab2 = nomeTab2;
	        }
	    }

	    public String getNomeTab3() {
	        return nomeTab3;
	    }

	    public void setNomeTab3(String nomeTab3) {
	        if (nomeTab3.trim().equals("")) {
	            this.nomeTab3 = "Tabela 3";
	        } else {
	            this.nomeTab3 = nomeTab3;
	        }
	    }

	    public String getNomeTab4() {
	        return nomeTab4;
	    }

	    public void setNomeTab4(String nomeTab4) {
	        if (nomeTab4.trim().equals("")) {
	            this.nomeTab4 = "Tabela 4";
	        } else {
	            this.nomeTab4 = nomeTab4;
	        }
	    }

	    public String getNomeTab5() {
	        return nomeTab5;
	    }

	    public void setNomeTab5(String nomeTab5) {
	        // Same blank-to-default rule as the other label setters, with Tabela 5 as the
	        // fallback.
	        if (nomeTab5.trim().equals("")) {
	            this.nomeTab5 = "Tabela 5";
	        } else {
	            this.nomeTab5 = nomeTab5;
	        }
	    }

	    public String getUsaBonificacao() {
	        return usaBonificacao;
	    }

	    public void setUsaBonificacao(String usaBonificacao) {
	        // Null throws at trim. Blank input is stored as empty text rather than the N default,
	        // so getUsaBonificacao then returns an empty string.
	        if (!usaBonificacao.trim().equals("")) {
	            this.usaBonificacao = usaBonificacao;
	        } else {
	            this.usaBonificacao = "";
	        }
	    }

	    public String getCalculaBonificacao() {
	        return calculaBonificacao;
	    }

	    public void setCalculaBonificacao(String calculaBonificacao) {
	        // Blank input falls back to S, the field default, and null throws NullPointerException
	        // at trim.
	        if (!calculaBonificacao.trim().equals("")) {
	            this.calculaBonificacao = calculaBonificacao;
	        } else {
	            this.calculaBonificacao = "S";
	        }
	    }

	    public String getUsaNF() {
	    	// Null, which setUsaNF accepts, is replaced by N and stored back, so the field stays
	    	// non-null after the first read.
	    	if(this.usaNF == null){
	    		usaNF = "N";
	    	}
	        return usaNF;
	    }

	    public void setUsaNF(String usaNF) {
	        this.usaNF = usaNF;
	    }
}
