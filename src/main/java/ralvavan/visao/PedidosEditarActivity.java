/*
 * Lets the user edit a stored sales order received as the serializable extra "pedido": its items,
 * discount, notes and payment terms, with every change written back at once. Items are added by
 * opening ProdutosActivity for a result, changed or removed through a row context menu, and typed
 * through a shared keypad dialog that also takes the discount percentage. The field tipo_insert
 * tells that dialog and onActivityResult which flow they serve. atualizarValores rebuilds the
 * total labels from listProdPed, and alterarPedido then copies those labels into select_ped and
 * saves through ctrPedidos, so totals must be recomputed before each save. When the bonus
 * parameters are on, analisaBonificacao decides whether a bonus-related insert, edit or delete may
 * go ahead.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import ralvavan.adapter.PedProdutosUnitAdapterList;
import ralvavan.controle.ctrClientes;
import ralvavan.controle.ctrParametros;
import ralvavan.controle.ctrPedidos;
import ralvavan.modelo.Clientes;
import ralvavan.modelo.ItensPedidos;
import ralvavan.modelo.Parametros;
import ralvavan.modelo.Pedidos;
import ralvavan.modelo.Produtos;
import ralvavan.modelo.Usuarios;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;
import ralvavan.view.SignatureView;

public class PedidosEditarActivity extends Activity implements AdapterView.OnItemClickListener{
	private Intent intent;
	private Dialog dialog;
	private ListView listView;
	private TextView txtItens;
	private TextView txtSubTot;		private TextView txtTSubTot;
	private TextView txtTot;			
	private TextView txtCod;
	private TextView txtDesc;
	private EditText edtDesc;			private EditText txtObs;
	private TextView txt_tDesc;
	private TextView txtCli;			private EditText txtPrazo;			private EditText txtConPag;
	private TextView txtData;			private TextView txtTotVenda;
	private TextView txtTotBonif;	
	private TextView txtTtotVenda;	private TextView txtTtotBonif;
	/**
	 * Value of the "usaDesconto" preference, read by carregarPref; "N" hides the discount and
	 * subtotal views and shows the sales and bonus totals instead.
	 */
	private TextView txtPerDesc;		private String prUsaDesconto;
																	private Button btnInserirCli;
	private Button btnInserirProd;								private Button btnSemCliente;
																	private Button btnFinalizarPedido;

	/**
	 * The order's client, whose code is checked before products can be added; prNomeCli comes from
	 * the "nomeCli" preference, and a value ending in "S" shows the corporate name instead of the
	 * name.
	 */
	private Clientes select_cli;								private	String prNomeCli;
	private View txtProd;				private View txtPreco;
	private Parametros pPar;			
																	private Context context;
																		private SignatureView assinatura;
																		private BtnAssinarClickListener mAssinarClickListener;
	private ButtonClickListener mClickListener;							private Button btnAssinar;
								
	private PedProdutosUnitAdapterList adapterListView;
	/**
	 * Items of the order being edited, read from select_ped in onCreate; the adapters are built
	 * over it, and alterarPedido puts it back into select_ped before each save.
	 */
	private ArrayList<ItensPedidos> listProdPed;		private String observacao;
	/**
	 * Keypad text: on each click it is reloaded from the quantity field, so Ok checks the quantity
	 * (or the percentage in discount mode), not the price.
	 */
	private String mMathString;
	private View txtQuantidade;
	/**
	 * List position returned by the product screen and sent back to it, so the next product screen
	 * opens at the same place.
	 */
	private int posicao;
	/**
	 * Index of the row last tapped. A second tap on the same row opens the menu, and edit and
	 * delete act on this index; it starts at 0, so the first tap on row 0 opens the menu at once.
	 */
	private Activity act;								private int pos_select;
	private ItensPedidos itPedido;				private ItensPedidos select_itPedido;
	/**
	 * Either "produto", "cliente" or "desconto"; it decides how the keypad dialog is laid out and
	 * which branch of onActivityResult handles a returned screen.
	 */
	private String tipo_insert;							private Pedidos tmpPed;
	/**
	 * True once a walk-in client was confirmed; alterarPedido then saves a client built from the
	 * semCli fields instead of select_cli.
	 */
	private boolean semCliente;
	private String semCliNome;
	private String semCliCnpj;							private String prazo;
	private String semCliTelefone;						private String conPag;
	private String semCliEmail;
	private String semCliRazao;
	private int tmpCodPed;
																		private TextView dlg_tPreco;
																		private TextView dlg_tQuant;
																		private LinearLayout dlg_llProd;
																		
	private LinearLayout llTabelas;							private LinearLayout llNumeros;
	private LinearLayout llPadrao;							private LinearLayout llTabela1;
	private LinearLayout llTabela2;							private LinearLayout llTabela3;
	private LinearLayout llTabela4;							private LinearLayout llTabela5;
	
	private TextView txtPadrao;								private TextView txtTabela1;
	private TextView txtTabela2;							
	private TextView txtTabela3;							
	private TextView txtTabela4;							
	private TextView txtTabela5;	
	
	
	private TextView txtPadraoTit;							private TextView txtTabela1Tit;
	private TextView txtTabela2Tit;
	private TextView txtTabela3Tit;
	private TextView txtTabela4Tit;
	private TextView txtTabela5Tit;

	private TabelaOnClickListener tabClickListener;

	private TextView txtSemCliNome;				private TextView txtSemCliCnpj;
	private TextView txtSemCliTelefone;			private TextView txtSemCliEmail;
																private TextView txtSemCliRazao;
																
	private BtnObsClickListener mObsClickListener;
	private BtnSemClienteClickListener mSemClienteClickListener;
	
	private Pedidos select_ped; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.pedidos_editar_unit);
		intent = getIntent();
		act = this;
		this.context = this;
		
		// carregarPref has to run before the preference fields are read below; otherwise
		// prUsaDesconto and prNomeCli are still null.
		ctrPar = new ctrParametros();
		pPar = ctrParametros.lerParametros();
		carregarPref();

		txtItens = (TextView) findViewById(R.id.txtItens);
		txtSubTot = (TextView) findViewById(R.id.txtSubTot);
		txtTot = (TextView) findViewById(R.id.txtTotal);
		txtCod = (TextView) findViewById(R.id.txtNumPed);
		txtData = (TextView) findViewById(R.id.tvData);
		txtDesc = (TextView) findViewById(R.id.edtDesconto);
		txtPerDesc = (TextView) findViewById(R.id.txtPerDesc);
		txt_tDesc = (TextView) findViewById(R.id.txt_tDesc);
		// This second lookup of txtDesc is the one that stays, so txtDesc shows the discount
		// percentage, while edtDesc, bound to the first lookup's view id, shows the discount
		// amount.
		txtDesc = (TextView) findViewById(R.id.txtDesc);
		
		txtTotVenda = (TextView) findViewById(R.id.txtTotVend);
		txtTtotVenda = (TextView) findViewById(R.id.txtTtotVenda);
		txtTotBonif = (TextView) findViewById(R.id.txtTotBonif);
		txtTtotBonif = (TextView) findViewById(R.id.txtTtotBonif);		
		
		txtCli = (TextView) findViewById(R.id.txtCli);	
		listView = (ListView) findViewById(R.id.lvProdutos);
		edtDesc = (EditText) findViewById(R.id.edtDesconto);
		listView = (ListView) findViewById(R.id.lvProdutos);
		
		// The discount flag decides which totals are shown: with "N" the discount, percentage and
		// subtotal views are hidden and sales and bonus totals are shown; any other value does the
		// reverse.
		if(prUsaDesconto.trim().equals("N")){
			edtDesc.setVisibility(View.GONE);
			txtDesc.setVisibility(View.GONE);
			txtPerDesc.setVisibility(View.GONE);
			txt_tDesc.setVisibility(View.GONE);
			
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
		// Tapping the discount field opens the keypad in discount mode, where the typed value is a
		// percentage.
		edtDesc.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					tipo_insert = "desconto";
					showCustomDialog();
				}
			});
				
		btnSemCliente = (Button) findViewById(R.id.btnSemCliente);
		btnInserirCli = (Button) findViewById(R.id.btnInserirCli);
		// Both client buttons are hidden and get no listener here, so adding products depends only
		// on the client already in the order or on semCliente.
		btnInserirCli.setVisibility(View.GONE);btnSemCliente.setVisibility(View.GONE);

		btnInserirProd = (Button) findViewById(R.id.btnInserirProd);		
		// A client with a nonzero code lets the product screen open with the position, current
		// items and client code. A client with code zero, or no client, is allowed only in walk-in
		// mode, and then no position or client code is sent. Request code 1 is used in all cases.
		btnInserirProd.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(select_cli != null){
					if(select_cli.getCodigo() != 0){		
						tipo_insert = "produto";
						Intent it = new Intent(getApplicationContext(), ProdutosActivity.class);					
						it.putExtra("origem","pedidos");
						it.putExtra("posicao",posicao);
						it.putExtra("listPed", listProdPed);
						it.putExtra("codCli",select_cli.getCodigo());
				    	startActivityForResult(it, 1);
				    	cabec();
					}else{
						if(semCliente){
							tipo_insert = "produto";
							Intent it = new Intent(getApplicationContext(), ProdutosActivity.class);					
							it.putExtra("origem","pedidos");
							it.putExtra("listPed", listProdPed);
					    	startActivityForResult(it, 1);
					    	cabec();
						}else{
							msg("info", "Primeiro insira o cliente.");							
						}
					}
				}else{
					if(semCliente){
						tipo_insert = "produto";
						Intent it = new Intent(getApplicationContext(), ProdutosActivity.class);					
						it.putExtra("origem","pedidos");
						it.putExtra("listPed", listProdPed);
				    	startActivityForResult(it, 1);
				    	cabec();
					}else{
						msg("info", "Primeiro insira o cliente.");
					}
				}
			}
		});
		
		btnFinalizarPedido = (Button) findViewById(R.id.btnFinalizarPed);		
		// An order cannot be finished with an empty item list; otherwise the notes and payment
		// terms dialog opens.
		btnFinalizarPedido.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					if(listProdPed.size() >= 1){
						showCustomDialogObs();
					}else{
						msg("info", "A lista de produtos está vazia!");		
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
		
		select_ped = (Pedidos) intent.getSerializableExtra("pedido");
		semCliente = false;
		semCliNome = "";
		semCliCnpj = "";
		semCliTelefone = "";
		semCliEmail = "";
		tmpCodPed = 0;
		observacao = "";
		// The order must carry its items and client, because everything below reads them from
		// select_ped.
		listProdPed = select_ped.getItensPedidos();
		select_cli = select_ped.getCliente();
		
		// Stored totals are strings; a value that Float.parseFloat cannot read throws
		// NumberFormatException here and the screen does not open.
		totFatGravado = Float.parseFloat(select_ped.getTotVenda());
		totBonifGravado = Float.parseFloat(select_ped.getTotBonif());
					
		// Product references are looked up for the order before any item is shown or totalled.
		buscarReferenciaProdutos();
		
			txtData.setText(select_ped.getData());
			txtCod.setText("Código: " + String.valueOf(select_ped.getId()));
			if(prNomeCli.trim().endsWith("S")){
				txtCli.setText(select_ped.getCliente().getRazao());
			}else{
				txtCli.setText(select_ped.getCliente().getNome());
			}
			// This overwrites the date set just above, adding the "Data: " prefix.
			txtData.setText("Data: " + select_ped.getData());
			txtSubTot.setText(Diversos.convertFloatToStringPadrao(Float.parseFloat(select_ped.getSubTotal())));
			txtTotVenda.setText(Diversos.convertFloatToStringPadrao(Float.parseFloat(select_ped.getTotVenda())));
			txtTotBonif.setText(Diversos.convertFloatToStringPadrao(Float.parseFloat(select_ped.getTotBonif())));
			txtTot.setText(Diversos.convertFloatToStringPadrao(Float.parseFloat(select_ped.getTotal())));
			
			edtDesc.setText(String.valueOf(select_ped.getDesconto()));
		// The stored discount is an amount, and the percentage is amount / subtotal * 100.
		// Example: 10 over 200 gives 5. A zero subtotal gives 0.
		String percDesc = Diversos.convertFloatToStringDecimal(Float.valueOf(select_ped.getSubTotal()) == 0 ? 0 : Float.valueOf(select_ped.getDesconto()) / Float.valueOf(select_ped.getSubTotal()) * 100);
		txtDesc.setText(percDesc);
			

		// txtItens is rebound to the txtItens_un view, so every later item count from
		// atualizarValores goes there.
		if (listProdPed != null) {
			listView.setAdapter(new PedProdutosUnitAdapterList(this, listProdPed));
			listView.setOnItemClickListener(this);
			listView.setFastScrollEnabled(true);
			listView.setCacheColorHint(Color.TRANSPARENT);
			
			txtItens = (TextView) findViewById(R.id.txtItens_un);						
			txtItens.setText(String.valueOf(listProdPed.size()));			
		}
		
		// A second adapter over the same listProdPed; onItemClick reads rows from this one, so its
		// positions have to match those of the adapter on the list.
		adapterListView = new PedProdutosUnitAdapterList(this, listProdPed);
		// The totals loaded from the order are replaced by values rebuilt from the items, and the
		// header is saved with them at once, so merely opening an order rewrites its stored
		// totals.
		cabec();
		atualizarValores();
		alterarPedido("editarCabec",null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Column widths of the header are set again each time the screen returns to the front.
		cabec();	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Recebe retorno das telas cadastro Clientes e produtos
		
		if (tipo_insert.equals("produto") && data != null) {
			// Results are told apart by tipo_insert, not by requestCode or resultCode. A product
			// screen that closes without a result (empty catalogue) brings no data.
			posicao = 	data.getExtras().getInt("posicao");
			// The product comes back with its ordered quantity set by the product screen; posicao
			// is kept so the screen can be reopened at the same place.
			Produtos prod = (Produtos) data.getExtras().getSerializable("produto");
			// Duplicates are refused by product code, and no product or a product with quantity
			// zero is ignored without a message.
			if (prod == null || !pesquisarItem(prod.getCodigo())){ 
				// A quantity of zero is how the product screen returns a product without adding
				// it.
				if ((prod != null) && (prod.getQuant_ped()!= 0)) {
					itPedido = new ItensPedidos();
					itPedido.setProduto(prod);
					
					// The price goes through String.valueOf so BigDecimal uses its decimal text:
					// 1.1f becomes exactly 1.1, and times 3 gives 3.3 instead of the binary
					// expansion of the float.
					BigDecimal val = new BigDecimal(String.valueOf(prod.getValor()));
					BigDecimal qtd = BigDecimal.valueOf(prod.getQuant_ped()); 
					BigDecimal subTot1 = val.multiply(qtd);
					Float subTot = Float.parseFloat(subTot1.toString());
					// itPedOld is the same object as itPedido; its subtotal is set to "0" so that
					// analisaBonificacao sees an old amount of zero for a new item, and the real
					// subtotal is set only after the check.
					ItensPedidos itPedOld = itPedido;
					itPedOld.setSubTotal("0");
					// Only bonus items are checked on insert; a refused item returns before it is
					// added, saved or shown.
					if(itPedido.getProduto().verificaTipo().equals("B")){
						if(!analisaBonificacao(itPedOld,subTot,0)){
							return;
						}	
					}
					
					itPedido.setSubTotal(Diversos.convertFloatToStringPadrao(subTot));
					
					// The running total is read back from its label and increased by the new
					// subtotal; atualizarValores recomputes all labels from the list right after.
					if(itPedido.getProduto().verificaTipo().trim().equals("B")){
						Float totBonif = Float.parseFloat(txtTotBonif.getText().toString()) + subTot; 						
						txtTotBonif.setText(Diversos.convertFloatToStringPadrao(totBonif));
					}else{
						if(itPedido.getProduto().getUsaFaturamento().equals("S")){
							Float totVenda = Float.parseFloat(txtTotVenda.getText().toString()) + subTot;						
							txtTotVenda.setText(Diversos.convertFloatToStringPadrao(totVenda));
						}
					}
					
					// The order of steps matters: the item joins the list, the labels are rebuilt,
					// and only then does alterarPedido read those labels to save the item and the
					// header.
					listProdPed.add(itPedido);
					atualizarValores();
					alterarPedido("inserirItem", itPedido);
					
					// Both the list's adapter and adapterListView are rebuilt so the rows and
					// onItemClick stay aligned with the list.
					listView = (ListView) findViewById(R.id.lvProdutos);
					listView.setAdapter(new PedProdutosUnitAdapterList(this,
							listProdPed));
					listView.setOnItemClickListener(this);	
					adapterListView = new PedProdutosUnitAdapterList(this, listProdPed);
					
					// With bonus control on, the client's bonus figures are refreshed after the
					// change.
					if(pPar.getUsaBonificacao().trim().equals("S")){
						ctrClientes ctrCli = new ctrClientes();
						ctrCli.analiseBonificacao(select_cli);
					}
										
					Diversos div = new Diversos();
					div.msgShort("info", " Inserido: \n" + itPedido.getProduto().getDescricao());
					// The product screen reopens at once so several products can be added in a
					// row; the loop ends when that screen returns no data or a quantity of zero. A
					// missing client is sent as code 0.
					tipo_insert = "produto";
					Intent it = new Intent(getApplicationContext(),ProdutosActivity.class);
					it.putExtra("origem","pedidos");
					it.putExtra("posicao",posicao);
					if(select_cli != null){
						it.putExtra("codCli",select_cli.getCodigo());
					}else{
						it.putExtra("codCli",0);
					}
			    	startActivityForResult(it, 1);
			    	cabec();
				}
			}else{
				msg("info", "O produto já está inserido na lista.");
			}
		}
		
		if (tipo_insert.equals("cliente")) {
			Clientes cli = new Clientes();
			cli = (Clientes) data.getExtras().getSerializable("cliente");
			// A returned client with code zero keeps the order's own client.
			if(cli.getCodigo() != 0){
				semCliente = false;
				select_cli = (Clientes) data.getExtras().getSerializable("cliente");
			}else{
				select_cli = select_ped.getCliente();
			}
			
			if(pPar.getUsaBonificacao().trim().equals("S")){
				ctrClientes ctrCli = new ctrClientes();
				ctrCli.analiseBonificacao(select_cli);
			}
						
			if (select_cli.getCodigo() != 0) {
				// Clients flagged "N" or "T" count as blocked. They may still be chosen after a
				// confirmation when the parameter allows sales to blocked clients or when vencidos
				// is negative; otherwise the user only gets a refusal.
				if((select_cli.getLiberado().trim().equals("N")) || (select_cli.getLiberado().trim().equals("T"))){
					if((pPar.getVendaCliBloq().equals("S")) || (select_cli.getVencidos() < 0)){
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("Cliente bloqueado. Deseja incluir?")
						    .setCancelable(false)
						    .setIcon(android.R.drawable.ic_dialog_alert)
						    .setTitle("Atenção:")
						    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						    	@Override
							    public void onClick(DialogInterface dialog, int id) {
						    		// Only on "Sim" is the name shown and the header saved with
						    		// the new client.
						    		if (select_cli != null) {
										if (select_cli.getCodigo() != 0) {
						    			txtCli = (TextView) findViewById(R.id.txtCli);
										txtCli.setText(select_cli.getNome());
										alterarPedido("editarCabec",null);
						    			}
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
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("Pedido para cliente bloqueado não permitido!")
						    .setCancelable(false)
						    .setIcon(android.R.drawable.ic_dialog_alert)
						    .setTitle("Atenção:")
						    .setNegativeButton("Retornar", new DialogInterface.OnClickListener() {
						    	@Override
						    	public void onClick(DialogInterface dialog, int id) {
						        	dialog.cancel();
						        }
						    });
							AlertDialog alert = builder.create();
							alert.show();
					}
				}else{
					if (select_cli != null) {
						if (select_cli.getCodigo() != 0) {
				    		txtCli = (TextView) findViewById(R.id.txtCli);
							txtCli.setText(select_cli.getNome());	
							
							alterarPedido("editarCabec",null);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ItensPedidos itPed = (ItensPedidos)adapterListView.getItem(position);
		
		// Selection takes two taps: the first marks the row and stores its index, and a second tap
		// on the same row stores the item for editing and opens the context menu.
		if (pos_select == position) {
			select_itPedido = itPed;
			registerForContextMenu(listView);
			act.openContextMenu(listView);
		} else {
			view.setSelected(true);
			pos_select = position;
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Menu de Opções ");
		menu.setHeaderIcon(android.R.drawable.arrow_down_float);
		// All three entries share the list's id, so onContextItemSelected tells them apart by
		// their title text, and the titles here and there must stay equal.
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Editar item");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Excluir item");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Retornar ao pedido");
		}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retorno = false;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String nomeItem = (String) item.getTitle();		
		// Editing opens the keypad in product mode for select_itPedido, the item stored by the
		// second tap.
		if(item.getTitle().equals("Editar item")){
			tipo_insert = "produto";
			showCustomDialog();
		}else if(item.getTitle().equals("Excluir item")){
			// The last item cannot be removed, so an order always keeps at least one item.
			if (listProdPed.size() > 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Deseja realmente excluir?")
				    .setCancelable(false)
				    .setIcon(android.R.drawable.ic_dialog_alert)
				    .setTitle("Atenção:")		    
				    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				    	@Override
					    public void onClick(DialogInterface dialog, int id) {
				    		ItensPedidos itEdit = new ItensPedidos();
			    				// The index is read when the user confirms, using pos_select at
			    				// that moment.
			    				itEdit = listProdPed.get(pos_select);				    		
			    				// Removal is checked as an edit whose new subtotal is 0, so the
			    				// item's whole amount leaves the totals; if the check fails,
			    				// nothing is removed.
			    				if (analisaBonificacao(itEdit, (float)0 , 2)){	
									// The item leaves the list and the labels are rebuilt before
									// the save, since alterarPedido reads the totals from the
									// labels.
									listProdPed.remove(pos_select);		
									select_ped.setItensPedidos(listProdPed);
									listView.invalidateViews();
									adapterListView.notifyDataSetChanged();
									atualizarValores();
									alterarPedido("removerItem",itEdit);
									// Analise bonificação
									if(pPar.getUsaBonificacao().trim().equals("S")){
										ctrClientes ctrCli = new ctrClientes();
										ctrCli.analiseBonificacao(select_cli);
									}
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
			}else{
				msg("info", "Lista com apenas um item. Não pode ser removido.");
			}			
		}else{
			// "Retornar ao pedido" and any other title report the selection as not handled.
			return retorno;
		}
		return true;
	}
	
	
	/**
	 * One keypad dialog serves two uses chosen by tipo_insert: a product quantity, with price and
	 * price tables, or a discount percentage with the product fields hidden.
	 */
	private void showCustomDialog() {				
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dlg_quantidade);
		txtQuantidade = dialog.findViewById(R.id.txtQuantidade);
		txtPreco = dialog.findViewById(R.id.dlg_quantidade_txtPreco);
		txtProd = dialog.findViewById(R.id.dlg_quantidade_txtProd);
		dlg_llProd = (LinearLayout)dialog.findViewById(R.id.dlg_quantidade_llProd);
		dlg_tPreco = (TextView)dialog.findViewById(R.id.dlg_quantidade_tPreco);
				dlg_tQuant = (TextView)dialog.findViewById(R.id.dlg_quantidade_tQuant);
		txtQuantidade.requestFocus();
		
				if(!tipo_insert.trim().equals("desconto")){
					// When the product has a minimum quantity, it is shown in the title and typed
					// into the field in advance.
					if (((select_itPedido.getProduto().getQuantMinima(true)) > 0)) {
						dialog.setTitle("Insira a quantidade.  |  Min.(" + select_itPedido.getProduto().getQuantMinima() + ")");
						((TextView) txtQuantidade).setText(String.valueOf(select_itPedido.getProduto().getQuantMinima()));
					}else{
						dialog.setTitle("Insira a quantidade.");
					}
					
					txtProd.setVisibility(View.VISIBLE);
					dlg_llProd.setVisibility(View.VISIBLE); 
					dlg_tPreco.setVisibility(View.VISIBLE); 
					txtPreco.setVisibility(View.VISIBLE);
					dlg_tQuant.setText("Quantidade"); 
		
					((TextView) txtProd).setText(select_itPedido.getProduto().getDescricao());
					((TextView) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor()));
					// With "alterarPreco" set to "N" the price field cannot be typed into, though
					// a price table can still fill it.
					if(prAlterarPreco.trim().equals("N")){
						txtPreco.setEnabled(false);
					}
				}else{
					dialog.setTitle("Insira o desconto em %.");
					txtProd.setVisibility(View.GONE);
					dlg_llProd.setVisibility(View.GONE); 
					dlg_tPreco.setVisibility(View.GONE); 
					txtPreco.setVisibility(View.GONE);
					dlg_tQuant.setText("Desconto"); 
				}
				
		mClickListener = new ButtonClickListener();
		int[] idList = {R.id.dlg_btn0, R.id.dlg_btn1, R.id.dlg_btn2, R.id.dlg_btn3, R.id.dlg_btn4,
					R.id.dlg_btn5, R.id.dlg_btn6, R.id.dlg_btn7, R.id.dlg_btn8, R.id.dlg_btn9, R.id.dlg_btnUndo,
					R.id.dlg_btnClear , R.id.dlg_btnOk, R.id.dlg_btnCancel, R.id.dlg_btnPonto};
		for (int id : idList) {
			View v = dialog.findViewById(id);
			v.setOnClickListener(mClickListener);
		}
		
		
		// Tabelas
				llNumeros = (LinearLayout) dialog.findViewById(R.id.qtdLLNumeros);
				llTabelas = (LinearLayout) dialog.findViewById(R.id.qtdLLTabelas);
				
				llPadrao = (LinearLayout) dialog.findViewById(R.id.qtdLLPadrao);
				llTabela1 = (LinearLayout) dialog.findViewById(R.id.qtdLLTabela1);
				llTabela2 = (LinearLayout) dialog.findViewById(R.id.qtdLLTabela2);
				llTabela3 = (LinearLayout) dialog.findViewById(R.id.qtdLLTabela3);
				llTabela4 = (LinearLayout) dialog.findViewById(R.id.qtdLLTabela4);
				llTabela5 = (LinearLayout) dialog.findViewById(R.id.qtdLLTabela5);
				
				txtPadrao = (TextView)dialog.findViewById(R.id.qtdTXTPadrao);
				txtTabela1 = (TextView)dialog.findViewById(R.id.qtdTXTTabela1);
				txtTabela2 = (TextView)dialog.findViewById(R.id.qtdTXTTabela2);
				txtTabela3 = (TextView)dialog.findViewById(R.id.qtdTXTTabela3);
				txtTabela4 = (TextView)dialog.findViewById(R.id.qtdTXTTabela4);
				txtTabela5 = (TextView)dialog.findViewById(R.id.qtdTXTTabela5);
				
				txtPadraoTit = (TextView)dialog.findViewById(R.id.qtdTXTPadraoTit);
				txtTabela1Tit = (TextView)dialog.findViewById(R.id.qtdTXTTabela1Tit);
				txtTabela2Tit = (TextView)dialog.findViewById(R.id.qtdTXTTabela2Tit);
				txtTabela3Tit = (TextView)dialog.findViewById(R.id.qtdTXTTabela3Tit);
				txtTabela4Tit = (TextView)dialog.findViewById(R.id.qtdTXTTabela4Tit);
				txtTabela5Tit = (TextView)dialog.findViewById(R.id.qtdTXTTabela5Tit);
				
				tabClickListener = new TabelaOnClickListener();
				int[] idTabList = {R.id.qtdLLPadrao, R.id.qtdLLTabela1, R.id.qtdLLTabela2,
						R.id.qtdLLTabela3, R.id.qtdLLTabela4,
						R.id.qtdLLTabela5};
				for (int id : idTabList) {
					View v = dialog.findViewById(id);
					v.setOnClickListener(tabClickListener);
				}
				
				if(pPar.getUsaTabelas()){
					llTabelas.setVisibility(View.VISIBLE);
					llNumeros.setPadding(10, 0, 0, 0);
				}else{
					llTabelas.setVisibility(View.GONE);
					llNumeros.setPadding(0, 0, 0, 0);
				}
				
				// Desabilita os cursores não utilizados
				llPadrao.setClickable(false);
				llTabela1.setClickable(false);
				llTabela2.setClickable(false);
				llTabela3.setClickable(false);
				llTabela4.setClickable(false);
				llTabela5.setClickable(false);
				
				// Unused tables are dimmed to 20% opacity; those with a price go back to full
				// opacity below.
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
		
				// In discount mode the tables stay hidden even when the parameter enables them.
				if(!tipo_insert.trim().equals("desconto")){
				// Define os valores nos campos das tabelas
					
					select_itPedido.getProduto().getValorTabelas();
									
									// A price must exceed 0.0001 to count, so a table with a zero
									// price stays dimmed and cannot be picked.
									if(select_itPedido.getProduto().getValor() > (float)0.0001){
										llPadrao.setClickable(true);
										txtPadrao.setAlpha(1f);
										txtPadraoTit.setAlpha(1f);
									}	
									if(select_itPedido.getProduto().getValor1() > (float)0.0001){
										llTabela1.setClickable(true);
										txtTabela1.setAlpha(1f);
										txtTabela1Tit.setAlpha(1f);
									}
									if(select_itPedido.getProduto().getValor2() > (float)0.0001){
										llTabela2.setClickable(true);
										txtTabela2.setAlpha(1f);
										txtTabela2Tit.setAlpha(1f);
									}
									if(select_itPedido.getProduto().getValor3() > (float)0.0001){
										llTabela3.setClickable(true);
										txtTabela3.setAlpha(1f);
										txtTabela3Tit.setAlpha(1f);
									}
									if(select_itPedido.getProduto().getValor4() > (float)0.0001){
										llTabela4.setClickable(true);
										txtTabela4.setAlpha(1f);
										txtTabela4Tit.setAlpha(1f);
									}
									if(select_itPedido.getProduto().getValor5() > (float)0.0001){
										llTabela5.setClickable(true);
										txtTabela5.setAlpha(1f);
										txtTabela5Tit.setAlpha(1f);
									}
									// All six prices are shown, including those of tables that
									// cannot be picked.
									txtPadrao.setText("R$ " + Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor()));
									txtTabela1.setText("R$ " + Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor1()));
									txtTabela2.setText("R$ " + Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor2()));
									txtTabela3.setText("R$ " + Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor3()));
									txtTabela4.setText("R$ " + Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor4()));
									txtTabela5.setText("R$ " + Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor5()));
				}else{
					llTabelas.setVisibility(View.GONE);
					llNumeros.setPadding(0, 0, 0, 0);
				}
				
		dialog.show();
	}
	
	private void showCustomDialogObs(){
		dialog = new Dialog(this);							
	    dialog.setContentView(R.layout.dlg_observacao);
	    dialog.setTitle("Dados Adicionais.");
	    
	    // The notes and payment terms dialog starts with the values already stored in the order.
	    txtObs = (EditText) dialog.findViewById(R.id.dlg_obs_txtObs);
		txtObs.setText(select_ped.getObs());
			    
	    txtPrazo = (EditText) dialog.findViewById(R.id.dlg_obs_txtPrazo);
		txtPrazo.setText(select_ped.getPrazo());    	
			    
	    txtConPag = (EditText) dialog.findViewById(R.id.dlg_obs_txtConPag);
		txtConPag.setText(select_ped.getConPag());

	    mObsClickListener = new BtnObsClickListener();
		int[] idList = {R.id.dlg_obs_finalizar,R.id.dlg_obs_voltar};
		for (int id : idList) {
			View v = dialog.findViewById(id);
			v.setOnClickListener(mObsClickListener);
		}
	    
	    dialog.show();
	}
	
	private void showCustomDialogSemCliente(){
		dialog = new Dialog(this);							
	    dialog.setContentView(R.layout.dlg_sem_cliente);
	    dialog.setTitle("Insira os dados para pedido sem cliente.");
	    
	    // Walk-in client data dialog; BtnSemClienteClickListener checks and stores what is typed.
	    txtSemCliNome = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_nome);		
	    txtSemCliRazao = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_razao);		
		txtSemCliCnpj = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_cnpj);
		txtSemCliTelefone = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_telefone);
		txtSemCliEmail = (TextView) dialog.findViewById(R.id.txtdlg_sem_cli_email);
		
		mSemClienteClickListener = new BtnSemClienteClickListener();
		int[] idList = {R.id.dlg_btn_sem_cli_confirmar,R.id.dlg_btn_sem_cli_cancel};
		for (int id : idList) {
			View v = dialog.findViewById(id);
			v.setOnClickListener(mSemClienteClickListener);
		}
	    
	    dialog.show();
	}
	
	private void showDialogAssinar(){
		dialog = new Dialog(this);							
	    dialog.setContentView(R.layout.assinatura);
	    dialog.setTitle("Insira a assinatura.");

	    // Signature pad; its buttons either clear it or save it and close the dialog.
	    assinatura = (SignatureView) dialog.findViewById(R.id.assinatura);
	    
	    mAssinarClickListener = new BtnAssinarClickListener();
		int[] idList = {R.id.dlg_assinar_btnLimpar,R.id.dlg_assinar_btnSalvar};
		for (int id : idList) {
			View v = dialog.findViewById(id);
			v.setOnClickListener(mAssinarClickListener);
		}
	    
	    dialog.show();
	}
	
	
    // Cabeçalho ListView
    
    public void cabec() {			// Método que ajusta o cabeçalho da ListView.
		// Inflate the Layout
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.adapter_list_ped_produtos, null);
		// Never laid out, so it is measured as a row of the full-width list before its widths are read.
		v.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		// Criando os TextViews
		TextView tCod1 = (TextView) findViewById(R.id.tcodigo_un);
		TextView tDesc1 = (TextView) findViewById(R.id.tdescricao_un);
		TextView	tUn1 = (TextView) findViewById(R.id.tun_un);
		TextView tQtd1 = (TextView) findViewById(R.id.tquantidade_un);
		TextView 	tValUnit1 = (TextView) findViewById(R.id.tValUnit_un);
		TextView 	tValSub1 = (TextView) findViewById(R.id.tValSub_un);
		
		// Capturando os TextViews do layout do item da ListView
		TextView txtCod = (TextView) v.findViewById(R.id.pedCodigo);
		TextView txtDesc = (TextView) v.findViewById(R.id.pedDescricao);
		TextView txtUn = (TextView) v.findViewById(R.id.pedUnidade);
		TextView txtEst = (TextView) v.findViewById(R.id.pedQuantidade);
		TextView txtValUnit = (TextView) v.findViewById(R.id.pedValUnit);
		TextView txtValSub = (TextView) v.findViewById(R.id.pedValSub);

		// Each header view takes the measured width of the same column in the row: code,
		// description, unit, quantity, unit price and subtotal.
		tCod1.setWidth(txtCod.getMeasuredWidth());
		tDesc1.setWidth(txtDesc.getMeasuredWidth());
		tUn1.setWidth(txtUn.getMeasuredWidth());
		tQtd1.setWidth(txtEst.getMeasuredWidth());
		tValUnit1.setWidth(txtValUnit.getMeasuredWidth());
		tValSub1.setWidth(txtValSub.getMeasuredWidth());
	}
	
		@Override
		public void onBackPressed() {
			
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("Deseja sair?")
		        .setCancelable(false)
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setTitle("Atenção:")
		        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	
         	     	// Leaving after "Sim" returns result code 2 with an intent holding an empty
         	     	// extra.
         	     	Intent data = new Intent();
                	data.putExtra("","");
        			setResult(2, data);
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
	    
	    /**
	     * Sales and bonus totals of the order as stored when the screen opened, parsed in
	     * onCreate.
	     */
	    private float totFatGravado;
	    private float totBonifGravado;
	    
		/**
		 * Rebuilds every total from the items: each subtotal counts in the subtotal, bonus items
		 * (type "B") count in the bonus total, and other items count in sales only when
		 * usaFaturamento is "S". For items of 100 (sale, S), 30 (bonus) and 50 (sale, N) this
		 * gives a subtotal of 180, sales of 100 and bonus of 30.
		 */
		public void atualizarValores() {
			Float subTot = Float.valueOf(0);
			Float totVenda = Float.valueOf(0);
			Float totBonif = Float.valueOf(0);
			Float descPer = Float.valueOf(0);
			Float descVal = Float.valueOf(0);
			Float tempDesc = Float.valueOf(0);
			
			Iterator<ItensPedidos> iterator = listProdPed.iterator();
			while (iterator.hasNext()) {
				ItensPedidos itp = iterator.next();
				subTot += Float.valueOf(itp.getSubTotal());
				
				Produtos prod = itp.getProduto();
				String tipoP = prod.verificaTipo();
				
				if(tipoP.trim().equals("B")){
					totBonif += Float.valueOf(itp.getSubTotal());			
				}else{
					if(prod.getUsaFaturamento().equals("S")){
						totVenda += Float.valueOf(itp.getSubTotal());
					}
				}
			}
			
			txtSubTot.setText(Diversos.convertFloatToStringPadrao(subTot));
			
			txtTotVenda.setText(Diversos.convertFloatToStringPadrao(totVenda));
			txtTotBonif.setText(Diversos.convertFloatToStringPadrao(totBonif));
			
			// Although the test is on the amount field, the percentage is read from txtDesc; the
			// amount is subtotal × percentage / 100, and the total is subtotal minus that amount.
			// Subtotal 200 at 5% gives 10 and a total of 190; an empty amount field makes the
			// total equal the subtotal.
			if (!edtDesc.getText().toString().equals("")) {
				descPer = Float.valueOf(txtDesc.getText().toString());
				descVal = Float.valueOf(0);
				descVal = subTot * descPer;
				tempDesc = descVal / 100;
				edtDesc.setText(Diversos.convertFloatToStringDecimal(tempDesc));
				// The amount is taken from its formatted text, so the total is cut by the same
				// figure the screen shows.
				Float tot = Float.valueOf(subTot - Float.valueOf(Diversos.convertFloatToStringPadrao(tempDesc)));
				txtTot.setText(Diversos.convertFloatToStringPadrao(tot));
			} else {
				txtTot.setText(Diversos.convertFloatToStringPadrao(subTot)); 
			}
			txtItens.setText(String.valueOf(listProdPed.size()));
		}
		
		/**
		 * Linear search by product code; it is true for the first match, and false when nothing
		 * matches or the list is null.
		 */
		public boolean pesquisarItem(int cod){
			ItensPedidos itPed;
			if(listProdPed != null){
				Iterator<ItensPedidos> iterator = listProdPed.iterator();
				while (iterator.hasNext()) {
					itPed = iterator.next();
					if(itPed.getProduto().getCodigo() == cod){
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
		}
		
		/**
		 * Copies the screen state into select_ped and saves it: the discount amount when the field
		 * is filled, the totals parsed from their labels, the client, the items and the logged-in
		 * user. pTipo then chooses what is written; a value matching no branch changes select_ped
		 * in memory but saves nothing.
		 */
		public void alterarPedido(String pTipo, ItensPedidos pItPed){
			ParamSingleton sing = ParamSingleton.getInstance();
			Usuarios user = sing.getSingUsuario();		

			if (!edtDesc.getText().toString().equals("")) {
				select_ped.setDesconto(edtDesc.getText().toString());
			}
			// The labels have to hold text that Float.valueOf can parse, so atualizarValores must
			// have run before this.
			Float total = Float.valueOf(txtTot.getText().toString());
			Float totVenda = Float.valueOf(txtTotVenda.getText().toString());
			Float totBonif = Float.valueOf(txtTotBonif.getText().toString());
			
			select_ped.setTotal(Diversos.convertFloatToStringPadrao(total));
			select_ped.setTotBonif(Diversos.convertFloatToStringPadrao(totBonif));
			select_ped.setTotVenda(Diversos.convertFloatToStringPadrao(totVenda));
			
			Float subTot = Float.valueOf(txtSubTot.getText().toString());
			select_ped.setSubTotal(Diversos.convertFloatToStringPadrao(subTot));
			if(!semCliente){
				select_ped.setCliente(select_cli);
			}else{
				// A walk-in client is saved with code 999999, and its name is used as the
				// corporate name too; it also replaces select_cli.
				Clientes semCli = new Clientes();
				semCli.setCodigo(999999);
				semCli.setNome(semCliNome);
				semCli.setRazao(semCliNome);
				semCli.setCnpj(semCliCnpj);
				semCli.setTelefone(semCliTelefone);
				semCli.setEmail(semCliEmail);
				select_cli = semCli;
				select_ped.setCliente(semCli);
			}
			select_ped.setItensPedidos(listProdPed);   // Lista de produtos
			select_ped.setUsuario(user);
			
			ctrPedidos ctrPed = new ctrPedidos();
			if(pTipo.trim().equals("editarCabec")){
				ctrPed.editarCabecPedido(select_ped);			
			}
			if(pTipo.trim().equals("inserirItem")){
				// A new item gets the order id before it is inserted, then the header is saved
				// with the new totals.
				pItPed.setIdPedido(select_ped.getId());
				ctrPed.inserirItensPedido(pItPed);
				ctrPed.editarCabecPedido(select_ped);			
			}
			if(pTipo.trim().equals("editarItem")){
				ctrPed.editarItensPedido(pItPed);
				ctrPed.editarCabecPedido(select_ped);
			}
			if(pTipo.trim().equals("removerItem")){
				// The header is saved only when the item could be removed; otherwise an error
				// toast is shown and the stored header is left alone.
				if(ctrPed.removerItensPedido(pItPed)){
					ctrPed.editarCabecPedido(select_ped);				
				}else{
					msg("erro", "Erro ao excluir o item.");
				}			
			}
			// "obs" saves only the notes and payment terms through editarObsPedido.
			if(pTipo.trim().equals("obs")){
				ctrPed.editarObsPedido(select_ped);
			}
		}
		
		/**
		 * Asks ctrPedidos to look up product references for the order; onCreate calls it before
		 * the items are shown.
		 */
		public void buscarReferenciaProdutos(){
			ctrPedidos ctrPed = new ctrPedidos();
			ctrPed.buscarReferenciaProduto(select_ped);
		}
		
		/**
		 * Returns true when the change may go ahead. It checks only when there is a real client
		 * and both usaBonificacao and calculaBonificacao are "S"; in every other case the change
		 * is allowed without a check.
		 */
		private boolean analisaBonificacao(ItensPedidos itPedOld, float subTot, Integer operacao){
			// Edição -> operacao(1)
			// Exclusão -> operacao(2)
			// Inserção -> operacao(0)
			
			float TFAT,TBONIF,SALDO;
			
			if(!semCliente){
				if(pPar.getUsaBonificacao().trim().equals("S")){
					if(pPar.getCalculaBonificacao().trim().equals("S")){
						float totFatCli = select_cli.getTotalFaturado();
						float totBonifCli = select_cli.getTotalBonificado();
						float totFatTablet = select_cli.getTotalFaturadoTablet();
						float totBonifTablet = select_cli.getTotalBonificadoTablet();
						float totFatPedido = Float.valueOf(txtTotVenda.getText().toString());
						float totBonifPedido = Float.valueOf(txtTotBonif.getText().toString());

						float TFPrdOld = 0;
						float TFPrdNew = 0;
						float TBPrdOld = 0;
						float TBPrdNew = 0;
						
						// The changed item moves either the bonus or the sales side: its old
						// subtotal is taken out and the new amount added on that side only.
						if(itPedOld.getProduto().verificaTipo().equals("B")){
							TBPrdNew = subTot;
							TBPrdOld = Float.valueOf(itPedOld.getSubTotal());
						}else{
							TFPrdNew = subTot;
							TFPrdOld = Float.valueOf(itPedOld.getSubTotal());
						}
							
						// Pedido --> produtos
						if(pPar.getCalculaBonificacao().trim().equals("S")){
							// Sales and bonus are each the current order's total, corrected for
							// the changed item, plus the client's invoiced and tablet figures. The
							// balance is percentage / 100 × sales − bonus: at 10% with sales of
							// 1000 and bonus of 120 it is 100 − 120 = −20.
							TFAT = ((((totFatPedido - TFPrdOld) + totFatCli) + TFPrdNew) + totFatTablet);
							TBONIF = ((((totBonifPedido - TBPrdOld) + totBonifCli) + TBPrdNew) + totBonifTablet);
							SALDO = (((((select_cli.getPercentualBonif()/100) * TFAT) - TBONIF)));
						}else{
							TFAT = totFatCli;
							TBONIF = ((totBonifCli + totBonifTablet) + totBonifPedido);
							SALDO = (((((select_cli.getPercentualBonif()/100) * TFAT) - TBONIF)));
						}	
							
						// A balance under 0.01 means the bonus limit is exceeded. vendaMais is the
						// extra sales that would make the bonus fit: 100 × 120 / 10 − 1000 = 200,
						// and removerBonif is the excess bonus, 20 in that example.
						if(SALDO < (float)0.01){
							float vendaMais = ((((100 * TBONIF)/select_cli.getPercentualBonif()) - (TFAT)));
							float removerBonif = Math.abs(SALDO); 							
							switch (operacao) {
							// An insert is refused only for a bonus item; a sales item falls
							// through to the rule for edit and delete.
							case 0:
								if(itPedOld.getProduto().verificaTipo().equals("B")){
									if(select_cli.getPercentualBonif() > (float)0.01){
										Diversos div = new Diversos();
										div.msgFH("erro", " Limite de bonificação excedido. \n \n  Venda mais R$ " + Diversos.convertFloatToStringPadrao(vendaMais) + " ou \n Retire R$" + Diversos.convertFloatToStringPadrao(removerBonif) + " de Bonificação.");
									}else{
										Diversos div = new Diversos();
										div.msgFH("erro", " Bonificação não definida para este cliente. ");
									}
									return false;
								}
							case 1:
							case 2:
								// Edits and deletes, and inserts falling through, are refused only
								// while the order already holds more than 0.01 in bonus; a zero
								// bonus percentage gives the message that no bonus is defined.
								if(totBonifPedido > (float)0.01){
									if(select_cli.getPercentualBonif() > (float)0.01){
										Diversos div = new Diversos();
										div.msgFH("erro", " Limite de bonificação excedido. \n \n  Venda mais R$ " + Diversos.convertFloatToStringPadrao(vendaMais) + " ou \n Retire R$" + Diversos.convertFloatToStringPadrao(removerBonif) + " de Bonificação.");
									}else{
										Diversos div = new Diversos();
										div.msgFH("erro", " Bonificação não definida para este cliente. ");
									}
									return false;
								}
							default:
								break;
							}
						}
					}
				}
			}
			return true;
		}
		
		/**
		 * Shows a short toast centred on the screen using a custom layout. Only "info" and "quest"
		 * set an icon; other types, such as "erro", keep the image the layout defines.
		 */
		public void msg(String tipo,String mensagem){
			// Carrega o Layout do toast criado
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_layout_root));
	
			// Define qual será o icone a ser carregado no toast
			ImageView image = (ImageView) layout.findViewById(R.id.image);
			
			if (tipo == "info"){
				image.setImageResource(R.drawable.info36);
			}
			if (tipo == "quest"){
				image.setImageResource(R.drawable.quest36);
			}
	
			// Define o texto que será exibido no toast
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(mensagem);
	
			// Ajusta as configurações do toast (posição, duração, etc)
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
	
			// Exibe o toast ao usuário
			toast.show();
		}
		
	private class ButtonClickListener implements View.OnClickListener {
	
		@Override
		public void onClick(View v) {
			// Both fields are read on every click, before the button is known.
			mMathString = ((EditText) txtQuantidade).getText().toString();
			String preco = ((EditText) txtPreco).getText().toString();
	
			switch (v.getId()) {
			// Undo always trims the quantity field, even when the price field has focus.
			case R.id.dlg_btnUndo:
				if (mMathString.length() > 0) {
					mMathString = mMathString.substring(0,mMathString.length() - 1);
				}
				((EditText) txtQuantidade).setText(mMathString);
				return;
	
			case R.id.dlg_btnClear:
				// Clear empties only the field that has focus.
				if (((EditText) txtQuantidade).isFocused()) {
					if (mMathString.length() > 0) {
						mMathString = "";
					}
					((EditText) txtQuantidade).setText(mMathString);
				}
				if (((EditText) txtPreco).isFocused()) {
					if (mMathString.length() > 0) {
						mMathString = "";
					}
					((EditText) txtPreco).setText(mMathString);
				}
				
				return;
	
			case R.id.dlg_btnOk:
				
				ItensPedidos itEdit = new ItensPedidos();
				ItensPedidos itPed_old = new ItensPedidos();
				itPed_old = select_itPedido;   // Item antigo
				
				// An empty quantity shows a message, and the break then reaches the dismiss at the
				// end, so the dialog closes.
				if(!mMathString.trim().equals("")){
					if(tipo_insert.equals("desconto")){
						
						// The amount uses the subtotal stored in the order: a subtotal of 200 at
						// 5% gives 10.
						String ValDesc = Diversos.convertFloatToStringDecimal((Float.valueOf(select_ped.getSubTotal()) *  Float.valueOf(mMathString) / 100));
						Float limiteDesc = Float.valueOf(0);
						
						// The user's limit is checked only when bonus control is off; with a limit
						// of 5, typing 7 is refused and the dialog stays open.
						if(!pPar.getUsaBonificacao().trim().equals("S")){
							// Verifica o percentual de desconto que o Usuario Logado pode utilizar.
							ParamSingleton sing = ParamSingleton.getInstance();
							Usuarios user = sing.getSingUsuario();
							limiteDesc = user.getPercentualBonif(); 
							
							if(Float.valueOf(mMathString) > limiteDesc){
								Diversos div = new Diversos();
								div.msg("info", "Desconto superior ao permitido");
								return;
							}else{
								txtDesc.setText(mMathString);
								edtDesc.setText(ValDesc);
								atualizarValores();
								alterarPedido("editarCabec",null);
								dialog.dismiss();	
							}
						}else{
							txtDesc.setText(mMathString);
							edtDesc.setText(ValDesc);
							atualizarValores();
							alterarPedido("editarCabec",null);
							dialog.dismiss();	
						}
					}else{
						// CONTROLE DE BONIFICAÇÂO
						int intQtd = Integer.parseInt(((EditText) txtQuantidade).getText().toString());
						// The new quantity and price reach the item only when the edit is accepted.
						float valor = select_itPedido.getProduto().getValor();
						// Bonus items are capped by the "qtdBonificacao" preference when it is set
						// and not "0"; other items must reach the product's minimum quantity.
						if (select_itPedido.getProduto().getTipo().equals("B")){
							if((! prQtdBonificacao.equals(""))&& (! prQtdBonificacao.equals("0"))){
								if(intQtd > Integer.parseInt(prQtdBonificacao)){
									msg("info", "Quantidade superior à definida para itens de bonificação.");
									return;
								}
							}
						}else{
							if (intQtd < select_itPedido.getProduto().getQuantMinima()) {
								Diversos div = new Diversos();
								div.msg("info", "Quantidade minima atingida.");
								return;	
							}
						}
						
						//				Alterando o preço (valor do produto).
						if(prAlterarPreco.trim().equals("S")){
							if(preco.trim().equals("")){
								msg("info", "O preço deve ser preenchido.");
								return;
							}else{
								try{
									if(select_itPedido.getProduto().getValor() != Float.parseFloat(preco)){
										if(Float.parseFloat(preco) < select_itPedido.getProduto().getPrecoMinimo(true)){
											msg("info", "Valor mínimo atingido para o produto.(R$ " + select_itPedido.getProduto().getPrecoMinimo() + ")");
											return;
										}else{
											valor = Float.parseFloat(preco);
										}
									}
								}catch(Exception e){
									msg("erro", "Valor inválido para o preço do produto.");
									return;
								}
							}
						}else{
							// When prices may not be changed, any text in the field, such as a
							// price table value, is still used as the price.
							if(!preco.trim().equals("")){
								valor = Float.parseFloat(preco);
							}
						}
						
						if (intQtd != 0) {
							itEdit = select_itPedido;   // Item atualizado
											
							BigDecimal val = new BigDecimal(String.valueOf(valor));
							BigDecimal qtd = BigDecimal.valueOf(intQtd); 
							BigDecimal subTot1 = val.multiply(qtd);
							Float subTot = Float.parseFloat(subTot1.toString());
							// itPed_old is the same object as select_itPedido and still holds the
							// previous subtotal, which analisaBonificacao takes as the old amount.
							// If the check fails, the item stays as it was.
							if(analisaBonificacao(itPed_old,subTot,1)){
								itEdit.getProduto().setQuant_ped(intQtd);
								itEdit.getProduto().setValor(valor);
								itEdit.setSubTotal(Diversos.convertFloatToStringPadrao(subTot));
								atualizarValores();
								alterarPedido("editarItem", itEdit);
								alterarPedido("editarCabec", null);
								
								// The edited object is written back at the selected index, and the
								// list is scrolled to it.
								listProdPed.set(pos_select, itEdit);
								adapterListView.notifyDataSetChanged();
								listView.setAdapter(adapterListView);
								listView.setSelection(listProdPed.indexOf(itEdit));
								
								if(pPar.getUsaBonificacao().trim().equals("S")){
									ctrClientes ctrCli = new ctrClientes();
									ctrCli.analiseBonificacao(select_cli);
								}
								dialog.dismiss();							
							}
							// Returning here keeps the dialog open when the bonus check fails, so
							// the user can correct the quantity.
							return;
						}else{
							msg("info", "A quantidade esta zerada.");
							return;	
						}	
					}
				}else{
					msg("info", "A quantidade deve ser preenchida.");
				}
				break;
	
			case R.id.dlg_btnCancel:
				// Cancel reaches the dismiss at the end.
				break;
	
			default:
	
				// Digit and point buttons append their own text to whichever field has focus.
				mMathString = ((Button) v).getText().toString();
	
				if (((EditText) txtQuantidade).isFocused()) {
					// The quantity field only takes whole numbers, so the point is dropped.
					if(mMathString.trim().equals(".")){
						mMathString = "";
					}
					((EditText) txtQuantidade).setText(((EditText) txtQuantidade).getText().toString() + mMathString);
				}
				
				if (((EditText) txtPreco).isFocused()) {
					if(mMathString.trim().equals(".")){
						// In the price field a point is dropped when verificaPonto is true for the
						// current text, and on an empty field it becomes "0.", so an empty field
						// followed by "." shows "0.".
						if(Diversos.verificaPonto(((EditText) txtPreco).getText().toString())){
							mMathString = "";			
						}
						if(((EditText) txtPreco).getText().toString().trim().equals("")){
							mMathString = "0.";
						}
					}					
					((EditText) txtPreco).setText(((EditText) txtPreco).getText().toString() + mMathString);
				}
				return;
			}
			dialog.dismiss();
		}
	}
	
	private class BtnObsClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Voltar keeps the note text in observacao and closes the dialog without saving it.
			case R.id.dlg_obs_voltar:
				observacao = txtObs.getText().toString();
				dialog.dismiss();
				break;
			case R.id.dlg_obs_finalizar:		
				// Finalizar copies the notes, term and payment condition into the order and saves
				// them through the "obs" path; it does not close the dialog.
				observacao = txtObs.getText().toString();			
				prazo = txtPrazo.getText().toString();								
				conPag = txtConPag.getText().toString();								
				select_ped.setObs(observacao);
				select_ped.setPrazo(prazo);
				select_ped.setConPag(conPag);
				alterarPedido("obs",null);
				break;
			}
		} // Public void onClick
	} // Class BtnObsClickListener
	
	/**
	 * Picking a table paints it orange, paints the other five white and puts that table's price
	 * into the price field; the price is checked only when Ok is pressed.
	 */
	private class TabelaOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String preco = ((EditText) txtPreco).getText().toString();
			switch (v.getId()) {
			case R.id.qtdLLPadrao:
				// Tabela padrão
				llPadrao.setBackgroundColor(Color.parseColor("#FFA500"));
				llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
				((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor()));
				break;
			case R.id.qtdLLTabela1:
				// Tabela 1
				llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela1.setBackgroundColor(Color.parseColor("#FFA500"));
				llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
				((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor1()));
				break;
			case R.id.qtdLLTabela2:
				// Tabela 2
				llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela2.setBackgroundColor(Color.parseColor("#FFA500"));
				llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
				((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor2()));
				break;
			case R.id.qtdLLTabela3:
				// Tabela 3
				llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela3.setBackgroundColor(Color.parseColor("#FFA500"));
				llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
				((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor3()));
				break;
			case R.id.qtdLLTabela4:
				// Tabela 4
				llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela4.setBackgroundColor(Color.parseColor("#FFA500"));
				llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
				((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor4()));
				break;
			case R.id.qtdLLTabela5:
				// Tabela 5
				llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF"));
				llTabela5.setBackgroundColor(Color.parseColor("#FFA500"));
				((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_itPedido.getProduto().getValor5()));
				break;
			}
		}
	}
	
	private class BtnSemClienteClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dlg_btn_sem_cli_confirmar:
				// Walk-in mode is set as soon as confirm is tapped, before the checks below.
				semCliente = true;
				// Name, corporate name and tax number are required, checked in that order; the
				// first empty one gets a message and the dialog stays open. Name and corporate
				// name are kept in upper case.
				if(!txtSemCliNome.getText().toString().trim().equals("")){
					if(!txtSemCliRazao.getText().toString().trim().equals("")){
						if(!txtSemCliCnpj.getText().toString().trim().equals("")){
									semCliNome = txtSemCliNome.getText().toString().toUpperCase();
									semCliRazao = txtSemCliRazao.getText().toString().toUpperCase();
									semCliCnpj = txtSemCliCnpj.getText().toString();
									semCliTelefone = txtSemCliTelefone.getText().toString();
									semCliEmail = txtSemCliEmail.getText().toString();
									
									semCliente = true;
				    		        txtCli = (TextView) findViewById(R.id.txtCli);
									txtCli.setText(semCliNome);
									// The header is saved with the walk-in client right away,
									// through the semCliente branch of alterarPedido.
									alterarPedido("editarCabec",null);
									dialog.dismiss();
						}else{
							msg("info","O Cnpj do cliente deve ser preenchido");
						}
					}else{
						msg("info","A razão social do cliente deve ser preenchida");
					}
				}else{
					msg("info","O nome do cliente deve ser preenchido");
				}
			break;
			case R.id.dlg_btn_sem_cli_cancel:
				dialog.dismiss();
				break;
			}
		}
	}

	
	private class BtnAssinarClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.dlg_assinar_btnSalvar:
				// The pad is passed to its own save method, and the dialog closes after it.
				assinatura.save(assinatura);
				dialog.dismiss();
				break;

			case R.id.dlg_assinar_btnLimpar:
				assinatura.clear();
				break;
				
			default:			
				break;
			}
		}
	}
	
	/**
	 * Preferences read by carregarPref: prAlterarPreco ("alterarPreco") decides whether the keypad
	 * price can be changed, and prQtdBonificacao ("qtdBonificacao") caps bonus item quantities.
	 */
	private	  ctrParametros ctrPar;
	private String prAlterarPreco;
	private String prQtdBonificacao;

	/**
	 * Reads the session preferences from ParamSingleton: each entry has its key at index 0 and its
	 * value at index 2. A null value becomes an empty string, a key that appears more than once
	 * keeps its last value, and a missing key leaves its field null.
	 */
	private void carregarPref() {
		ParamSingleton sing = ParamSingleton.getInstance();
		ArrayList<String[]> listPref = sing.getSingPreferencias();		
		Iterator<String[]> iterator = listPref.iterator();
		while (iterator.hasNext()) {
			String[] pref = iterator.next();			
			if(pref[0].toString().equals("usaDesconto")){
				if(pref[2]!=null){	
					prUsaDesconto = pref[2].toString();
				}else{
					prUsaDesconto = "";
				}
			}
			
			if(pref[0].toString().equals("alterarPreco")){
				if(pref[2]!=null){	
					prAlterarPreco = pref[2].toString();
				}else{
					prAlterarPreco = "";
				}
			}
			
			if(pref[0].toString().equals("nomeCli")){
				if(pref[2]!=null){	
					prNomeCli = pref[2].toString();
				}else{
					prNomeCli = "";
				}
			}
			
			if(pref[0].toString().equals("qtdBonificacao")){
				if(pref[2]!=null){	
					prQtdBonificacao = pref[2].toString();
				}else{
					prQtdBonificacao = "";
				}
			}
		}
		
	}

	
}
