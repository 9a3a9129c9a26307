/*
 * Reads the company record through a new EmpresaDAO and returns it unchanged.
 */
package ralvavan.controle;

import ralvavan.DAO.EmpresaDAO;
import ralvavan.modelo.Empresa;

public class ctrEmpresa 
	{
		public ctrEmpresa() {
	
		}

		public Empresa pesquisarEmpresa(){
			EmpresaDAO empDAO = new EmpresaDAO();
			return empDAO.pesquisarEmpresa();
		}
	}
