/*
 * Shows order counts and totals for a chosen date range as text fields and as a seven-bar chart.
 * onCreate fills dadosGrafico with zeros, wires the views, sets up the chart and draws it once.
 * The period field opens a dialog whose confirm button stores dataIncial and dataFinal as
 * year-month-day strings and writes a readable range into the field. The search button fetches a
 * new table through ctrPedidos on a worker thread, replaces dadosGrafico, then posts setData to
 * the UI thread, which redraws both the text fields and the chart from that one table.
 */
package ralvavan.visao;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import ralvavan.controle.ctrPedidos;

public class ResultadosActivity extends Activity implements OnChartValueSelectedListener {	
	
	private BarChart mChart;	
	/**
	 * Status counts and two totals keyed by name; setData reads all nine keys, so any table stored
	 * here needs every one of them, and the seven count values must parse as int.
	 */
	private Hashtable<String,String> dadosGrafico;	
	private Typeface mTf;	
	private Dialog dialog;	
	private ButtonClickListener mClickListener;
	private DatePicker dpIncial;
	private DatePicker dpFinal;
	/**
	 * Both stay null until the period dialog is confirmed; the search button passes them on as
	 * they are.
	 */
	private String dataIncial;
	private String dataFinal;
	private ProgressDialog wait;
	
	private TextView txtTotalPed;
	private TextView txtTotalFat;
	private TextView txtRealizados;
	private TextView txtPendentes;
	private TextView txtRecebidos;
	private TextView txtSeparacao;
	private TextView txtNegados;
	private TextView txtAguardandoFat;
	private TextView txtFaturados;
	private EditText edtPeriodo;
	private Button btnPesquisa;
	
		
	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);	
		setContentView(R.layout.resultados);		
		
		//inicializa hashtable dados grafico com 0
		dadosGrafico= new Hashtable<String,String>();		
		// The seven counts start as "0" because setData passes them to Integer.parseInt; the two
		// totals are only shown as text, so "0.00" works for them.
		dadosGrafico.put("realizado", new String("0"));
		dadosGrafico.put("pendente", new String("0"));
		dadosGrafico.put("recebido", new String("0"));
		dadosGrafico.put("separacao", new String("0"));
		dadosGrafico.put("negado", new String("0"));
		dadosGrafico.put("aguardando_fat", new String("0"));
		dadosGrafico.put("faturado", new String("0"));
		dadosGrafico.put("totalped", new String("0.00"));
		dadosGrafico.put("totalfat", new String("0.00"));
		
		//referencias
		this.txtRealizados =   (TextView) findViewById(R.id.resRealizados);
		this.txtPendentes =  (TextView) findViewById(R.id.resPendentes);
		this.txtRecebidos =  (TextView) findViewById(R.id.resRecebidos);
		this.txtSeparacao =  (TextView) findViewById(R.id.resSeparacao);
		this.txtNegados =  (TextView) findViewById(R.id.resNegados);
		this.txtAguardandoFat =  (TextView) findViewById(R.id.resAguardandoFat);
		this.txtFaturados =  (TextView) findViewById(R.id.resFaturados);
		this.txtTotalPed =  (TextView) findViewById(R.id.resTotalPed);
		this.txtTotalFat =  (TextView) findViewById(R.id.resTotalFat);
		
		//período
		edtPeriodo=(EditText) findViewById(R.id.resPeriodo);
		edtPeriodo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			
				showPeriodoDialog();
		
			}
		});	
		
		//botão pesquisar
		btnPesquisa=(Button) findViewById(R.id.resBtnPesquisar); 
		btnPesquisa.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				wait = ProgressDialog.show(ResultadosActivity.this, "Aguarde", "Buscando dados."); 
				// buscaResultados runs on this worker thread so the UI thread is not blocked while
				// it works; the progress dialog is shown first so it is on screen during the
				// search.
				new Thread(new Runnable() {				
					public void run() { 					
							ctrPedidos ctrPed = new ctrPedidos();	
							// The returned table replaces the field as a whole, so it must carry
							// every key that setData reads.
							dadosGrafico = ctrPed.buscaResultados(dataIncial,dataFinal); 
							//plota barras de acordo com tabela
							runOnUiThread(new Runnable() 
						    { 
						        public void run() 
						        { 
						        	setData(dadosGrafico);			           
						        } 
						    });
							wait.dismiss();
					    }
					}).start(); 	
					
			}
		});	
	
		mChart = (BarChart)findViewById(R.id.pedChart);
		mChart.setOnChartValueSelectedListener(this);	
		mChart.setDrawBarShadow(false);
		// Draws each value above its bar; setSpaceTop(15f) on both axes leaves headroom above the
		// tallest bar so that label still fits.
		mChart.setDrawValueAboveBar(true);
		mChart.setDescription("");

		mChart.setMaxVisibleValueCount(60);

		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);  

		XAxis xAxis = mChart.getXAxis();
		xAxis.setTypeface(mTf);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		leftAxis.setLabelCount(8, false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);
		// Both axes start at zero so bar heights compare directly; label counts of 8 are a target,
		// not forced.
		leftAxis.setAxisMinValue(0f);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setDrawGridLines(false);		
		rightAxis.setTypeface(mTf);
		rightAxis.setLabelCount(8, false);
		rightAxis.setSpaceTop(15f);
		rightAxis.setAxisMinValue(0f);

		mChart.animateY(3500);

		mChart.getLegend().setEnabled(false);
		
		// First draw uses the zero table, so the screen shows empty bars and zero values before
		// any search.
		setData(dadosGrafico);
		
	}

	private void setData(Hashtable<String,String> pDados) {
		
		// One empty label per bar, matching x indexes 0 to 6 below; bars are told apart by colour
		// and by the text fields, not by axis labels.
		ArrayList<String> xVals = new ArrayList<String>();	

		xVals.add(""); 
		xVals.add(""); 
		xVals.add(""); 
		xVals.add(""); 
		xVals.add("");   
		xVals.add(""); 
		xVals.add(""); 
		
		//atualiza layout resultados
		
		txtRealizados.setText(pDados.get("realizado"));
		txtPendentes.setText(pDados.get("pendente"));
		txtRecebidos.setText(pDados.get("recebido"));
		txtSeparacao.setText(pDados.get("separacao"));
		txtNegados.setText(pDados.get("negado"));
		txtAguardandoFat.setText(pDados.get("aguardando_fat"));
		txtFaturados.setText(pDados.get("faturado"));
		txtTotalPed.setText(pDados.get("totalped"));
		txtTotalFat.setText(pDados.get("totalfat"));
						
		// Each status is its own dataset holding a single entry at its own x index, which lets
		// every bar get its own colour; for example "realizado" = "12" gives a bar of height 12 at
		// index 0. A missing key or a non-integer value makes parseInt throw.
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		yVals1.add(new BarEntry(Integer.parseInt(pDados.get("realizado")), 0));	 
		
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		yVals2.add(new BarEntry(Integer.parseInt(pDados.get("pendente")), 1)); 
		
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
		yVals3.add(new BarEntry(Integer.parseInt(pDados.get("recebido")), 2)); 
		
		ArrayList<BarEntry> yVals4 = new ArrayList<BarEntry>();
		yVals4.add(new BarEntry(Integer.parseInt(pDados.get("separacao")), 3)); 
		
		ArrayList<BarEntry> yVals5 = new ArrayList<BarEntry>();
		yVals5.add(new BarEntry(Integer.parseInt(pDados.get("negado")), 4)); 
		
		ArrayList<BarEntry> yVals6 = new ArrayList<BarEntry>();
		yVals6.add(new BarEntry(Integer.parseInt(pDados.get("aguardando_fat")), 5)); 
		
		ArrayList<BarEntry> yVals7 = new ArrayList<BarEntry>();
		yVals7.add(new BarEntry(Integer.parseInt(pDados.get("faturado")), 6)); 

		BarDataSet set1 = new BarDataSet(yVals1, null);
		set1.setColor(Color.rgb(31, 144, 225));
		set1.setBarSpacePercent(50f);	
		
		BarDataSet set2 = new BarDataSet(yVals2, null);
		set2.setColor(Color.rgb(255,68,68)); 
		set2.setBarSpacePercent(0f);
		
		BarDataSet set3 = new BarDataSet(yVals3, null);
		set3.setColor(Color.rgb(255,165,0)); 
		set3.setBarSpacePercent(0f);
		
		BarDataSet set4 = new BarDataSet(yVals4, null);
		set4.setColor(Color.rgb(255,136,0)); 
		set4.setBarSpacePercent(0f);
		
		BarDataSet set5 = new BarDataSet(yVals5, null);
		set5.setColor(Color.rgb(204,0,0)); 
		set5.setBarSpacePercent(0f);
		
		BarDataSet set6 = new BarDataSet(yVals6, null);
		set6.setColor(Color.rgb(169,212,40)); 
		set6.setBarSpacePercent(0f);
		
		BarDataSet set7 = new BarDataSet(yVals7, null);
		set7.setColor(Color.rgb(102,153,0)); 
		set7.setBarSpacePercent(0f);

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>(); 
		dataSets.add(set1); 
		dataSets.add(set2); 
		dataSets.add(set3);
		dataSets.add(set4);
		dataSets.add(set5);
		dataSets.add(set6);
		dataSets.add(set7);// add the datasets

		// create a data object with the datasets
		BarData data = new BarData(xVals, dataSets);
		// LargeValueFormatter shortens big values with a suffix, so 1500 is drawn as 1.5k instead
		// of the full number.
		data.setValueFormatter(new LargeValueFormatter());
		data.setGroupSpace(50);
		data.setValueTypeface(mTf); 
		
		// set data
		mChart.setData(data);
		// Forces the chart to redraw with the new data right away.
		mChart.invalidate(); 
	}
	
	/**
	 * Builds a new dialog on each call and points dpIncial and dpFinal at its pickers, which the
	 * confirm handler reads later. Only btnConfirmar is in idList, so it is the only view that
	 * gets mClickListener.
	 */
	private void showPeriodoDialog() {
		dialog = new Dialog(this); 
		dialog.setContentView(R.layout.dlg_periodo);
		dialog.setTitle("Selecione o período."); 
		
		dpIncial = (DatePicker) dialog.findViewById(R.id.dpInicial);
		dpFinal = (DatePicker) dialog.findViewById(R.id.dpFinal);
		
		mClickListener = new ButtonClickListener();	 
		int[] idList = new int[] {R.id.btnConfirmar};
		for (int id : idList) {
			View v = dialog.findViewById(id);
			v.setOnClickListener(mClickListener);
		}		
		
		dialog.show();
		
	}
	
	/**
	 * On confirm, compares the two picked days and, when the range is accepted, stores the query
	 * strings, updates the period field and closes the dialog.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		
		public void onClick(View v) { 
			switch (v.getId()) {
			case R.id.dlg_btnImputCancel:
				dialog.dismiss();
				break; 			
			case R.id.btnConfirmar:
				// DatePicker.getMonth and GregorianCalendar both count months from zero, so the
				// month passes through unchanged here; the +1 is added only when the strings are
				// built.
				Calendar cDataIni= new GregorianCalendar(dpIncial.getYear(), dpIncial.getMonth(), dpIncial.getDayOfMonth());
				Calendar cDataFim= new GregorianCalendar(dpFinal.getYear(), dpFinal.getMonth(), dpFinal.getDayOfMonth());					
				if ((cDataFim.compareTo(cDataIni)) < 0 && !dpFinal.toString().equals(dpIncial.toString())) {	
					// The dialog stays open on this path so a new end day can be picked.
					msg("erro","A data final deve ser maior ou igual a data inicial.");
				} else { 
					//atualiza campos
					dataIncial=String.valueOf(dpIncial.getYear())+acertaData(String.valueOf(dpIncial.getMonth()+1))+acertaData(String.valueOf(dpIncial.getDayOfMonth()));
					dataFinal=String.valueOf(dpFinal.getYear())+acertaData(String.valueOf(dpFinal.getMonth()+1))+acertaData(String.valueOf(dpFinal.getDayOfMonth()));					
					edtPeriodo.setText(acertaData(String.valueOf(dpIncial.getDayOfMonth()))+"/"+acertaData(String.valueOf(dpIncial.getMonth()+1))+"/"+String.valueOf(dpIncial.getYear())+" a "+acertaData(String.valueOf(dpFinal.getDayOfMonth()))+"/"+acertaData(String.valueOf(dpFinal.getMonth()+1))+"/"+String.valueOf(dpFinal.getYear()));	
					
					dialog.dismiss();
				}		
				break; 
			}
		}  
	}
	
	
	/**
	 * Left-pads single-character strings with one zero, so "7" gives "07" while "12" is returned
	 * unchanged; an empty string gives "0", and longer strings are never trimmed.
	 */
	public String acertaData(String pValue) {
		String ret = "";
		if(pValue.length()>1){
			ret= pValue;
		} else {
			ret= "0"+pValue;
		}
		
		return ret;
	}
	
	/**
	 * Inflates toast_layout, picks the icon from tipo, sets the message and shows it as a short
	 * toast centred vertically; the only caller here passes "erro".
	 */
	public void msg(String tipo, String mensagem){

    	LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		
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
	

	/**
	 * Both callbacks are required by OnChartValueSelectedListener; tapping a bar or clearing the
	 * selection triggers no action here.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		
	}

	@Override
	public void onNothingSelected() {
		
	}	
}
