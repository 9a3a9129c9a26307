/*
 * Shows a list of clients, lets the user narrow it by typed text or by a state, city and
 * neighbourhood drill-down dialog, and returns a result with code 2 to the activity that started
 * it. The "origem" extra decides which buttons show, whether only debtors are loaded and filtered,
 * and what a second tap on the same row does. listCli is the shared state: the first load, each
 * search and each filter replace it, and the select-all, clear-all and insert buttons read its
 * selecionado flags. onItemClick reads rows through adapterListView, so every path that replaces
 * listCli also rebuilds that adapter beside the one set on the ListView.
 */
package ralvavan.visao;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import java.util.ArrayList;

import ralvavan.adapter.ClientesAdapterList;
import ralvavan.adapter.ClientesFiltroAdapterList;
import ralvavan.controle.ctrClientes;
import ralvavan.controle.ctrUsuarios;
import ralvavan.modelo.Clientes;
import ralvavan.param.Diversos;

public class ClientesActivity extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * This activity kept as a Context, so anonymous listeners can pass it where their own this
	 * would be the listener object.
	 */
	private Context ctx;
	private Button btnBuscar;
	private Button btnFiltro;
	private Button btnDevedores;
	private Button btnInserir;
	private Button btnCheckAll;
	private Button btnUncheckAll;
	private ListView listView;
	private EditText filterCli;
	private ListView lvPesquisa;
	/**
	 * A second adapter over the same listCli as the one set on listView; onItemClick takes the
	 * clicked client from it by position, so it has to be rebuilt whenever listCli is replaced or
	 * the positions stop matching the screen.
	 */
	private ClientesAdapterList adapterListView;
	/**
	 * Rebuilt from listSelecao on each click in the filter dialog and used only to read the picked
	 * string by position.
	 */
	private ClientesFiltroAdapterList adapterListViewFiltro;
	/**
	 * Client of the last tapped row; showDetalhesDialog reads every field it shows from here.
	 */
	private Clientes select_cli;
	private LinearLayout llVencidos;
	/**
	 * Clients currently on screen; it stays null until the background load finishes, which is why
	 * the select and clear buttons check for null.
	 */
	private ArrayList<Clientes> listCli; 
	/**
	 * Strings listed in the filter dialog: states first, then cities of the chosen state, then
	 * neighbourhoods of the chosen city.
	 */
	private ArrayList<String> listSelecao;
	/**
	 * Clients with selecionado set, gathered by the insert button and sent back under the extra
	 * "clientes".
	 */
	private ArrayList<Clientes> listSelecaoRota;
	/**
	 * Shared by the details dialog and the filter dialog; the filter listener dismisses whatever
	 * dialog is stored here at that moment.
	 */
	private Dialog dialog;
	private TextView txtNome;
	private TextView txtRazao;
	private TextView txtCnpj;
	private TextView txtTelefone;
	private TextView txtEmail;
	private TextView txtContato;
	private TextView txtVendedor;
	private TextView txtEndereco;
	private TextView txtCidade;
	private TextView txtUf;
	private TextView txtVencer;
	private TextView txtVencidos;
	private TextView txtResumoFat;
	private TextView txtLimite;
	private TextView txtSituacao;
	private LinearLayout llResumoFat;
	private Intent intent;
	/**
	 * Position of the last single tap; starting at -1 means the first tap on any row can never
	 * count as a second tap.
	 */
	private int posLista = -1;
	/**
	 * Copied from the "origem" extra of the starting intent; the code compares it with
	 * "devedores", "rota" and "pedidos".
	 */
	private String origem;
	private ProgressDialog wait;

	private String ufSelecionado;
	private String cidadeSelecionada;
	private String bairroSelecionado;
	/**
	 * True only when origem is "devedores"; passed to every state, city or neighbourhood search so
	 * a debtors screen stays limited to debtors after filtering.
	 */
	private Boolean filtroDevedores;
	private int contAchou;
	private int tipoFiltro; // 0=UF, 1=Cidade, 2=Bairro
		
	 @Override
	  public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.clientes);
	    ctx = this;
	    
	    //----------------------------------------------------------------------------
	    //--------- Captura a origem para saber de onde o objeto Clientes foi chamado
	    //----------------------------------------------------------------------------
	    
	    intent = getIntent();
	    // Every later check calls equals on origem, so the starting intent has to carry this
	    // extra.
	    origem = intent.getStringExtra("origem");
	     
	    if (origem.equals("devedores")) {
	    	filtroDevedores = true;
	    }else{
	    	filtroDevedores = false;
	    }

 	    //----------------------------------------------------------------------
	    //Pega a lista dos clientes e preenche o ListView
	    //----------------------------------------------------------------------
	    
	    listView = (ListView) findViewById(R.id.lvClientes);
	    listView.setFastScrollEnabled(true);
     	
	    // listView has to be assigned first, since listarAllClientes sets the click listener and,
	    // later on the UI thread, the adapter on it.
	    listarAllClientes();
	    
	    
	    //----------------------------------------------------------------------
	    // Campo de filtro digitado (o TextWatcher não executa ações)
	    //----------------------------------------------------------------------
	    filterCli = (EditText) findViewById(R.id.filterClientes);
	
		filterCli.addTextChangedListener(new TextWatcher() {
	             
	            @Override
	            public void afterTextChanged(Editable s) {      
	            }
	             
	            @Override
	            public void beforeTextChanged(CharSequence s, int start,
	                    int count, int after) {         
	            }
	             
	            @Override
	            public void onTextChanged(CharSequence s, int start,
	                    int before, int count) {            
	            }           
	             
	        });
	    

		
		//----------------------------------------------------------------------
	    // Método do botão para o filtro
	    //----------------------------------------------------------------------
	    btnFiltro = (Button) findViewById(R.id.cliBtnFiltro);
	    btnFiltro.setOnClickListener(new View.OnClickListener(){

	    	@Override
	        public void onClick(View v){
	    		// Clears the picks of any earlier filter run, loads the states and sets step 0 so
	    		// the dialog's first click is read as a state.
	    		ctrClientes ctrCli = new ctrClientes();
	        	ufSelecionado = ""; 
	        	cidadeSelecionada = "";
	        	bairroSelecionado = "";
				listSelecao = ctrCli.pesquisarUfClientes();
				tipoFiltro = 0;	
	        	showPesquisaDialog("Selecione o estado.");
	        }});
	    
				
	    //----------------------------------------------------------------------
	    // Método do botão para a Busca por texto digitado
	    //----------------------------------------------------------------------
	    btnBuscar = (Button) findViewById(R.id.cliBtnBuscar);
	    btnBuscar.setOnClickListener(new View.OnClickListener(){

	    	@Override
	        public void onClick(View v){
	    		
	    		ctrClientes ctrCli = new ctrClientes();
	    		// Searches with the text typed in the filter field; a null result is treated as
	    		// nothing found.
	    		ArrayList<Clientes> achados = ctrCli.pesquisarClientes(filterCli.getText().toString());  
	    		// contAchou counts searches in a row that found nothing. The message shows only
	    		// while it is below 3: the first two misses warn, and later ones stay silent until
	    		// a search finds something and resets it to 0. A search that finds nothing keeps
	    		// listCli as the list still on screen.
	    		if(achados != null){
	    			listCli = achados;
	    			contAchou = 0;
	        		
	    			// The ListView gets one adapter and adapterListView gets another built over
	    			// the same listCli, so the positions onItemClick receives match the list that
	    			// onItemClick reads.
	    			listView.setAdapter(new ClientesAdapterList(ctx,listCli, origem));

	        		listView.setFastScrollEnabled(true);
	        		listView.setCacheColorHint(Color.TRANSPARENT);

	        		adapterListView = new ClientesAdapterList(ctx,listCli, origem);
	        	} else{
	        		contAchou++;
	        		if (contAchou < 3){
	        			msg("info","Não foram encontrados itens.");
	        		}
	        	}
	        }});
	    
	    
	    //----------------------------------------------------------------------------
	    //--------- Ocultar área dos vencidos se não for chamado pela lista de devedores
	    //----------------------------------------------------------------------------
	    llVencidos =  (LinearLayout)findViewById(R.id.cliBanerVencidos);
	    // The overdue banner is left visible only on the debtors screen.
	    if (!origem.equals("devedores")) {
	    	llVencidos.setVisibility(View.GONE);
	    }
	    
	    //----------------------------------------------------------------------
	    // Método do botão Devedores
	    //----------------------------------------------------------------------
	    btnDevedores= (Button) findViewById(R.id.cliBtnDevedores);
	    // Hidden when the screen was opened for a route, for debtors or for an order; elsewhere
	    // the button opens a new instance of this activity with origem "devedores".
	    if (origem.equals("rota") || origem.equals("devedores") || origem.equals("pedidos")){
	    	btnDevedores.setVisibility(View.GONE);
	    }
	    
   	    btnDevedores.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View view){
	    		// Started with startActivity, not for a result, so the debtors screen's result
	    		// code 2 is not read by this instance.
	    		Intent it = new Intent(getApplicationContext(),ClientesActivity.class);
	    		
	    		it.putExtra("origem", "devedores");
	    		startActivity(it);
	    	}
	    	
	    });
   	    
	    //----------------------------------------------------------------------
	    // Método do botão Inserir
	    //----------------------------------------------------------------------
	    btnInserir = (Button) findViewById(R.id.cliBtnInserir);
	    // The insert button shows only for origem "rota", where the selected clients are sent
	    // back.
	    if (!origem.equals("rota")){
	    	btnInserir.setVisibility(View.GONE);
	    }
	    
   	    btnInserir.setOnClickListener(new View.OnClickListener(){

   	    	public void onClick(View view){
   	   	    	
	   	    	// The progress dialog stays up while a worker thread gathers the marked clients.
	   	    	wait = ProgressDialog.show(
	   	        		ClientesActivity.this, "Aguarde",
	   					"Inserindo clientes na rota.");
	   	        

	   	        Thread thread = new Thread(new Runnable() {

	   	            @Override
	   	            public void run() {
	   	            	// Keeps the order of listCli; for example, if rows 0 and 2 of three are
	   	            	// marked, the result holds those two clients in that order, and with none
	   	            	// marked it holds an empty list.
	   	            	listSelecaoRota = new ArrayList<Clientes>();
					    for (Clientes pCli : listCli){
					         if (pCli.getSelecionado()){
					        	 listSelecaoRota.add(pCli);
					         }    
					    }
	   	            	Intent data = new Intent();
	   	            	data.putExtra("clientes", listSelecaoRota);			
	   	            	// Result code 2 is the same code this activity returns in every path, so
	   	            	// the caller tells cases apart by extra name: "clientes" here, "cliente"
	   	            	// after a double tap or back.
	   	            	setResult(2,data);
	   	            	finish();
	   	
	   	            	wait.dismiss();
	   	            }
	   	        });
	   	     thread.start();
   	    	}	
   	    });    	    
   	    
	    
	   
	    //----------------------------------------------------------------------
	    // Método do botão marcar todos
	    //----------------------------------------------------------------------
	    btnCheckAll = (Button) findViewById(R.id.cliBtnCheckAll);
	    // Select-all and clear-all are shown only for origem "rota", the only case where marks are
	    // collected.
	    if (!origem.equals("rota")){
	    	btnCheckAll.setVisibility(View.GONE);
	    }
	    
	    btnCheckAll.setOnClickListener(new View.OnClickListener(){
   	    	@Override
	        public void onClick(View v){
		    	// Skipped when the first load has not finished or returned nothing.
		    	if (listCli != null){
				    for (Clientes cli : listCli){
				    	cli.setSelecionado(true);
				    }
				    // A fresh adapter is set so the check marks are redrawn from the flags just
				    // changed; adapterListView keeps pointing at the same client objects, so its
				    // flags agree.
				    listView.setAdapter(new ClientesAdapterList(ctx, listCli, origem));			    
				    ((ClientesAdapterList)listView.getAdapter()).notifyDataSetChanged();
		    	}
   	      }});
	    
	    
	    //----------------------------------------------------------------------
	    // Método do botão desmarcar todos
	    //----------------------------------------------------------------------
	    btnUncheckAll = (Button) findViewById(R.id.cliBtnUncheckAll);
	    if (!origem.equals("rota")){
	    	btnUncheckAll.setVisibility(View.GONE);
	    }	    
	    btnUncheckAll.setOnClickListener(new View.OnClickListener(){
   	    	@Override
	        public void onClick(View v){
		    	if (listCli != null){
		    		// Builds a new list holding the same client objects in the same order with
		    		// selecionado cleared, then makes it the current listCli.
		    		ArrayList<Clientes> pListCli = new ArrayList<Clientes>();
				    for (Clientes pCli : listCli){
				    	
				    	pCli.setSelecionado(false);
				    	pListCli.add(pCli);
				    }
				    listCli = pListCli;
				    listView.setAdapter(new ClientesAdapterList(ctx, listCli, origem));
				    ((ClientesAdapterList)listView.getAdapter()).notifyDataSetChanged();
		    	}
   	      }});   	    
	    
	  }//final do Oncreate
	 
	 
	/**
	 * Same search as the search button, but it also registers this activity as the row click
	 * listener and builds the adapters with ClientesActivity.this as context.
	 */
	public void pesquisa(CharSequence s) {
		
		ctrClientes ctrCli = new ctrClientes();
		ArrayList<Clientes> achados = ctrCli.pesquisarClientes(s.toString());
		if(achados != null){
			listCli = achados;
			contAchou = 0;

			listView.setAdapter(new ClientesAdapterList(ClientesActivity.this, listCli, origem));

			listView.setOnItemClickListener(this);

			adapterListView = new ClientesAdapterList(ClientesActivity.this, listCli, origem);
		} else{
			contAchou++;

			if (contAchou < 3){
				this.msg("info","Não foram encontrados itens.");
			}
		}
	}
	 
	
	/**
	 * Shows a progress dialog, loads the clients on a worker thread and posts the result to the UI
	 * thread; a null result shows an error and closes the activity.
	 */
	public void listarAllClientes(){
	    listView.setOnItemClickListener(this);
 	    wait = ProgressDialog.show(ClientesActivity.this, "Aguarde","Buscando dados.");
		    
	    Thread thread = new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	
		    	ctrClientes ctrCli = new ctrClientes();
		    
		    	//Verifica se é para listar todos os clientes ou apenas os inadimplentes
		    	if (origem.equals("devedores")){
		    		listCli = ctrCli.pesquisarAllClientesDevedores(); 	
		    	}else{
		    		listCli = ctrCli.pesquisarAllClientes(); 		    		
		    	}
			    if(listCli != null)
			    {
			        // Views may only be changed on the UI thread, so setting the adapters is
			        // posted there instead of being run on the worker.
			        runOnUiThread(new Runnable() {
			          @Override
			          public void run() { 	
		
			            listView.setAdapter(new ClientesAdapterList(ctx, listCli, origem));
		
			            adapterListView = new ClientesAdapterList(ctx, listCli, origem);
			          }
			        });
			    }else
			    {
			          runOnUiThread(new Runnable() {
			        	  @Override
				          public void run() {
			        		  msg("erro", "Lista de clientes vazia. Tente atualizar a base de dados.");
			              }
			        	  });
			        	  // The error message is posted first, then the activity is closed; the
			        	  // caller receives no "cliente" or "clientes" extra from this path.
			        	  ClientesActivity.this.finish();
			    }
			    // Runs after both branches, so the progress dialog is closed whether the load
			    // found clients or not.
			    wait.dismiss();
		    }
		});
	    thread.start();	    
   
	}

	   @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	// The first tap on a row only marks it; a second tap on the same row either returns it
	    	// (origem "pedidos") or opens its details. For example, tapping row 4 sets posLista to
	    	// 4, tapping row 4 again acts, and tapping row 7 instead just moves the mark; posLista
	    	// is not reset after acting, so a third tap on row 4 acts again.
	    	select_cli = (Clientes) this.adapterListView.getItem(position);
	    	
			   	//---------------------------------------------------------------------
			   	// Verifica se o Item foi clicado duas vezes para inserir como cliente do pedido
			   	//---------------------------------------------------------------------
			
		 	   	if (posLista == position && (origem.equals("pedidos")))
		 	   	{
			    	Intent data = new Intent();
			    	// The chosen client goes back under "cliente" with code 2 and the activity
			    	// closes.
			    	data.putExtra("cliente", select_cli);
			    	setResult(2,data);
			    	finish();	
		 	   	}
		 	   	else if (posLista == position)
		 	   	{
		 	   		showDetalhesDialog();	 	   		
		 	   	}
		 	   	else
		 	   	{	   		
			 	   	view.setSelected(true);
			    	posLista = position;
		 	   	}
	    }
    
	   
		@Override
		public void onBackPressed() {
	    	// Instead of the default back handling, it always sets a result: a new, empty Clientes
	    	// under "cliente" with code 2, so the caller gets an object even when nothing was
	    	// chosen.
	    	Intent data = new Intent();
	    	Clientes cli_null = new Clientes();
	    	
	    	data.putExtra("cliente", cli_null);
	    	setResult(2,data);
	    	ClientesActivity.this.finish();
	    	
		}
		
		//----------------------------------------------------------------------
		// Dados adicionais do cliente. 
		//----------------------------------------------------------------------
		
		private void showDetalhesDialog(){
		    // A new dialog is built on each call, and its views are looked up inside the dialog's
		    // own layout rather than the activity's.
		    dialog = new Dialog(this);
		    
		    dialog.setContentView(R.layout.dlg_clientes_adicionais);
		    dialog.setTitle("Dados adicionais do cliente.");
		    
		    
		    txtNome 	 = (TextView)dialog.findViewById(R.id.txtCli_ad_nome);
		    txtRazao 	 = (TextView)dialog.findViewById(R.id.txtCli_ad_razao);
		    txtCnpj  	 = (TextView)dialog.findViewById(R.id.txtCli_ad_cnpj);
		    txtTelefone  = (TextView)dialog.findViewById(R.id.txtCli_ad_telefone);
		    txtEmail	 = (TextView)dialog.findViewById(R.id.txtCli_ad_email);
		    txtContato 	 = (TextView)dialog.findViewById(R.id.txtCli_ad_contato);
		    txtEndereco  = (TextView)dialog.findViewById(R.id.txtCli_ad_endereco);
		    txtCidade	 = (TextView)dialog.findViewById(R.id.txtCli_ad_cidade);
		    txtUf		 = (TextView)dialog.findViewById(R.id.txtCli_ad_uf);
		    txtLimite	 = (TextView)dialog.findViewById(R.id.txtCli_ad_limite);
		    txtVencer	 = (TextView)dialog.findViewById(R.id.txtCli_ad_vencer);
		    txtVencidos  = (TextView)dialog.findViewById(R.id.txtCli_ad_vencidos);
		    txtSituacao	 = (TextView)dialog.findViewById(R.id.txtCli_ad_situacao);
		    txtVendedor	 = (TextView)dialog.findViewById(R.id.txtCli_vendedor);
		    txtResumoFat	 = (TextView)dialog.findViewById(R.id.txtCli_resumoFat);
		    llResumoFat	= (LinearLayout)dialog.findViewById(R.id.llCli_resumoFat);	    

		    
		    // Trimmed situation code; S shows green "Liberado", A, C, U and T each show their own
		    // red text, any other non-null value shows red "Bloqueado", and null shows "Não
		    // informado".
		    String pLiberado = "";					// Situação de liberado, crédito livre;
		    
		    if (select_cli.getLiberado() != null){
		    	pLiberado = select_cli.getLiberado().trim();
		    }
		    
		    
		    String pNome = "";						// Nome
		    String pRazao = "";						// Razão Social
		    String pCnpj = ""; 						// CNPJ ou CPF
		    String pTelefone = "";					// Telefone do cliente
		    String pEmail = "";		 					// Email do cliente
		    String pContato = ""; 					// Nome da pessoa de contato do cliente
		    Integer pVendedor = 0; 					// Vendedor do cliente
		    String pEndereco = "";					// Endereço
		    String pCidade = "";					// Cidade
		    String pBairro = "";					// Bairro
		    String pUf = "";			 			// Estado
		    // Money fields start at "0.00", so a missing value still shows as "R$ 0.00" in the
		    // labels below.
		    String pLimite = "0.00";     	        // Limite de credito
		    String pVencidos = "0.00"; 	 	  		// Valor das parcelas vencidas 
		    String pVencer = "0.00"; 	   	   		// Valor das parcelas a vencer
		    String pExtrato = "";
		    String pObservacao = "";

		    if (select_cli.getLiberado() != null){
			    if (pLiberado.equals("S")){
			    	txtSituacao.setText("Liberado");
			    	txtSituacao.setTextColor(Color.parseColor("#00FF00"));
			    }else if(pLiberado.equals("A")){			    	
			    	txtSituacao.setTextColor(Color.parseColor("#FF0000"));
			    	txtSituacao.setText("Cliente à vista");
			    }else if(pLiberado.equals("C")){		    	
			    	txtSituacao.setTextColor(Color.parseColor("#FF0000"));
			    	txtSituacao.setText("Cliente de cheque");
			    }else if(pLiberado.equals("U")){		    	
			    	txtSituacao.setTextColor(Color.parseColor("#FF0000"));
			    	txtSituacao.setText("Cliente de cheque bloqueado");			    	
			    }else if(pLiberado.equals("T")){			    	
			    	txtSituacao.setTextColor(Color.parseColor("#FF0000"));
			    	txtSituacao.setText("Bloqueado sem movimentação");				    	
			    }else {
			    	txtSituacao.setTextColor(Color.parseColor("#FF0000"));
			    	txtSituacao.setText("Bloqueado");
			    }
		    }else{
		    	txtSituacao.setText("Não informado");
		    }
		    
		    

		    if (select_cli.getNome() != null){
		    	pNome 		= select_cli.getNome(); 
		    }
		    
		    if (select_cli.getRazao() != null){
		    	pRazao 	= select_cli.getRazao();
		    }
		    
		    if (select_cli.getCnpj() != null){
		    	pCnpj  	= select_cli.getCnpj();
		    }
		    if (select_cli.getTelefone() != null){
		    	pTelefone 	= select_cli.getTelefone();
		    }
		    if (select_cli.getEmail() != null){
		    	pEmail 		= select_cli.getEmail();
		    }
		    if (select_cli.getContato() != null){
		    	pContato 	= select_cli.getContato();
		    }
		    // A null seller becomes 0, and that number is what is passed to getLoginUsuario for
		    // the seller label.
		    if (select_cli.getVendedor() != null){
		    	pVendedor 	= select_cli.getVendedor();
		    }else{
		    	pVendedor 	= 0;
		    }
		    if (select_cli.getEndereco() != null){
		    	pEndereco	= select_cli.getEndereco();
		    }
		    if (select_cli.getCidade() != null){
		    	pCidade 	= select_cli.getCidade();
		    }
		    if (select_cli.getBairro() != null){
		    	pBairro 	= select_cli.getBairro();
		    }
		    if (select_cli.getUf() != null){
		    	pUf 		= select_cli.getUf();
		    }
		    
		    if (select_cli.getLimite() != null){
		    	// Each money value present is turned into text with
		    	// Diversos.convertFloatToStringPadrao before the "R$ " prefix is added.
		    	pLimite 		= Diversos.convertFloatToStringPadrao(select_cli.getLimite());
		    }
		    if (select_cli.getVencidos() != null){
		    	pVencidos 	= Diversos.convertFloatToStringPadrao(select_cli.getVencidos());
		    }
		    if (select_cli.getA_vencer() != null){
		    	pVencer 		= Diversos.convertFloatToStringPadrao(select_cli.getA_vencer());
		    }
		    
		    // Blank statement and notes are dropped. If both are blank the whole summary block is
		    // hidden; otherwise the text is the statement plus two line breaks and then the notes
		    // under a header, so a statement "X" with no notes shows "X" followed by two empty
		    // lines.
		    if (select_cli.getExtrato() != null && !select_cli.getExtrato().trim().equals("")){
		    	pExtrato 		= select_cli.getExtrato()+"\n\n";
		    }
		    if (select_cli.getObservacao() != null && !select_cli.getObservacao().trim().equals("")){
		    	pObservacao 		= "--- OBSERVAÇÕES --- \n\n"+select_cli.getObservacao();
		    }
		    if (pExtrato.trim().equals("") && pObservacao.trim().equals("")){
		    	llResumoFat.setVisibility(View.GONE);
		    }else{
		    	txtResumoFat.setText(pExtrato+pObservacao);
		    }

		    	
		    	txtNome.setText(pNome);
		    	txtRazao.setText(pRazao);
		    	txtCnpj.setText(pCnpj);
		    	txtTelefone.setText(pTelefone);
		    	txtEmail.setText(pEmail);
		    	txtContato.setText(pContato);
		    	
		    	ctrUsuarios ctrUser = new ctrUsuarios();
		    	txtVendedor.setText(ctrUser.getLoginUsuario(pVendedor.intValue()));
		    	
		    	// Street and neighbourhood are joined with ", ", so a missing neighbourhood leaves
		    	// the address ending in ", ".
		    	txtEndereco.setText(pEndereco+", "+pBairro);
		    	
		    	txtCidade.setText(pCidade);
		    	txtUf.setText(pUf);
		    	txtVencer.setText("R$ "+pVencer);
		    	txtVencidos.setText("R$ "+pVencidos);
		    	txtLimite.setText("R$ "+pLimite);
		    	dialog.show();
			}
		
	    /**
	     * Opens the filter dialog with listSelecao and the given title; its click listener moves
	     * through the state, city and neighbourhood steps and, at the end, replaces listCli.
	     */
	    private void showPesquisaDialog(String pTitulo){	    	    	
	    	dialog = new Dialog(this);
		    
		    dialog.setContentView(R.layout.dlg_clientes_filtro);
		    dialog.setTitle(pTitulo);
		    
		    lvPesquisa 	= (ListView)dialog.findViewById(R.id.lvSelecionar);
		    lvPesquisa.setFastScrollEnabled(true);
		    	
		    // With a null listSelecao the dialog list has no adapter and shows nothing to pick.
		    if (listSelecao != null){
		    	lvPesquisa.setAdapter(new ClientesFiltroAdapterList(this, listSelecao));
		     }
		     
		    lvPesquisa.setOnItemClickListener(
			    		new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								
								ctrClientes ctrCli = new ctrClientes();
								// Rebuilt from listSelecao before branching, so getItem(position)
								// reads the list the user is actually seeing at this step.
								adapterListViewFiltro = new ClientesFiltroAdapterList(ctx, listSelecao);
								
								// tipoFiltro is the drill-down step: 0 picks the state, 1 the
								// city, 2 the neighbourhood. Each pick loads the next list into
								// the same dialog. An empty next list puts tipoFiltro back to the
								// current step and keeps listSelecao, so the user picks again.
								if (tipoFiltro==0){
									ufSelecionado = (String) adapterListViewFiltro.getItem(position);
									
									tipoFiltro = 1;
									ArrayList<String> cidades = ctrCli.pesquisarCidadeClientes(ufSelecionado);
									dialog.setTitle("Selecione a Cidade");
								    if(cidades != null){
								    	listSelecao = cidades;
								    	lvPesquisa.setAdapter(new ClientesFiltroAdapterList(ctx, listSelecao));
								     } else{
								    	 msg("info","Não há nenhuma cidade com o estado selecionado.");
								    	 tipoFiltro = 0;
								     }
								} else if (tipoFiltro==1){
									cidadeSelecionada = (String) adapterListViewFiltro.getItem(position);
									// Any city except the " :: TODAS :: " entry moves on to
									// neighbourhoods of the chosen state and city.
									if (!cidadeSelecionada.equals(" :: TODAS :: ")){
										tipoFiltro = 2;
										ArrayList<String> bairros = ctrCli.pesquisarBairroClientes(ufSelecionado,cidadeSelecionada);
										dialog.setTitle("Selecione o bairro.");
										if(bairros != null){
								    		listSelecao = bairros;
								    		lvPesquisa.setAdapter(new ClientesFiltroAdapterList(ctx, listSelecao));
								     	}else{
								     		msg("info","Lista vazia com o filtro selecionado");
								     		tipoFiltro = 1;
								     	}
									}else{
										//se for selecionado as cidades e escolha todos, deve gerar a nova lista de consulta
										cidadeSelecionada = "";
										bairroSelecionado = "";
										dialog.dismiss();
									    ArrayList<Clientes> achados = ctrCli.pesquisarClientes(ufSelecionado, cidadeSelecionada, bairroSelecionado,filtroDevedores);

									    // A null result shows an error and leaves the list on
									    // screen and both adapters as they were.
									    if(achados != null)
								    	{
								    		listCli = achados;
								    		listView.setAdapter(new ClientesAdapterList(ctx, listCli, origem));
								    		adapterListView = new ClientesAdapterList(ctx, listCli, origem);
								    	}else{
								    		msg("erro","Lista de clientes vazia com o filtro selecionado");
								    	}
									    
								    }
								} else if (tipoFiltro==2){
									bairroSelecionado = (String) adapterListViewFiltro.getItem(position);
									if (!bairroSelecionado.equals(" :: TODOS :: ")){
										ArrayList<Clientes> achados = ctrCli.pesquisarClientes(ufSelecionado, cidadeSelecionada, bairroSelecionado, filtroDevedores);

										if(achados != null)
								    	{
								    		listCli = achados;
								    		listView.setAdapter(new ClientesAdapterList(ctx, listCli, origem));
								    		adapterListView = new ClientesAdapterList(ctx, listCli, origem);
								    	}else{
								    		msg("erro","Lista de clientes vazia com o filtro selecionado");
								    	}
										dialog.dismiss();
									}else{
										bairroSelecionado = "";
										ArrayList<Clientes> achados = ctrCli.pesquisarClientes(ufSelecionado, cidadeSelecionada, bairroSelecionado, filtroDevedores);
										if(achados != null)
								    	{
								    		listCli = achados;
								    		listView.setAdapter(new ClientesAdapterList(ctx, listCli, origem));
								    		adapterListView = new ClientesAdapterList(ctx, listCli, origem);
								    	}else{
								    		msg("erro","Lista de clientes vazia com o filtro selecionado");
								    	}
										dialog.dismiss();
									}
								}
							}});
		    dialog.show();	
		    
	    }

	    /**
	     * Shows a short toast centred vertically, using a custom layout with an icon and the
	     * message text.
	     */
	    public void msg(String tipo, String mensagem){
	    	LayoutInflater inflater = getLayoutInflater();
	        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
	        
	        ImageView image = (ImageView) layout.findViewById(R.id.image);
	        // The icon follows tipo: "info", "quest" or "erro"; any other value leaves the image
	        // as the layout defines it.
	        if (tipo == "info"){
	        	image.setImageResource(R.drawable.info36);	
	        }
	        if (tipo == "quest"){
	        	image.setImageResource(R.drawable.quest36);	
	        }
	        if (tipo == "erro"){
	        	image.setImageResource(R.drawable.cancel32);	
	        }
	        TextView text = (TextView) layout.findViewById(R.id.text);
	        text.setText(mensagem);
	   
	        Toast toast = new Toast(getApplicationContext());
	        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	        toast.setDuration(Toast.LENGTH_SHORT);
	        toast.setView(layout);
	        toast.show();
	    }
	
}
