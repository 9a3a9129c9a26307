/*
 * Loads the stored parameters through ParametrosDAO; the method is static, so callers need no
 * instance.
 */
package ralvavan.controle;

import ralvavan.DAO.ParametrosDAO;
import ralvavan.modelo.Parametros;
import ralvavan.param.Diversos;

public class ctrParametros
	{
		
		public ctrParametros ()
		{}
		
		public static Parametros lerParametros ()
		{
			Parametros parametros;
			ParametrosDAO parDAO = new ParametrosDAO ();
			try
			{
				parametros = parDAO.lerParametros ();
			}
			catch (Exception e)
			{
				Diversos div = new Diversos ();
				div.log ("ERRO: ctrParametros.lerParametros - " + e.getMessage ());
				// Any failure is logged with its message and becomes a null result, which callers
				// must check for.
				parametros = null;
			}
			return (parametros);
		}
	}
