/*
 * Reads products from the back-office catalogue and a client's last sale price from the orders
 * database. Each list query goes through listar, which opens the back-office database, turns every
 * row into a Produtos with lerProduto, and closes the database whether the query succeeds or
 * fails. Errors are caught, so callers see null. The single-product lookup reuses listar and takes
 * its first row. The sql field and the static db handle are reassigned by each call before use.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import ralvavan.modelo.Produtos;
import ralvavan.param.Diversos;

/**
 * Reads the product catalogue of retaguarda.db (produtos) and, from dados.db, the last price a
 * product was sold at. List queries return null, not an empty list, when nothing matches.
 */
public class ProdutosDAO {
	/**
	 * Static, so every ProdutosDAO instance shares one handle; each query method opens a database
	 * into it right before running its query.
	 */
	private static SQLiteDatabase db;
	private String sql;

	/**
	 * Starts with "select" and ends with "from produtos", so each query only appends its where and
	 * order clauses. The column names here must match the names lerProduto looks up with
	 * getColumnIndex.
	 */
	private static final String CAMPOS = " select codigo, referencia, descricao, unidade, estoque, valor, "
			+ " valor_1, valor_2, valor_3, valor_4, valor_5, tipo, precomin, qtdmin, status_est, datachegada, "
			+ " detalhes, detalhes_2, usa_faturamento, imagem, custo, custo_op from produtos ";

	/**
	 * Reads the row the cursor is on now; the caller positions the cursor and moves it on.
	 */
	private Produtos lerProduto(Cursor c) {
		Produtos prod = new Produtos();
		prod.setCodigo(c.getInt(c.getColumnIndex("codigo")));
		prod.setReferencia(c.getString(c.getColumnIndex("referencia")));
		prod.setDescricao(c.getString(c.getColumnIndex("descricao")));
		prod.setUnidade(c.getString(c.getColumnIndex("unidade")));
		prod.setEstoque(c.getFloat(c.getColumnIndex("estoque")));
		prod.setValor(c.getFloat(c.getColumnIndex("valor")));
		prod.setValores(c.getFloat(c.getColumnIndex("valor_1")), c.getFloat(c.getColumnIndex("valor_2")),
				c.getFloat(c.getColumnIndex("valor_3")), c.getFloat(c.getColumnIndex("valor_4")),
				c.getFloat(c.getColumnIndex("valor_5")));
		prod.setTipo(c.getString(c.getColumnIndex("tipo")));
		prod.setPrecoMinimo(c.getFloat(c.getColumnIndex("precomin")));
		prod.setQuantMinima(c.getInt(c.getColumnIndex("qtdmin")));
		prod.setStatusEst(c.getString(c.getColumnIndex("status_est")));
		prod.setDataChegada(c.getString(c.getColumnIndex("datachegada")));
		String detalhes = c.getString(c.getColumnIndex("detalhes"));
		String detalhes2 = c.getString(c.getColumnIndex("detalhes_2"));
		// Both detail columns are trimmed and joined with no separator, and a null column counts
		// as "". For example, "Caixa " and null give "Caixa".
		prod.setDetalhesProd((detalhes == null ? "" : detalhes.trim()) + (detalhes2 == null ? "" : detalhes2.trim()));
		prod.setUsaFaturamento(c.getString(c.getColumnIndex("usa_faturamento")));
		prod.setImagem(c.getString(c.getColumnIndex("imagem")));
		prod.setCusto(c.getFloat(c.getColumnIndex("custo")));
		prod.setCusto_op(c.getFloat(c.getColumnIndex("custo_op")));
		return prod;
	}

	/**
	 * Runs a catalogue query and returns its products, or null when there is none.
	 */
	private ArrayList<Produtos> listar(String pSql, String[] args) {
		// Stays null unless the query returns a row, so no match and a failed query look the same
		// to the caller.
		ArrayList<Produtos> listProd = null;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBancoRet();
		try {
			// args is null for queries with no placeholders, such as pesquisarAllProdutos.
			Cursor c = db.rawQuery(pSql, args);
			if (c.getCount() > 0) {
				listProd = new ArrayList<Produtos>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					listProd.add(lerProduto(c));
					c.moveToNext();
				}
			}
			conexao.fecharBancoRet(db);
		} catch (Exception e) {
			conexao.fecharBancoRet(db);
			// A failure partway through the loop drops the rows already read.
			listProd = null;
		}
		return listProd;
	}

	public ArrayList<Produtos> pesquisarAllProdutos() {
		sql = CAMPOS + " order by descricao";
		return listar(sql, null);
	}

	/**
	 * Products whose description contains the text, in any case.
	 */
	public ArrayList<Produtos> pesquisarProdutos(String descricao) {
		// The text is trimmed and wrapped in wildcards, and both sides are upper-cased. For
		// example, " cafe " becomes "%cafe%" and matches "CAFE TORRADO". A null descricao throws
		// before listar's catch is reached.
		sql = CAMPOS + " where upper(descricao) like upper(?) order by descricao";
		return listar(sql, new String[] { "%" + descricao.trim() + "%" });
	}

	public Produtos pesquisarProdutos(int codigo) {
		sql = CAMPOS + " where codigo = ?";
		ArrayList<Produtos> listProd = listar(sql, new String[] { String.valueOf(codigo) });
		// listar never returns an empty list, so a non-null result always has index 0; only the
		// first row the query returns is used.
		return listProd == null ? null : listProd.get(0);
	}

	/**
	 * Products arrived between the two dates, both yyyyMMdd.
	 */
	public ArrayList<Produtos> pesquisarProdutosData(String dataIni, String dataFim) {
		// The dates are compared as text, which matches date order for yyyyMMdd because its fields
		// are fixed-width with the year first.
		sql = CAMPOS + " where datachegada between ? and ? order by datachegada desc, descricao";
		return listar(sql, new String[] { dataIni, dataFim });
	}

	public int contarProdutos() {
		// Left at 0 when the query fails, so 0 means either an empty table or an error.
		int total = 0;
		conexaoDAO conexao = new conexaoDAO();
		db = conexao.abrirBancoRet();
		sql = "select count(*) as total from produtos";
		try {
			Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();
			// count(*) always yields exactly one row, so moveToFirst always lands on it.
			total = c.getInt(c.getColumnIndex("total"));
			conexao.fecharBancoRet(db);
		} catch (Exception e) {
			conexao.fecharBancoRet(db);
		}
		return total;
	}

	/**
	 * The unit price of the client's latest order, not cancelled, that holds the product; "0.00"
	 * when there is none.
	 */
	public String ultimoPrecoVendido(String codCli, String codProd) {
		String preco = "0.00";
		conexaoDAO conexao = new conexaoDAO();
		// Opens the orders database with abrirBanco, not the back-office one, and closes it with
		// the matching fecharBanco.
		db = conexao.abrirBanco();
		// The join ties each item to its order, rows marked 'C' are skipped, and the highest order
		// _id is sorted first, so limit 1 keeps the most recent order.
		sql = " select itensPedidos.valor as valor from itensPedidos "
				+ " join pedidos on pedidos._id = itensPedidos.idPedido "
				+ " where pedidos.idCliente = ? and itensPedidos.idProduto = ? and pedidos.marcado <> 'C' "
				+ " order by pedidos._id desc limit 1";
		try {
			Cursor c = db.rawQuery(sql, new String[] { codCli, codProd });
			if (c.getCount() > 0) {
				c.moveToFirst();
				preco = Diversos.convertFloatToStringPadrao(c.getFloat(c.getColumnIndex("valor")));
			}
			conexao.fecharBanco(db);
		} catch (Exception e) {
			conexao.fecharBanco(db);
		}
		return preco;
	}
}
