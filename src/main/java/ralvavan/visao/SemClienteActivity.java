/*
 * Form for entering a client by hand, optionally prefilled from a Clientes passed as the "cli"
 * extra. On confirmation the form checks that the company name, trade name and CNPJ are filled. It
 * then builds an upper-cased Clientes and returns it to the caller with result code 2 under
 * "cliente". Pressing back also returns code 2, but with an empty Clientes instead of cancelling.
 */
package ralvavan.visao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ralvavan.modelo.Clientes;
import ralvavan.param.Diversos;

public class SemClienteActivity extends Activity {
	
	private Context context;
	private Diversos div;
	private EditText edtRazao,edtFantasia,edtCnpj,edtIe,edtTel,edtContato,
	edtCep,edtUf,edtCidade,edtBairro,edtEndereco,edtNumero,edtEmail;
	private Button btnConfirma;
	private Intent intent;
	private Clientes cli;

		
	@Override
	public void onCreate(Bundle icicle) {
	      super.onCreate(icicle);

        setContentView(R.layout.sem_cliente);
        
        context = this;
        
        div = new Diversos();
        
        edtRazao = (EditText)findViewById(R.id.edt_sem_cli_razao);
        edtFantasia = (EditText)findViewById(R.id.edt_sem_cli_nome);
        edtCnpj = (EditText)findViewById(R.id.edt_sem_cli_cnpj);
        edtIe = (EditText)findViewById(R.id.edt_sem_cli_ie);
        edtTel = (EditText)findViewById(R.id.edt_sem_cli_telefone);
        edtContato = (EditText)findViewById(R.id.edt_sem_cli_contato);
        edtCep = (EditText)findViewById(R.id.edt_sem_cli_cep);
        edtUf = (EditText)findViewById(R.id.edt_sem_cli_uf);
        edtCidade = (EditText)findViewById(R.id.edt_sem_cli_cidade);
        edtBairro = (EditText)findViewById(R.id.edt_sem_cli_bairro);
        edtEndereco = (EditText)findViewById(R.id.edt_sem_cli_endereco);
        edtNumero = (EditText)findViewById(R.id.edt_sem_cli_numero);
        edtEmail = (EditText)findViewById(R.id.edt_sem_cli_email);
        
        intent = getIntent();
        
        // Prefill is optional; without the extra, all fields start blank.
        Clientes itCliente = (Clientes) intent.getSerializableExtra("cli");
        if (itCliente != null){
			
	        edtRazao.setText(itCliente.getRazao());
	        edtFantasia.setText(itCliente.getNome());
	        edtCnpj.setText(itCliente.getCnpj());
	        edtIe.setText(itCliente.getIe());
	        edtTel.setText(itCliente.getTelefone());
	        edtContato.setText(itCliente.getContato());
	        edtCep.setText(itCliente.getCep());
	        edtUf.setText(itCliente.getUf());
	        edtCidade.setText(itCliente.getCidade());
	        edtBairro.setText(itCliente.getBairro());
	        edtEndereco.setText(itCliente.getEndereco());
	        edtNumero.setText(itCliente.getNumero());
	        edtEmail.setText(itCliente.getEmail());
	        
		}
        
        btnConfirma = (Button)this.findViewById(R.id.btn_sem_cli_confirma);
        btnConfirma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					  
				// Nothing is returned while a required field is blank, so the user stays on the
				// form.
				if (verificaCampos() == true) {

					cli = new Clientes();
					// Every client entered by hand gets this same fixed code, so the caller can
					// tell it apart from a registered client.
					cli.setCodigo(999999);
					// All fields are upper-cased before being returned.
					cli.setRazao(edtRazao.getText().toString().toUpperCase());
					cli.setNome(edtFantasia.getText().toString().toUpperCase());
					cli.setCnpj(edtCnpj.getText().toString().toUpperCase());
					cli.setIe(edtIe.getText().toString().toUpperCase());
					cli.setTelefone(edtTel.getText().toString().toUpperCase());
					cli.setContato(edtContato.getText().toString().toUpperCase());
					cli.setCep(edtCep.getText().toString().toUpperCase());
					cli.setUf(edtUf.getText().toString().toUpperCase());
					cli.setCidade(edtCidade.getText().toString().toUpperCase());
					cli.setBairro(edtBairro.getText().toString().toUpperCase());
					cli.setEndereco(edtEndereco.getText().toString().toUpperCase());
					cli.setNumero(edtNumero.getText().toString().toUpperCase());
					cli.setEmail(edtEmail.getText().toString().toUpperCase());

					Intent data = new Intent();
					data.putExtra("cliente", cli);
					setResult(2, data);
					finish();
				}
			}
		});

	}
	
	/**
	 * Back never produces RESULT_CANCELED; the caller always receives code 2 and must treat a
	 * Clientes with no data as "no client entered".
	 */
	@Override
	public void onBackPressed()  {
		
		Intent data = new Intent();
		Clientes cli_null = new Clientes();
		data.putExtra("cliente", cli_null);
		setResult(2, data);
		finish();
	}
	
	/**
	 * Checks all three required fields without stopping at the first failure. Each blank field
	 * requests focus and calls div.msg, so the last blank one keeps focus. For example, if the
	 * company name and CNPJ are blank, two messages are sent and focus ends on the CNPJ field.
	 */
	private boolean verificaCampos(){
		
		boolean ok = true;
		
		// Fields that contain only whitespace count as blank because of the trim.
		if (edtRazao.getText().toString().trim().equals("")){
			ok = false;
			edtRazao.requestFocus();
			div.msg("info","A Razão do cliente deve ser preenchida");	
		}
		
		if (edtFantasia.getText().toString().trim().equals("")){
			ok = false;
			edtFantasia.requestFocus();
			div.msg("info","O Nome do cliente deve ser preenchido");	
		}
		
		if (edtCnpj.getText().toString().trim().equals("")){
			ok = false;
			edtCnpj.requestFocus();
			div.msg("info","O Cnpj do cliente deve ser preenchido");	
		}
		return ok;
	}
	
}
