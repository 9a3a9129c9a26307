/*
 * Prints orders: the invoice print first looks up the note stored locally for the order, and the
 * summary print works straight from the order.
 */
package ralvavan.controle;

import ralvavan.modelo.Notas;
import ralvavan.modelo.Pedidos;
import ralvavan.param.Diversos;
import ralvavan.relatorios.PedidosREL;

public class ctrPedidosREL
	{
		
		public void imprimirNota(Pedidos pPedido)
		{
			Diversos div = new Diversos ();
			
			ctrPedidos ctrPed = new ctrPedidos ();
			Notas nt = ctrPed.buscarNotaLocal(pPedido);
			
			// A missing note and an error while printing each end in an error message shown
			// through Diversos rather than an exception.
			if(nt!=null)
			{
				try
				{
					PedidosREL pedREL = new PedidosREL();
					pedREL.imprimirNota(nt);
				}
				catch (Exception e)
				{
					div.msg("erro", "Erro não esperado ao imprimir.");
				}
			}
			else
			{
				div.msg("erro", "Nota nao encontrada, tente consultar novamente");
			}
		}
		
		public void imprimirResumo(Pedidos pPed)
		{
			PedidosREL pedREL = new PedidosREL ();
			pedREL.resumo(pPed);
		}
		
	}
