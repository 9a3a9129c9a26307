/*
 * Reads customer rows from the local SQLite table clientes and turns them into Clientes objects or
 * sorted lists of distinct UF, cidade and bairro values. Each public method opens the database
 * through a new conexaoDAO and stores the handle in the static db field. Most methods then call
 * carregarPref to reload identificacao, rotaAux, nomeCli and the current user from ParamSingleton,
 * build the SQL text by string concatenation into shared fields, run it with rawQuery, copy the
 * cursor into model objects and close the database. When identificacao parses to a number below
 * 900, most searches also get a route clause, so the same call returns fewer rows for a
 * route-bound user than for one with identificacao of 900 or more.
 */
package ralvavan.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import ralvavan.modelo.Clientes;
import ralvavan.modelo.Usuarios;
import ralvavan.param.ParamSingleton;

/**
 * Every call overwrites the instance fields below and the static db handle, so results never
 * depend on an earlier call, but two calls running at the same time on one instance, or on any two
 * instances for db, would share those fields.
 */
public class ClientesDAO {

    /**
     * Static, so one handle is shared by all ClientesDAO instances; each method reassigns it from
     * abrirBancoRet before its first query.
     */
    private static SQLiteDatabase db;
    /**
     * Column list for the ORDER BY clause, set in every search from nomeCli: razao when nomeCli is
     * "S", otherwise nome, plus uf, cidade, bairro and endereco in front for the location search.
     */
    private String ORDER;
    /**
     * Column that pesquisarCliente(String) compares the searched name with; chosen by the same
     * nomeCli test as ORDER.
     */
    private String TIPO_IDENT;
    /**
     * WHERE clause text, including its leading " where", rebuilt by each search that uses it; it
     * can be empty, as in pesquisarAllClientes for identificacao of 900 or more.
     */
    private String WHERE;

    /**
     * Full SQL text last handed to rawQuery; each method replaces it, and
     * pesquisarClientes(String) appends to it in place.
     */
    private String sql;
    /**
     * Route preference as text; carregarPref turns null or blank into "999", and every route check
     * runs Integer.parseInt on it, so a non-numeric value throws NumberFormatException before any
     * query runs.
     */
    private String identificacao;
    /**
     * Second route; carregarPref sets it to "" when the stored value is null, and a non-empty
     * value adds an extra route match to each route-filtered query.
     */
    private String rotaAux;
    /**
     * Name-display preference; only the exact trimmed value "S" switches sorting to razao,
     * anything else, including "", sorts by nome.
     */
    private String nomeCli;
    /**
     * User taken from ParamSingleton on each carregarPref; its getCodigo is put into the vendedor
     * test, so it must not be null when identificacao is below 900.
     */
    private Usuarios user;

    /* ********************************************************************************
         Pesquisar Cliente   /  Pesquisar Cliente Struct  /  Pesquisar Todos Clientes
	 ******************************************************************************** */
    public Clientes pesquisarCliente(String razao) {

        // The connection is opened before any other step, so each return path below closes it
        // through fecharBancoRet before returning.
        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        Clientes clientes;

        //Carrega preferencias predefinidas do singleton
        carregarPref();

        // Only the name is escaped; with razao "D'ORO" the literal becomes 'D''ORO', which SQLite
        // reads back as D'ORO.
        String razaoSql = escaparSql(razao);

        // Exact match on trimmed "S"; "s" or "Sim" fall through to the nome branch.
        if (nomeCli.trim().equals("S")) {
            ORDER = "razao";
            TIPO_IDENT = "razao";
        } else {
            ORDER = "nome";
            TIPO_IDENT = "nome";
        }

        // parseInt runs outside the try below, so a bad identificacao reaches the caller as an
        // exception instead of a null result. For example, "12" gives 12, below 900, so the route
        // clause is added; "999" gives 999 and only the name filter remains.
        if (Integer.parseInt(identificacao.trim()) < 900) {

            // The name test is ANDed with a parenthesized OR group, so a row passes when it
            // matches either route, has rota '0', or belongs to the current user as vendedor. The
            // clause upper(rotaAux) = '999' compares two literals, so when rotaAux is "999" it is
            // true for every row and only the name filter is left.
            if (!rotaAux.trim().equals("")) {
                WHERE = " where upper(" + TIPO_IDENT + ") = upper('" + razaoSql + "') "
                        + " and ( "
                        + " 	upper(rota) = upper('" + identificacao + "') "
                        + " 	or upper(rota) = upper('" + rotaAux + "') "
                        + " 	or upper('" + rotaAux + "') = '999' "
                        + " 	or rota = '0' "
                        + "    or vendedor = " + String.valueOf(user.getCodigo()) + " )";

            } else {
                // Without rotaAux only the main route, rota '0' and the user's own vendedor code
                // are accepted.
                WHERE = " where upper(" + TIPO_IDENT + ") = upper('" + razaoSql + "') "
                        + " and ( "
                        + " 	upper(rota) = upper('" + identificacao + "') "
                        + " 	or rota = '0' "
                        + "   or vendedor = " + String.valueOf(user.getCodigo()) + " )";
            }
        } else {
            // With identificacao at 900 or above, the name alone decides.
            WHERE = " where upper(" + TIPO_IDENT + ") = upper('" + razaoSql + "') ";
        }

        // Uses select *, so the cursor columns keep their plain names (nome, razao), unlike the
        // other searches that read "upper(nome)".
        sql = " select * from clientes "
                + WHERE
                + " order by " + ORDER;

        try {
            Cursor c = db.rawQuery(sql, null);

            // If several clients share the same name, only the first row in ORDER sequence is
            // mapped and the rest are ignored.
            if (c.getCount() > 0) {
                c.moveToFirst();

                clientes = new Clientes();

                // getColumnIndex looks columns up by name, so the mapping does not depend on the
                // column order of the clientes table.
                clientes.setId(c.getInt(c.getColumnIndex("_id")));
                clientes.setCodigo(c.getInt(c.getColumnIndex("codigo")));
                clientes.setNome(c.getString(c.getColumnIndex("nome")));
                clientes.setRazao(c.getString(c.getColumnIndex("razao")));
                clientes.setCnpj(c.getString(c.getColumnIndex("cnpj")));
                clientes.setTelefone(c.getString(c.getColumnIndex("telefone")));
                clientes.setEndereco(c.getString(c.getColumnIndex("endereco")));
                clientes.setBairro(c.getString(c.getColumnIndex("bairro")));
                clientes.setCidade(c.getString(c.getColumnIndex("cidade")));
                clientes.setUf(c.getString(c.getColumnIndex("uf")));
                clientes.setEmail(c.getString(c.getColumnIndex("email")));
                clientes.setLiberado(c.getString(c.getColumnIndex("liberado")));
                clientes.setA_vencer(c.getFloat(c.getColumnIndex("a_vencer")));
                clientes.setVencidos(c.getFloat(c.getColumnIndex("vencidos")));
                clientes.setLimite(c.getFloat(c.getColumnIndex("limite")));
                clientes.setTabela(c.getInt(c.getColumnIndex("tabela")));
                clientes.setContato(c.getString(c.getColumnIndex("contato")));
                clientes.setVendedor(c.getInt(c.getColumnIndex("vendedor")));
                clientes.setPercentualBonif(c.getFloat(c.getColumnIndex("perc_bonif")));
                clientes.setTotalFaturado(c.getFloat(c.getColumnIndex("tot_faturado")));
                clientes.setTotalBonificado(c.getFloat(c.getColumnIndex("tot_bonificado")));
                clientes.setMapeamento(c.getString(c.getColumnIndex("mapeamento")));
                clientes.setExtrato(c.getString(c.getColumnIndex("extrato")));
                clientes.setObservacao(c.getString(c.getColumnIndex("obs")));

                // The row has already been copied into clientes, so the database can be closed
                // here; the cursor is closed after the if/else.
                conexao.fecharBancoRet(db);

            } else {
                conexao.fecharBancoRet(db);
                // No match gives null, so callers have to test for null before using the result.
                clientes = null;
            }
            c.close();
        } catch (Exception e) {
            conexao.fecharBancoRet(db);
            clientes = null;
        }
        return clientes;
    }


    /**
     * codigo is concatenated as is; a null Integer becomes the text null, and "codigo = null"
     * matches no row in SQLite, which leads to the empty-object result described below.
     */
    public Clientes pesquisarCliente(Integer codigo) {

        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        Clientes clientes;
        Cursor c;

        //Carrega preferencias predefinidas do singleton
        carregarPref();

        // Same route rules as the name search, but applied to the numeric codigo test.
        if (Integer.parseInt(identificacao.trim()) < 900) {

            if (!rotaAux.trim().equals("")) {
                WHERE = " where codigo = " + codigo
                        + " and ( "
                        + " 	upper(rota) = upper('" + identificacao + "') "
                        + " 		or upper(rota) = upper('" + rotaAux + "') "
                        + " 	or upper('" + rotaAux + "') = '999' "
                        + " 		or rota = '0' "
                        + "     or vendedor = " + String.valueOf(user.getCodigo())
                        + "	)";

            } else {
                WHERE = " where codigo = " + codigo + " and ( upper(rota) = upper('" + identificacao + "') "
                        + " or rota = '0' or vendedor = " + String.valueOf(user.getCodigo()) + ")";
            }
        } else {
            // From identificacao 900 upward, codigo alone decides.
            WHERE = " where codigo = " + codigo;
        }

        // ORDER is set after WHERE here; only the order of these assignments differs, since both
        // are read only when sql is assembled below.
        if (nomeCli.trim().equals("S")) {
            ORDER = " razao ";
            TIPO_IDENT = " razao ";
        } else {
            ORDER = " nome ";
            TIPO_IDENT = " nome ";
        }

        // upper(nome) and upper(razao) are returned under those expression names, which is why the
        // mapping reads getColumnIndex("upper(nome)") rather than "nome".
        sql = " select _id, codigo, upper(nome), cnpj, upper(razao), telefone, endereco, "
                + " cidade, bairro, uf, email, liberado, a_vencer, vencidos, limite, tabela, "
                + " contato, vendedor, perc_bonif, tot_faturado, tot_bonificado, mapeamento, extrato, obs "
                + " from clientes " + WHERE + " order by " + ORDER;

        try {
            c = db.rawQuery(sql, null);
            // The object is created before the row count is checked, so a codigo with no match
            // returns a blank Clientes, not null; only an exception makes the result null.
            clientes = new Clientes();

            if (c.getCount() > 0) {
                c.moveToFirst();

                // _id and codigo are read by position, which holds only while they stay the first
                // two entries of the select list above.
                clientes.setId(c.getInt(0));
                clientes.setCodigo(c.getInt(1));
                clientes.setNome(c.getString(c.getColumnIndex("upper(nome)")));
                clientes.setRazao(c.getString(c.getColumnIndex("upper(razao)")));
                clientes.setCnpj(c.getString(c.getColumnIndex("cnpj")));
                clientes.setTelefone(c.getString(c.getColumnIndex("telefone")));
                clientes.setEndereco(c.getString(c.getColumnIndex("endereco")));
                clientes.setBairro(c.getString(c.getColumnIndex("bairro")));
                clientes.setCidade(c.getString(c.getColumnIndex("cidade")));
                clientes.setUf(c.getString(c.getColumnIndex("uf")));
                clientes.setEmail(c.getString(c.getColumnIndex("email")));
                clientes.setLiberado(c.getString(c.getColumnIndex("liberado")));
                clientes.setA_vencer(c.getFloat(c.getColumnIndex("a_vencer")));
                clientes.setVencidos(c.getFloat(c.getColumnIndex("vencidos")));
                clientes.setLimite(c.getFloat(c.getColumnIndex("limite")));
                clientes.setTabela(c.getInt(c.getColumnIndex("tabela")));
                clientes.setContato(c.getString(c.getColumnIndex("contato")));
                clientes.setVendedor(c.getInt(c.getColumnIndex("vendedor")));
                clientes.setPercentualBonif(c.getFloat(c.getColumnIndex("perc_bonif")));
                clientes.setTotalFaturado(c.getFloat(c.getColumnIndex("tot_faturado")));
                clientes.setTotalBonificado(c.getFloat(c.getColumnIndex("tot_bonificado")));
                clientes.setMapeamento(c.getString(c.getColumnIndex("mapeamento")));
                clientes.setExtrato(c.getString(c.getColumnIndex("extrato")));
                clientes.setObservacao(c.getString(c.getColumnIndex("obs")));


                conexao.fecharBancoRet(db);

            } else {
                // No row: the database is closed and the blank object made above is returned.
                conexao.fecharBancoRet(db);
            }
        } catch (Exception e) {
            conexao.fecharBancoRet(db);
            // Errors inside the try give null here, unlike the no-match case.
            clientes = null;
        }

        return clientes;
    }


    /**
     * Looks a client up by document number for an order; no route clause is added, so the user's
     * identificacao does not restrict the result, and carregarPref is only needed for nomeCli.
     */
    public Clientes pesquisarClientePedido(String cnpj) {

        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        Clientes clientes;

        //Carrega preferencias predefinidas do singleton
        carregarPref();

        String cnpjEdit = cnpj;

        // replaceAll takes a regular expression, so each symbol is wrapped in a character class to
        // match it literally; a bare "." would match every character. For example "12.345/6-7"
        // becomes "1234567", so the stored cnpj matches only if it is kept in that stripped form.
        cnpjEdit = cnpjEdit.replaceAll("[.]", "")
                .replaceAll("[-]", "")
                .replaceAll("[/]", "")
                .replaceAll("[ ]", "")
                .replaceAll("[*]", "")
                .replaceAll("[#]", "");

        // The stripped value is escaped too, since characters other than the six removed above
        // still pass through.
        WHERE = " where cnpj = '" + escaparSql(cnpjEdit) + "'";

        if (nomeCli.trim().equals("S")) {
            ORDER = "razao";
            TIPO_IDENT = "razao";
        } else {
            ORDER = "nome";
            TIPO_IDENT = "nome";
        }

        sql = " select _id, codigo, upper(nome), cnpj, upper(razao), telefone, endereco,  "
                + " bairro, cidade, uf, email, liberado, a_vencer, vencidos, limite, tabela, "
                + " contato, vendedor,  perc_bonif, tot_faturado, tot_bonificado, mapeamento, extrato, obs "
                + " from clientes " + WHERE + " order by " + ORDER;

        try {
            Cursor c = db.rawQuery(sql, null);

            // Only the first matching row is used when several clients share a cnpj.
            if (c.getCount() > 0) {
                c.moveToFirst();

                clientes = new Clientes();

                clientes.setId(c.getInt(c.getColumnIndex("_id")));
                clientes.setCodigo(c.getInt(c.getColumnIndex("codigo")));
                clientes.setNome(c.getString(c.getColumnIndex("upper(nome)")));
                clientes.setRazao(c.getString(c.getColumnIndex("upper(razao)")));
                clientes.setCnpj(c.getString(c.getColumnIndex("cnpj")));
                clientes.setTelefone(c.getString(c.getColumnIndex("telefone")));
                clientes.setEndereco(c.getString(c.getColumnIndex("endereco")));
                clientes.setBairro(c.getString(c.getColumnIndex("bairro")));
                clientes.setCidade(c.getString(c.getColumnIndex("cidade")));
                clientes.setUf(c.getString(c.getColumnIndex("uf")));
                clientes.setEmail(c.getString(c.getColumnIndex("email")));
                clientes.setLiberado(c.getString(c.getColumnIndex("liberado")));
                clientes.setA_vencer(c.getFloat(c.getColumnIndex("a_vencer")));
                clientes.setVencidos(c.getFloat(c.getColumnIndex("vencidos")));
                clientes.setLimite(c.getFloat(c.getColumnIndex("limite")));
                clientes.setTabela(c.getInt(c.getColumnIndex("tabela")));
                clientes.setContato(c.getString(c.getColumnIndex("contato")));
                clientes.setVendedor(c.getInt(c.getColumnIndex("vendedor")));
                clientes.setPercentualBonif(c.getFloat(c.getColumnIndex("perc_bonif")));
                clientes.setTotalFaturado(c.getFloat(c.getColumnIndex("tot_faturado")));
                clientes.setTotalBonificado(c.getFloat(c.getColumnIndex("tot_bonificado")));
                clientes.setMapeamento(c.getString(c.getColumnIndex("mapeamento")));
                clientes.setExtrato(c.getString(c.getColumnIndex("extrato")));
                clientes.setObservacao(c.getString(c.getColumnIndex("obs")));

                conexao.fecharBancoRet(db);
            } else {
                conexao.fecharBancoRet(db);
                // Unlike pesquisarCliente(Integer), no match here returns null.
                clientes = null;
            }
        } catch (Exception e) {
            conexao.fecharBancoRet(db);
            clientes = null;
        }

        return clientes;
    }


    public ArrayList<Clientes> pesquisarAllClientes() {

        // Stays null when the query returns no rows, so callers get null rather than an empty
        // list.
        ArrayList<Clientes> listCli = null;

        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        //Carrega preferencias predefinidas do singleton
        carregarPref();

        // This WHERE is a plain chain of ORs with no other test, so no parentheses are needed;
        // with identificacao of 900 or more WHERE is "" and every client is listed.
        if (Integer.parseInt(identificacao.trim()) < 900) {
            if (!rotaAux.trim().equals("")) {
                // As in the single-client search, rotaAux "999" makes upper('999') = '999' true
                // and lets every row through.
                WHERE = " where upper(rota) = upper('" + identificacao + "') "
                        + " or upper(rota) = upper('" + rotaAux + "') "
                        + "  or upper('" + rotaAux + "') = '999' "
                        + " or rota = '0' or vendedor = " + String.valueOf(user.getCodigo());
            } else {
                WHERE = " where upper(rota) = upper('" + identificacao + "') "
                        + " or rota = '0' or vendedor = " + String.valueOf(user.getCodigo());
            }
        } else {
            WHERE = "";
        }

        if (nomeCli.trim().equals("S")) {
            ORDER = " razao ";
            TIPO_IDENT = " razao ";
        } else {
            ORDER = " nome ";
            TIPO_IDENT = " nome ";
        }

        sql = " select _id, codigo, upper(nome), cnpj, upper(razao), telefone, endereco, "
                + " bairro,  cidade, uf, email, liberado, a_vencer, vencidos, limite, tabela, "
                + " contato, vendedor,  perc_bonif, tot_faturado, tot_bonificado, mapeamento, extrato, obs "
                + " from clientes " + WHERE + " order by " + ORDER;

        // There is no try here: an error from rawQuery or from the mapping goes straight to the
        // caller.
        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            listCli = new ArrayList<>();

            // moveToFirst already placed the cursor on row one and getCount guarantees it exists,
            // so a do-while maps that row before moveToNext is first called; moveToNext returns
            // false after the last row and ends the loop.
            do {
                Clientes cli = new Clientes();
                cli.setId(c.getInt(c.getColumnIndex("_id")));
                cli.setCodigo(c.getInt(c.getColumnIndex("codigo")));
                cli.setNome(c.getString(c.getColumnIndex("upper(nome)")));
                cli.setRazao(c.getString(c.getColumnIndex("upper(razao)")));
                cli.setCnpj(c.getString(c.getColumnIndex("cnpj")));
                cli.setTelefone(c.getString(c.getColumnIndex("telefone")));
                cli.setEndereco(c.getString(c.getColumnIndex("endereco")));
                cli.setBairro(c.getString(c.getColumnIndex("bairro")));
                cli.setCidade(c.getString(c.getColumnIndex("cidade")));
                cli.setUf(c.getString(c.getColumnIndex("uf")));
                cli.setEmail(c.getString(c.getColumnIndex("email")));
                cli.setLiberado(c.getString(c.getColumnIndex("liberado")));
                cli.setA_vencer(c.getFloat(c.getColumnIndex("a_vencer")));
                cli.setVencidos(c.getFloat(c.getColumnIndex("vencidos")));
                cli.setLimite(c.getFloat(c.getColumnIndex("limite")));
                cli.setTabela(c.getInt(c.getColumnIndex("tabela")));
                cli.setContato(c.getString(c.getColumnIndex("contato")));
                cli.setVendedor(c.getInt(c.getColumnIndex("vendedor")));
                cli.setPercentualBonif(c.getFloat(c.getColumnIndex("perc_bonif")));
                cli.setTotalFaturado(c.getFloat(c.getColumnIndex("tot_faturado")));
                cli.setTotalBonificado(c.getFloat(c.getColumnIndex("tot_bonificado")));
                cli.setMapeamento(c.getString(c.getColumnIndex("mapeamento")));
                cli.setExtrato(c.getString(c.getColumnIndex("extrato")));
                cli.setObservacao(c.getString(c.getColumnIndex("obs")));

                listCli.add(cli);
            } while (c.moveToNext());

            conexao.fecharBancoRet(db);

        } else {
            conexao.fecharBancoRet(db);
        }
        // The cursor is closed after the database, once all rows have been copied into listCli.
        c.close();

        return listCli;
    }

    public ArrayList<Clientes> pesquisarAllClientesDevedores() {

        // null when no client owes anything within the user's routes.
        ArrayList<Clientes> listCli = null;

        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        //Carrega preferencias predefinidas do singleton
        carregarPref();

        // Each branch keeps the debt test and adds route rules; vencidos must exceed 0.01, so a
        // client with vencidos 0.01 is left out while 0.02 is listed.
        if (Integer.parseInt(identificacao.trim()) < 900) {
            if (!rotaAux.trim().equals("")) {
                // The route alternatives are wrapped in parentheses so the AND with the debt test
                // covers all of them; without them, rota = '0' alone would list clients that owe
                // nothing.
                WHERE = " where "
                        + "vencidos > 0.01 and ( "
                        + "  upper(rota) = upper('" + identificacao + "')"
                        + " or  upper(rota) = upper('" + rotaAux + "')"
                        + " or  upper('" + rotaAux + "') = '999'"
                        + " or  rota = '0'"
                        + " or  vendedor = " + String.valueOf(user.getCodigo()) + " ) ";
            } else {
                WHERE = " where vencidos > 0.01 and " +
                        " ( "
                        + "   upper(rota) = upper('" + identificacao + "')"
                        + "   or rota = '0'"
                        + "   or vendedor = " + String.valueOf(user.getCodigo()) + " ) ";
            }
        } else {
            // From identificacao 900 upward every client with overdue debt is listed.
            WHERE = " where vencidos > 0.01 ";
        }

        if (nomeCli.trim().equals("S")) {
            ORDER = " razao ";
            TIPO_IDENT = " razao ";
        } else {
            ORDER = " nome ";
            TIPO_IDENT = " nome ";
        }

        sql = " select _id, codigo, upper(nome), cnpj, upper(razao), telefone, endereco, "
                + " bairro,  cidade, uf, email, liberado, a_vencer,vencidos,limite,tabela, "
                + " contato, vendedor,  perc_bonif, tot_faturado, tot_bonificado, mapeamento, extrato, obs "
                + " from clientes " + WHERE + " order by " + ORDER;

        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            listCli = new ArrayList<>();

            // Same mapping loop as pesquisarAllClientes; the list holds one Clientes per row in
            // ORDER sequence.
            do {
                Clientes cli = new Clientes();
                cli.setId(c.getInt(c.getColumnIndex("_id")));
                cli.setCodigo(c.getInt(c.getColumnIndex("codigo")));
                cli.setNome(c.getString(c.getColumnIndex("upper(nome)")));
                cli.setRazao(c.getString(c.getColumnIndex("upper(razao)")));
                cli.setCnpj(c.getString(c.getColumnIndex("cnpj")));
                cli.setTelefone(c.getString(c.getColumnIndex("telefone")));
                cli.setEndereco(c.getString(c.getColumnIndex("endereco")));
                cli.setBairro(c.getString(c.getColumnIndex("bairro")));
                cli.setCidade(c.getString(c.getColumnIndex("cidade")));
                cli.setUf(c.getString(c.getColumnIndex("uf")));
                cli.setEmail(c.getString(c.getColumnIndex("email")));
                cli.setLiberado(c.getString(c.getColumnIndex("liberado")));
                cli.setA_vencer(c.getFloat(c.getColumnIndex("a_vencer")));
                cli.setVencidos(c.getFloat(c.getColumnIndex("vencidos")));
                cli.setLimite(c.getFloat(c.getColumnIndex("limite")));
                cli.setTabela(c.getInt(c.getColumnIndex("tabela")));
                cli.setContato(c.getString(c.getColumnIndex("contato")));
                cli.setVendedor(c.getInt(c.getColumnIndex("vendedor")));
                cli.setPercentualBonif(c.getFloat(c.getColumnIndex("perc_bonif")));
                cli.setTotalFaturado(c.getFloat(c.getColumnIndex("tot_faturado")));
                cli.setTotalBonificado(c.getFloat(c.getColumnIndex("tot_bonificado")));
                cli.setMapeamento(c.getString(c.getColumnIndex("mapeamento")));
                cli.setExtrato(c.getString(c.getColumnIndex("extrato")));
                cli.setObservacao(c.getString(c.getColumnIndex("obs")));

                listCli.add(cli);
            } while (c.moveToNext());

            // The database is closed once all rows are mapped; the cursor is not closed on either
            // path here.
            conexao.fecharBancoRet(db);

        } else {
            conexao.fecharBancoRet(db);
        }

        return listCli;
    }

    /* ********************************************************************************
        Pesquisar um ou mais clientes
	 ******************************************************************************** */
    public ArrayList<Clientes> pesquisarClientes(String pValue) {

        // Free-text search over razao, nome and codigo, limited by the same route rules as the
        // other client searches.
        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        ArrayList<Clientes> list;

        //Carrega preferencias predefinidas do singleton
        carregarPref();

        // Escaped once here and reused in every LIKE below; a null pValue comes back null and is
        // concatenated as the text null, so the search looks for that word.
        pValue = escaparSql(pValue);

        // LIKE on the integer codigo compares its text form, so "12" matches codigo 12, 120 and
        // 312; an empty pValue turns every pattern into '%%', which lists all clients allowed by
        // the route rules.
        String PCODIGO = " or (codigo like('%" + pValue + "%'))";

        if (nomeCli.trim().equals("S")) {
            ORDER = " razao ";
            TIPO_IDENT = " razao ";
        } else {
            ORDER = " nome ";
            TIPO_IDENT = " nome ";
        }

        // Base select only; the WHERE and ORDER parts are appended below according to the route
        // rules.
        sql = " select _id, codigo, upper(nome),cnpj,upper(razao),telefone,endereco, "
                + " bairro, cidade, uf,  email,liberado, a_vencer, vencidos, limite, tabela, "
                + " contato, vendedor,  perc_bonif, tot_faturado, tot_bonificado, mapeamento, extrato, obs "
                + " from clientes ";

        // The three text tests are grouped in parentheses so the AND with the route group applies
        // to the whole search, not only to the codigo test.
        if (Integer.parseInt(identificacao.trim()) < 900) {

            if (!rotaAux.trim().equals("")) {
                sql += " where ( (upper(razao) like upper('%" + pValue + "%')) "
                        + "or (upper(nome) like upper('%" + pValue + "%')) "
                        + PCODIGO + " ) "
                        + " and ("
                        + "		upper(rota) = upper('" + identificacao.trim() + "') "
                        + "		or upper(rota) = upper('" + rotaAux.trim() + "') "
                        + " 	or upper('" + rotaAux + "') = '999' "
                        + "		or rota = '0'"
                        + "     or vendedor = " + String.valueOf(user.getCodigo())
                        + " )"
                        + " order by " + ORDER;
            } else {
                sql += " where ( (upper(razao) like upper('%" + pValue + "%')) "
                        + "or (upper(nome) like upper('%" + pValue + "%')) "
                        + PCODIGO + " ) "
                        + " and ("
                        + " 	upper(rota) = upper('" + identificacao.trim() + "') "
                        + "		or rota = '0'"
                        + "     or vendedor = " + String.valueOf(user.getCodigo()) + " ) "
                        + " order by " + ORDER;
            }
        } else {
            // From identificacao 900 upward only the text search applies.
            sql = sql + " where ( (upper(razao) like upper('%" + pValue + "%')) "
                    + "or (upper(nome) like upper('%" + pValue + "%')) "
                    + PCODIGO + " ) "
                    + " order by " + ORDER;
        }

        // An exception is printed and null returned; the database is not closed on that path.
        try {
            Cursor c = db.rawQuery(sql, null);

            // No match returns null, not an empty list.
            if (c.getCount() > 0) {
                c.moveToFirst();
                list = new ArrayList<>();

                do {
                    Clientes cli = new Clientes();
                    cli.setId(c.getInt(c.getColumnIndex("_id")));
                    cli.setCodigo(c.getInt(c.getColumnIndex("codigo")));
                    cli.setNome(c.getString(c.getColumnIndex("upper(nome)")));
                    cli.setRazao(c.getString(c.getColumnIndex("upper(razao)")));
                    cli.setCnpj(c.getString(c.getColumnIndex("cnpj")));
                    cli.setTelefone(c.getString(c.getColumnIndex("telefone")));
                    cli.setEndereco(c.getString(c.getColumnIndex("endereco")));
                    cli.setBairro(c.getString(c.getColumnIndex("bairro")));
                    cli.setCidade(c.getString(c.getColumnIndex("cidade")));
                    cli.setUf(c.getString(c.getColumnIndex("uf")));
                    cli.setEmail(c.getString(c.getColumnIndex("email")));
                    cli.setLiberado(c.getString(c.getColumnIndex("liberado")));
                    cli.setA_vencer(c.getFloat(c.getColumnIndex("a_vencer")));
                    cli.setVencidos(c.getFloat(c.getColumnIndex("vencidos")));
                    cli.setLimite(c.getFloat(c.getColumnIndex("limite")));
                    cli.setTabela(c.getInt(c.getColumnIndex("tabela")));
                    cli.setContato(c.getString(c.getColumnIndex("contato")));
                    cli.setVendedor(c.getInt(c.getColumnIndex("vendedor")));
                    cli.setPercentualBonif(c.getFloat(c.getColumnIndex("perc_bonif")));
                    cli.setTotalFaturado(c.getFloat(c.getColumnIndex("tot_faturado")));
                    cli.setTotalBonificado(c.getFloat(c.getColumnIndex("tot_bonificado")));
                    cli.setMapeamento(c.getString(c.getColumnIndex("mapeamento")));
                    cli.setExtrato(c.getString(c.getColumnIndex("extrato")));
                    cli.setObservacao(c.getString(c.getColumnIndex("obs")));

                    list.add(cli);

                } while (c.moveToNext());

                conexao.fecharBancoRet(db);

            } else {
                conexao.fecharBancoRet(db);
                list = null;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    public ArrayList<Clientes> pesquisarClientes(String pUF, String pCidade, String pBairro, Boolean pDevedores) {

        // null when no client matches the location filters.
        ArrayList<Clientes> listCli = null;

        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        //Carrega preferencias predefinidas do singleton
        carregarPref();

        // Results come sorted by location first, so clients of the same street and district come
        // out together, then by the chosen name column.
        if (nomeCli.trim().equals("S")) {
            ORDER = " uf, cidade, bairro, endereco, razao";
            TIPO_IDENT = "razao";
        } else {
            ORDER = " uf, cidade, bairro, endereco, nome";
            TIPO_IDENT = "nome";
        }

        String whereCidade = "";
        String whereBairro = "";
        String whereDevedores = "";

        // pDevedores is a Boolean object; passing null throws NullPointerException when it is
        // unboxed here.
        if (pDevedores) {
            whereDevedores = " and vencidos > 0.01 ";
        }

        // UF is always required; input is uppercased before escaping, so "sp" becomes 'SP', and
        // the equality test finds only rows whose uf is stored in upper case.
        String whereUF = " uf = '" + escaparSql(pUF.toUpperCase()) + "'";

        // A blank cidade or bairro skips that filter, so passing "" for both lists the whole UF.
        if (!pCidade.trim().equals("")) {
            whereCidade = " and cidade = '" + escaparSql(pCidade.toUpperCase()) + "'";
        }
        if (!pBairro.trim().equals("")) {
            whereBairro = " and bairro = '" + escaparSql(pBairro.toUpperCase()) + "'";
        }


        // Filters are joined with AND, and the route alternatives are wrapped in parentheses so
        // they do not loosen the location test.
        if (Integer.parseInt(identificacao.trim()) < 900) {
            if (!rotaAux.trim().equals("")) {
                sql = " select * from clientes "
                        + " where " + whereUF + whereCidade + whereBairro + whereDevedores
                        + " and ("
                        + "		upper(rota) = upper('" + identificacao.trim() + "') "
                        + "		or upper(rota) = upper('" + rotaAux.trim() + "') "
                        + " 	or upper('" + rotaAux + "') = '999' "
                        + "		or rota = '0'"
                        + "     or vendedor = " + String.valueOf(user.getCodigo())
                        + " ) "
                        + " order by " + ORDER;
            } else {
                sql = " select * from clientes "
                        + " where " + whereUF + whereCidade + whereBairro + whereDevedores
                        + " and ("
                        + " 	upper(rota) = upper('" + identificacao.trim() + "') "
                        + "		or rota = '0'"
                        + "     or vendedor = " + String.valueOf(user.getCodigo()) + " ) "
                        + " order by " + ORDER;
            }
        } else {
            sql = " select * from clientes "
                    + " where " + whereUF + whereCidade + whereBairro + whereDevedores
                    + " order by " + ORDER;
        }

        // No try here: an error propagates to the caller.
        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0) {
            c.moveToFirst();

            listCli = new ArrayList<>();

            do {
                Clientes cli = new Clientes();
                cli.setId(c.getInt(c.getColumnIndex("_id")));
                cli.setCodigo(c.getInt(c.getColumnIndex("codigo")));
                // nome and razao are read raw from select * and uppercased in Java, so a row with
                // a null nome or razao throws NullPointerException here.
                cli.setNome(c.getString(c.getColumnIndex("nome")).toUpperCase());
                cli.setRazao(c.getString(c.getColumnIndex("razao")).toUpperCase());
                cli.setCnpj(c.getString(c.getColumnIndex("cnpj")));
                cli.setTelefone(c.getString(c.getColumnIndex("telefone")));
                cli.setEndereco(c.getString(c.getColumnIndex("endereco")));
                cli.setBairro(c.getString(c.getColumnIndex("bairro")));
                cli.setCidade(c.getString(c.getColumnIndex("cidade")));
                cli.setUf(c.getString(c.getColumnIndex("uf")));
                cli.setEmail(c.getString(c.getColumnIndex("email")));
                cli.setLiberado(c.getString(c.getColumnIndex("liberado")));
                cli.setA_vencer(c.getFloat(c.getColumnIndex("a_vencer")));
                cli.setVencidos(c.getFloat(c.getColumnIndex("vencidos")));
                cli.setLimite(c.getFloat(c.getColumnIndex("limite")));
                cli.setTabela(c.getInt(c.getColumnIndex("tabela")));
                cli.setContato(c.getString(c.getColumnIndex("contato")));
                cli.setVendedor(c.getInt(c.getColumnIndex("vendedor")));
                cli.setPercentualBonif(c.getFloat(c.getColumnIndex("perc_bonif")));
                cli.setTotalFaturado(c.getFloat(c.getColumnIndex("tot_faturado")));
                cli.setTotalBonificado(c.getFloat(c.getColumnIndex("tot_bonificado")));
                cli.setMapeamento(c.getString(c.getColumnIndex("mapeamento")));
                cli.setExtrato(c.getString(c.getColumnIndex("extrato")));
                cli.setObservacao(c.getString(c.getColumnIndex("obs")));

                listCli.add(cli);
            } while (c.moveToNext());

            conexao.fecharBancoRet(db);

        } else {
            conexao.fecharBancoRet(db);
        }
        // The cursor is closed once all rows are in listCli.
        c.close();

        return listCli;
    }

    /**
     * Lists each non-blank UF once, in alphabetical order, for the clients within the user's
     * routes.
     */
    public ArrayList<String> pesquisarUfCliente() {

        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        ArrayList<String> list;

        //Carrega preferencias predefinidas do singleton
        carregarPref();

        // The route check here omits the vendedor test used in the client searches, so a client
        // reachable only through the user's vendedor code does not add its UF.
        if (Integer.parseInt(identificacao.trim()) < 900) {

            if (!rotaAux.trim().equals("")) {

                sql = " select distinct uf from clientes "
                        + " where trim(uf) <> '' "
                        + " and ("
                        + "     upper(rota) = upper('" + identificacao.trim() + "')"
                        + "	  or upper(rota) = upper('" + rotaAux.trim() + "')"
                        + "    or upper('" + rotaAux + "') = '999'"
                        + "    or rota = '0' " + " ) " +
                        " order by uf";

            } else {
                sql = " select distinct uf from clientes"
                        + " where trim(uf) <> ''"
                        + " and ( upper(rota) = upper('" + identificacao.trim() + "')"
                        + " or rota = '0' )" +
                        " order by uf";
            }

        } else {
            sql = " select distinct uf from clientes"
                    + " where trim(uf) <> ''" +
                    " order by uf";

        }

        // The list is created before the row check, so no rows give an empty list while an
        // exception gives null.
        try {
            Cursor c = db.rawQuery(sql, null);
            list = new ArrayList<>();
            if (c.getCount() > 0) {
                c.moveToFirst();

                // A while loop on isAfterLast works here too, since moveToFirst has placed the
                // cursor on the first row.
                while (!c.isAfterLast()) {
                    list.add(c.getString(c.getColumnIndex("uf")));
                    c.moveToNext();
                }
            }
            // This method closes through fecharBanco, while the client searches use
            // fecharBancoRet.
            conexao.fecharBanco(db);

        } catch (Exception e) {
            conexao.fecharBanco(db);
            list = null;
        }

        return list;
    }

    /**
     * Lists the cities of one UF for the user's routes, with pUF uppercased and escaped the same
     * way as in the location search.
     */
    public ArrayList<String> pesquisarCidadeCliente(String pUF) {

        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        ArrayList<String> list;

        //Carrega preferencias predefinidas do singleton
        carregarPref();

        // As in pesquisarUfCliente, the route check has no vendedor test.
        if (Integer.parseInt(identificacao.trim()) < 900) {

            if (!rotaAux.trim().equals("")) {
                sql = " select distinct cidade from clientes "
                        + " where uf = '" + escaparSql(pUF.toUpperCase()) + "'"
                        + " and trim(cidade) <> ''"
                        + " and ("
                        + "     upper(rota) = upper('" + identificacao.trim() + "')"
                        + "	  or upper(rota) = upper('" + rotaAux.trim() + "')"
                        + "    or upper('" + rotaAux + "') = '999'"
                        + "    or rota = '0' "
                        + " ) " +
                        " order by cidade ";
            } else {
                sql = " select distinct cidade from clientes "
                        + " where uf = '" + escaparSql(pUF.toUpperCase()) + "'"
                        + " and trim(cidade) <> ''"
                        + " and ("
                        + "     upper(rota) = upper('" + identificacao.trim() + "')"
                        + "    or rota = '0' "
                        + " ) " +
                        " order by cidade ";
            }
        } else {
            sql = " select distinct cidade from clientes"
                    + " where uf = '" + escaparSql(pUF.toUpperCase()) + "'"
                    + " and trim(cidade) <> ''" +
                    " order by cidade ";
        }

        try {
            Cursor c = db.rawQuery(sql, null);
            list = new ArrayList<>();
            // A fixed label goes in first, so index 0 is always " :: TODAS :: " and the cities
            // start at index 1; three cities give a list of four entries.
            list.add(" :: TODAS :: ");

            if (c.getCount() > 0) {
                c.moveToFirst();

                while (!c.isAfterLast()) {
                    list.add(c.getString(c.getColumnIndex("cidade")));
                    c.moveToNext();
                }
            }
            // The cursor is left to the connection close; the list already holds copies of each
            // value.
            conexao.fecharBanco(db);

        } catch (Exception e) {
            conexao.fecharBanco(db);
            list = null;
        }

        return list;
    }

    /**
     * Lists the districts of one city and UF; both parameters are uppercased and escaped, so they
     * must match stored upper-case values exactly.
     */
    public ArrayList<String> pesquisarBairroCliente(String pUF, String pCidade) {

        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        ArrayList<String> list;

        //Carrega preferencias predefinidas do singleton
        carregarPref();

        // Same route rules as the UF and city lists, without the vendedor test.
        if (Integer.parseInt(identificacao.trim()) < 900) {
            if (!rotaAux.trim().equals("")) {
                sql = " select distinct bairro from clientes "
                        + "  where uf = '" + escaparSql(pUF.toUpperCase()) + "' and cidade = '" + escaparSql(pCidade.toUpperCase()) + "'"
                        + " and trim(bairro) <> '' "
                        + " and ("
                        + "     upper(rota) = upper('" + identificacao.trim() + "')"
                        + "	  or upper(rota) = upper('" + rotaAux.trim() + "')"
                        + "      or upper('" + rotaAux + "') = '999'"
                        + "    or rota = '0'" + " ) " +
                        " order by bairro";

            } else {
                sql = " select distinct bairro from clientes "
                        + " where uf = '" + escaparSql(pUF.toUpperCase()) + "' and cidade = '" + escaparSql(pCidade.toUpperCase()) + "'"
                        + " and trim(bairro) <> ''"
                        + " and ( upper(rota) = upper('" + identificacao.trim() + "')"
                        + " or rota = '0' )" +
                        " order by bairro";
            }
        } else {
            sql = " select distinct bairro from clientes "
                    + " where uf = '" + escaparSql(pUF.toUpperCase()) + "' and cidade = '" + escaparSql(pCidade.toUpperCase()) + "'"
                    + " and trim(bairro) <> ''" +
                    " order by bairro";
        }

        try {
            Cursor c = db.rawQuery(sql, null);
            list = new ArrayList<>();
            list.add(" :: TODOS :: ");

            if (c.getCount() > 0) {
                c.moveToFirst();

                while (!c.isAfterLast()) {
                    list.add(c.getString(c.getColumnIndex("bairro")));
                    c.moveToNext();
                }
            }

            conexao.fecharBanco(db);

        } catch (Exception e) {
            // An exception returns null, so callers can tell a failure from a city with no
            // districts.
            conexao.fecharBanco(db);
            list = null;
        }
        return list;
    }


    /**
     * Translates a row _id into its codigo without loading preferences, so no route rule applies;
     * 0 is returned when the id is not found, when id is null (which gives "_id = null" and
     * matches no row), or when the query fails.
     */
    public int pesquisarClienteStruct(Integer id) {

        conexaoDAO conexao = new conexaoDAO();
        db = conexao.abrirBancoRet();

        Cursor c;
        int i = 0;

        sql = "select codigo from clientes where "
                + "_id = " + id;

        try {
            c = db.rawQuery(sql, null);

            // Only the first row is read; _id is expected to match at most one row.
            if (c.getCount() > 0) {
                c.moveToFirst();

                conexao.fecharBanco(db);
                i = c.getInt(c.getColumnIndex("codigo"));
            } else {
                conexao.fecharBanco(db);
            }
        } catch (Exception e) {
            conexao.fecharBanco(db);
        }
        // i keeps its starting 0 on every path that does not read a codigo.
        return i;

    }


    //############ MÉTODOS UTILIZADOS NA CLASSE ##############################
    private void carregarPref() {
        // Each entry in the preference list is an array whose index 0 holds the key and index 2
        // the value; index 1 is not read here.
        ParamSingleton sing = ParamSingleton.getInstance();

        ArrayList<String[]> listPref = sing.getSingPreferencias();
        user = sing.getSingUsuario();
        // Every entry is scanned and later entries with the same key overwrite earlier ones; a key
        // that never appears leaves its field as it was, which on the first call is null and makes
        // the later trim calls throw.
        for (String[] pref : listPref) {

            // A null or blank identificacao becomes "999", which parses to 999, not below 900, so
            // that user gets no route filter at all.
            if (pref[0].toString().equals("identificacao")) {
                if (pref[2] != null) {
                    identificacao = pref[2].toString();
                    if (identificacao.trim().equals("")) {
                        identificacao = "999";
                    }
                } else {
                    identificacao = "999";
                }
            }

            // rotaAux may legitimately stay "", which the searches read as having no second route.
            if (pref[0].toString().equals("rotaAux")) {
                if (pref[2] != null) {
                    rotaAux = pref[2].toString();
                } else {
                    rotaAux = "";
                }
            }

            // A null nomeCli becomes "", which sorts by nome because only "S" selects razao.
            if (pref[0].toString().equals("nomeCli")) {
                if (pref[2] != null) {
                    nomeCli = pref[2].toString();
                } else {
                    nomeCli = "";
                }
            }
        }
    }

    // Duplica os apostrofos para que o valor possa ficar dentro de um literal SQL
    private String escaparSql(String valor) {
        // null passes through unchanged and is concatenated into the SQL as the text null.
        if (valor == null) {
            return null;
        }
        // Doubling apostrophes is how SQL writes one inside a quoted literal: O'BRIEN becomes
        // O''BRIEN, so the quote cannot end the literal early.
        return valor.replace("'", "''");
    }

}
