/*
 * Loads the app's settings row from the parametros table into a Parametros object, opening and
 * closing the database through conexaoDAO's abrirBancoRet/fecharBancoRet pair.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ralvavan.modelo.Parametros;
import ralvavan.param.Diversos;

public class ParametrosDAO {
	
	/**
	 * Static, so every ParametrosDAO instance shares the handle opened last.
	 */
	private static SQLiteDatabase db;
	private String sql;
		
	public Parametros lerParametros() {
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBancoRet();
		sql = " select * from parametros ";
		
		Parametros pPar = new Parametros();
		
		try {
			Cursor c = db.rawQuery(sql, null);
			// Only the first row is read; with no rows, or if any read throws, the caller still
			// gets a new Parametros holding whatever its constructor sets, never null.
			if (c.getCount() > 0) {
				
				c.moveToFirst();
				
				pPar.setDatabaseAlfa(c.getString(c.getColumnIndex("data_db")));
				// Flag columns are stored as text and turned into booleans here. bonifica,
				// calc_bonif, usa_nf, lib_bloq and clonar_ped are kept as raw strings.
				pPar.setVencidos(Diversos.stringToBoolean(c.getString(c.getColumnIndex("vencidos"))));
				pPar.setaVencer(Diversos.stringToBoolean(c.getString(c.getColumnIndex("a_vencer"))));
				pPar.setEstoque(Diversos.stringToBoolean(c.getString(c.getColumnIndex("estoque"))));
				pPar.setUsaTabelas(Diversos.stringToBoolean(c.getString(c.getColumnIndex("tabelas"))));
				pPar.setNomeTab0(c.getString(c.getColumnIndex("nome_tab0")));
				pPar.setNomeTab1(c.getString(c.getColumnIndex("nome_tab1")));
				pPar.setNomeTab2(c.getString(c.getColumnIndex("nome_tab2")));
				pPar.setNomeTab3(c.getString(c.getColumnIndex("nome_tab3")));
				pPar.setNomeTab4(c.getString(c.getColumnIndex("nome_tab4")));
				pPar.setNomeTab5(c.getString(c.getColumnIndex("nome_tab5")));
				pPar.setUsaBonificacao(c.getString(c.getColumnIndex("bonifica")));
				pPar.setCalculaBonificacao(c.getString(c.getColumnIndex("calc_bonif")));
				pPar.setUsaNF(c.getString(c.getColumnIndex("usa_nf")));
				pPar.setVendaCliBloq(c.getString(c.getColumnIndex("lib_bloq")));
				pPar.setClonarPed(c.getString(c.getColumnIndex("clonar_ped")));
				
				// Every branch closes the handle, including the catch, so it is released before
				// returning once the query has been attempted.
				conexao.fecharBancoRet(db);
			} else {
				conexao.fecharBancoRet(db);
			}
		} catch (Exception e) {
			conexao.fecharBancoRet(db);
		}

		return pPar;
		
	}

}
