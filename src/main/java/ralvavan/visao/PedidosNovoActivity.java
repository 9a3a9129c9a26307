/*
 * Builds a sales order on one screen. The user picks a registered client or enters no-client data,
 * adds products returned by the product picker, edits or removes them, applies an optional
 * percentage discount, and finalizes the order through ctrPedidos. Each insert, edit and removal
 * is mirrored into temporary tables by gravarTemporarios, and onCreate offers to reload a pending
 * temporary order. Every screen is launched with request code 1, so the tipo_insert field decides
 * how onActivityResult and the keypad dialog read what comes back. atualizarValores recomputes the
 * totals into text views, which the save paths parse back, and analisaBonificacao gates bonus
 * items.
 */
package ralvavan.visao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import ralvavan.adapter.PedProdutosAdapterList;
import ralvavan.controle.ctrClientes;
import ralvavan.controle.ctrParametros;
import ralvavan.controle.ctrPedidos;
import ralvavan.controle.ctrPedidosTemp;
import ralvavan.modelo.Clientes;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Parametros;
import ralvavan.modelo.Pedidos;
import ralvavan.modelo.Produtos;
import ralvavan.modelo.Usuarios;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;
import ralvavan.view.SignatureView;

/**
 * Activity that owns the order being built. It handles list-row taps itself, and its private inner
 * listener classes drive the keypad, price-table, observation, signature and no-client dialogs,
 * all sharing the activity's fields.
 */
public class PedidosNovoActivity extends Activity implements AdapterView.OnItemClickListener {

   /**
    * Items of the order in display order, each wrapping the chosen product with its ordered
    * quantity and a subtotal kept as formatted text. Both list adapters wrap this same list, and
    * gravarTemporarios and finalizarPedido put it on the orders they build.
    */
   private ArrayList<ItensPedidos> listProd;
   private PedProdutosAdapterList adapterListView;
   private ListView listView;
   private LinearLayout llNumeros,llTabelas,llPadrao,llTabela1,llTabela2,llTabela3,llTabela4,llTabela5;
   private Activity act;
   private boolean semCliente;
   private EditText edtDesc;
   private Context context;
   /**
    * pos_select is the last tapped row and the index used by edit and removal. posicao and
    * posicaoResumo come back from the picker screens and are sent again on the next launch.
    * tmpCodPed is the temporary header id, 0 until the first item creates it.
    */
   private int pos_select,posicao,posicaoResumo,tmpCodPed;
   private TextView txtItens,txtTot,txtDesc,txt_tDesc,txtSubTot,txtTotVenda,txtTtotVenda,txtTotBonif,txtTtotBonif,txtTSubTot,txtCli,txtPerDesc;
   /**
    * select_itPedido is the item the keypad dialog edits. itPedido is the item being inserted, and
    * gravarTemporarios sets its id after the temporary item row is written.
    */
   private ItensPedidos select_itPedido,itPedido;
   private Button btnInserirCli,btnInserirProd,btnFinalizarPedido,btnSemCliente,btnAssinar,btnResCliente;
   /**
    * Preference flags filled by carregarPref, the no-client fields, totPedTemp (the total text
    * last computed by atualizarValores) and the observation, term and payment-condition text kept
    * between openings of the observation dialog.
    */
   private String nomeCli,tipo_insert,alterarPreco,qtdBonificacao,usaDesconto,semCliNome,semCliRazao,semCliIe,semCliContato
           ,semCliTelefone,semCliCnpj,semCliEmail,totPedTemp,observacao,prazo,conPag;
   private Parametros par;
   /**
    * select_cli is the registered client and select_sem_cli the client object returned by the
    * no-client screen. The semCliente flag decides which of the two goes on the order.
    */
   private Clientes select_cli,select_sem_cli;
   private Pedidos tmpPed;
   /**
    * Single slot for whichever custom dialog was opened last. Each show method replaces it and the
    * inner listeners dismiss through it, so they can only close the most recent dialog.
    */
   private Dialog dialog;
   private SignatureView assinatura;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedidos_novo); 
        act = this;
        semCliente = false;
        context = this;
        listProd = new ArrayList<ItensPedidos>();
        semCliNome = "";
        semCliCnpj = "";
        semCliTelefone = "";
        semCliEmail = "";
        tmpCodPed = 0;
        observacao = "";
        select_cli = null;
        select_sem_cli = null;
		// Parameters and preferences are loaded before any view is configured, because the
		// discount visibility below and the dialogs later read usaDesconto, alterarPreco, nomeCli
		// and par.
		ctrParametros ctrPar = new ctrParametros();
	    par = ctrPar.lerParametros();
        carregarPref();
        txtItens = (TextView) findViewById(R.id.txtItens);
        txtSubTot = (TextView) findViewById(R.id.txtSubTot);
        txtTot = (TextView) findViewById(R.id.txtTotal);
        txtDesc = (TextView) findViewById(R.id.txtDesc);
        txtPerDesc = (TextView) findViewById(R.id.txtPerDesc);
        txt_tDesc = (TextView) findViewById(R.id.txt_tDesc);
        txtTotVenda = (TextView) findViewById(R.id.txtTotVend);
        txtTtotVenda = (TextView) findViewById(R.id.txtTtotVenda);
		txtTotBonif = (TextView) findViewById(R.id.txtTotBonif);
        txtTtotBonif = (TextView) findViewById(R.id.txtTtotBonif);
        edtDesc = (EditText) findViewById(R.id.edtDesconto);
        // With usaDesconto "N" the discount and subtotal views are hidden and the separate sale
        // and bonus totals are shown. Any other value does the opposite. Both sets of views are
        // still written by atualizarValores.
        if (usaDesconto.trim().equals("N")){
            edtDesc.setVisibility(View.GONE);
            txt_tDesc.setVisibility(View.GONE);
            txtDesc.setVisibility(View.GONE);
             txtPerDesc.setVisibility(View.GONE);
            txtTSubTot = (TextView) findViewById(R.id.txtTSubTot);
            txtTSubTot.setVisibility(View.GONE);
            txtSubTot = (TextView) findViewById(R.id.txtSubTot);
            txtSubTot.setVisibility(View.GONE);
        }else{
            txtTotVenda.setVisibility(View.GONE);
            txtTtotVenda.setVisibility(View.GONE);
			txtTotBonif.setVisibility(View.GONE);
            txtTtotBonif.setVisibility(View.GONE);
        }
        // Tapping the discount field opens the keypad dialog in discount mode. That dialog writes
        // the percentage to txtDesc and the resulting amount back into this field.
        edtDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipo_insert = "desconto";
                showCustomDialog();
            }
        });
        TextView tvData = (TextView) findViewById(R.id.tvData);
        // The date shown is the device date at screen creation, in day/month/year form.
        // gravarTemporarios and finalizarPedido each take a fresh date of their own.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy");
        tvData.setText(simpleFormat.format(new Date(System.currentTimeMillis())));
        txtCli = (TextView) findViewById(R.id.txtCli);
        listView = (ListView)findViewById(R.id.lvProdutos);
        btnSemCliente = (Button) findViewById(R.id.btnSemCliente);
        btnSemCliente.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing the no-client path drops any registered client. The previous no-client
                // data, if any, is passed along so that screen can show it again.
                select_cli = null;
                tipo_insert = "semcliente";
                Intent it = new Intent(getApplicationContext(),SemClienteActivity.class);
                if (select_sem_cli != null){
                    it.putExtra("cli",select_sem_cli);
                }
                startActivityForResult(it,1);
            }
        });
		//Definindo o evento de click do botao Inserir Cliente
        btnInserirCli = (Button) findViewById(R.id.btnInserirCli);
        btnInserirCli.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Choosing a registered client clears the no-client fields and flag before the
            	// client list opens.
            	semCliNome = "";
                semCliCnpj = "";
                semCliTelefone = "";
                semCliEmail = "";
                semCliente = false;
                tipo_insert = "cliente";
                Intent it = new Intent(getApplicationContext(),ClientesActivity.class);
                it.putExtra("origem","pedidos");
                startActivityForResult(it,1);
            }
        });
        //Definindo o evento de click do botao Inserir Produto
        btnInserirProd = (Button) findViewById(R.id.btnInserirProd);
        btnInserirProd.setOnClickListener(new View.OnClickListener() {

           
            @Override
            public void onClick(View v) {
                // A product can be added only when a client with a non-zero code is selected or
                // no-client mode is on. The client code is sent only for a registered client, and
                // cabec realigns the list header after each launch.
                if (select_cli != null){
                    if (select_cli.getCodigo() != 0) {
                        tipo_insert = "produto";
                        Intent it = new Intent(getApplicationContext(),ProdutosActivity.class);
                        it.putExtra("origem","pedidos");
                        it.putExtra("posicao",posicao);
                        it.putExtra("codCli",select_cli.getCodigo());
                        startActivityForResult(it,1);
                        cabec();
                    }else{
                        if (semCliente){
                            tipo_insert = "produto";
                            Intent it = new Intent(getApplicationContext(),ProdutosActivity.class);
                            it.putExtra("origem","pedidos");
                            it.putExtra("posicao",posicao);
                            startActivityForResult(it,1);
                            cabec();
                        }else{
                            Diversos div = new Diversos();
                            div.msg("info","Primeiro insira o cliente.");
                        }
                    }
                }else{
                      if (semCliente){
                            tipo_insert = "produto";
                            Intent it = new Intent(getApplicationContext(),ProdutosActivity.class);
                            it.putExtra("origem","pedidos");
                            it.putExtra("posicao",posicao);
                            startActivityForResult(it,1);
                            cabec();
                        }else{
                            Diversos div = new Diversos();
                            div.msg("info","Primeiro insira o cliente.");
                        }
                }
            }
        });
        //Definindo o evento de click do botao Finalizar Pedido
        btnFinalizarPedido = (Button) findViewById(R.id.btnFinalizarPed);
        btnFinalizarPedido.setOnClickListener(new View.OnClickListener() {
           
            @Override
            public void onClick(View v) {
                // Finalizing needs at least one item. Totals are recomputed before the observation
                // dialog, whose finish button leads to finalizarPedido.
                if (listProd.size() >=1){
                   atualizarValores();
                   	  showCustomDialogObs();
                }else{
                    Diversos div = new Diversos();
                    div.msg("info","A lista de produtos está vazia!");
                }
            }
        });
         btnAssinar = (Button) findViewById(R.id.btnAssinar);
        btnAssinar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogAssinar();
            }
        });

        btnResCliente = (Button) findViewById(R.id.btnResCliente);
        // The summary button stays hidden until onActivityResult accepts a registered client.
        btnResCliente.setVisibility(View.GONE);
        btnResCliente.setOnClickListener(new View.OnClickListener(){
            
            @Override
            public void onClick(View v) {
                 // Opens the client summary for the selected client, passing the saved list
                 // positions so that screen can restore them.
                 if (select_cli.getCodigo() > 0) {
                        tipo_insert = "produto";
                        Intent it = new Intent(getApplicationContext(),PedidosResumoClienteActivity.class);
                        it.putExtra("origem","pedidos");
                        it.putExtra("nomeCli",select_cli.getRazao());
                        it.putExtra("codCli",select_cli.getCodigo());
                        it.putExtra("posicao",posicao);
                        it.putExtra("posicaoResumo",posicaoResumo);
                        startActivityForResult(it,1);
                    }else{
                        Diversos div = new Diversos();
                        div.msg("info","Primeiro insira o cliente.");
                    }
            }
        });
	
        // A stored temporary order means a previous order was not finished. "Sim" reloads it and
        // hides both client buttons, so its client is kept. "Descartar" clears the temporary
        // tables through zerarValores, and the next inserted item starts a new header.
        tmpPed = lerTemporarios();
        if (tmpPed != null){ //preenche os dados do pedido temporario salvo
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Existe um pedido pendente. Continuar?")
                   .setCancelable(false)
                   .setIcon(android.R.drawable.ic_dialog_alert)
                   .setTitle("Atenção:")            
                   .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                       carregarTemporarios(tmpPed);
                       btnInserirCli.setVisibility(View.GONE);
                       btnSemCliente.setVisibility(View.GONE);

                      }
                  })
                  .setNegativeButton("Descartar", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                          ctrPedidosTemp ctrPedTemp = new ctrPedidosTemp();
                          ctrPedTemp.zerarValores();
                          dialog.cancel();
                      }
                  });
                  AlertDialog alert = builder.create();
                  alert.show();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // The header widths are recomputed every time the screen returns to the foreground.
        cabec();
    }
   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Every screen is started with request code 1, so tipo_insert, set just before each
        // launch, is what tells which screen returned. A product or client screen that closes
        // without a result (empty catalogue or client base) brings no data.
        if (tipo_insert.equals("produto") && data != null){
            // The picker's list positions are kept and sent back on the next launch, so the picker
            // reopens where the user left it.
            posicao = data.getExtras().getInt("posicao");
            posicaoResumo  = data.getExtras().getInt("posicaoResumo");
            Produtos prod = (Produtos) data.getExtras().getSerializable("produto");
            // Each product may appear once. A product already in the list is refused with a
            // message instead of being added again.
            if(prod != null && !pesquisarItem(prod.getCodigo())) { //se o item nao esta na lista
                    // A returned quantity of 0 means nothing was ordered, and the result is
                    // ignored.
                    if (prod.getQuant_ped() != 0){
                        itPedido = new  ItensPedidos();
                        itPedido.setProduto(prod);
                        // Price times quantity is computed in BigDecimal from the float's decimal
                        // text, so 1.1 times 3 gives exactly 3.3 with no binary float tail.
                        BigDecimal val = new BigDecimal(String.valueOf(prod.getValor()));
                        BigDecimal qtd = BigDecimal.valueOf(prod.getQuant_ped());
                        BigDecimal subTot1 = val.multiply(qtd);
                        Float subTot = Float.parseFloat(subTot1.toString());

                        // itPedOld is the same object as itPedido. Setting its subtotal to "0"
                        // makes analisaBonificacao treat the item as having no previous value, so
                        // the check adds the whole new subtotal; a bonus item worth 50 is tested
                        // as old 0, new 50.
                        ItensPedidos itPedOld = itPedido;
                        itPedOld.setSubTotal("0");

                        // Only bonus items are tested on insertion. When the allowance is exceeded
                        // the method returns, so the item is neither saved nor listed and the
                        // picker is not reopened.
                        if((itPedido.getProduto().verificaTipo().equals("B") == true)) {
                        		//Verifica a restrição de bonificação do cliente.
                        		if(!analisaBonificacao(itPedOld,subTot,0)){ return; }
                        }
						itPedido.setSubTotal(Diversos.convertFloatToStringPadrao(subTot));
              			// Running totals are updated by adding to the displayed numbers. A
              			// non-bonus product counts toward the sale total only when its
              			// usaFaturamento is "S". atualizarValores later recomputes the same
              			// figures from the whole list.
              			if (itPedido.getProduto().verificaTipo().trim().equals("B") == true){
              				float totBonif = Float.parseFloat(txtTotBonif.getText().toString()) + subTot;
              				txtTotBonif.setText(Diversos.convertFloatToStringPadrao(totBonif));
              			}else{
              				if(itPedido.getProduto().getUsaFaturamento().equals("S")){
              					float totVenda = Float.parseFloat(txtTotVenda.getText().toString()) + subTot;
              					txtTotVenda.setText(Diversos.convertFloatToStringPadrao(totVenda));
              				}
              			}
                        // The first item creates the temporary header, which sets tmpCodPed. The
                        // item insert then stamps that id on the item, so the header must be
                        // written first. Header totals are read from the text views as they stand
                        // at this point.
                        if (tmpCodPed == 0){ //se o pedido ainda não foi salvo
                            gravarTemporarios("inserirCabec",null);
                            gravarTemporarios("inserirItem",itPedido);
                        }else{
                            gravarTemporarios("inserirItem",itPedido);
                        }  
                        // listView gets one adapter instance while adapterListView, built on the
                        // same list, serves onItemClick lookups and change notifications.
                        listProd.add(itPedido);
                        listView = (ListView)findViewById(R.id.lvProdutos);
                        listView.setAdapter(new PedProdutosAdapterList(this, listProd));
                        listView.setOnItemClickListener(this);
                        adapterListView = new PedProdutosAdapterList(this, listProd);
                        atualizarValores();
                        btnInserirCli.setVisibility(View.GONE);
                        listView.setSelection(listProd.indexOf(itPedido));
                        Diversos div = new Diversos();
                        div.msgShort("info"," Inserido: \n"+itPedido.getProduto().getDescricao());
                        // The product picker is reopened at once after each successful insert so
                        // the user can keep adding items. The cycle stops as soon as a result adds
                        // nothing.
                        tipo_insert = "produto";
                        Intent it = new Intent(getApplicationContext(),ProdutosActivity.class);
                        it.putExtra("origem","pedidos");
                        it.putExtra("posicao",posicao);
                        if (select_cli != null){
                            it.putExtra("codCli",select_cli.getCodigo());
                        }else{
                            it.putExtra("codCli",0);
                        }
                        startActivityForResult(it,1);
                       cabec();
                    }
            }
            else if (prod != null){
                  Diversos div = new Diversos();
                  div.msg("info","O produto já está inserido na lista.");
            }
        }
        // select_cli is set before the blocked check. The "Não" and "Retornar" choices set it back to null.
        if (tipo_insert.equals("cliente") && data != null){
        	select_cli = (Clientes) data.getExtras().getSerializable("cliente");
        		// When bonuses are in use, the client is passed to ctrClientes.analiseBonificacao
        		// before the blocked check runs.
        		if(par.getUsaBonificacao().trim().equals("S")) {
        			ctrClientes ctrCli = new ctrClientes();
        			ctrCli.analiseBonificacao(select_cli);
        		}
            if (select_cli.getCodigo() != 0) {
                // A liberado value of "N" or "T" marks a blocked client.
                if (select_cli.getLiberado().trim().equals("N")||select_cli.getLiberado().trim().equals("T")){ 
                    if (par.getVendaCliBloq().equals("S")||(select_cli.getVencidos() <= 0.0f )){ // cliente bloqueado: permite incluir se a venda a bloqueados e liberada ou se nao ha vencidos
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Cliente bloqueado. Deseja incluir?")
                               .setCancelable(false)
                               .setIcon(android.R.drawable.ic_dialog_alert)
                               .setTitle("Atenção:")
                               .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                   // On "Sim" the name shown follows nomeCli: "S" shows getRazao,
                                   // anything else getNome. The client choice buttons then hide
                                   // and the summary button appears.
                                   public void onClick(DialogInterface dialog, int id) {
                                       if (select_cli != null){
                                            if (select_cli.getCodigo() != 0) {
                                                txtCli = (TextView) findViewById(R.id.txtCli);
                                                if(nomeCli.trim().equals("S")){
                                                    txtCli.setText(select_cli.getRazao());
                                                }else{
                                                    txtCli.setText(select_cli.getNome());
                                                }
                                               
                                                btnInserirCli.setVisibility(View.GONE);
                                                btnSemCliente.setVisibility(View.GONE);
                                                btnResCliente.setVisibility(View.VISIBLE);
                                            }
                                       }
                                   }
                               })
                               .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                        select_cli = null;
                                        dialog.cancel();
                                   }
                               });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }else{
                        // Reached when sale to blocked clients is not allowed and the client has
                        // overdue amounts above zero. The client is refused.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Pedido para cliente bloqueado não permitido!")
                               .setCancelable(false)
                               .setIcon(android.R.drawable.ic_dialog_alert)
                               .setTitle("Atenção:")
                               .setNegativeButton("Retornar", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                        select_cli = null;
                                        dialog.cancel();
                                   }
                               });
                        AlertDialog alert = builder.create();
                        alert.show();   
                    }
                }else{
                // se o cliente nao ta bloqueado
                    if (select_cli != null){
                        if (select_cli.getCodigo() != 0) {
                            txtCli = (TextView) findViewById(R.id.txtCli);
                            if(nomeCli.trim().equals("S")){
                                txtCli.setText(select_cli.getRazao());
                            }else{
                                txtCli.setText(select_cli.getNome());
                            }
                            btnInserirCli.setVisibility(View.GONE);
                            btnSemCliente.setVisibility(View.GONE);
                            btnResCliente.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // The no-client screen's result turns on no-client mode and shows the entered name. A
        // result without a client leaves the current state as it was.
        if (tipo_insert.equals("semcliente")){
            Clientes sCli = (Clientes) data.getExtras().getSerializable("cliente");
            if(sCli != null) {
                semCliente = true;
                select_sem_cli = sCli;
                txtCli.setText(sCli.getNome());
            }
        }
    }
    //Quando clicado no item da lista de produtos
    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        // The first tap on a row only selects it, and a second tap on the same row opens the
        // context menu for it. pos_select starts at 0, so the first tap on row 0 opens the menu at
        // once.
        ItensPedidos itPed = (ItensPedidos) adapterListView.getItem(position);
        if(pos_select == position){   
            select_itPedido = itPed;     
            registerForContextMenu(listView);
            act.openContextMenu(listView);
        }else{   
            view.setSelected(true);
            pos_select = position;
        }
    }

  //menu de contexto
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item titles are matched as text in onContextItemSelected, so renaming one here needs the
        // same change there.
        menu.setHeaderTitle("Menu de Opções ");
        menu.setHeaderIcon(android.R.drawable.arrow_down_float); 
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Editar item");
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Excluir item");
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Retornar ao pedido");
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean retorno = false;
         // Opens the keypad in product mode for select_itPedido, which the second tap in
         // onItemClick set.
         if(item.getTitle().equals("Editar item")) {
            tipo_insert = "produto";
            showCustomDialog();
            return true;
          }else  if(item.getTitle().equals("Excluir item")) {
                  // Removal needs at least two items, so once the order has any item it always
                  // keeps at least one.
                  if (listProd.size() > 1){
                      AlertDialog.Builder builder = new AlertDialog.Builder(this);
                      builder.setMessage("Deseja realmente excluir?")
                             .setCancelable(false)
                             .setIcon(android.R.drawable.ic_dialog_alert)
                             .setTitle("Atenção:")
                             .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int id) {
                                     // pos_select is checked against the current list size before
                                     // it is used.
                                     if (pos_select <= listProd.size()-1){//se existe itens na lista
                                         ItensPedidos itEdit = new ItensPedidos();
                                         itEdit = listProd.get(pos_select); //pega o item selecionado
                                         // Removal is checked as operation 2 with a new subtotal
                                         // of 0, so the item's old subtotal is taken out of the
                                         // totals the check uses. A refusal leaves the item in
                                         // place.
                                         if (!analisaBonificacao(itEdit,0f,2)){ return;} //Verifica a restrição de bonificação do cliente.
                                         listProd.remove(pos_select);
                                         // Totals are recomputed before the temporary header is
                                         // rewritten, because gravarTemporarios reads them from
                                         // the text views.
                                         listView.invalidateViews();
                                         adapterListView.notifyDataSetChanged();
                                         atualizarValores();
                                         gravarTemporarios("removerItem",itEdit); //remove o item da tabela itensTemp
                                         gravarTemporarios("editarCabec",null);
                                     }
                                 }
                             })
                             .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int id) {
                                      dialog.cancel();
                                 }
                             });
                      AlertDialog alert = builder.create();
                      alert.show();
                      retorno = true;
                  }else{
                       Diversos div = new Diversos();
                       div.msg("info","Lista com apenas um item. Não pode ser removido.");
                       retorno = true;
                  }
          }
        // "Retornar ao pedido" and any other title return false, leaving the menu to the default
        // handling.
        return retorno;
    }

    //Mostrar o dialogo com o teclado para inserir a quantidade
    private void showCustomDialog() {
        // Builds the keypad dialog. In discount mode (tipo_insert "desconto") it shows only the
        // numeric field. Otherwise it edits select_itPedido, showing its description, current
        // price and the price tables.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dlg_quantidade); 
        
	    mClickListener = new ButtonClickListener();
        // Every keypad key, including OK and Cancel, shares one ButtonClickListener, which tells
        // them apart by view id.
        int[] idList = new int[] {R.id.dlg_btn0,R.id.dlg_btn1, R.id.dlg_btn2,R.id.dlg_btn3, R.id.dlg_btn4,R.id.dlg_btn5,R.id.dlg_btn6, R.id.dlg_btn7,R.id.dlg_btn8,
                R.id.dlg_btn9, R.id.dlg_btnUndo, R.id.dlg_btnClear,R.id.dlg_btnOk, R.id.dlg_btnCancel, R.id.dlg_btnPonto};   
                for (int id : idList) {
                    View v = dialog.findViewById(id);
                    v.setOnClickListener(mClickListener);
                }

        llNumeros = (LinearLayout) dialog.findViewById(R.id.qtdLLNumeros);
        llTabelas = (LinearLayout) dialog.findViewById(R.id.qtdLLTabelas);
        llPadrao = (LinearLayout) dialog.findViewById(R.id.qtdLLPadrao);
        llTabela1 = (LinearLayout) dialog.findViewById(R.id.qtdLLTabela1);
        llTabela2 = (LinearLayout) dialog.findViewById(R.id.qtdLLTabela2);
        llTabela3 = (LinearLayout) dialog.findViewById(R.id.qtdLLTabela3);
        llTabela4 = (LinearLayout) dialog.findViewById(R.id.qtdLLTabela4);
        llTabela5 = (LinearLayout) dialog.findViewById(R.id.qtdLLTabela5);
        txtPadrao = (TextView) dialog.findViewById(R.id.qtdTXTPadrao);
        txtTabela1 = (TextView) dialog.findViewById(R.id.qtdTXTTabela1);
        txtTabela2 = (TextView) dialog.findViewById(R.id.qtdTXTTabela2);
        txtTabela3 = (TextView) dialog.findViewById(R.id.qtdTXTTabela3);
        txtTabela4 = (TextView) dialog.findViewById(R.id.qtdTXTTabela4);
        txtTabela5 = (TextView) dialog.findViewById(R.id.qtdTXTTabela5);
        
        txtPadraoTit = (TextView) dialog.findViewById(R.id.qtdTXTPadraoTit);
        txtTabela1Tit = (TextView) dialog.findViewById(R.id.qtdTXTTabela1Tit);
        txtTabela2Tit = (TextView) dialog.findViewById(R.id.qtdTXTTabela2Tit);
        txtTabela3Tit = (TextView) dialog.findViewById(R.id.qtdTXTTabela3Tit);
        txtTabela4Tit = (TextView) dialog.findViewById(R.id.qtdTXTTabela4Tit);
        txtTabela5Tit = (TextView) dialog.findViewById(R.id.qtdTXTTabela5Tit);
	    tabClickListener = new TabelaOnClickListener();

	    int[] idTabList = new int[] {R.id.qtdLLPadrao,R.id.qtdLLTabela1, R.id.qtdLLTabela2,R.id.qtdLLTabela3, R.id.qtdLLTabela4,R.id.qtdLLTabela5};  
                for (int id : idTabList) {
                    View v = dialog.findViewById(id);
                    v.setOnClickListener(tabClickListener);
                }

        // The price-table column appears only when par.getUsaTabelas() is true, with the keypad
        // shifted right to make room.
        if (par.getUsaTabelas()){
        	llTabelas.setVisibility(View.VISIBLE);
       	 	llNumeros.setPadding(10,0,0,0); 
         }else{
        	llTabelas.setVisibility(View.GONE);
        	llNumeros.setPadding(0,0,0,0); 
         }

		 // setOnClickListener above makes each table row clickable, so the rows are disabled here
		 // afterwards and dimmed to 20% opacity. Moving this block before the listener loop would
		 // leave every table clickable.
		 llPadrao.setClickable(false);
		 llTabela1.setClickable(false);
		 llTabela2.setClickable(false);
		 llTabela3.setClickable(false);
		 llTabela4.setClickable(false);
		 llTabela5.setClickable(false);

		 txtPadrao.setAlpha(0.2f);
		 txtTabela1.setAlpha(0.2f);
		 txtTabela2.setAlpha(0.2f);
		 txtTabela3.setAlpha(0.2f);
		 txtTabela4.setAlpha(0.2f);
		 txtTabela5.setAlpha(0.2f);

		 txtPadraoTit.setAlpha(0.2f);
		 txtTabela1Tit.setAlpha(0.2f);
		 txtTabela2Tit.setAlpha(0.2f);
		 txtTabela3Tit.setAlpha(0.2f);
		 txtTabela4Tit.setAlpha(0.2f);
		 txtTabela5Tit.setAlpha(0.2f);

                
        txtQuantidade = (EditText) dialog.findViewById(R.id.txtQuantidade);
        txtPreco = (EditText) dialog.findViewById(R.id.dlg_quantidade_txtPreco);
        txtProd = (TextView) dialog.findViewById(R.id.dlg_quantidade_txtProd);
        dlg_llProd = (LinearLayout) dialog.findViewById(R.id.dlg_quantidade_llProd);
        dlg_tPreco = (TextView) dialog.findViewById(R.id.dlg_quantidade_tPreco);
        dlg_tQuant = (TextView) dialog.findViewById(R.id.dlg_quantidade_tQuant);
        txtQuantidade.requestFocus();
        if (!tipo_insert.trim().equals("desconto")){
        	// When the product's minimum quantity exceeds 1, the title shows the minimum and the
        	// field starts filled with it. Otherwise the field starts empty.
        	if (select_itPedido.getProduto().getQuantMinima(true) > 1){
        		dialog.setTitle("Insira a quantidade."+"  |  Min.("+select_itPedido.getProduto().getQuantMinima()+")");
        		txtQuantidade.setText(String.valueOf(select_itPedido.getProduto().getQuantMinima()));
        	}else{
        		dialog.setTitle("Insira a quantidade.");
        	}
            
            txtProd.setVisibility(View.VISIBLE);
            dlg_llProd.setVisibility(View.VISIBLE);
            dlg_tPreco.setVisibility(View.VISIBLE);
            txtPreco.setVisibility(View.VISIBLE);
            dlg_tQuant.setText("Quantidade");
            txtProd.setText(select_itPedido.getProduto().getDescricao());
            txtPreco.setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor()));
            // With alterarPreco "N" the price is shown but can't be edited, and the OK handler
            // takes this text as the price.
            if (alterarPreco.trim().equals("N")){
                txtPreco.setEnabled(false);// se não permite alterar o valor. Mostra ele desabilitado
            }
        }else{
        	dialog.setTitle("Insira o desconto em %.");
            txtProd.setVisibility(View.GONE);
            dlg_llProd.setVisibility(View.GONE);
            dlg_tPreco.setVisibility(View.GONE);
            txtPreco.setVisibility(View.GONE); 
            dlg_tQuant.setText("Desconto");
        }
       
        if (!tipo_insert.trim().equals("desconto")){
        	// Table prices are read after getValorTabelas is called on the product. A table is
        	// enabled and shown at full opacity only when its price is above 0.0001, so
        	// zero-priced tables stay dimmed and unclickable while still showing their text.
        	select_itPedido.getProduto().getValorTabelas();

        	if (select_itPedido.getProduto().getValor() > 0.0001f) {
        		llPadrao.setClickable(true);
        		 txtPadrao.setAlpha(1.0f);
        		 txtPadraoTit.setAlpha(1.0f);
        			
        	} 
        	if (select_itPedido.getProduto().getValor1() > 0.0001f) {
        		llTabela1.setClickable(true);
        		 txtTabela1.setAlpha(1.0f);
        		 txtTabela1Tit.setAlpha(1.0f);
        			
        	}
        	if (select_itPedido.getProduto().getValor2() > 0.0001f){
        		llTabela2.setClickable(true);
        		 txtTabela2.setAlpha(1.0f);
        		 txtTabela2Tit.setAlpha(1.0f);
        			
        	} 
        	if (select_itPedido.getProduto().getValor3() > 0.0001f){
        		llTabela3.setClickable(true);
        		 txtTabela3.setAlpha(1.0f);
        		 txtTabela3Tit.setAlpha(1.0f);
        			
        	} 
        	if (select_itPedido.getProduto().getValor4() > 0.0001f){
        		llTabela4.setClickable(true);
        		 txtTabela4.setAlpha(1.0f);
        		 txtTabela4Tit.setAlpha(1.0f);
        			
        	}
        	if (select_itPedido.getProduto().getValor5() > 0.0001f){
        		llTabela5.setClickable(true);
        		 txtTabela5.setAlpha(1.0f);
        		 txtTabela5Tit.setAlpha(1.0f);
        			
        	} 
        	txtPadrao.setText("R$ "+Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor()));
        	txtTabela1.setText("R$ "+Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor1()));
        	txtTabela2.setText("R$ "+Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor2()));
        	txtTabela3.setText("R$ "+Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor3()));
        	txtTabela4.setText("R$ "+Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor4()));
        	txtTabela5.setText("R$ "+Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor5()));
        }else{
        	// Discount mode never shows the tables, whatever par says.
        	llTabelas.setVisibility(View.GONE);
       	 	llNumeros.setPadding(0,0,0,0); 
        }
        dialog.show();
    }

    //Exibe janela para insirir obs
    private void showCustomDialogObs(){
         // Opens the additional-data dialog prefilled with the observation, term and payment
         // condition kept from the last time, so closing with "voltar" keeps what was typed.
         dialog = new Dialog(this);
        dialog.setContentView(R.layout.dlg_observacao); 
        dialog.setTitle("Dados adicionais.");
        txtObs = (EditText) dialog.findViewById(R.id.dlg_obs_txtObs);
        txtObs.setText(observacao);
        txtPrazo = (EditText) dialog.findViewById(R.id.dlg_obs_txtPrazo);
        txtPrazo.setText(prazo);
        txtConPag = (EditText) dialog.findViewById(R.id.dlg_obs_txtConPag);
        txtConPag.setText(conPag);
        mObsClickListener = new BtnObsClickListener();
        int[]  idList = new int[] {R.id.dlg_obs_finalizar, R.id.dlg_obs_voltar};                   
                for (int id : idList) {
                    View v = dialog.findViewById(id);
                    v.setOnClickListener(mObsClickListener);
                }
        dialog.show();
    }
    //Mostrar dialogo para inserir os dados do cliente
    private void showCustomDialogSemCliente(){
        // Builds the inline no-client dialog. Its listener requires a name, a company name and a
        // CNPJ before accepting.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dlg_sem_cliente); 
        dialog.setTitle("Insira os dados para pedido sem cliente.");
        txtSemCliNome = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_nome);
        txtSemCliRazao = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_razao);
        txtSemCliCnpj = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_cnpj);
        txtSemCliIe = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_ie);
        txtSemCliContato = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_contato);
        txtSemCliTelefone = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_telefone);
        txtSemCliEmail = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_email);
       mSemClienteClickListener = new BtnSemClienteClickListener();
        int[]  idList = new int[] {R.id.dlg_btn_sem_cli_confirmar,R.id.dlg_btn_sem_cli_cancel};                   
                for (int id : idList) {
                    View v = dialog.findViewById(id);
                    v.setOnClickListener(mSemClienteClickListener);
                }
        dialog.show();
    }
    //Mostrar dialogo para assinar
    private void showDialogAssinar(){
        // Opens the signature pad. Saving and clearing are handled by BtnAssinarClickListener
        // through the assinatura field.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.assinatura); 
        dialog.setTitle("Insira a assinatura.");
        assinatura = (SignatureView) dialog.findViewById(R.id.assinatura);
        mAssinarClickListener = new BtnAssinarClickListener();
        int[]  idList = new int[] {R.id.dlg_assinar_btnLimpar, R.id.dlg_assinar_btnSalvar};                   
                for (int id : idList) {
                    View v = dialog.findViewById(id);
                    v.setOnClickListener(mAssinarClickListener);
                }
        dialog.show();
    }

    /**
     * Aligns the fixed header above the product list with the list rows. It inflates one row
     * layout off-screen, measures it, and copies each column's measured width to the matching
     * header cell.
     */
    public void cabec(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
        View v = inflater.inflate (R.layout.adapter_list_ped_produtos, null);
        // Never laid out, so it is measured as a row of the full-width list before its widths are read.
        v.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
       
        TextView tCod1,tDesc1,tUn1,tQtd1,tValUnit1,tValSub1;
        TextView txtCod, txtDesc,txtUn,txtEst,txtValUnit,txtValSub;

        tCod1 = (TextView) findViewById(R.id.tcodigo);
        tDesc1 = (TextView) findViewById(R.id.tdescricao);
        tUn1 = (TextView) findViewById(R.id.tun);
        tQtd1 = (TextView) findViewById(R.id.tquantidade);
        tValUnit1 = (TextView) findViewById(R.id.tValUnit);
        tValSub1 = (TextView) findViewById(R.id.tValSub);

        txtCod = (TextView) v.findViewById(R.id.pedCodigo);
        txtDesc  = (TextView) v.findViewById(R.id.pedDescricao);
        txtUn = (TextView) v.findViewById(R.id.pedUnidade);
        txtEst  = (TextView) v.findViewById(R.id.pedQuantidade);
        txtValUnit  = (TextView) v.findViewById(R.id.pedValUnit);
        txtValSub  = (TextView) v.findViewById(R.id.pedValSub);

        tCod1.setWidth(txtCod.getMeasuredWidth());
        tDesc1.setWidth(txtDesc.getMeasuredWidth());
        tUn1.setWidth(txtUn.getMeasuredWidth());
        tQtd1.setWidth(txtEst.getMeasuredWidth());
        tValUnit1.setWidth(txtValUnit.getMeasuredWidth());
        tValSub1.setWidth(txtValSub.getMeasuredWidth());
        
    }

    //Definindo o evento no clique no botão Voltar do celular.
    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation. finish does not clear the temporary tables, so the order
        // is offered again the next time this screen is created.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Deseja sair?")
               .setCancelable(false)
               .setIcon(android.R.drawable.ic_dialog_alert)
               .setTitle("Atenção:")
               .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       finish();
                   }
               })
               .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //atualiza o total geral
    public void atualizarValores(){
        // Recomputes every total from listProd rather than adjusting the old figures, so it is the
        // reference after any add, edit or removal.
        Float subTot = 0f;
        Float totVenda = 0f;
    	Float totBonif = 0f;
        Iterator<ItensPedidos> iterator = listProd.iterator();
        while (iterator.hasNext()) { //percorre a lista somando todos os valores de subtotais
            ItensPedidos itp = iterator.next();
            // Every item counts toward the subtotal. Bonus items also count toward the bonus
            // total, and other items count toward the sale total only when usaFaturamento is "S".
            // Items of 10.00 (billed) and 5.00 (bonus) give subtotal 15, sale 10 and bonus 5.
            subTot = subTot + Float.valueOf(itp.getSubTotal());
        	Produtos prod = itp.getProduto();
	        String tipoP = prod.verificaTipo();
	        if(tipoP.trim().equals("B")){
	        	totBonif = totBonif +Float.valueOf(itp.getSubTotal());
	        }else{
                if(prod.getUsaFaturamento().equals("S")){
                	totVenda = totVenda  +Float.valueOf(itp.getSubTotal());
                }
            }
         }
        
        txtSubTot.setText(Diversos.convertFloatToStringPadrao(subTot));
        txtTotVenda.setText(Diversos.convertFloatToStringPadrao(totVenda));
        txtTotBonif.setText(Diversos.convertFloatToStringPadrao(totBonif));
        
		// txtDesc holds the percentage and edtDesc receives the amount. A subtotal of 15 at 10%
		// gives 15 × 10 / 100 = 1.5 as the discount and 13.5 as the total.
		if(!txtDesc.getText().toString().equals("")) { //se foi informado desconto calcula subtrai do subtotal gerado
			Float descPer = 0f;
            descPer = Float.valueOf(txtDesc.getText().toString());//coloca a porcentagem do desconto na variavel
	        Float descVal = 0f;
            descVal = subTot * descPer;
            Float tempDesc =  (descVal / 100);
            edtDesc.setText(Diversos.convertFloatToStringPadrao(tempDesc));
            // The total subtracts the discount as formatted, so it matches the amount shown in
            // edtDesc.
            Float tot = subTot - Float.valueOf(Diversos.convertFloatToStringPadrao(tempDesc));
            txtTot.setText(Diversos.convertFloatToStringPadrao(tot));
            // totPedTemp keeps the total text for finalizarPedido, which prefers it over the value
            // parsed back from txtTot.
            totPedTemp = Diversos.convertFloatToStringPadrao(tot);
        }else{
            txtTot.setText(Diversos.convertFloatToStringPadrao(subTot));
            totPedTemp = Diversos.convertFloatToStringPadrao(subTot);
        }
		txtItens.setText(String.valueOf(listProd.size()));
	}

   //Salva o pedido temporario
    public void gravarTemporarios(String pTipo,ItensPedidos pItPed) {
         // Builds a full Pedidos snapshot from the screen on each call, then applies the one
         // operation named by pTipo: "inserirCabec", "editarCabec", "inserirItem", "editarItem" or
         // "removerItem". Any other name saves nothing.
         Pedidos ped = new Pedidos();
         ped.setId(tmpCodPed);
         ParamSingleton sing = ParamSingleton.getInstance();
     	 Usuarios user = sing.getSingUsuario();

         // Totals are parsed from the text views, so those views must hold numbers whenever this
         // is called.
         if(!edtDesc.getText().toString().equals("")) {
             ped.setDesconto(Diversos.convertFloatToStringPadrao(Float.valueOf(edtDesc.getText().toString())));
         }
         Float total = Float.valueOf(txtTot.getText().toString());
		 Float totVenda = Float.valueOf(txtTotVenda.getText().toString());
		 Float totBonif = Float.valueOf(txtTotBonif.getText().toString());
         ped.setTotal(Diversos.convertFloatToStringPadrao(total));
	     ped.setTotBonif(Diversos.convertFloatToStringPadrao(totBonif));
         ped.setTotVenda(Diversos.convertFloatToStringPadrao(totVenda));
         Float subTot = Float.valueOf(txtSubTot.getText().toString());
         ped.setSubTotal(Diversos.convertFloatToStringPadrao(subTot));
         // The registered client is stored unless no-client mode is on.
         if (!semCliente) {
             ped.setCliente(select_cli);
         }else{
             ped.setCliente(select_sem_cli);
         }
         SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy");
         String d = simpleFormat.format(new Date(System.currentTimeMillis()));
         ped.setData(d);
         ped.setItensPedidos(listProd);
         ped.setUsuario(user);
         
         //gravar no bd
        ctrPedidosTemp ctrPedTemp = new ctrPedidosTemp();
        // Only the header insert changes tmpCodPed. Every later item operation relies on that id.
        if(pTipo.trim().equals("inserirCabec")){
            tmpCodPed = ctrPedTemp.inserirCabecPedido(ped);
        }
        if(pTipo.trim().equals("editarCabec")){
            ctrPedTemp.editarCabecPedido(ped);
        }
        if(pTipo.trim().equals("inserirItem")){
            pItPed.setIdPedido(tmpCodPed); //coloca o numero do pedido antes de gravar
            int codItPed = ctrPedTemp.inserirItensPedido(pItPed);
            // The returned id is set on itPedido, the item the insert path in onActivityResult
            // passes in.
            itPedido.setId(codItPed);
        }
        if(pTipo.trim().equals("editarItem")){
            ctrPedTemp.editarItensPedido(pItPed);
        } 
        if(pTipo.trim().equals("removerItem")){
            ctrPedTemp.removerItensPedido(pItPed);
        } 
    }

    /**
     * Returns the pending temporary order from ctrPedidosTemp, or null when there is none.
     * onCreate and the finish button both read null as no order in progress.
     */
    public Pedidos lerTemporarios(){
        ctrPedidosTemp ctrPedTemp = new ctrPedidosTemp();
        return ctrPedTemp.pesquisarPedido();
    }

  public void carregarTemporarios(Pedidos ped) { //Preenche a tela com as informações do pedido temporário
         // Restores the temporary order's id, so later saves update this header instead of
         // creating a new one.
         tmpCodPed = ped.getId();
         // A stored client code of 999999 is loaded as a no-client order and shown by its company
         // name. A registered client is shown according to the nomeCli preference.
         if (ped.getCliente().getCodigo() == 999999) {
             semCliente = true;
             select_sem_cli = ped.getCliente();
             txtCli.setText(ped.getCliente().getRazao());
         }else{
             semCliente = false;
             if(nomeCli.trim().equals("S")){
                txtCli.setText(ped.getCliente().getRazao());
             }else{
                txtCli.setText(ped.getCliente().getNome());
             }
             select_cli = ped.getCliente();
         }
         // Sale and bonus totals are restored as stored, then atualizarValores recomputes them,
         // the subtotal and the total from the restored items.
         txtTotVenda.setText(ped.getTotVenda());
         txtTotBonif.setText(ped.getTotBonif());
         // Items come from the tmpPed field, which onCreate set to the same order that is passed
         // in.
         listProd = tmpPed.getItensPedidos();
         listView.setAdapter(new PedProdutosAdapterList(this, listProd));
         listView.setOnItemClickListener(this);
         adapterListView = new PedProdutosAdapterList(this, listProd);
         atualizarValores();
    }

    //pesquisa item na lista de produtos
    public boolean pesquisarItem(int cod){
        // Linear search by product code. Returns false for a null or empty list.
        if(listProd != null){
            Iterator<ItensPedidos> iterator = listProd.iterator(); 
            while (iterator.hasNext()) {
                ItensPedidos itp = iterator.next();
                if(itp.getProduto().getCodigo() == cod){
                    return true;
                }
            }
            return false;
            }else{
            return false;
        }
    }

    //finaliza o pedido
    public void finalizarPedido(){
        // Recomputes the totals, then builds the final order from the screen, the session user and
        // the observation fields, and hands it to ctrPedidos.finalizar.
        atualizarValores();
     	ParamSingleton sing = ParamSingleton.getInstance();
     	Usuarios user = sing.getSingUsuario();
        ctrPedidos ctrPed = new ctrPedidos();
        Pedidos ped = new Pedidos();
        if(!edtDesc.getText().toString().equals("")) {
            ped.setDesconto(Diversos.convertFloatToStringPadrao(Float.valueOf(edtDesc.getText().toString())));
        }
        Float total = Float.valueOf(txtTot.getText().toString());
        Float totVenda = Float.valueOf(txtTotVenda.getText().toString());
        Float totBonif = Float.valueOf(txtTotBonif.getText().toString());
        Float subTot = Float.valueOf(txtSubTot.getText().toString());
        ped.setTotal(Diversos.convertFloatToStringPadrao(total));
        ped.setTotVenda(Diversos.convertFloatToStringPadrao(totVenda));
        ped.setTotBonif(Diversos.convertFloatToStringPadrao(totBonif));
        ped.setSubTotal(Diversos.convertFloatToStringPadrao(subTot));
        // If the total text differs from totPedTemp, the value from atualizarValores wins.
        if (!totPedTemp.equals(ped.getTotal())){ //prevalece o total calculado em atualizarValores
            ped.setTotal(totPedTemp);
        }
        if (listProd.size() >=1){
            // A registered client takes precedence. Otherwise no-client mode must be on, or the
            // method stops with a message.
            if (select_cli != null){
                ped.setCliente(select_cli);
            }else{
                if (!semCliente){
                    Diversos div = new Diversos();
                    div.msg("info","Selecione um cliente.");
                    return;
                }
                ped.setCliente(select_sem_cli);
            }
            //Capturar data atual
            SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy");
            String d = simpleFormat.format(new Date(System.currentTimeMillis()));

            ped.setData(d);
            ped.setItensPedidos(listProd);
            ped.setUsuario(user);
            ped.setObs(observacao);
            ped.setPrazo(prazo);
            ped.setConPag(conPag);
            // A positive return is the new order number: the temporary tables are cleared and the
            // screen closes. Zero or less leaves everything in place so the user can try again.
            int codPed = ctrPed.finalizar(ped);
            if (codPed >0){
                Diversos div = new Diversos();
                div.msg("info","Pedido inserido com sucesso. \n Numero: "+ String.valueOf(codPed));

                //Apaga as tabelas temporárias
                ctrPedidosTemp ctrPedTemp = new ctrPedidosTemp();
                ctrPedTemp.zerarValores();
                finish();
             }else{
                Diversos div = new Diversos();
                div.msg("info","Problemas ao iserir pedido.");
             }
         }else{
            Diversos div = new Diversos();
            div.msg("info","A lista de produtos esta vazia.");
         }
    }

	/**
	 * Checks whether a bonus change keeps the client within their allowance, which is
	 * percentualBonif percent of the billed amount. Returns true without checking in no-client
	 * mode or when par's usaBonificacao or calculaBonificacao is not "S".
	 */
	private boolean analisaBonificacao(ItensPedidos itPedOld,float subTot,Integer operacao) //0-inserir | 1-alterar | 2-excluir
	{
		float TFAT,TBONIF,SALDO;
		if(semCliente == false && par.getUsaBonificacao().trim().equals("S") && par.getCalculaBonificacao().trim().equals("S")) 
		{
			float totFatCli = select_cli.getTotalFaturado();
			float totBonifCli = select_cli.getTotalBonificado();
			float totFatTablet = select_cli.getTotalFaturadoTablet();
			float totBonifTablet = select_cli.getTotalBonificadoTablet();
			float totFatPedido = Float.valueOf(txtTotVenda.getText().toString());
			float totBonifPedido = Float.valueOf(txtTotBonif.getText().toString());
			float TFPrdOld = 0f;
			float TFPrdNew = 0f;
			float TBPrdOld = 0f;
			float TBPrdNew = 0f;

			// The item's old and new subtotals go to the bonus side for a bonus product and to the
			// billed side otherwise. The other side stays 0.
			if(itPedOld.getProduto().verificaTipo().equals("B"))
			{
				TBPrdNew = subTot;
				TBPrdOld = Float.valueOf(itPedOld.getSubTotal());
			}
			else
			{
				TFPrdNew = subTot; 
				TFPrdOld = Float.valueOf(itPedOld.getSubTotal());
			}
        
			if(par.getCalculaBonificacao().trim().equals("S")) 
			{
				// TFAT swaps the item's old billed value for the new one in the order total, then
				// adds the client's billed totals. TBONIF does the same for bonus. With a 10%
				// allowance, 1000 billed, no other bonus and a new 120 bonus item: TFAT is 1000,
				// TBONIF is 120, and SALDO is 100 − 120 = −20.
				TFAT = (totFatPedido - TFPrdOld) + totFatCli + TFPrdNew + totFatTablet;
				TBONIF = (totBonifPedido - TBPrdOld) + totBonifCli + TBPrdNew + totBonifTablet;
				SALDO = ((select_cli.getPercentualBonif() / 100f) * TFAT) - TBONIF;							
			}
			else
			{
				TFAT = totFatCli;
				TBONIF = totBonifCli + totBonifTablet + totBonifPedido;
				SALDO = ((select_cli.getPercentualBonif() / 100f) * TFAT) - TBONIF;
			}

			// A balance below 0.01 fails. vendaMais is the extra billing that would cover the
			// bonus and removerBonif is the excess; in the example they are 100 × 120 / 10 − 1000
			// = 200 and 20.
			if(SALDO < 0.01f)
			{
				float vendaMais = ((100f * TBONIF)/select_cli.getPercentualBonif()) - TFAT;
				float removerBonif = Math.abs(SALDO);
				switch(operacao)
				{
					// Operation 0 refuses a bonus item outright, while a non-bonus item falls
					// through to the check below.
					case 0:
						if((itPedOld.getProduto().verificaTipo().equals("B") == true))//se o item é bonificado
						{
							if(select_cli.getPercentualBonif() > 0.01f)
							{
								Diversos div = new Diversos();
								div.msgFH("erro", " Limite de bonificação excedido. \n \n  Venda mais R$ "+Diversos.convertFloatToStringPadrao(vendaMais) + " ou \n Retire R$"+Diversos.convertFloatToStringPadrao(removerBonif) + " de Bonificação."); 
								return false;
							}
							else
							{ 
								Diversos div = new Diversos();
								div.msgFH("erro", " Bonificação não definida para este cliente. "); 
                            	return false;
                        	}                                                        
						}
						// segue para a verificação das operações 1 e 2
					case 1:
					case 2:
						// For edits, removals and fall-through inserts, a failing balance is
						// refused only when the order already carries more than 0.01 in bonus. A
						// client with no percentage gets a message saying bonus is not set for
						// them.
						if (totBonifPedido > 0.01f)
						{
							if(select_cli.getPercentualBonif() > 0.01f)
							{
								Diversos div = new Diversos();
								div.msgFH("erro", " Limite de bonificação excedido. \n \n  Venda mais R$ "+Diversos.convertFloatToStringPadrao(vendaMais) + " ou \n Retire R$"+Diversos.convertFloatToStringPadrao(removerBonif) + " de Bonificação."); 
								return false;
							}
							else
							{ 
								Diversos div = new Diversos();
								div.msgFH("erro", " Bonificação não definida para este cliente. "); 
                            	return false;
                        	} 
						}
						break;
				}
			}
		}
		return true;
	}

	/**
	 * Reads the session preference rows, each a code, type and value array, and keeps the values
	 * of four keys. A null value becomes an empty string, and a key absent from the list leaves
	 * its field unset.
	 */
	private void carregarPref(){
        ParamSingleton sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();
		Iterator<String[]> iterator = listPref.iterator(); 
		while (iterator.hasNext()) {
			String[] pref = iterator.next(); //pref[0] = codigo da variavel,pref[1] = tipo variavel,pref[2] = valor variavel
			if(pref[0].toString().equals("usaDesconto")){
				if(pref[2] != null){
				  usaDesconto = pref[2].toString();
			    }else{
                  usaDesconto = "";
			    }
			}
            if(pref[0].toString().equals("alterarPreco")){
                if(pref[2] != null){
                    alterarPreco = pref[2].toString();
                }else{
                alterarPreco = "";
                }
            }
            if(pref[0].toString().equals("nomeCli")){
                if(pref[2] != null){
                    nomeCli = pref[2].toString();
                }else{
                    nomeCli = "";
                }
            }
            if(pref[0].toString().equals("qtdBonificacao")){
                if(pref[2] != null){
                    qtdBonificacao = pref[2].toString();
                }else{
                    qtdBonificacao = "";
                }
            }
	}    
 }	 
 /**
  * Fields of the keypad dialog, reassigned each time showCustomDialog runs.
  */
 private ButtonClickListener mClickListener;
    private EditText txtQuantidade;
    private EditText txtPreco;
    private LinearLayout dlg_llProd;
    private TextView txtProd;
    private TextView dlg_tPreco,dlg_tQuant;
    private String mMathString;
    /**
     * Handles every keypad key. Digits and the point append to whichever of quantity or price has
     * focus, Undo and Clear edit them, and OK validates and applies either the discount or the
     * item edit.
     */
    private class ButtonClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // mMathString starts as the quantity text on every press, and the OK branch tests it
            // for emptiness.
            mMathString = txtQuantidade.getText().toString();
            String preco = txtPreco.getText().toString();
            switch (v.getId()) {
                case R.id.dlg_btnUndo: {
                    // Undo always works on the quantity text.
                    if (mMathString.length() > 0) {
                            mMathString = mMathString.substring(0, mMathString.length() - 1);
                    }
                    txtQuantidade.setText(mMathString);
                    break;
                }
                // Clear empties only the focused field, and does nothing when neither field has
                // focus.
                case R.id.dlg_btnClear:{
                    if (txtQuantidade.isFocused()){
                        if (mMathString.length() > 0) {
                            mMathString = "" ;
                        }
                        txtQuantidade.setText(mMathString);
                    }
                    if (txtPreco.isFocused()){
                        if (mMathString.length() > 0) {
                                  mMathString = "";
                        }
                        txtPreco.setText(mMathString);
                    } 
                    break;
                }
                case R.id.dlg_btnCancel: {
                        dialog.dismiss();
                   break;
                }
                case R.id.dlg_btnOk: {
               		ItensPedidos itPed_old = new ItensPedidos();
               		itPed_old = select_itPedido;
                   // An empty quantity shows a message and closes the dialog, leaving the item or
                   // discount unchanged.
                   if (mMathString.trim().equals(""))
                        {
                          Diversos div = new Diversos();
                          div.msg("info","A quantidade deve ser preenchida.");
                          dialog.dismiss();
                          break; 
                        }
                    if (tipo_insert.equals("desconto")){
                        // The discount amount is subtotal × percentage / 100, so 200 at 5% gives
                        // 10.
                        String ValDesc = Diversos.convertFloatToStringPadrao((Float.valueOf(txtSubTot.getText().toString())
                         * Float.valueOf(mMathString)) / 100);
						Float limiteDesc = 0f;
						// The percentage limit applies only when bonuses are not in use, and it
						// comes from the session user's getPercentualBonif. Above that limit the
						// dialog stays open.
						if(!par.getUsaBonificacao().trim().equals("S")){
							ParamSingleton sing = ParamSingleton.getInstance();
                    		Usuarios user = sing.getSingUsuario();
							limiteDesc = user.getPercentualBonif();
							if(Float.valueOf(mMathString) > limiteDesc ){
								Diversos div = new Diversos();
                        		div.msg("info","Desconto superior ao permitido");
								return;
							} 
						}
                            txtDesc.setText(mMathString);
                            edtDesc.setText(ValDesc);
                            atualizarValores();
                            dialog.dismiss();
                    }else{
                        //valida a quantidade
                    	int intQtd = Integer.parseInt(txtQuantidade.getText().toString());
                    	// The new quantity and price reach the item only when the edit is accepted.
                    	float valor = select_itPedido.getProduto().getValor();
                    	// Bonus products are capped by qtdBonificacao when it is set and not "0",
                    	// and other products must reach the product's minimum quantity. Either
                    	// failure keeps the dialog open.
                    	if(select_itPedido.getProduto().getTipo().equals("B"))
                    	{
                    		if(!qtdBonificacao.equals("") && !qtdBonificacao.equals("0") )
                    		{
                   				if(intQtd > Integer.parseInt(qtdBonificacao) )
                   				{
                   					Diversos div = new Diversos();
                        			div.msg("info","Quantidade superior à definida para itens de bonificação.");
                        			return;
                   				}
                    		}	
                    	}
                    	else
                    	{
                    		if (intQtd < select_itPedido.getProduto().getQuantMinima() )
                    		{
                    			Diversos div = new Diversos();
                        		div.msg("info","Quantidade minima atingida.");
                        		return;
                    		}
                    	}
                    	
                        //valida o preco vazio ou nulo
                        if(alterarPreco.trim().equals("S")){
                        	// With price editing on, an empty price is refused, and a changed
                        	// price must not fall below getPrecoMinimo(true). Text that fails to
                        	// parse is reported as an invalid price, and an unchanged price skips
                        	// the minimum check.
                        	if(preco.trim().equals(""))
                            {
                              Diversos div = new Diversos();
                              div.msg("info","O preço deve ser preenchido.");
                              return; 
                            }
                            try {
                            	if(select_itPedido.getProduto().getValor() != Float.parseFloat(preco)){
                                    if (Float.parseFloat(preco) < select_itPedido.getProduto().getPrecoMinimo(true)){	
                                    	Diversos div = new Diversos();
                    					div.msg("info","Valor mínimo atingido para o produto.("+"R$ "+select_itPedido.getProduto().getPrecoMinimo()+")");
       									return;
				                	}
                                  valor = Float.parseFloat(preco);
                                }
                            } catch (Exception e) {
                                Diversos div = new Diversos();
                                div.msg("erro","Valor inválido para o preço do produto.");
                                return;
                            }
                            
                        }else{
                            // With price editing off, the displayed price text is used when
                            // present.
                            if (!preco.trim().equals("")){
                                valor = Float.parseFloat(preco);
                            }
                        }
                         // A zero quantity is refused. Otherwise the subtotal is computed in
                         // BigDecimal, as on insertion.
                         if (intQtd != 0){
		                        BigDecimal val = new BigDecimal(String.valueOf(valor));
		                        BigDecimal qtd = BigDecimal.valueOf(intQtd);
		                         Float subTot = Float.parseFloat(val.multiply(qtd).toString());
		                         
                       			// itPed_old is the same object as select_itPedido and still holds
                       			// the old subtotal, because the new values are written only after
                       			// the check passes. The check therefore swaps old for new.
                       			if(analisaBonificacao(itPed_old,subTot,1)){
									select_itPedido.getProduto().setQuant_ped(intQtd);
									select_itPedido.getProduto().setValor(valor);
									select_itPedido.setSubTotal(Diversos.convertFloatToStringPadrao(subTot));
	                                listProd.set(pos_select,select_itPedido);
	                                adapterListView.notifyDataSetChanged();
	                                listView.setAdapter(adapterListView); 
	                                atualizarValores();
	                                // The item row is saved before the header, which takes the
	                                // totals just recomputed.
	                                gravarTemporarios("editarItem",select_itPedido);
	                                gravarTemporarios("editarCabec",null);
	                                dialog.dismiss();
								}
                        }else{
                             Diversos div = new Diversos();
                             div.msg("info","A quantidade esta zerada.");
                        }
                    }
                    break;
                }
                default: {
                         // Keys without their own case are digit or point buttons whose label is
                         // the character to append. A point is dropped for the quantity, which is
                         // parsed as a whole number.
                         mMathString = ((Button) v).getText().toString();
                    if (txtQuantidade.isFocused()) {
                            if (mMathString.trim().equals(".")){
                                   mMathString = "";
                            }
                            txtQuantidade.setText(txtQuantidade.getText().toString() + mMathString);
                    }
                    if (txtPreco.isFocused()) {
                            // For the price, a second point is dropped when Diversos.verificaPonto
                            // reports true for the current text. A point on an empty price becomes
                            // "0.".
                            if (mMathString.trim().equals(".")){
                                   if (Diversos.verificaPonto(txtPreco.getText().toString())){
                                        mMathString = "";
                                    }
                                    if(txtPreco.getText().toString().trim().equals("")){
                                        mMathString = "0.";
                                    }
                            }
                            txtPreco.setText(txtPreco.getText().toString() + mMathString);
                    }
                }
            }//fim switch
        }
    }
    /**
     * Price-table cells of the keypad dialog, holding the value and the title for each table.
     */
    private TextView  txtPadrao,txtTabela1,txtTabela2,txtTabela3,txtTabela4,txtTabela5;
	private TextView  txtPadraoTit,txtTabela1Tit,txtTabela2Tit,txtTabela3Tit,txtTabela4Tit,txtTabela5Tit;
    //Destaca a tabela de preço clicada e preenche o preço com o valor dela
	private TabelaOnClickListener tabClickListener;	
    /**
     * Highlights the tapped price table in orange, resets the others to white and loads that
     * table's price into the price field. Only tables enabled in showCustomDialog receive taps.
     */
    private class TabelaOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            final String preco = txtPreco.getText().toString();
            switch (v.getId()) {
                case R.id.qtdLLPadrao: {
                	llPadrao.setBackgroundColor(Color.parseColor("#FFA500")); 
                	llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	 txtPreco.setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor())); 
                break;
                }
                case R.id.qtdLLTabela1: {
                	llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF")); 
                	llTabela1.setBackgroundColor(Color.parseColor("#FFA500"));
                	llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	 txtPreco.setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor1())); 
                   break;  
                }
                case R.id.qtdLLTabela2: {
                	llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF")); 
                	llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela2.setBackgroundColor(Color.parseColor("#FFA500"));
                	llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	 txtPreco.setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor2())); 
                    break;  
                }
                case R.id.qtdLLTabela3: {
                	llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF")); 
                	llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela3.setBackgroundColor(Color.parseColor("#FFA500"));
                	llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	 txtPreco.setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor3())); 
                    break;  
                }
                case R.id.qtdLLTabela4: {
                	llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF")); 
                	llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela4.setBackgroundColor(Color.parseColor("#FFA500"));
                	llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	 txtPreco.setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor4())); 
                    break;  
                }
                case R.id.qtdLLTabela5: {
                	llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF")); 
                	llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                	llTabela5.setBackgroundColor(Color.parseColor("#FFA500"));
                	 txtPreco.setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor5())); 
                    break;  
                }
            }
        }
    }
    private BtnObsClickListener mObsClickListener;
    private TextView txtObs,txtPrazo,txtConPag;
    /**
     * Both buttons keep the observation, term and payment condition. "voltar" just closes, while
     * the finish button asks for confirmation only when a temporary order exists; confirming calls
     * finalizarPedido.
     */
    private class BtnObsClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dlg_obs_voltar: {
                    observacao = txtObs.getText().toString();
                    prazo =  txtPrazo.getText().toString();
                    conPag =  txtConPag.getText().toString();
                    dialog.dismiss(); 
                    break;  
                }
                case R.id.dlg_obs_finalizar: {
                    observacao = txtObs.getText().toString();
                    prazo =  txtPrazo.getText().toString();
                    conPag =  txtConPag.getText().toString();
                    tmpPed = lerTemporarios();
                    // If lerTemporarios finds no temporary order, nothing happens and the dialog
                    // stays open.
                    if (tmpPed != null){
                       dialog.dismiss();
                       AlertDialog.Builder builder = new AlertDialog.Builder(context);
                       builder.setMessage("Confirmar inclusão do Pedidos?")
                            .setCancelable(false)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Finalização de Pedido:")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finalizarPedido();
                               }
                           })
                            .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                             
                    break;  
                }
            }
        }
    } 
     private BtnAssinarClickListener mAssinarClickListener;
     /**
      * Save passes the view to its own save method and closes the dialog. Clear wipes the pad and
      * keeps the dialog open.
      */
     private class BtnAssinarClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dlg_assinar_btnSalvar: {
                    assinatura.save(assinatura);
                    dialog.dismiss();
                    break;  
                }
                case R.id.dlg_assinar_btnLimpar: {
                     assinatura.clear();      
                    break;  
                }
            }
        }
    } 
  private BtnSemClienteClickListener mSemClienteClickListener;
  private TextView txtSemCliNome,txtSemCliRazao,txtSemCliIe,txtSemCliContato,txtSemCliTelefone,txtSemCliCnpj,txtSemCliEmail;
    /**
     * Accepts no-client data only when name, company name and CNPJ are all non-blank. They are
     * checked in that order, with a message for the first missing one. Name and company name are
     * stored in upper case, and on success no-client mode is set and the name shown.
     */
    private class BtnSemClienteClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dlg_btn_sem_cli_confirmar: {
                    if (!txtSemCliNome.getText().toString().trim().equals("")){
                        if (!txtSemCliRazao.getText().toString().trim().equals("")){
                            if (!txtSemCliCnpj.getText().toString().trim().equals("")){
                              semCliNome = txtSemCliNome.getText().toString().toUpperCase();
                              semCliRazao = txtSemCliRazao.getText().toString().toUpperCase();
                              semCliCnpj = txtSemCliCnpj.getText().toString();
                              semCliIe = txtSemCliIe.getText().toString();
                              semCliContato = txtSemCliContato.getText().toString();
                              semCliTelefone = txtSemCliTelefone.getText().toString();
                              semCliEmail = txtSemCliEmail.getText().toString();
                              semCliente = true; 
                              txtCli = (TextView) findViewById(R.id.txtCli);
                              txtCli.setText(semCliNome);
                              dialog.dismiss();
                            }else{
                                Diversos div = new Diversos();
                                div.msg("info","O Cnpj do cliente deve ser preenchido");
                            }
                        }else{
                            Diversos div = new Diversos();
                            div.msg("info","A razão social do cliente deve ser preenchida");
                        }
                    }else{
                        Diversos div = new Diversos();
                        div.msg("info","O nome do cliente deve ser preenchido");
                    }
                    break;  
                }
                case R.id.dlg_btn_sem_cli_cancel: {
                    dialog.dismiss(); 
                    break;  
                }
            }
        }
    } 
}
