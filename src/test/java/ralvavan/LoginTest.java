package ralvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import ralvavan.visao.LoginActivity;
import ralvavan.visao.R;

public class LoginTest extends Ambiente {

	@Test
	public void primeiraExecucaoCriaPastaEBaseEPerguntaPelaRetaguarda() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertTrue(new File(PASTA, "img").isDirectory());
		assertTrue(new File(PASTA, "dados.db").exists());
		AlertDialog d = ultimoAlerta();
		assertTrue(d.isShowing());
		assertEquals("A base de dados de Clientes e Produtos não existe ou está com problemas. Tentar atualizar?", mensagem(d));
	}

	@Test
	public void comRetaguardaMostraOsCamposDeLogin() throws Exception {
		criarDados();
		criarRetaguarda();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(null, ultimoAlerta());
		assertEquals("01/12/2026", ((android.widget.TextView) a.findViewById(R.id.txtDataArquivo)).getText().toString());
		assertTrue(a.findViewById(R.id.edtLogin) instanceof EditText);
		assertTrue(a.findViewById(R.id.edtSenha).isShown());
	}
}
