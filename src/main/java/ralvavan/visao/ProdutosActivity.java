/*
 * Shows the product catalogue and lets the user pick a product, set its quantity and price, and
 * send it back to the calling screen. The full list is read from the database on a background
 * thread the first time and kept in ParamSingleton, so later openings reuse it. The list can be
 * narrowed by a description search or by a period of arrival dates. A second tap on the same row
 * opens a context menu to insert the product into the order, show details, view the photo or
 * download it again. Inserting opens a quantity dialog with an on-screen keypad and price tables.
 * Its OK button checks the entry against the preferences and returns the product with result code
 * 2. The fields select_prod, posLista and dialog are shared by all of these paths. cabec must run
 * before any dialog, because it loads the preferences the dialogs read.
 */
package ralvavan.visao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import ralvavan.adapter.ProdutosAdapterList;
import ralvavan.controle.ctrParametros;
import ralvavan.controle.ctrProdutos;
import ralvavan.internet.Download;
import ralvavan.modelo.Parametros;
import ralvavan.modelo.Produtos;
import ralvavan.param.Diversos;
import ralvavan.param.ParamSingleton;

/**
 * Implements OnItemClickListener so that listarAllProdutos can register the activity itself as the
 * row click handler of the list.
 */
public class ProdutosActivity extends Activity implements AdapterView.OnItemClickListener{
	
	private ListView listView;
	/**
	 * Rebuilt every time the shown list changes. onItemClick reads rows through it, so a tapped
	 * position always refers to the list currently on screen.
	 */
	private ProdutosAdapterList adapterListView;
	private EditText filterProd;
	/**
	 * List currently shown. It can be the full cached list, a description search result or a
	 * period search result.
	 */
	private ArrayList<Produtos> listProd;
	/**
	 * Full product list taken from the singleton, or loaded from the database on first use.
	 */
	private ArrayList<Produtos> listProdSing;
	/**
	 * Counts consecutive searches that found nothing, so the "not found" message appears only for
	 * the first two in a row. It goes back to 0 when a search succeeds.
	 */
	private int contAchou;
	private Activity act;
	private Context ctx;
	private Intent intent;
	/**
	 * Set to true just before the photo viewer is launched and back to false in onActivityResult.
	 * While it is true, a repeat tap does not open the context menu.
	 */
	private boolean exibiuImagem;
	/**
	 * Intent extra "origem". With "resumo" the quantity dialog opens at once for codProdRes. With
	 * "pedidos" the menu offers "Inserir no pedido".
	 */
	private String origem;
	private Produtos select_prod;
	/**
	 * Holds a list position after a tap in onItemClick, or a product code after "Inserir no
	 * pedido". listarAllProdutos compares it with product codes, and it is returned under
	 * "posicao".
	 */
	private int posLista = -1; 
	/**
	 * Product code from the intent. It is looked up directly when origem is "resumo".
	 */
	private Integer codProdRes;
	/**
	 * Client code from the intent, passed as text to the last-sold-price lookup.
	 */
	private Integer codCli;
	private Button btnProdNovos;
	private Button btnProdBuscar;
	/**
	 * One field shared by the quantity, details and period dialogs. Each show method replaces it,
	 * and the listeners dismiss whichever dialog it currently holds.
	 */
	private Dialog dialog;
	private View viewItemClicado;
	private TextView txtPrdNome;
	private TextView txtPrdDetalhes;
	/**
	 * Declared as View and cast to TextView or EditText where used. It is filled by
	 * showCustomDialog, which must run before ButtonClickListener reads it.
	 */
	private View txtQuantidade;
	private View txtPreco;
	private View txtProd; 
	/**
	 * Scratch text for the keypad. At the start of each key press it holds the quantity text, then
	 * the text of the key or the edited result.
	 */
	private String mMathString;
	/**
	 * Maximum decimal size allowed for keypad entries, for quantity and price alike. It is 0 when
	 * the preference value is null.
	 */
	private int casasDecimais;
	/**
	 * Preference "alterarPreco". "N" disables the price field, and "S" turns on price validation
	 * on OK.
	 */
	private String alterarPreco;
	/**
	 * Maximum quantity for bonus items of type "B". An empty string or "0" means no limit.
	 */
	private String qtdBonificacao;
	private DatePicker dpIncial;
	private DatePicker dpFinal;
	/**
	 * Built as yyyyMMdd text from the period pickers and passed to pesquisarProdutosData.
	 */
	private String dataInicial;
	private String dataFinal;
	private ButtonClickListener mClickListener;
	private ParamSingleton sing;
	private LinearLayout llTabelas;
	private LinearLayout llPadrao;
	private LinearLayout llTabela1;
	private LinearLayout llTabela2;
	private LinearLayout llTabela3;
	private LinearLayout llTabela4;
	private LinearLayout llTabela5;
	private LinearLayout llNumeros;
	private TextView txtPadrao;
	private TextView txtTabela1;
	private TextView txtTabela2;
	private TextView txtTabela3;
	private TextView txtTabela4;
	private TextView txtTabela5;
	private TextView txtPadraoTit;
	private TextView txtTabela1Tit;
	private TextView txtTabela2Tit;
	private TextView txtTabela3Tit;
	private TextView txtTabela4Tit;
	private TextView txtTabela5Tit;
	private TabelaOnClickListener tabClickListener; 
	private String usaReferencia;
	private TextView txtUltimoPreco;
	private ProgressDialog wait;
	private ButtonClickListenerPeriodo mClickListenerPeriodo;
	/**
	 * "N" hides the stock column header. It is set in carregarPref.
	 */
	private String mostrarEstoque;
	
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, including the ones inside
        // listarAllProdutos and cabec.
        setContentView(R.layout.produtos);
        
        act = this;
        ctx = this;
        exibiuImagem = false;
              
        // Missing int extras default to 0, and origem is expected to be present because it is
        // compared with equals later.
        intent = getIntent();
        origem = intent.getStringExtra("origem");
        posLista = intent.getIntExtra("posicao", 0);
        codProdRes = intent.getIntExtra("codigo", 0);
        codCli = intent.getIntExtra("codCli", 0);
              
        sing = ParamSingleton.getInstance();
        //SE A LISTA DE PRODUTOS ESTIVER VAZIA LE DO BANCO
    	if (sing.getSingProd().getListProd() == null){
    		wait = ProgressDialog.show(this, "Aguarde", "Buscando dados.");
    		
			// The database read runs off the main thread while the progress dialog is shown. The
			// result is stored in the singleton so that later openings take the else branch.
			new Thread(new Runnable() {
			    public void run() {
      
			    	ctrProdutos ctrProd;
					//LE TODOS OS PRODUTOS
			    	ctrProd = new ctrProdutos(); 
			    	listProdSing = ctrProd.pesquisarAllProdutos();
			    	Produtos prodS = new Produtos();
			    	// The singleton holds a Produtos object, so the list is wrapped in a fresh one
			    	// before being stored.
			    	prodS.setListProd(listProdSing);
			    	sing.setSingProd(prodS);
			    	
		    	    //NA MAIN THREAD, AFETA COMPONENTES DE INTERFACE
		    		runOnUiThread(new Runnable() {
		    		    // Views can only be touched on the main thread, so the list setup is
		    		    // posted here. The order matters: cabec loads the preferences that
		    		    // showCustomDialog reads, such as alterarPreco.
		    		    public void run(){      	
					      //LISTA A CONDICAO INICIAL  
				    	   listarAllProdutos();
					      //CRIA CABECALHO
					       cabec();
					      //VINDO DO RESUMO DE PEDIDO
						    if (origem.equals("resumo")) {
								  ctrProdutos ctrProd;
								  //PESQUISA PELO CODIGO
								  ctrProd = new ctrProdutos();
								  // On the "resumo" path, select_prod comes from a lookup by code
								  // instead of a tap, so the quantity dialog has a product to
								  // show.
								  select_prod = ctrProd.pesquisarProdutos(codProdRes)	;				  
								  showCustomDialog();	
							  } 		   

		    		    }
		    		});
			    	
			        //FECHA O WAIT
		    		wait.dismiss();
	
		      }
		    }).start();
 
    	//SE JA CARREGO A LISTA DE PRODUTOS, USA ELA DO SINGLETON
    	} else {
    		//LE A LISTA COMPLETA DE PRODUTOS
    	    listProdSing = sing.getSingProd().getListProd();
    	    //LISTA A CONDICAO INICIAL  
    	   listarAllProdutos();
	      //CRIA CABECALHO
	       cabec();
	      //VINDO DO RESUMO DE PEDIDO
		    if (origem.equals("resumo")) {
				  ctrProdutos ctrProd;
				  //PESQUISA PELO CODIGO
				  ctrProd = new ctrProdutos();
				  select_prod = ctrProd.pesquisarProdutos(codProdRes)	;				  
				  showCustomDialog();	
			  } 		   		
    	}
         	
      
        filterProd = (EditText) findViewById(R.id.filterProdutos);
        filterProd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) { 
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        
        // Opens the period dialog, which replaces the list with products whose arrival date falls
        // in the chosen range.
        btnProdNovos = (Button) findViewById(R.id.btnProdNovos);
		  btnProdNovos.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {  
				showPeriodoDialog();					
			  }
		  });

        
        btnProdBuscar = (Button) findViewById(R.id.btnProdBuscar);
		  btnProdBuscar.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {  
				  
				  ctrProdutos ctrProd;
				  //PESQUISA POR DESCRICAO
				  ctrProd = new ctrProdutos();
				  // Searches by the typed description. Only the adapter is swapped below. The item
				  // click listener set on listView in listarAllProdutos stays in place.
				  listProd = ctrProd.pesquisarProdutos( filterProd.getText().toString() );
				  //LISTA OS VALORES NA TELA, CASO EXISTA ALGUM PRODUTO 
			      listView = (ListView) findViewById(R.id.lvProdutos);      
			      if(listProd != null){
			    	  //zera a contagem de nao achados
			    	  contAchou = 0;
					  adapterListView = new ProdutosAdapterList(ctx, listProd);     
				      listView.setAdapter(adapterListView);  
				      listView.setFastScrollEnabled(true);       
				      listView.setCacheColorHint(Color.TRANSPARENT);
			      } else {
			    	  // Example: three empty searches in a row give contAchou 1, 2 and 3, so the
			    	  // message is shown for the first two only.
			    	  contAchou = contAchou +1;
			    	  if (contAchou < 3){ 
			    		  msg("info", "Não foram encontrados itens.");
			    	  }
			      } 				  
			  }
		  });
		  
		 
 
    }//FIM ONCREATE

	/**
	 * Opens the quantity dialog for the current select_prod, which must already be set.
	 */
	public void onClickPlus(){ 
  	  showCustomDialog();
    }
    
    /**
     * Description search that is skipped entirely when the database holds more than 1000 products.
     * For example, with 1500 products nothing is searched and no message appears.
     */
    public void pesquisa(CharSequence s){
    	
      ctrProdutos ctrProd;
      //PEGA NUMERO DE PRODUTOS
  	  ctrProd = new ctrProdutos();
  	  // The count is taken first so that the cost of the search is only paid for small catalogues.
  	  int tam = ctrProd.contarProdutos();
  	  //SO FILTRA COM ATE 1000 PRODUTOS
  	  if(tam<=1000){
		  //PESQUISA POR DESCRICAO
		  listProd = ctrProd.pesquisarProdutos(s.toString());
		  //LISTA OS VALORES NA TELA, CASO EXISTA ALGUM PRODUTO 
	      listView = (ListView) findViewById(R.id.lvProdutos);      
	      if(listProd != null){
	    	  //zera a contagem de nao achados
	    	  contAchou = 0;
			  adapterListView = new ProdutosAdapterList(this, listProd);     
		      listView.setAdapter(adapterListView);  
		      listView.setFastScrollEnabled(true);       
		      listView.setCacheColorHint(Color.TRANSPARENT);
	      } else {
	    	  contAchou = contAchou +1;
	    	  //nao exibe mais de 2 msgs de info
	    	  if (contAchou < 3){ 
	    		  msg("info", "Não foram encontrados itens.");
	    	  }
	      } 	  
  	  }
  	  
    } 
    
    
    /**
     * Sizes the header TextViews of the screen from the matching columns of an inflated row
     * layout, then loads the preferences and hides the stock header when it is switched off.
     */
    public void cabec(){
    	
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
 		View v = inflater.inflate(R.layout.adapter_list_produtos, null);

        TextView tCod1 = (TextView) findViewById(R.id.tcodigo);
        TextView tDesc1 = (TextView) findViewById(R.id.tdescricao);
        TextView tUn1 = (TextView) findViewById(R.id.tun); 
        TextView tEst1 = (TextView) findViewById(R.id.testoque);
        TextView tPreco1 = (TextView) findViewById(R.id.tpreco); 
        TextView tStatusEst = (TextView) findViewById(R.id.tstatus_est);
 		TextView txtCod = (TextView) v.findViewById(R.id.pcodigo);
 		TextView txtDesc = (TextView) v.findViewById(R.id.pdescricao);
 		TextView txtUn = (TextView) v.findViewById(R.id.punidade);
 		TextView txtEst = (TextView) v.findViewById(R.id.pestoque);
 		TextView txtPreco = (TextView) v.findViewById(R.id.ppreco);
 		TextView txtStatusEst = (TextView) v.findViewById(R.id.pstatus_est);
 	 
 		tCod1.setWidth(txtCod.getWidth());
 		tDesc1.setWidth(txtDesc.getWidth());
 		tUn1.setWidth(txtUn.getWidth());
 		tEst1.setWidth(txtEst.getWidth());
 		tPreco1.setWidth(txtPreco.getWidth());
 		tStatusEst.setWidth(txtStatusEst.getWidth());
 		
 		// Must run before mostrarEstoque is read below. It also fills alterarPreco, qtdBonificacao
 		// and casasDecimais for the later dialogs.
 		this.carregarPref();
 	        //ESCONDE A COLUNA DE ESTOQUE SE NAO FOR PARA MOSTRAR
 	        if (mostrarEstoque.equals("N")){	
 			tEst1.setVisibility(View.GONE);
 		}
    
    }
	
/**
 * Shows the full cached list and registers the row click handler. It scrolls back to the product
 * whose code equals posLista. If there is no list, it warns and closes the screen.
 */
public void listarAllProdutos(){

	listProd = listProdSing;
  
	  //LISTA OS VALORES NA TELA, CASO EXISTA ALGUM PRODUTO 
      if(listProd != null){
    	  //SETA PARAMET. LISTA
	      listView = (ListView) findViewById(R.id.lvProdutos);  
		  // A new adapter is created over the shared list, so later searches that replace listProd
		  // leave the cached list untouched.
		  adapterListView = new ProdutosAdapterList(this, listProd);     
	      listView.setAdapter(adapterListView);  
	      listView.setFastScrollEnabled(true);       
	      listView.setCacheColorHint(Color.TRANSPARENT);
	      
	      //A CADA ITEM QUE EU CLICO CHAMA O METODO ONITEMCLICK
	      listView.setOnItemClickListener(this);
	      
		  //MANTEM COM ITEM SELECIONADO SE RETORNA DE UMA OPCAO ACHADO O ANTES SELECIONADO
	      Iterator<Produtos> iterator = listProd.iterator();
		  // Scans every product. If several match, the last match decides the selection.
		  // setSelection only moves the selection and does not fire onItemClick.
		  while(iterator.hasNext()) {
			   Produtos prod = iterator.next();
			   if (prod.getCodigo() == posLista){
				   listView.setSelection(listProd.indexOf(prod));   
			   }
		  }
      } else {
      //LISTA VAZIA, AVISA E FECHA A TELA
    	  msg("erro", "Lista de produtos vazia. Tente atualizar a base de dados");
    	  // Without a list the screen has nothing to offer, so it closes after the message.
    	  finish();
      }
      
}

/**
 * Runs when the photo viewer started with request code 0 returns. It reselects the row and
 * simulates a tap on position posLista.
 */
public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		//MANTEM COM ITEM SELECIONADO SE RETORNA DE UMA IMAGEM ELE SELECIONADO ANTERIORMENTE
	 	  Iterator<Produtos> iterator = listProd.iterator();
		  while(iterator.hasNext()) {
		   Produtos prod = iterator.next();
		   if (prod.getCodigo() == posLista){
			   listView.setSelection(listProd.indexOf(prod));   
		   }
		   }
		   // exibiuImagem is still true during this simulated click, so onItemClick treats it as a
		   // plain tap rather than a second tap. It is reset only afterwards.
		   listView.performItemClick(
		   listView.getAdapter().getView(posLista, null, null),
		   posLista,
		   listView.getItemIdAtPosition(posLista));
		   exibiuImagem = false;
}

/**
 * Builds the quantity dialog for select_prod. It requires select_prod and alterarPreco to be set,
 * and it wires the keypad and price-table listeners.
 */
private void showCustomDialog() {

	dialog = new Dialog(ProdutosActivity.this);
    dialog.setContentView(R.layout.dlg_quantidade);
      
    txtQuantidade = dialog.findViewById(R.id.txtQuantidade);
    txtPreco = dialog.findViewById(R.id.dlg_quantidade_txtPreco);
    txtProd = dialog.findViewById(R.id.dlg_quantidade_txtProd); 
    txtUltimoPreco = (TextView) dialog.findViewById(R.id.dlg_quantidade_txtUltimoPreco);

            	//COLOCA O FOCO NO CAMPO AO ABRIR A TELA
                txtQuantidade.requestFocus();
                //MUDA TITULO CONFORME A QUANTIDADE MINIMA
                if (select_prod.getQuantMinima() > 1){
                   // Example: with a minimum of 6, the title ends in "Min.(6)" and the quantity
                   // field starts as "6". With a minimum of 1 or less, the field starts empty.
                   dialog.setTitle("Insira a quantidade.  |  Min."+"("+select_prod.getQuantMinima()+")");
                   ((TextView) txtQuantidade).setText( String.valueOf(select_prod.getQuantMinima()) );
                } else {
                   dialog.setTitle("Insira a quantidade.");
                }
                
                //PASSA NOME E O PRECO PARA A JANELA
                ((TextView) txtProd).setText(select_prod.getDescricao());             
                ((TextView) txtPreco).setText( Diversos.convertFloatToStringDecimal(select_prod.getValor()) );    
                
                //SE A ALTERACAO DE PRECO ESTIVER DESABILITADA NAO PODE EDITAR
                if(alterarPreco.trim().equals("N")){ txtPreco.setEnabled(false); } 
              
                
                //CLICK LISTENER INTERNO, UTILIZADO PARA OS BOTOES
                mClickListener = new ButtonClickListener();
		        //PREENCHE O ARRAY DE IDs DOS BOTOES DA JANELA "NUM"
				int[] idList = { R.id.dlg_btn0, R.id.dlg_btn1, R.id.dlg_btn2, R.id.dlg_btn3, R.id.dlg_btn4, R.id.dlg_btn5, R.id.dlg_btn6,
						 R.id.dlg_btn7, R.id.dlg_btn8, R.id.dlg_btn9, R.id.dlg_btnUndo, R.id.dlg_btnClear, R.id.dlg_btnOk,
						 R.id.dlg_btnCancel, R.id.dlg_btnPonto };    
		        //ASSOCIA O LISTENER INTERNO (utilizado pelos botoes) AOS BOTOES
				for (int id : idList) {                    
		        	// All 15 keypad ids share one listener, which tells the keys apart by view id.
		        	View v;
			        v = dialog.findViewById(id);
			        v.setOnClickListener(mClickListener);  
				}  
				
				//ATUALIZA O ULTIMO PRECO VENDIDO
			      ctrProdutos ctrProd = new ctrProdutos();
			      // Codes are passed as text. The returned value is shown as given after "R$".
			      String ultimoPreco = ctrProd.ultimoPrecoVendido(String.valueOf(codCli), String.valueOf(select_prod.getCodigo()) );			      
			      txtUltimoPreco.setText("Último preço: R$ "+ultimoPreco);
			      
			      
			      //TABELAS DE PRECO
			      llNumeros =  (LinearLayout) dialog.findViewById(R.id.qtdLLNumeros); 
			      llTabelas =  (LinearLayout) dialog.findViewById(R.id.qtdLLTabelas); 
			      llPadrao =  (LinearLayout) dialog.findViewById(R.id.qtdLLPadrao); 
			      llTabela1 =  (LinearLayout) dialog.findViewById(R.id.qtdLLTabela1);
			      llTabela2 =  (LinearLayout) dialog.findViewById(R.id.qtdLLTabela2); 
			      llTabela3 =  (LinearLayout) dialog.findViewById(R.id.qtdLLTabela3);
			      llTabela4 =  (LinearLayout) dialog.findViewById(R.id.qtdLLTabela4);
			      llTabela5 =  (LinearLayout) dialog.findViewById(R.id.qtdLLTabela5); 
			      txtPadrao =  (TextView) dialog.findViewById(R.id.qtdTXTPadrao); 
			      txtTabela1 =  (TextView) dialog.findViewById(R.id.qtdTXTTabela1);
			      txtTabela2 =  (TextView) dialog.findViewById(R.id.qtdTXTTabela2); 
			      txtTabela3 =  (TextView) dialog.findViewById(R.id.qtdTXTTabela3);
			      txtTabela4 =  (TextView) dialog.findViewById(R.id.qtdTXTTabela4);
			      txtTabela5 =  (TextView) dialog.findViewById(R.id.qtdTXTTabela5); 
			      txtPadraoTit = (TextView) dialog.findViewById(R.id.qtdTXTPadraoTit); 
			      txtTabela1Tit =  (TextView) dialog.findViewById(R.id.qtdTXTTabela1Tit);
			      txtTabela2Tit =  (TextView) dialog.findViewById(R.id.qtdTXTTabela2Tit); 
			      txtTabela3Tit =  (TextView) dialog.findViewById(R.id.qtdTXTTabela3Tit);
			      txtTabela4Tit =  (TextView) dialog.findViewById(R.id.qtdTXTTabela4Tit);
			      txtTabela5Tit =  (TextView) dialog.findViewById(R.id.qtdTXTTabela5Tit); 
			      
			      // One listener handles all six table rows and switches on the id of the clicked
			      // row.
			      tabClickListener = new TabelaOnClickListener();
					//PREENCHE O ARRAY DE IDs DAS TABELAS DE PRECO
					int[] idTabList = { R.id.qtdLLPadrao, R.id.qtdLLTabela1, R.id.qtdLLTabela2, R.id.qtdLLTabela3, R.id.qtdLLTabela4, 
							R.id.qtdLLTabela5 };    
			        //ASSOCIA O LISTENER INTERNO AS TABELAS DE PRECO
					for (int id : idTabList) {                    
			        	View v;
				        v = dialog.findViewById(id);
				        v.setOnClickListener(tabClickListener);
					}
				
				  // The usaTabelas parameter decides whether the tables panel appears. The keypad
				  // padding is adjusted to match.
				  ctrParametros ctrPar = new ctrParametros();
				  Parametros pPar = ctrPar.lerParametros(); 
	      
				  if(pPar.getUsaTabelas()){		
					  llTabelas.setVisibility(View.VISIBLE);
					  llNumeros.setPadding(10, 0, 0, 0);
				  } else {				  
					  llTabelas.setVisibility(View.GONE);
					  llNumeros.setPadding(0, 0, 0, 0);
				  }
				  
				  //DESABILITA TODOS OS CAMPOS
				  llPadrao.setClickable(false); llTabela1.setClickable(false); 
				  // setOnClickListener marks a view clickable, so these setClickable(false) calls
				  // must stay after the listener loop above. Each table starts disabled at alpha
				  // 0.2, and only tables with a price are turned back on below.
				  llTabela2.setClickable(false); llTabela3.setClickable(false); 
				  llTabela4.setClickable(false); llTabela5.setClickable(false);
				  txtPadrao.setAlpha((float) 0.2); txtTabela1.setAlpha((float) 0.2); 
				  txtTabela2.setAlpha((float) 0.2); txtTabela3.setAlpha((float) 0.2); 
				  txtTabela4.setAlpha((float) 0.2); txtTabela5.setAlpha((float) 0.2);
				  txtPadraoTit.setAlpha((float) 0.2); txtPadraoTit.setText(pPar.getNomeTab0());
				  txtTabela1Tit.setAlpha((float) 0.2); txtTabela1Tit.setText(pPar.getNomeTab1());
				  txtTabela2Tit.setAlpha((float) 0.2); txtTabela2Tit.setText(pPar.getNomeTab2()); 
				  txtTabela3Tit.setAlpha((float) 0.2); txtTabela3Tit.setText(pPar.getNomeTab3());
				  txtTabela4Tit.setAlpha((float) 0.2); txtTabela4Tit.setText(pPar.getNomeTab4());
				  txtTabela5Tit.setAlpha((float) 0.2); txtTabela5Tit.setText(pPar.getNomeTab5());
				  
				 //REABILITA APENAS AS TABELAS COM PRECO
				 if(select_prod.getValor() > 0.0001f){ 
					 // A price must exceed 0.0001 to count as present. For example, valor2 = 0
					 // leaves Tabela2 faded and not clickable, although its text is still filled
					 // below.
					 llPadrao.setClickable(true); txtPadrao.setAlpha((float) 1.0); txtPadraoTit.setAlpha((float) 1.0); 
				 }
				 if(select_prod.getValor1() > 0.0001f){ 
					 llTabela1.setClickable(true); txtTabela1.setAlpha((float) 1.0); txtTabela1Tit.setAlpha((float) 1.0);  
				 }
				 if(select_prod.getValor2() > 0.0001f){ 
					 llTabela2.setClickable(true); txtTabela2.setAlpha((float) 1.0); txtTabela2Tit.setAlpha((float) 1.0); 
				 }
				 if(select_prod.getValor3() > 0.0001f){ 
					 llTabela3.setClickable(true); txtTabela3.setAlpha((float) 1.0); txtTabela3Tit.setAlpha((float) 1.0); 
				 }
				 if(select_prod.getValor4() > 0.0001f){
					 llTabela4.setClickable(true); txtTabela4.setAlpha((float) 1.0); txtTabela4Tit.setAlpha((float) 1.0);
				 }
				 if(select_prod.getValor5() > 0.0001f){	 
					 llTabela5.setClickable(true); txtTabela5.setAlpha((float) 1.0); txtTabela5Tit.setAlpha((float) 1.0);
				 }
				 
				 //TEXTOS DAS TABELAS
				 txtPadrao.setText("R$ "+Diversos.convertFloatToStringDecimal(select_prod.getValor()));
				 txtTabela1.setText("R$ "+Diversos.convertFloatToStringDecimal(select_prod.getValor1()));
				 txtTabela2.setText("R$ "+Diversos.convertFloatToStringDecimal(select_prod.getValor2()));
				 txtTabela3.setText("R$ "+Diversos.convertFloatToStringDecimal(select_prod.getValor3()));
				 txtTabela4.setText("R$ "+Diversos.convertFloatToStringDecimal(select_prod.getValor4()));
				 txtTabela5.setText("R$ "+Diversos.convertFloatToStringDecimal(select_prod.getValor5()));

    dialog.show();
  }

/**
 * Shows the description, optional cost lines, the arrival date and the free-text details of
 * select_prod.
 */
private void showDetalhesDialog() { 

	  	dialog = new Dialog(ProdutosActivity.this);
		dialog.setContentView(R.layout.dlg_produtos_detalhes);
		dialog.setTitle("Dados adicionais do produto.");
		txtPrdNome = (TextView) dialog.findViewById(R.id.dlgPrd_nome);
		txtPrdDetalhes = (TextView) dialog.findViewById(R.id.dlgPrd_detalhes);
		
		String tmpDataChegada = "";
		
		//CONVERTE A DATA DA CHEGADA
		if (!select_prod.getDataChegada().trim().equals("")){
		        //DIA
		        String dia = select_prod.getDataChegada().charAt(6)+""+select_prod.getDataChegada().charAt(7);
		        //MES
		        String mes = select_prod.getDataChegada().charAt(4)+""+select_prod.getDataChegada().charAt(5);
		        //ANO
		        String ano = select_prod.getDataChegada().charAt(0)+""+select_prod.getDataChegada().charAt(1)+""
		        +select_prod.getDataChegada().charAt(2)+""+select_prod.getDataChegada().charAt(3);
		        // The arrival date is read as at least 8 characters: year in positions 0 to 3,
		        // month in 4 to 5 and day in 6 to 7. It is rebuilt as day/month/year.
		        tmpDataChegada = "Data Chegada: "+dia+"/"+mes+"/"+ano+"\n\n";
		}
		
		//SE ESTIVER HABILITADO PARA O USUARIO EXIBE OS CUSTOS
		String custo = "";
		String custo_op = "";
		// Cost lines appear only when the logged-in user's flags equal "S". Otherwise they stay
		// empty strings and add nothing.
		if (sing.getSingUsuario().getExibe_cust().equals("S")) { custo="Custo: R$"+String.valueOf(select_prod.getCusto())+"\n";}
		if (sing.getSingUsuario().getExibe_c_op().equals("S")) { custo_op="Custo Oper.: R$"+String.valueOf(select_prod.getCusto_op())+"\n";}
		//EXIBE OS DETALHES CASO EXISTA
		txtPrdNome.setText(select_prod.getDescricao());
		// The parts are joined in a fixed order: cost, operating cost, arrival date, then details.
		txtPrdDetalhes.setText(custo+custo_op+tmpDataChegada+select_prod.getDetalhesProd());
		dialog.show();

 }
  
 
 /**
  * Shows a custom centred toast. "info" and "quest" choose an icon, and any other type, such as
  * "erro", keeps the image the layout already has.
  */
 public void msg(String tipo, String mensagem){
  	LayoutInflater inflater = getLayoutInflater();
  	View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
  	  
  	   ImageView image = (ImageView) layout.findViewById(R.id.image);
  	   if(tipo.equals("info")){
  	      image.setImageResource(R.drawable.info36);	
  	   }
  	   if(tipo.equals("quest")){
  	      image.setImageResource(R.drawable.quest36);	
  	   }
  	   
  	   TextView text = (TextView) layout.findViewById(R.id.text);  
  	   text.setText(mensagem);

  	   Toast toast = new Toast(getApplicationContext());
  	   toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
  	   toast.setDuration(Toast.LENGTH_SHORT);
  	   toast.setView(layout);
  	   toast.show();	    
    }


	/**
	 * Reads the preference list from the singleton. Each entry is an array whose index 0 is the
	 * name and index 2 the value, which may be null.
	 */
	private void carregarPref() {    
	
    	  ParamSingleton sing = ParamSingleton.getInstance();
    	  ArrayList<String[]> listPref = sing.getSingPreferencias();
    	    
    	  Iterator<String[]> iterator = listPref.iterator();
          while(iterator.hasNext()) {
           String[] pref = iterator.next();
           
  	       // The parameters are read again on each iteration, so mostrarEstoque is assigned only
  	       // when the preference list has at least one entry.
  	       ctrParametros ctrPar = new ctrParametros();
  		   Parametros pPar = ctrPar.lerParametros();
  		   mostrarEstoque = Diversos.booleanToString(pPar.getEstoque());
  		   
           if (pref[0].toString().equals("alterarPreco")) { 
              if (pref[2] != null){
              alterarPreco = pref[2].toString(); } else { alterarPreco = ""; }
           } 
           if (pref[0].toString().equals("qtdBonificacao")) { 
              if (pref[2] != null){
               qtdBonificacao = pref[2].toString(); } else { qtdBonificacao = ""; } 
           }   
           if (pref[0].toString().equals("casasDecimais")) { 
              if (pref[2] != null){
               // A value that is not a number makes parseInt throw. A null value gives 0 decimal
               // places.
               casasDecimais = Integer.parseInt(pref[2].toString()); } else { casasDecimais = 0; }
           }  
           if (pref[0].toString().equals("usaReferencia")) { 
               if (pref[2] != null){
            	usaReferencia = pref[2].toString(); } else { usaReferencia = "";}
               
           } 
          }
         
           
       }

	/**
	 * The first tap on a row stores its position. A second tap on the same position opens the
	 * context menu. For example, tapping row 4 sets posLista to 4, tapping row 4 again opens the
	 * menu, and tapping row 7 moves posLista to 7.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 
	 	  Produtos tmpProd = new Produtos();
	 	  tmpProd = (Produtos) adapterListView.getItem(position);
	 	  select_prod = new Produtos();
	 	  // select_prod is a new object filled from the tapped row, and the quantity dialog later
	 	  // writes its quantity and price into it.
	 	  select_prod.setAllValues(tmpProd);
		  /* SEGUNDO CLIQUE NO MESMO ITEM ABRE O MENU */
		  if(posLista == position && exibiuImagem == false) { 
			  
				view.setSelected(true);	  
				// The list must be registered for a context menu before openContextMenu can show
				// it.
				registerForContextMenu(listView);
      			act.openContextMenu(listView);
    			viewItemClicado = view; 
				  
		  /* AREA DE CLIQUE NORMAL */
		  } else {
			 view.setSelected(true);
			 posLista = position; 
		  }

	} 
	  
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);    
        // Options are matched by their title text in onContextItemSelected, so the strings in both
        // places must stay identical.
        menu.setHeaderTitle("Menu de Opções ");
        menu.setHeaderIcon(android.R.drawable.arrow_down_float);
        //LISTA AS OPCOES
        if (origem.equals("pedidos")){
           menu.add(Menu.NONE, v.getId(), Menu.NONE, "Inserir no pedido");
        }
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Exibir detalhes");
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Exibir foto");
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Atualizar foto");
		
	}
		
	/**
	 * Returns true when an option is handled. It returns false for unknown titles, and also when a
	 * photo option finds no image name or file.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		
		//INSERIR NO PEDIDO
		if (item.getTitle().equals("Inserir no pedido") ) {  
		  //SELECIONA O PRODUTO 
		  posLista = select_prod.getCodigo(); 
		  //CHAMO A TELA DE QTDE
		  showCustomDialog();
		//EXIBIR DETALHES  
		} else if (item.getTitle().equals("Exibir detalhes") ) {
          showDetalhesDialog();	
       //EXIBIR FOTO	
		} else if (item.getTitle().equals("Exibir foto") ) {
		  // Photos are expected under ralvavan/img on external storage, using the file name
		  // from getImagem().
		  String prdImage = "file://"+Environment.getExternalStorageDirectory()+"/ralvavan/img/"+select_prod.getImagem();
          // The same external-storage path is checked here as a File and handed to the viewer as a
          // file URI.
          File arqImage = new File(Environment.getExternalStorageDirectory(), "/ralvavan/img/"+select_prod.getImagem());
          if (select_prod.getImagem().trim().equals("")){
			new Diversos().msg("info", "Imagem não definida.");    
			return false;
          } else {
		 	  //SE A IMAGEM EXISTIR EXIBE
			  if(arqImage.exists()){		
		          // Set before launching the viewer so that onActivityResult can restore the
		          // selection without reopening the menu.
		          exibiuImagem = true;
		          Intent intent = new Intent();  
		          intent.setAction(android.content.Intent.ACTION_VIEW);  
		          intent.setDataAndType(Uri.parse(prdImage), "image/*");    
		          // Request code 0 brings control back to onActivityResult when the viewer closes.
		          startActivityForResult(intent, 0);      
		          
			  } else {
			    //ARQUIVO DA IMAGEM NAO ENCONTRADO
			    new Diversos().msg("info", "Produto sem imagem, tente atualizar.");  
			    return false;
			  }
          } 
		  
		  
		 //ATUALIZAR FOTO
		} else if (item.getTitle().equals("Atualizar foto") ) {				
			//VERIFICA SE A IMAGEM SELECIONADA NA LISTA ESTA VAZIA
			if(select_prod.getImagem().trim().equals("")){
				new Diversos().msg("info", "Imagem não definida.");     	
				return false;
			} else {
             //AVISA SOBRE A SOBRESCRITA DE ARQUIVO
		     AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		     builder.setMessage(" Confirma a atualização da imagem?")
		            .setCancelable(false)
		            .setIcon( android.R.drawable.ic_dialog_alert )
		            .setTitle("ATENÇÃO:")
		            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {    
				 	 		Diversos div = new Diversos();
						// The download starts only when Diversos.conexao reports a connection.
						// Otherwise an error is shown and the confirmation dialog is closed.
						if(div.conexao(ctx)){ 
						   Download down = new Download();
				           down.atualizarImagens(select_prod.getImagem(), ctx);    
						} else {
						   div.msg("erro", "Sem conexão com a internet.");    
						   dialog.dismiss();	
						}
					   }
		            })
		            .setNegativeButton("Não", new DialogInterface.OnClickListener() {
		            	   public void onClick(DialogInterface dialog, int id) { 
		                     dialog.dismiss();
		                   }
		            }); 
		     AlertDialog alert = builder.create();
		     alert.show();
			}
		} else {
			return false;
		}
		
		return true;
		
	 }
	
	public boolean onTouch(View v, MotionEvent event) {
		 return false;
	}
	
	/**
	 * Back returns an empty Produtos with position 0 under the same result code 2 used for a
	 * chosen product, so the caller tells the two apart by the product's content.
	 */
	@Override/* override the onBackPressed() function */
	 public void onBackPressed() { 
	   Intent data = new Intent();
	   Produtos prod_null = new Produtos();
	   data.putExtra("produto", prod_null);
	   //POSICAO 0 PARA VOLTAR NO MENU
	   data.putExtra("posicao", 0);
	   setResult(2, data);
 	   //RESULTADO "2" PARA PRODUTO
	   finish();	 
	 }

	/**
	 * Returns true if the text contains a dot. For example, "1.5" gives true and "15" gives false.
	 * The keypad uses it to reject a second decimal point.
	 */
	public boolean verificaPonto(String str) {
		boolean achouPt = false;
		int tamanho = str.length();
		for (int i=0; i<tamanho; i++) {
			String str1 = String.valueOf(str.charAt(i));
		 if (str1.trim().equals(".")){
			 achouPt = true;
			 break;
		 }
		}      
		  return achouPt;
	}  
	
	/**
	 * Builds the date-range dialog. Only the confirm button is wired, to
	 * ButtonClickListenerPeriodo.
	 */
	private void showPeriodoDialog() { 

 	  	dialog = new Dialog(ProdutosActivity.this);
		dialog.setContentView(R.layout.dlg_periodo);
		dialog.setTitle("Selecione o período.");
		dpIncial = (DatePicker) dialog.findViewById(R.id.dpInicial);
		dpFinal = (DatePicker) dialog.findViewById(R.id.dpFinal);
		
		//CLICK LISTENER INTERNO, UTILIZADO PARA OS BOTOES
		mClickListenerPeriodo = new ButtonClickListenerPeriodo();
		//PREENCHE O ARRAY DE IDs DOS BOTOES DA JANELA
		int[] idList = { R.id.btnConfirmar };    
		//ASSOCIA O LISTENER INTERNO (utilizado pelos botoes) AOS BOTOES
		for (int id : idList) {                    
		    View v = dialog.findViewById(id);
		    v.setOnClickListener(mClickListenerPeriodo);
		}

	dialog.show();

 }
	
	/**
	 * Pads one-character values to two. For example, "3" becomes "03", "12" is unchanged and an
	 * empty string becomes "0".
	 */
	public String acertaData(String pValue){
		if(pValue.length() <= 1){
		   return "0"+pValue;	
		} else {
		   return pValue;	
		} 
	}	

 //CLICK LISTENER UTILIZADO PARA CLASSE INTERNA ONCLICK
 private class ButtonClickListener implements View.OnClickListener { 
    /**
     * The quantity text is read into mMathString and the price text into preco before dispatching
     * on the key id.
     */
    public void onClick(View v) {
          	
    	
    	//PEGA A QUANTIDADE DIGITADA
    	mMathString = ((EditText) txtQuantidade).getText().toString();   
    	
        //PEGA O PRECO DIGITADO
    	String preco = ((EditText) txtPreco).getText().toString();                  
                 
         switch (v.getId()) {
         case R.id.dlg_btnCancel: 
       	 	dialog.dismiss();     
       	 break;
         // Whichever field has focus is emptied. mMathString ends empty in both branches.
         case R.id.dlg_btnClear: 
             if (((EditText)txtQuantidade).isFocused()){
	       	       if (mMathString.length() > 0) {
 	                  mMathString = ""; 
			       }
               ((EditText) txtQuantidade).setText( mMathString );
             }
             if (((EditText)txtPreco).isFocused()){
	       	       if (mMathString.length() > 0) {
 	                  mMathString = ""; 
			       }
    	       	((EditText) txtPreco).setText( mMathString );
             } 
       	 break;  
         // Removes the last character of the focused field, for example "12.5" becomes "12.". For
         // the price it first reloads preco, because mMathString still holds the quantity.
         case R.id.dlg_btnUndo: 
             if (((EditText)txtQuantidade).isFocused()){
 	             if (mMathString.length() > 0) {
 	   	            mMathString = mMathString.substring(0, mMathString.length() - 1);
	             }
  	          ((EditText) txtQuantidade).setText( mMathString );    
             }  
             if (((EditText)txtPreco).isFocused()){
                 mMathString = preco;
   	             if (mMathString.length() > 0) {
   	   	            mMathString = mMathString.substring(0, mMathString.length() - 1);
   	             }
    	          ((EditText) txtPreco).setText( mMathString );
               }      
       	 break;       	 
         // mMathString still holds the quantity text here. A "break" inside this case leaves the
         // dialog open after the message.
         case R.id.dlg_btnOk: 
       if (mMathString.trim().equals("")){ msg("info", "A quantidade deve ser preenchida.");   
       } else { 
            //QUANTIDADE DIGITADA PARA O ITEM 
   	    	float fltQtd = Float.parseFloat(((EditText) txtQuantidade).getText().toString());

       	 //SE FOR BONIFICACAO VERIFICA A QUANTIDADE MAXIMA DEFINIDA NA CONFIGURACAO
   	     if (select_prod.getTipo().equals("B")) { 
   		    	// Example: with qtdBonificacao "10", a quantity of 12 is rejected and 10 is
   		    	// accepted. With "" or "0" any quantity passes.
   		    	if (!qtdBonificacao.equals("") && !qtdBonificacao.equals("0") && !(fltQtd <= Float.parseFloat(qtdBonificacao))){
   		    		msg("info", "Quantidade superior à definida para itens de bonificação.");	
   		    		break;
       	    	} else {
       	    	    select_prod.setQuant_ped( Float.parseFloat( ((EditText) txtQuantidade).getText().toString() ) ); 
       	    	}
       	 //SE NAO FOR DE BONIFICAO VERIFICA A QUANTIDADE MINIMA DECLARADA NO CADASTRO DE PRODUTOS
   	     } else {  
        	 // Example: with a minimum of 6, a quantity of 4 is rejected.
        	 if (fltQtd < select_prod.getQuantMinima()){
       		    new Diversos().msg("info", "Quantidade minima atingida."); 
       		    break;
           	 } else {
           	    select_prod.setQuant_ped( Float.parseFloat( ((EditText) txtQuantidade).getText().toString() ) );
           	 }
   	     }
   	     
         //ALTERACAO DE PRECOS - VERIFICA SE A PREFERENCIA ESTA MARCADA NO MENU DE PREF.
         if (alterarPreco.trim().equals("S")){ 
			if (preco.trim().equals("")){
		       msg("info", "O preço deve ser preenchido.");   
		       break;
			} else {
			//VERIFICA SE O PRECO DIGITADO E DIFERENTE DO PRECO DO PRODUTO
			try {
	        if ( select_prod.getValor() != Float.parseFloat(preco) ) {
				 float precoMinimo = select_prod.getPrecoMinimo();
				 //VERIFICA SE EH MENOR QUE O MINIMO PREVISTO
					 if(Float.parseFloat(preco) < precoMinimo){	
						 msg("info", "Valor mínimo atingido para o produto."+"(R$ "+precoMinimo+")");					 
						 break;
					 } else {
	                  //DEFINE O NOVO PRECO CASO PASSE POR TODA A VALIDACAO
		              select_prod.setValor( Float.parseFloat(preco) ); 
		         }
			}
			} catch (Exception e) {
			   msg("erro", "Valor inválido para o preço do produto.");	
			   break;
			} 
			}
		 } else if (!preco.trim().equals("")) {
			 //ALTERAR PRECOS DESMARCADA, USA O PRECO DO CAMPO
			 select_prod.setValor( Float.parseFloat(preco) );
		}
         
         //VERIFICA SO O PRODUTO EH DIFERENTE DE ZERO E JOGO PARA A TELA PRINC. DE PED.
         if (select_prod.getQuant_ped() != 0){
               Intent data = new Intent();
      	       data.putExtra("produto", select_prod);
      	       data.putExtra("posicao", posLista);
      	       setResult(2, data);
      	       //RESULTADO "2" PARA PRODUTO
               dialog.dismiss();
               finish(); 
         } else {
			 msg("info", "A quantidade esta zerada.");   
         }
       }
       break;
        
         // Digit and dot keys append to the focused field. mMathString takes the key text and is
         // blanked when the key must be ignored.
         default: 	        
       	if (((EditText)txtQuantidade).isFocused()){
      	    //PEGA OS NUMEROS
            mMathString = (String) ((Button) v).getText(); 
    	    if (mMathString.trim().equals(".")){ 	
    	         //SO ACEITA PONTO SE NAO HOUVER QUANTIDADE MINIMA
    	    	 if (select_prod.getQuantMinima() == 0){
    	    	    // A dot is dropped when the field already has one. On an empty field it
    	    	    // becomes "0.". When a minimum quantity exists, every dot is dropped.
    	    	    if( verificaPonto( ((EditText)txtQuantidade).getText().toString() ) ){mMathString = "";}	
    	    	    if (((EditText)txtQuantidade).getText().toString().trim().equals("")){mMathString = "0.";}
    	         //QUANT. MINIMA EXISTE, RENOVO VALOR, POIS SÃO DIFIRENTES DE VALORES FRACIONARIOS
    	    	 } else {  
    	    		 mMathString = "";
    	    	 }
     	    }  
            //BLOCO CASAS DECIMAIS
            if(Diversos.verificaCasasDecimais(((EditText) txtQuantidade).getText().toString() + mMathString) > casasDecimais){ 
        	   // The decimal-place check is applied to the field text with the pressed key. A key
        	   // that would exceed casasDecimais is discarded.
        	   mMathString = "";	
            }     
			((EditText) txtQuantidade).setText( ((EditText) txtQuantidade).getText().toString()
			                         + mMathString );
       	}
       	// The price gets the same dot handling as the quantity, but a dot is allowed whatever the
       	// minimum quantity is.
       	if (((EditText)txtPreco).isFocused()){
       	 //PEGA OS NUMEROS
          mMathString = (String) ((Button) v).getText(); 
  	       if (mMathString.trim().equals(".")){ 	
  	    	    //VERIFICA SE EXISTE MAIS DE UM PONTO
  	    		if( verificaPonto( ((EditText)txtPreco).getText().toString() ) ){mMathString = "";}	
  	    		//VERIFICA SE É O PRIMEIRO CARACTERE, NESSE CASO COLOCA ZERO
  	    	    if (((EditText)txtPreco).getText().toString().trim().equals("")){mMathString = "0.";}
   	       }
          //BLOCO CASAS DECIMAIS
          if(Diversos.verificaCasasDecimais(((EditText) txtPreco).getText().toString() + mMathString) > casasDecimais){ 
           // The price shares the casasDecimais limit with the quantity.
           mMathString = "";	
          }  
   		  ((EditText) txtPreco).setText( ((EditText) txtPreco).getText().toString()
   		                         + mMathString );
       	} 
       break;	  
      }                  
   } 
  } //END CLASS
 
 //CLICK LISTENER UTILIZADO PARA CLASSE INTERNA ONCLICK
 private class ButtonClickListenerPeriodo implements View.OnClickListener { 
    /**
     * Confirm checks that the final date is not before the initial one, then lists the products
     * whose arrival falls in that range.
     */
    public void onClick(View v) {
         switch (v.getId()) {
         case R.id.dlg_btnImputCancel: 
       	 	dialog.dismiss();     
       	 break;
         //CONFIRMAR
         case R.id.btnConfirmar: 
        	 //VALIDA A INSERCAO DA DATA
        	 Calendar cDataIni = new GregorianCalendar(dpIncial.getYear(), dpIncial.getMonth(), dpIncial.getDayOfMonth());
        	 Calendar cDataFim = new GregorianCalendar(dpFinal.getYear(), dpFinal.getMonth(), dpFinal.getDayOfMonth());
        	 //PESQUISA SE A DATA FINAL EH MENOR QUE A INICIAL E NEM IGUAL
        	 if ( ( cDataFim.compareTo( cDataIni ) < 0  ) && !dpFinal.toString().equals(dpIncial.toString())){
        		 msg("erro", "A data final deve ser maior ou igual a data inicial."); 
        	 } else {
        		 //MONTA DATA INICIAL E FINAL
        		 dataInicial = String.valueOf(dpIncial.getYear())+acertaData(String.valueOf(dpIncial.getMonth()+1))+acertaData(String.valueOf(dpIncial.getDayOfMonth()));
        		 dataFinal = String.valueOf(dpFinal.getYear())+acertaData(String.valueOf(dpFinal.getMonth()+1))+acertaData(String.valueOf(dpFinal.getDayOfMonth()));
        		    ctrProdutos ctrProd = new ctrProdutos(); 
        		 ArrayList<Produtos> listProdNovos = ctrProd.pesquisarProdutosData(dataInicial, dataFinal);
        		      // The list is replaced only when products are found. The dialog is dismissed
        		      // in both cases.
        		      if(listProdNovos != null){
        		    	  listProd = listProdNovos;
        			      adapterListView = new ProdutosAdapterList(ctx, listProd);     
        			      listView.setAdapter(adapterListView);  
        			      listView.setFastScrollEnabled(true);       
        			      listView.setCacheColorHint(Color.TRANSPARENT); 
        		      } else {
        				 msg("erro", "Nenhum produto novo no período."); 
        			  }
        		      
        		   dialog.dismiss();   
        	 }
         break;
      }
   } 
  } //END CLASS
 

 //CLICK LISTENER UTILIZADO PARA CLASSE INTERNA ONCLICK
 private class TabelaOnClickListener implements View.OnClickListener {      
	 /**
	  * Highlights the chosen price table in orange, resets the other five to white and copies that
	  * table's price into the price field for OK to use. Only tables with a price above 0.0001 are
	  * clickable.
	  */
	 public void onClick(View v) {
	      	
	    	((EditText) txtPreco).getText().toString();                  
	                 
         switch (v.getId()) {
         case R.id.qtdLLPadrao:   	
        	llPadrao.setBackgroundColor(Color.parseColor("#FFA500")); 
        	llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_prod.getValor()));
        break;
        case R.id.qtdLLTabela1:   	
        	llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF"));  
        	llTabela1.setBackgroundColor(Color.parseColor("#FFA500")); 
        	llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_prod.getValor1()));
        break;
        case R.id.qtdLLTabela2:   	
        	llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela2.setBackgroundColor(Color.parseColor("#FFA500")); 
        	llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_prod.getValor2()));
        break;
        case R.id.qtdLLTabela3:   	
        	llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela3.setBackgroundColor(Color.parseColor("#FFA500")); 
        	llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_prod.getValor3()));
        break;
        case R.id.qtdLLTabela4:   	
        	llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela4.setBackgroundColor(Color.parseColor("#FFA500")); 
        	llTabela5.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_prod.getValor4()));
        break;
        case R.id.qtdLLTabela5:   	
        	llPadrao.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	llTabela1.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela2.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela3.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela4.setBackgroundColor(Color.parseColor("#FFFFFF")); 
        	llTabela5.setBackgroundColor(Color.parseColor("#FFA500"));
        	((EditText) txtPreco).setText(Diversos.convertFloatToStringDecimal(select_prod.getValor5()));
        break;
        }
	 }
 } //END CLASS

}
