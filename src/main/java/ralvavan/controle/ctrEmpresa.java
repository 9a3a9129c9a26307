package ralvavan.controle;

import ralvavan.DAO.EmpresaDAO;
import ralvavan.modelo.Empresa;

public class ctrEmpresa 
	{
		public ctrEmpresa() {
	
		}

		public Empresa pesquisarEmpresa(){
			Empresa emp = new Empresa();
			EmpresaDAO empDAO = new EmpresaDAO();
			// The Empresa built above is discarded; the DAO result is what gets returned.
			emp = empDAO.pesquisarEmpresa();
			return emp;
		}
	}
